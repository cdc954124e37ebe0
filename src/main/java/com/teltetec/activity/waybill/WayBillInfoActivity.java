/*
 * Holds sixteen text views for a waybill's details, and each one is written only by its own
 * setter, which carries a @SyView annotation with a layout id. onCreate runs the login check and
 * sets the activity_waybill_info layout. It then calls initReturnBtn, initWidget(this),
 * initWidgetListener and initWidgetInfo in that order, so the two local init steps run after the
 * annotated setters have been handed to the base class's initWidget.
 */
package com.teltetec.activity.waybill;

import android.os.Bundle;
import android.widget.TextView;

import com.teltetec.R;
import com.teltetec.common.activity.BaseActivity;
import com.teltetec.common.annotation.SyView;

public class WayBillInfoActivity extends BaseActivity<WayBillInfoActivity>{
	
	private TextView hwsm;
	private TextView lx;
	private TextView hwlx;
	private TextView hwzjs;
	private TextView hwzzl;
	private TextView hwztj;
	private TextView clcph;
	private TextView clcz;
	private TextView cllxfs;
	private TextView cllx;
	private TextView fhr;
	private TextView fhlxfs;
	private TextView fhdz;
	private TextView shr;
	private TextView shlxfs;
	private TextView shdz;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.isLogin();
		super.onCreate(savedInstanceState);
		// The layout is set before initWidget(this), keeping the same order as the other waybill
		// screens.
		super.setContentView(R.layout.activity_waybill_info);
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
	public Class<WayBillInfoActivity> getClassType() {
		return WayBillInfoActivity.class;
	}
	//设置侦听
	private void initWidgetListener() {
	}
	//为控件设置值。
	private void initWidgetInfo() {
	}
	
	@SyView(R.id.additional)
	public void setLx(TextView lx) {
		this.lx = lx;
	}
	
	//控件设置值
	@SyView(R.id.additional)
	public void setHwsm(TextView hwsm) {
		this.hwsm = hwsm;
	}
	
	@SyView(R.id.additional)
	public void setHwlx(TextView hwlx) {
		this.hwlx = hwlx;
	}
	
	@SyView(R.id.additional)
	public void setHwzjs(TextView hwzjs) {
		this.hwzjs = hwzjs;
	}
	@SyView(R.id.additional)
	public void setHwzzl(TextView hwzzl) {
		this.hwzzl = hwzzl;
	}
	@SyView(R.id.additional)
	public void setHwztj(TextView hwztj) {
		this.hwztj = hwztj;
	}
	@SyView(R.id.additional)
	public void setClcph(TextView clcph) {
		this.clcph = clcph;
	}
	@SyView(R.id.additional)
	public void setClcz(TextView clcz) {
		this.clcz = clcz;
	}
	@SyView(R.id.additional)
	public void setCllxfs(TextView cllxfs) {
		this.cllxfs = cllxfs;
	}
	@SyView(R.id.additional)
	public void setCllx(TextView cllx) {
		this.cllx = cllx;
	}
	@SyView(R.id.additional)
	public void setFhr(TextView fhr) {
		this.fhr = fhr;
	}
	@SyView(R.id.additional)
	public void setFhlxfs(TextView fhlxfs) {
		this.fhlxfs = fhlxfs;
	}
	@SyView(R.id.additional)
	public void setFhdz(TextView fhdz) {
		this.fhdz = fhdz;
	}
	@SyView(R.id.additional)
	public void setShr(TextView shr) {
		this.shr = shr;
	}
	@SyView(R.id.additional)
	public void setShlxfs(TextView shlxfs) {
		this.shlxfs = shlxfs;
	}
	@SyView(R.id.additional)
	public void setShdz(TextView shdz) {
		this.shdz = shdz;
	}
}
