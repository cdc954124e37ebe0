/*
 * Lists the current user's waybills, filtered by a flag taken from the launching intent, and shows
 * a rating panel over the list. Each onResume rebuilds the widgets and a WayBillService bound to
 * the handler below and the request queue, then requests page 0 with 20 rows. The service reports
 * replies to the handler by message code, and each handled code shows the reply's "msg" text,
 * hides the loading dialog and reloads from page 0. showPj and closePj add and remove a
 * PingJiaFragment that shares the same service, and a WHAT_PJCG reply closes that panel again.
 */
package com.teltetec.activity.waybill;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.teltetec.R;
import com.teltetec.adapter.WayBillAdapter;
import com.teltetec.common.activity.BaseListActivity;
import com.teltetec.common.annotation.SyView;
import com.teltetec.common.view.XListView;
import com.teltetec.fragment.PingJiaFragment;
import com.teltetec.service.WayBillService;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WayBillActivity extends BaseListActivity<WayBillActivity>{
	
	/**
	 * WHAT_CXDD has no case in the handler, so it only reaches the default branch and then
	 * super.handleMessage.
	 */
	public static final int WHAT_QRSH = 300;
	public static final int WHAT_PJCG = 301;
	public static final int WHAT_SENDKEY = 302;
	public static final int WHAT_UPYF =303;
	public static final int WHAT_CXDD = 304;
	
	
	public static final int REQ_PAY_TRUE =801;
	public static final int REQ_PAY_FALSE =802;
	
	private View pingJiaView;
	//评价的。
	private PingJiaFragment fragment;
	public WayBillService service;
	private RequestQueue queue;
	/**
	 * Every message, handled or not, is passed on to SyHandler's handleMessage after the switch.
	 * For the four handled codes msg.obj must be a JSONObject, and if it has no "msg" key
	 * getString throws, which skips hiding the dialog and reloading.
	 */
	private Handler handler = new SyHandler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_QRSH:
				JSONObject jo = (JSONObject) msg.obj;
				try {
					Toast.makeText(WayBillActivity.this, jo.getString("msg"), Toast.LENGTH_SHORT).show();
					hideLoadingDialog();
					// The adapter is cleared before page 0 with 20 rows is requested again, the
					// same reset onResume performs before its first load.
					adapter = null;
					dataLoad(0,20);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case WHAT_PJCG:
				jo = (JSONObject) msg.obj;
				try {
					Toast.makeText(WayBillActivity.this, jo.getString("msg"), Toast.LENGTH_SHORT).show();
					hideLoadingDialog();
					adapter = null;
					dataLoad(0,20);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Outside the try, so the rating panel closes even when the reply has no "msg".
				closePj();
				break;
			case WHAT_UPYF:
				jo = (JSONObject) msg.obj;
				try {
					Toast.makeText(WayBillActivity.this, jo.getString("msg"), Toast.LENGTH_SHORT).show();
					hideLoadingDialog();
					adapter = null;
					dataLoad(0,20);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case WHAT_SENDKEY:
				jo = (JSONObject) msg.obj;
				try {
					Toast.makeText(WayBillActivity.this, jo.getString("msg"), Toast.LENGTH_SHORT).show();
					hideLoadingDialog();
					adapter = null;
					dataLoad(0,20);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * This runs every time the screen comes to the front. It rebuilds the widgets and the service
	 * on the activity's one RequestQueue, then reloads the list.
	 */
	@Override
	protected void onResume() {
		// initWidgetInfo comes last because its dataLoad call needs the service created just
		// before it.
		super.onResume();
		adapter = null;
		super.initReturnBtn();
		super.initWidget(this);
		//为控件设置侦听
		initWidgetListener();
		queue = getRequestQueue();
		service = new WayBillService(this, handler, queue);
		//为控制设置数值、属性
		initWidgetInfo();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Only the login check and the layout happen here, so widget setup and loading repeat each
		// time the screen returns.
		super.onCreate(savedInstanceState);
		super.isLogin();
		super.setContentView(R.layout.activity_waybills);
	}

	@Override
	public Class<WayBillActivity> getClassType() {
		return WayBillActivity.class;
	}
	//设置侦听
	private void initWidgetListener() {
		dataList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
			}
		});
	}
	//为控件设置值
	private void initWidgetInfo() {
		// A missing extra gives 0, and a flag matching none of the three cases keeps the current
		// title but is still passed to the search.
		flag = super.getIntent().getIntExtra("flag", 0);
		switch (flag) {
		case WayBillService.FLAG_DFK:
			((TextView) returnTitleBtn).setText(" 待付款");
			break;
		case WayBillService.FLAG_DSH:
			((TextView) returnTitleBtn).setText(" 待收货");
			break;
		case WayBillService.FLAG_DPJ:
			((TextView) returnTitleBtn).setText(" 待评价");
			break;

		default:
			break;
		}
		//列表数据的加载。
		dataLoad(0,20);
	}
	
	public void showQrsh() {
		
	}
	
	/**
	 * 显示评价
	 */
	public void showPj(int wbId) {
		// A new fragment is made on each call and given the shared service and the waybill id
		// before it is added to the pingjia_dialog container.
		fragment = new PingJiaFragment();
		fragment.setService(service);
		//传wb的id.
		fragment.setWbId(wbId);
		super.getFragmentManager().beginTransaction().add(R.id.pingjia_dialog, fragment).commit();
		pingJiaView.setVisibility(View.VISIBLE);
	}
	/**
	 * 退出评价
	 */
	public void closePj() {
		// Removes the fragment that showPj last stored, so showPj must have run first. GONE also
		// frees the container's layout space.
		super.getFragmentManager().beginTransaction().remove(fragment).commit();
		pingJiaView.setVisibility(View.GONE);
	}
	//列表的获取。
	@Override
	public void dataLoad(int pageNo,int pageSize) {
		// Uses the logged-in user's id and the flag read in initWidgetInfo, and reloads from the
		// handler reuse that same flag.
		service.search(user.getId(), flag, pageNo, pageSize);
	}
	//创建adapter
	@Override
	public BaseAdapter createAdapter(Activity activity, List<Object> objs) {
		return new WayBillAdapter(activity, objs);
	}

	//接收回掉方法
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}
	//视图设置
	//列表
	@SyView(R.id.dataList)
	public void setDataList(XListView dataList) {
		// A cache colour hint of 0 is transparent, so scrolling does not paint a solid background
		// behind the rows.
		dataList.setCacheColorHint(0);
		this.dataList = dataList;
	}
	//评价界面
	@SyView(R.id.pingjia_dialog)
	public void setPingJiaView(View pingJiaView){
		this.pingJiaView = pingJiaView;
	}
}
