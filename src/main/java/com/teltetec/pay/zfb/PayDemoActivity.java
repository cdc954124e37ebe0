/*
 * Payment screen for one WayBill. onCreate shows its number, goods description and amount, and the
 * button runs PayTask on a background thread with an order string built from those values. The raw
 * result reaches myHandler as WHAT_PAY. On success the trade number goes to WayBillService.aliPay,
 * whose reply arrives as WHAT_PAY_TRUE; the screen then shows the reply's msg and closes.
 */
package com.teltetec.pay.zfb;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.android.volley.RequestQueue;
import com.teltetec.R;
import com.teltetec.common.activity.BaseActivity;
import com.teltetec.common.annotation.SyView;
import com.teltetec.entity.WayBill;
import com.teltetec.service.WayBillService;

import org.json.JSONObject;

/**
 * 支付宝支付运单：运单由WayBillPaySelectActivity放在BaseActivity.obj中
 */
public class PayDemoActivity extends BaseActivity<PayDemoActivity> {
	public static final int WHAT_PAY = 1;
	// WayBillService.aliPay的回复标志
	public static final int WHAT_PAY_TRUE = 300;
	//支付说明
	private TextView subject;
	//支付金额
	private TextView amount;
	//支付按钮
	private Button payBtn;

	private WayBill wb;
	private WayBillService service;

	@SuppressLint("HandlerLeak")
	private Handler myHandler = new BaseHandler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_PAY:
				String result = (String) msg.obj;
				// Only a resultStatus of 9000 takes the success path; any other status shows the
				// memo text instead.
				if ("9000".equals(getValue(result, "resultStatus={", "}"))) {
					showMessage("支付成功");
					// The trade_no value, read up to its closing quote, is passed together with
					// the waybill number.
					service.aliPay(wb.getWbNo(), getValue(result, "&trade_no=\"", "\""));
				} else {
					showMessage("支付失败：" + getValue(result, "memo={", "}"));
				}
				break;
			case WHAT_PAY_TRUE:
				JSONObject jo = (JSONObject) msg.obj;
				if (jo != null) {
					showMessage(jo.optString("msg"));
				}
				// The screen closes even when the reply is null, after showing the message if
				// there is one.
				finish();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_demo);
		initReturnBtn();
		initWidget(this);
		RequestQueue queue = getRequestQueue();
		service = new WayBillService(this, myHandler, queue);
		// obj must already hold a WayBill with its goods set, because the next lines read both
		// directly.
		wb = (WayBill) obj;
		subject.setText("运单编号：" + wb.getWbNo() + "\n货物说明：" + wb.getGoods().getExplains());
		amount.setText("应付金额：" + wb.getPayMoney() + "元");
		payBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pay();
			}
		});
	}

	/**
	 * 在后台线程中支付，结果交给myHandler
	 */
	private void pay() {
		// Each value is quoted and the pairs are joined by &, e.g.
		// out_trade_no="W1"&subject="..."&total_fee="10.0".
		final String orderInfo = "out_trade_no=\"" + wb.getWbNo() + "\"&subject=\""
				+ wb.getGoods().getExplains() + "\"&total_fee=\"" + wb.getPayMoney() + "\"";
		// pay runs off the main thread, and its result is posted back through myHandler, so the UI
		// is only touched in handleMessage.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = new PayTask(PayDemoActivity.this).pay(orderInfo);
				Message msg = myHandler.obtainMessage(WHAT_PAY, result);
				myHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 取支付结果中begin和end之间的值，没有时返回""
	 */
	private static String getValue(String result, String begin, String end) {
		int i = result.indexOf(begin);
		if (i < 0) {
			return "";
		}
		i += begin.length();
		// The search for end starts after begin, e.g. in a=1;b={x}; with begin b={ and end } the
		// result is x.
		return result.substring(i, result.indexOf(end, i));
	}

	@Override
	public Class<PayDemoActivity> getClassType() {
		return PayDemoActivity.class;
	}

	/**
	 * These setters are the only place the view fields are assigned, and onCreate uses the fields
	 * right after initWidget.
	 */
	@SyView(R.id.pay_demo_subject)
	public void setSubject(TextView subject) {
		this.subject = subject;
	}

	@SyView(R.id.pay_demo_amount)
	public void setAmount(TextView amount) {
		this.amount = amount;
	}

	@SyView(R.id.pay_demo_btn)
	public void setPayBtn(Button payBtn) {
		this.payBtn = payBtn;
	}
}
