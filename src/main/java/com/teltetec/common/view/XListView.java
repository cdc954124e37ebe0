/*
 * ListView with a pull-down header and a pull-up footer, both plain TextViews that initView adds
 * with zero height. onTouchEvent grows the header as the finger drags down at the top and tracks
 * upward drag at the bottom. On release, a drag beyond threshold calls startRefresh or
 * startLoadMore, which set the busy flag and notify the IXListViewListener. The owner must call
 * stopRefresh or stopLoadMore when its work ends, because while refreshing or loading the matching
 * gesture is ignored.
 */
package com.teltetec.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.teltetec.R;
import com.teltetec.common.util.TimeUtil;

import java.util.Date;

/**
 * 下拉刷新、上拉加载更多的列表
 */
public class XListView extends ListView {

	/**
	 * 刷新和加载更多的回调
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	private IXListViewListener mListener;

	private TextView headerView;
	private TextView footerView;

	//下拉/上拉超过该距离（像素）才触发
	private int threshold;

	/**
	 * -1 means no touch in progress; ACTION_MOVE reseeds from the current position when it sees
	 * -1, so a lost ACTION_DOWN cannot cause a jump.
	 */
	private float lastY = -1;
	private float headerHeight = 0;
	/**
	 * Accumulated upward drag in pixels at the bottom of the list; it is reset to 0 on every
	 * release.
	 */
	private float pullUp = 0;

	private boolean pullLoadEnable = false;
	private boolean refreshing = false;
	private boolean loading = false;
	//本次触摸是否在下拉头部
	private boolean pulling = false;

	//上次刷新时间
	private String lastTime;

	public XListView(Context context) {
		super(context);
		initView(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		// 60 dp in pixels, e.g. 120 px at density 2.0. It is the trigger distance, the header
		// height while refreshing, and the footer height when loading is enabled.
		threshold = (int) (60 * context.getResources().getDisplayMetrics().density);

		headerView = new TextView(context);
		headerView.setGravity(Gravity.CENTER);
		headerView.setText(R.string.xlistview_header_hint_normal);
		headerView.setHeight(0);
		// Header and footer are added as non-selectable so the list does not treat them as items.
		addHeaderView(headerView, null, false);

		footerView = new TextView(context);
		footerView.setGravity(Gravity.CENTER);
		footerView.setText(R.string.xlistview_footer_hint_normal);
		footerView.setHeight(0);
		// Tapping the footer starts loading too, subject to the same checks as a pull-up.
		footerView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footerView, null, false);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	/**
	 * 是否启用加载更多
	 */
	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		// Disabling collapses the footer to zero height, which hides it.
		footerView.setHeight(enable ? threshold : 0);
	}

	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			// The time is recorded only when a refresh really ended; setHeaderHeight appends it to
			// the hint on later pulls.
			lastTime = TimeUtil.formatTime(new Date(), "yyyy-MM-dd HH:mm:ss");
		}
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		loading = false;
		footerView.setText(R.string.xlistview_footer_hint_normal);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			// deltaY is positive when the finger moves down. lastY is updated on every move, so
			// each event adds only its own step.
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// headerHeight > 0 lets an upward drag shrink a header that is already pulled, instead
			// of scrolling the list.
			if (!refreshing && getFirstVisiblePosition() == 0 && (headerHeight > 0 || deltaY > 0)) {
				// 下拉：头部跟随手指（一半的距离）
				pulling = true;
				// The header grows by half the finger distance, e.g. a 200 px drag down makes it
				// 100 px tall.
				setHeaderHeight(headerHeight + deltaY / 2);
				setSelection(0);
				// Returning true consumes the move so the list does not also scroll.
				return true;
			} else if (pullLoadEnable && !loading && getLastVisiblePosition() == getCount() - 1
					&& (pullUp > 0 || deltaY < 0)) {
				// 在列表底部上拉
				pullUp = Math.max(0, pullUp - deltaY);
				// pullUp grows as deltaY goes negative and is clamped at 0. The hint switches to
				// ready once pullUp passes threshold, e.g. beyond 120 px at density 2.0.
				footerView.setText(pullUp > threshold ? R.string.xlistview_footer_hint_ready
						: R.string.xlistview_footer_hint_normal);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Reset so the next gesture starts fresh even if its ACTION_DOWN is never seen.
			lastY = -1;
			if (!refreshing && headerHeight > 0) {
				// Releasing past threshold refreshes; a shorter pull springs back to zero height.
				if (headerHeight > threshold) {
					startRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			// startLoadMore still checks pullLoadEnable and loading, so this only asks for a load.
			if (pullUp > threshold) {
				startLoadMore();
			}
			pullUp = 0;
			if (pulling) {
				// 下拉结束，不当作点击列表项
				pulling = false;
				// Turning the release into a cancel keeps the list from treating the drag as a tap
				// on the item under the finger.
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void setHeaderHeight(float height) {
		// Clamped at 0, so pushing the header up past empty just hides it.
		headerHeight = Math.max(0, height);
		headerView.setHeight((int) headerHeight);
		// While refreshing, the loading text set by startRefresh is kept.
		if (!refreshing) {
			headerView.setText(headerHeight > threshold ? R.string.xlistview_header_hint_ready
					: R.string.xlistview_header_hint_normal);
			if (lastTime != null) {
				headerView.append("\n" + getContext().getString(R.string.xlistview_header_last_time) + lastTime);
			}
		}
	}

	private void startRefresh() {
		refreshing = true;
		// The header is held at exactly threshold height during a refresh. The ready/normal text
		// is skipped because refreshing is already true, and the next line sets the loading text.
		setHeaderHeight(threshold);
		headerView.setText(R.string.xlistview_header_hint_loading);
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Guards against a second load while one is running and against loading when disabled.
		if (pullLoadEnable && !loading) {
			loading = true;
			footerView.setText(R.string.xlistview_header_hint_loading);
			if (mListener != null) {
				mListener.onLoadMore();
			}
		}
	}
}
