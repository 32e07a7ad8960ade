// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (outside code, billing).
// pay() answers unpaid (resultStatus 6001, cancelled). Only a test's own call to setAnswerPaid(true)
// makes it answer paid (resultStatus 9000).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static boolean answerPaid = false;

	public PayTask(Activity activity) {
	}

	/** For tests only. */
	public static void setAnswerPaid(boolean paid) {
		answerPaid = paid;
	}

	/**
	 * Ignores both arguments, while Alipay's pay carries out the order's payment.
	 */
	public String pay(String payInfo, boolean isShowPayLoading) {
		if (answerPaid) {
			return "resultStatus={9000};memo={};result={}";
		}
		return "resultStatus={6001};memo={操作已经取消。};result={}";
	}
}
