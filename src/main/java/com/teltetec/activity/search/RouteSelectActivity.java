/*
 * Shows a paged list of routes between the from/to cities in the Intent for the logged-in user, so
 * one can be applied for with the goods id that came along. Widgets, listeners and services are
 * set up once in onCreate. Each onResume drops the adapter and reloads page 0. Search results and
 * application replies share one handler: an empty result reveals the add button, which opens
 * RouteAlterActivity, and a successful application closes the screen.
 */
package com.teltetec.activity.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.teltetec.R;
import com.teltetec.activity.route.RouteAlterActivity;
import com.teltetec.adapter.SelectRouteAdapter;
import com.teltetec.common.activity.BaseListActivity;
import com.teltetec.common.annotation.SyView;
import com.teltetec.common.view.XListView;
import com.teltetec.common.vo.Pagination;
import com.teltetec.service.RouteService;
import com.teltetec.service.WayBillApplyService;

import java.util.List;

import org.json.JSONObject;

public class RouteSelectActivity extends BaseListActivity<RouteSelectActivity>{

	/**
	 * Goods id from the Intent's "id" extra, 0 when absent; sq pairs it with each chosen route id.
	 */
	private int goodsId;
	private String froms;
	private String tos;
	private Button addBtn;
	
	private RouteService service;
	private RequestQueue queue;
	private WayBillApplyService sqService;
	
	public static final int WHAT_SQ = 110;
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Dropped on each resume so the reload below starts a new list, for example after
		// returning from RouteAlterActivity.
		adapter = null;
		this.initWidgetInfo();
	}

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.isLogin();
		super.setContentView(R.layout.activity_select_routes);
		this.initReturnBtn();
		super.initWidget(this);
		this.initWidgetListener();
		// Built once here, before onResume's first load, because dataLoad needs service.
		queue = getRequestQueue();
		service = new RouteService(this, handler, queue);
		sqService = new WayBillApplyService(this, handler, queue);
	}
	
	
	
	private void initWidgetListener() {
		// Needs addBtn already set through setAddBtn, so this call stays after initWidget.
		addBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RouteSelectActivity.this, RouteAlterActivity.class);
				RouteSelectActivity.this.startActivity(intent);
			}
		});		
	}
	
	
	private void initWidgetInfo() {
		// Without a logged-in user nothing is read or loaded, so this path does not call
		// user.getId() on null.
		if(user != null){
			Intent intent = super.getIntent();
			froms = intent.getStringExtra("froms");
			tos = intent.getStringExtra("tos");
			goodsId = intent.getIntExtra("id", 0);
			// Page 0, 20 rows per page.
			dataLoad(0, 20);
		}
		
	}
	
	private Handler handler = new SyHandler() {
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case WHAT_LOADDATA:
				Pagination pagin = (Pagination) msg.obj;
				// No routes found, so the add button is shown for creating a new route.
				if(pagin.getTotalCount() == 0){
					addBtn.setVisibility(View.VISIBLE);
				}
				break;
			case WHAT_SQ:
				JSONObject obj = (JSONObject) msg.obj;
				
				 try {
					// A missing or non-boolean "status" throws and is only logged below, with no
					// toast.
					if(obj.getBoolean("status")){
						  Toast.makeText(RouteSelectActivity.this, "申请成功，系统已经通知到对方", Toast.LENGTH_LONG).show();
						// Success closes the screen; a false status keeps it open with the
						// already-applied message.
						RouteSelectActivity.this.finish();
					}else{
						  Toast.makeText(RouteSelectActivity.this, "已经申请过了，耐心等待对方回应吧", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			// Every message, handled above or not, also goes to the base handler.
			super.handleMessage(msg);
		}
	};
	
	
	public void sq(int routeId){
		// The route comes from the caller and the goods from the Intent; the last flag is true
		// here, where GoodsSelectActivity passes false.
		sqService.sq(routeId, goodsId, user.getId(), true);
	}	
	
	@Override
	public void dataLoad(int pageNo, int pageSize) {
		service.searchFromToUser(froms, tos, user.getId(), pageNo, pageSize);
	}

	@Override
	public BaseAdapter createAdapter(Activity activity, List<Object> objs) {
		return new SelectRouteAdapter(activity, objs);
	}
	
	@SyView(R.id.dateList)
	public void setDateList(XListView dateList) {
		// Hint 0 is transparent, keeping the list background visible while scrolling.
		dateList.setCacheColorHint(0);
		this.dataList = dateList;
	}
	
	@SyView(R.id.carCount)
	public void setCarCount(TextView carCount) {
		countText = carCount;
	}
	
	@SyView(R.id.add)
	public void setAddBtn(Button addBtn) {
		this.addBtn = addBtn;
	}
	
	@Override
	public Class<RouteSelectActivity> getClassType() {
		return RouteSelectActivity.class;
	}
}
