// Stand-in for the payment SDK's PayTask. No billing service is reached: every payment answers unpaid
// (resultStatus 6001) unless a test's own call to setPaidForTest(true) makes it answer paid (9000 with a
// trade number). Nothing in the app calls setPaidForTest.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static volatile boolean paidForTest = false;

	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	/**
	 * The activity is ignored here, whereas the SDK uses it to show its payment screen.
	 */
	public PayTask(Activity activity) {
	}

	/**
	 * Blocks like a payment would, so call it off the main thread.
	 * @return resultStatus={...};memo={...};result={...}, with trade_no="..." in result when paid
	 */
	public String pay(String orderInfo) {
		if (paidForTest) {
			return "resultStatus={9000};memo={支付成功};result={" + orderInfo
					+ "&trade_no=\"T" + System.currentTimeMillis() + "\"}";
		}
		return "resultStatus={6001};memo={用户取消};result={}";
	}
}
