/*
 * Shows the user's messages as a paged list filtered by flag, fetched through MessageService and
 * drawn with MessageAdapter. Widgets, the listener and the service are set up once in onCreate;
 * onResume only drops the adapter. A WHAT_OPEN message makes the handler drop the adapter and
 * reload page 0 with 20 rows.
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

import com.android.volley.RequestQueue;
import com.teltetec.R;
import com.teltetec.adapter.MessageAdapter;
import com.teltetec.common.activity.BaseListActivity;
import com.teltetec.common.annotation.SyView;
import com.teltetec.common.view.XListView;
import com.teltetec.service.MessageService;

import java.util.List;

public class MessageActivity extends BaseListActivity<MessageActivity>{
	@SyView(R.id.dataList) public void setDataList(XListView dataList){dataList.setCacheColorHint(0);this.dataList = dataList;};
	@SyView(R.id.typeSpin) public void setTypeSpin(Spinner typeSpin) {
		this.typeSpin = typeSpin;
	}
	@SyView(R.id.sl) public void setCountText(TextView countText) {
		this.countText = countText;
	}

	public static final int WHAT_LOADDATA = 10;
	public static final int WHAT_OPEN     = 111;
	public MessageService service;
	private RequestQueue queue ;
	
	private Handler handler = new SyHandler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_OPEN:
				adapter=null;
				dataLoad(0, 20);
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	public BaseAdapter createAdapter(Activity activity, List<Object> objs) {
		return new MessageAdapter(activity, objs);
	}

	/**
	 * Sends the user id and the current flag, with the page values unchanged.
	 */
	@Override
	public void dataLoad(int pageNo, int pageSize) {
		// user is not null-checked.
		service.searchMsg(user.getId(),flag,pageNo,pageSize);
	}

	@Override
	public Class<MessageActivity> getClassType() {
		return MessageActivity.class;
	}

	public void fbGoods(int goodsId,int status) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// No load is started here; the override only clears the adapter.
		this.adapter=null;
	}

	private void initWidgetListener() {
		dataList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.isLogin();
		
		super.setContentView(R.layout.activity_my_msg);
		// Order matters: initWidget follows setContentView, and the service is built last, so
		// dataLoad must not run before onCreate has finished.
		super.initReturnBtn();
		super.initWidget(this);
		initWidgetListener();
		queue = getRequestQueue();
		service  = new MessageService(this, handler, queue);
	}
}
