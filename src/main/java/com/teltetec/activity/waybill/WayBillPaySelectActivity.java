/*
 * Shows a payment summary for the waybill held in the inherited obj and lets the user pick a
 * payment method from a radio group. onCreate binds the views, fills them from that waybill, and
 * then wires the listeners. payType starts at -1 and changes on the first radio check, which lets
 * the pay button go past its prompt. The button then branches on the checked radio id, opening
 * PayDemoActivity for zfb and showing a not-yet-available message for yl and zzyh.
 */
package com.teltetec.activity.waybill;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.teltetec.R;
import com.teltetec.common.activity.BaseActivity;
import com.teltetec.common.annotation.SyView;
import com.teltetec.entity.WayBill;
import com.teltetec.pay.zfb.PayDemoActivity;

public class WayBillPaySelectActivity extends BaseActivity<WayBillPaySelectActivity>{
	public static final int  PAYTYPE_ZFB = 0;
	public static final int PAYTYPE_YL = 1;
	public static final int PAYTYPE_ZZ = 2;
	//货物说明
	private TextView hwsm;
	//路程
	private TextView lx;
	//车牌号码
	private TextView cphm;
	//应付金额
	private TextView yfje;
	//判段类
	private RadioGroup payRadios;
	//按钮
	private Button payBtn;
	
	/**
	 * -1 means no radio has been checked since the screen opened.
	 */
	private int payType = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_pay_select);
		//初始化返回按钮
		initReturnBtn();
		//加载控件
		initWidget(this);
		//初始化值
		initWidgetInfo();
		//初始化监听器
		initWidgetListener();
	}
	
	//初始化
	private void initWidgetInfo() {
		// obj must be a WayBill with goods and a route whose car is set, or these chained getters
		// fail. append keeps any text the layout already shows, while the amount replaces its
		// text, so a payMoney that prints as 120 appears as "120元".
		WayBill wb = (WayBill) obj;
		hwsm.append(wb.getGoods().getExplains());
		lx.append(wb.getFroms() + "~" + wb.getTos());
		cphm.append(wb.getRoute().getCar().getCarNumber());
		yfje.setText(wb.getPayMoney() + "元");
	}

	//监听
	private void initWidgetListener() {
		payRadios.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
					// Any check change stores the same value. It only marks that a choice exists,
					// and the method itself is read from the checked id on click.
					payType = PAYTYPE_YL;
			}
		});
		payBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(payType==-1){
					showMessage("请选择支付方式");
				}else{
					Intent intent = new Intent();
			    	switch (payRadios.getCheckedRadioButtonId()) {
					case R.id.zfb:
						// The intent carries no extras.
						intent.setClass(WayBillPaySelectActivity.this, PayDemoActivity.class);
						startActivity(intent);
						break;
					case R.id.yl:
						showMessage("该支付方式暂未开通，推荐使用支付宝支付");
						break;
					case R.id.zzyh:
						showMessage("该支付方式暂未开通，推荐使用支付宝支付");
						break;
					default:
						break;
					}
				}
			}
		});
	}
	
	@Override
	public Class<WayBillPaySelectActivity> getClassType() {
		return WayBillPaySelectActivity.class;
	}
	
	
	
	//货物说明
	@SyView(R.id.hwsm)
	public void setHwsm(TextView hwsm) {
		this.hwsm = hwsm;
	}
	
	//路程
	@SyView(R.id.lx)
	public void setLx(TextView lx) {
		this.lx = lx;
	}
	
	//车牌号码
	@SyView(R.id.cphm)
	public void setCphm(TextView cphm) {
		this.cphm = cphm;
	}
	
	//应付金额
	@SyView(R.id.yfje)
	public void setYfje(TextView yfje) {
		this.yfje = yfje;
	}
	
	//判段类
	@SyView(R.id.pay_radios)
	public void setPayRadios(RadioGroup payRadios) {
		this.payRadios = payRadios;
	}
	
	//按钮
	@SyView(R.id.paybtn)
	public void setPayBtn(Button payBtn) {
		this.payBtn = payBtn;
	}
	
}
