/*
 * Lists the current user's routes in a paged list built on BaseListActivity, with a button to add
 * a new route. onResume clears the adapter and rereads the launch Intent, and dataLoad asks
 * RouteService.search for a page using the resolved id and flag. Publish changes sent through fb
 * come back as WHAT_FB messages. On success the screen shows the server's message and reloads the
 * first page from a fresh adapter.
 */
package com.teltetec.activity.route;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.teltetec.R;
import com.teltetec.adapter.RouteAdapter;
import com.teltetec.common.activity.BaseListActivity;
import com.teltetec.common.annotation.SyView;
import com.teltetec.common.view.XListView;
import com.teltetec.service.RouteService;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RouteManageActivity extends BaseListActivity<RouteManageActivity> {

	/**
	 * id is the value passed to search. Both branches that set it end with id equal to the user's
	 * id.
	 */
	private int id;
	private int carId;
	private ImageView addBtn;

	private RequestQueue queue;

	private RouteService service;

	public static final int WHAT_LOADDATA = 10;
	public static final int WHAT_FB = 11;

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, including after RouteAlterActivity closes, so the
		// adapter is cleared and the Intent is reread each time.
		adapter = null;
		initWidgetInfo();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.isLogin();
		super.setContentView(R.layout.activity_route_manage);
		super.initReturnBtn();
		super.initWidget(this);
		initWidgetListener();
		queue = getRequestQueue();
		service = new RouteService(this, handler, queue);
	}

	private void initWidgetListener() {
		addBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No "flag" extra is set, so RouteAlterActivity opens in add mode.
				Intent intent = new Intent();
				intent.setClass(RouteManageActivity.this,
						RouteAlterActivity.class);
				RouteManageActivity.this.startActivity(intent);
			}
		});
	}

	private void initWidgetInfo() {
		if (user != null) {
			Intent intent = super.getIntent();
			// flag defaults to 0 and is also passed to search; carId defaults to 0 when the extra
			// is absent.
			flag = intent.getIntExtra("flag", 0);
			carId = intent.getIntExtra("carId", 0);
			if (flag == 0) {
				id = carId;
				id = user.getId();
			} else {
				id = user.getId();
			}
		}
	}

	@SyView(R.id.datelist)
	public void setDateList(XListView dateList) {
		// A cache color hint of 0 makes the list's cache hint transparent.
		dateList.setCacheColorHint(0);
		this.dataList = dateList;
	}

	@SyView(R.id.car_count)
	public void setCarCount(TextView carCount) {
		this.countText = carCount;
	}

	@Override
	public Class<RouteManageActivity> getClassType() {
		return RouteManageActivity.class;
	}

	@Override
	public void dataLoad(int pageNo, int pageSize) {
		// Nothing is requested when no user is logged in.
		if (user != null) {
			if (flag == 0) {
				id = carId;
				id = user.getId();
			} else {
				id = user.getId();
			}
			service.search(id, flag, pageNo, pageSize);
		}
	}

	private Handler handler = new SyHandler() {
		@Override
		public void handleMessage(Message msg) {
			String message;
			switch (msg.what) {
			case WHAT_LOADDATA:

				break;
			case WHAT_FB:
				JSONObject jo2 = (JSONObject) msg.obj;
				try {
					if (jo2.getBoolean("status")) {
						message = jo2.getString("msg");
						Toast.makeText(RouteManageActivity.this, message,
								Toast.LENGTH_SHORT).show();
						// 更新数据
						adapter = null;
						hideLoadingDialog();
						// Reloads from page 0 with 20 items after the adapter is cleared, so the
						// list shows the new status.
						dataLoad(0, 20);
					} else {
						message = jo2.getString("msg");
						Toast.makeText(RouteManageActivity.this, message,
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
			super.handleMessage(msg);
		}

	};

	@Override
	public BaseAdapter createAdapter(Activity activity, List<Object> datas) {
		return new RouteAdapter(activity, datas);
	}

	/**
	 * Forwards to the service; the reply comes back to handler as WHAT_FB.
	 */
	public void fb(int id, int status) {
		service.fb(id, status);
	}

	@SyView(R.id.mark)
	public void setMark(Spinner spinner) {
		this.typeSpin = spinner;
	}

	@SyView(R.id.addbtn)
	public void setAddBtn(ImageView addBtn) {
		this.addBtn = addBtn;
	}

}
