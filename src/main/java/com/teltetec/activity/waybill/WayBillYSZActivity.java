/*
 * Runs the login check and then reuses the activity_waybills layout, calling the return button
 * setup, widget binding and the two local init steps in the same order as the other waybill
 * screens.
 */
package com.teltetec.activity.waybill;

import android.os.Bundle;
import android.widget.ListView;

import com.teltetec.R;
import com.teltetec.common.activity.BaseActivity;

public class WayBillYSZActivity extends BaseActivity<WayBillYSZActivity>{
	private ListView dataList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.isLogin();
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_waybills);
		//为返回按钮设置文字和属性。
		initReturnBtn();
		//初始化所有控件。
		super.initWidget(this);
		//为控件设置侦听
		initWidgetListener();
		//为控制设置数值、属性
		initWidgetInfo();
	}
	@Override
	public Class<WayBillYSZActivity> getClassType() {
		return WayBillYSZActivity.class;
	}
	//设置侦听
	private void initWidgetListener() {
		
	}
	//为控件设置值
	private void initWidgetInfo() {
		
	}
}
