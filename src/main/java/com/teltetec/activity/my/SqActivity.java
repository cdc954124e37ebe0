/*
 * Shows a paged, flag-filtered list from WayBillApplyService drawn with SqAdapter, and handles the
 * replies to two actions, WHAT_QRSQ and WHAT_CXSQ. Both replies are JSON objects with a boolean
 * status and a msg text. The msg is shown either way; on success the adapter is dropped, the
 * loading dialog is hidden, and page 0 with 20 rows is reloaded. Setup happens once in onCreate,
 * and onResume only clears the adapter.
 */
package com.teltetec.activity.my;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.teltetec.R;
import com.teltetec.adapter.SqAdapter;
import com.teltetec.common.activity.BaseListActivity;
import com.teltetec.common.annotation.SyView;
import com.teltetec.common.view.XListView;
import com.teltetec.service.WayBillApplyService;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SqActivity extends BaseListActivity<SqActivity>{
	@SyView(R.id.dataList) public void setDataList(XListView dataList){dataList.setCacheColorHint(0);this.dataList = dataList;};
	@SyView(R.id.sl) public void setSl(TextView sl) {
		this.countText = sl;
	}
	@SyView(R.id.msgType) public void setMsgType(Spinner typeSpin) {
		this.typeSpin = typeSpin;
	}

	public static final int WHAT_QRSQ     = 201;
	public static final int WHAT_CXSQ    = 202;
	public static final int WHAT_LOADDATA = 10;
	public WayBillApplyService service;
	private RequestQueue queue ;

	private Handler handler = new SyHandler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// When status is false, only the toast is shown; the loading dialog is hidden only in
			// the success branch.
			case WHAT_QRSQ:
				JSONObject jo = (JSONObject) msg.obj;
				try {
					if(jo.getBoolean("status")){
						Toast.makeText(SqActivity.this, jo.getString("msg"), Toast.LENGTH_SHORT).show();
						adapter=null;
						hideLoadingDialog();
						dataLoad(0, 20);
					}else{
						Toast.makeText(SqActivity.this, jo.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// Handled the same way as WHAT_QRSQ, using its own local JSON variable.
			case WHAT_CXSQ:
				JSONObject jo2 = (JSONObject) msg.obj;
				try {
					if(jo2.getBoolean("status")){
						Toast.makeText(SqActivity.this, jo2.getString("msg"), Toast.LENGTH_SHORT).show();
						adapter=null;
						hideLoadingDialog();
						dataLoad(0, 20);
					}else{
						Toast.makeText(SqActivity.this, jo2.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			break;

			default:
				break;
			}
			// Every message, including both handled codes, then also goes to
			// SyHandler.handleMessage.
			super.handleMessage(msg);
		};
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// No load is started here; only the adapter is cleared.
		this.adapter=null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.isLogin();
		super.setContentView(R.layout.activity_my_sq);
		super.initReturnBtn();
		super.initWidget(this);
		initWidgetListener();
		queue = getRequestQueue();
		// The service is built last, after the widgets and listener, so dataLoad cannot be used
		// until onCreate has finished.
		service  = new WayBillApplyService(this, handler, queue);
	}

	private void initWidgetListener() {
		dataList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {}
		});
	}

	@Override
	public void dataLoad(int pageNo, int pageSize) {
		// Without a user, no request is sent.
		if(user!=null){
			service.search(user.getId(),flag,pageNo,pageSize);
		}
	}

	@Override
	public BaseAdapter createAdapter(Activity activity, List<Object> objs) {
		// Shares its row adapter with PjActivity.
		return new SqAdapter(activity, objs);
	}

	@Override
	public Class<SqActivity> getClassType() {
		return SqActivity.class;
	}
}
