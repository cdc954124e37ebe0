/*
 * Shows a paged list of goods that match the from/to cities passed in the Intent, so the user can
 * apply to pair one of them with the route whose id came with it. Each onResume rebuilds the
 * widgets, listeners, services and list, then loads page 0. Search results and application replies
 * both arrive at one handler. That handler shows the add button on an empty result and closes the
 * screen after a successful application.
 */
package com.teltetec.activity.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.teltetec.R;
import com.teltetec.adapter.SelectGoodsAdapter;
import com.teltetec.common.activity.BaseListActivity;
import com.teltetec.common.annotation.SyView;
import com.teltetec.common.view.XListView;
import com.teltetec.common.vo.Pagination;
import com.teltetec.service.GoodsService;
import com.teltetec.service.WayBillApplyService;

import java.util.List;

import org.json.JSONObject;

public class GoodsSelectActivity extends BaseListActivity<GoodsSelectActivity>{

	private Button addBtn;
	private String froms;
	private String tos;
	
	/**
	 * Route id from the Intent's "id" extra, 0 when absent; sq sends it with every chosen goods
	 * id.
	 */
	private int routeId;
	
	private GoodsService goodsService;
	private WayBillApplyService sqService;
	
	
	private RequestQueue queue;
	
	public static final int WHAT_SQ = 110;
	
	@Override
	protected void onResume() {
		super.onResume();
		// Dropping the adapter makes the load below build new rows instead of adding to the old
		// list.
		adapter = null;
		this.initReturnBtn();
		this.initWidget(this);
		this.initWidgetListener();
		// Each resume builds new services on the activity's one queue. Both report to the same handler.
		queue = getRequestQueue();
		goodsService = new GoodsService(this, handler, queue);
		sqService = new WayBillApplyService(this, handler, queue);
		// Must come after the services are built, because it ends in dataLoad, which uses
		// goodsService.
		this.initWidgetInfo();

	}
	
	
 	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.isLogin();
		super.setContentView(R.layout.activity_select_goodss);
	}


	private void initWidgetListener() {
		this.dataList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {		
			}
		});		
	}
	private void initWidgetInfo() {
		Intent intent = super.getIntent();
		this.routeId = intent.getIntExtra("id", 0);
		this.froms = intent.getStringExtra("froms");
		this.tos = intent.getStringExtra("tos");
		// Starts at page 0 with 20 rows per page.
		this.dataLoad(0, 20);
	}
	
	
	
	
	
	/**
	 * Created with the activity, so it already exists when onResume hands it to both services.
	 */
	private Handler handler = new SyHandler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case WHAT_LOADDATA:
				Pagination pagin = (Pagination) msg.obj;
				// A total of 0 means no goods match, so the add button is offered; nothing in this
				// class hides it again.
				if(pagin.getTotalCount() == 0){
					addBtn.setVisibility(View.VISIBLE);
				}
				break;
			case WHAT_SQ:{
			JSONObject obj = (JSONObject) msg.obj;
			
			 try {
				// getBoolean throws if "status" is missing or not a boolean; the catch below then
				// only logs it, with no toast.
				if(obj.getBoolean("status")){
					  Toast.makeText(GoodsSelectActivity.this, "申请成功，系统已经通知到对方", Toast.LENGTH_LONG).show();
	
					// A successful application closes the screen; a false status leaves it open
					// for another choice.
					GoodsSelectActivity.this.finish();
				}
			
			else{
				  Toast.makeText(GoodsSelectActivity.this, "已经申请过了，耐心等待对方回应吧", Toast.LENGTH_SHORT).show();
			}
			 } catch (Exception e) {
				 e.printStackTrace();
			}
			}
				break;
			}
			
	          
			
			
			// Runs for every code, these two included, so the base handler also sees the
			// WHAT_LOADDATA page.
			super.handleMessage(msg);
		}
	};

	/**
	 * Applies with the route from the Intent, the given goods id and the logged-in user; the last
	 * flag is false here, where RouteSelectActivity passes true.
	 */
	public void sq(int goodsId){
		sqService.sq(routeId, goodsId, user.getId(), false);
	}	
	@Override
	public void dataLoad(int pageNo, int pageSize) {
		// Reads user.getId(), so a logged-in user is needed; onCreate calls isLogin first.
		goodsService.searchFromToUser(froms, tos, user.getId(), pageNo, pageSize);
	}
	@Override
	public BaseAdapter createAdapter(Activity activity, List<Object> objs) {
		return new SelectGoodsAdapter(activity, objs);
	}
	@SyView(R.id.carList)
	public void setDataList(XListView dataList) {
		// A cache colour hint of 0 is transparent, so the list background stays visible while
		// scrolling.
		dataList.setCacheColorHint(0);
		this.dataList = dataList;
	}
	
	@Override
	public Class<GoodsSelectActivity> getClassType() {
		return GoodsSelectActivity.class;
	}

	@SyView(R.id.typeSpin)
	public void setTypeSpin(Spinner typeSpin) {
		this.typeSpin = typeSpin;
	}
	

	@SyView(R.id.add)
	public void setAddBtn(Button addBtn) {
		this.addBtn = addBtn;
	}	
	@SyView(R.id.carCount)
	public void setCountText(TextView countText) {
		this.countText = countText;
	}	
}
