/*
 * Builds one list row per complaint. getView inflates item_ts fresh, passes the adapter and the
 * row to initWidget, then fills the row from the Complaints at that position. The view fields are
 * set only through the @SyView setters, each tagged with an id from that layout. They are shared
 * adapter state that every row overwrites, so they must point at the new row before initWidgetInfo
 * reads them.
 */
package com.teltetec.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.teltetec.R;
import com.teltetec.common.adapter.BaseAdapter;
import com.teltetec.common.annotation.SyView;
import com.teltetec.entity.Complaints;

import java.util.List;

public class TsAdapter extends BaseAdapter<TsAdapter> {
	
	private TextView title;
	private TextView time;
	private TextView content;
	private TextView resultContent;
	private View ycy;
	private View cljg_ll;

	private Activity activity;
	private List<Object> objs;
	
	public TsAdapter(Activity activity,List<Object> objs) {
		super(activity,objs);
		this.activity = activity;
		this.objs=objs;
	}

	@Override
	public View getView(int position, View v) {
		v = LayoutInflater.from(activity).inflate(R.layout.item_ts, null);
		// 初始化抽象层
		initWidget(this, v);
		// Each element of objs must be a Complaints; any other type throws ClassCastException
		// here.
		Complaints comp=(Complaints) objs.get(position);
		// 初始化widget信息
		initWidgetInfo(comp);
		// 初始化widget监听器
		initWidgetListener(comp);
		v.setOnClickListener(new OnClick(ycy));
		return v;
	}

	// 初始化点击事件
	private void initWidgetListener(Complaints comp) {
	}

	// 初始化界面数据
	private void initWidgetInfo(Complaints comp) {
		if(comp!=null){
			title.setText(comp.getTitle()+"");
			time.setText(comp.getCreateDate()+"");
			content.setText(comp.getContent()+"");
			// Only a result of exactly 1 shows the result block. Because the row was just
			// inflated, any other value leaves it as the layout defines it, with nothing carried
			// over from an earlier row.
			if(comp.getResult()==1){
				cljg_ll.setVisibility(View.VISIBLE);
				resultContent.setText(comp.getResultContent()+"");
			}
		}
	}

	@Override
	public Class<TsAdapter> getClassType() {
		return TsAdapter.class;
	}
	
	@SyView(R.id.ycy)
	public void setYcy(View ycy) {
		this.ycy = ycy;
	}
	
	@SyView(R.id.title)
	public void setTitle(TextView title) {
		this.title = title;
	}
	
	@SyView(R.id.time)
	public void setTime(TextView time) {
		this.time = time;
	}
	
	@SyView(R.id.content)
	public void setContent(TextView content) {
		this.content = content;
	}
	
	@SyView(R.id.resultContent)
	public void setResultContent(TextView resultContent) {
		this.resultContent = resultContent;
	}
	
	@SyView(R.id.cljg_ll)
	public void setCljg_ll(View cljg_ll) {
		this.cljg_ll = cljg_ll;
	}
}
