/*
 * Lists the logged-in user's goods, filtered by the flag the screen was started with, and lets the
 * user add goods or change a goods entry's publish status. Requests go out through GoodsService,
 * which is given this activity's handler and request queue. Results come back as Messages, and the
 * handler picks its branch from the what code. A publish reply is a JSON object with a boolean
 * status and a msg text; a successful one drops the adapter and reloads the first page of 20.
 * Returning from the add screen also reloads the first page.
 */
package com.teltetec.activity.goods;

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
import com.teltetec.adapter.GoodsAdapter;
import com.teltetec.common.activity.BaseListActivity;
import com.teltetec.common.annotation.SyView;
import com.teltetec.common.view.XListView;
import com.teltetec.service.GoodsService;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Goods list screen. All setup runs in onResume, so the widgets, listeners and service are
 * rebuilt on the activity's one request queue each time the screen comes back to the foreground.
 */
public class GoodsManageActivity extends BaseListActivity<GoodsManageActivity>{
	private Button goodsAddBtn;
	@SyView(R.id.goodsAddBtn) public void setGoodsAddBtn(Button goodsAddBtn) {
		this.goodsAddBtn = goodsAddBtn;
	}
	/**
	 * A cache colour hint of 0 (transparent) stops the list from painting a solid background
	 * behind rows while it scrolls.
	 */
	@SyView(R.id.dataList) public void setDataList(XListView dataList){dataList.setCacheColorHint(0);this.dataList = dataList;};
	@SyView(R.id.typeSpin) public void setTypeSpin(Spinner typeSpin) {
		this.typeSpin = typeSpin;
	}
	@SyView(R.id.countText) public void setCountText(TextView countText) {
		this.countText = countText;
	}
	
	private GoodsService goodsService;
	
	public static final int WHAT_DEL   = 102;
	public static final int WHAT_FB    = 103;
	public static final int WHAT_QXFB  = 104;
	
	private RequestQueue queue ;

	/**
	 * Only WHAT_FB is acted on here; every message, handled or not, is then passed on to
	 * SyHandler.handleMessage, so its own handling still runs.
	 */
	private Handler handler = new SyHandler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_FB:
				JSONObject jo = (JSONObject) msg.obj;
				// The loading dialog is hidden before the JSON is read, so it closes on success,
				// on failure, and when a key is missing.
				GoodsManageActivity.this.hideLoadingDialog();
				try {
					// A true status means success. Both outcomes show the server's msg text, and
					// only success clears the adapter and reloads page 0 with 20 rows.
					if(jo.getBoolean("status")){
						Toast.makeText(GoodsManageActivity.this, jo.getString("msg"), Toast.LENGTH_SHORT).show();
						adapter = null;
						dataLoad(0, 20);
					}else{
						Toast.makeText(GoodsManageActivity.this, jo.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// All of this setup runs again on every resume, so the listeners and GoodsService are
		// replaced each time. initWidgetInfo and initWidgetListener use typeSpin, goodsAddBtn and
		// dataList, so they run after initWidget.
		this.adapter=null;
		super.initReturnBtn();
		super.initWidget(this);
		initWidgetInfo();
		initWidgetListener();
		queue = getRequestQueue();
		// goodsService is assigned last, so nothing earlier in onResume may call dataLoad or
		// fbGoods.
		goodsService = new GoodsService(this, handler, queue);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView runs here, and Android always calls onResume after onCreate, so the
		// layout is in place before onResume sets up the widgets.
		super.isLogin();
		
		super.setContentView(R.layout.activity_goodss);
		
	}

	private void initWidgetListener() {
		goodsAddBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(GoodsManageActivity.this, GoodsAlterActivity.class);
					// Request code 1 is never checked: onActivityResult reloads for any request or
					// result code.
					startActivityForResult(intent, 1);
			}
		});
		
		dataList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
			}
		});
	}

	
	/**
	 * Passes the goods id and target status straight to GoodsService; the outcome comes back
	 * through the handler above.
	 */
	public void fbGoods(int goodsId,int status){
		goodsService.fbGoods(goodsId, status);
	}
	
	private void initWidgetInfo() {
		// The flag extra defaults to 0 when absent and also serves as the spinner position, so it
		// must be a valid index into typeSpin's items.
		flag = super.getIntent().getIntExtra("flag", 0);
		typeSpin.setSelection(flag);
	}
	

	@Override
	public void dataLoad(int pageNo, int pageSize) {
		// Queries by the user's id and the current flag; pageNo and pageSize are passed through
		// unchanged.
		goodsService.search(user.getId(),flag, pageNo, pageSize);
	}

	@Override
	public BaseAdapter createAdapter(Activity activity, List<Object> objs) {
		return new GoodsAdapter(activity, objs);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads page 0 with 20 rows before the base class sees the result, even when the add
		// screen was cancelled.
		dataLoad(0, 20);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public Class<GoodsManageActivity> getClassType() {
		return GoodsManageActivity.class;
	}


}
