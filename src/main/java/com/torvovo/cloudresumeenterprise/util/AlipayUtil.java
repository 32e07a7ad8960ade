/*
 * Builds an Alipay order string of quoted key=value pairs, generates order numbers, and starts
 * payments through the Alipay SDK. getInstance stores the passed Context in a static field and
 * returns one shared instance. pay later casts that Context to Activity, so the most recent
 * getInstance call must have received an Activity. pay runs the SDK call on a new thread and
 * delivers the result string to the caller's Handler.
 */
package com.torvovo.cloudresumeenterprise.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * 提供支持使用支付宝进行支付功能的服务.
 *
 */
public class AlipayUtil {

	/**
	 * Shared by all callers and replaced on every getInstance call, so when two screens call in
	 * turn, only the later one's Context is kept.
	 */
	private static Context context;
	
	private static  AlipayUtil  alipayUtil;
	private AlipayUtil(){};
	
	/**
	 * 创建AlipayUtil的实例（单例模式）.
	 * 
	 * @param con   所在的Activity
	 * @return AlipayUtil支持支付宝支付的工具类
	 */
	
	public static  AlipayUtil getInstance(Context con){
		context=con;
		if(alipayUtil==null){
			alipayUtil=new AlipayUtil();
		}
		return alipayUtil;
	}
	
	public static String traceNo = "";
	public static final int SDK_PAY_FLAG = 1;
	public static final int SDK_CHECK_FLAG = 2;

	/**
	 * 使用完整的字符串调用阿里支付宝进行支付.
	 * @param payResultHandler 接收支付结果的Handler
	 * @param orderInfo   订单信息
	 * @param sign    签名
	 */
	public void pay(final  Handler payResultHandler,String orderInfo, String sign) {
		// Appends the signature and then the sign type to the order string; for orderInfo a="1"
		// and sign S the result is a="1"&sign="S"&sign_type="RSA".
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
				+ getSignType();
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask((Activity) context);
				String result = alipay.pay(payInfo, true);

				// what is set to SDK_PAY_FLAG so the Handler can recognise this message; obj
				// carries the raw result string returned by PayTask.pay.
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				payResultHandler.sendMessage(msg);
			}
		};

		// A new thread is started on each call and nothing waits for it, so pay returns before the
		// payment finishes.
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * 获得调用阿里支付宝所需要的订单信息.
	 * @param subject   订单标题
	 * @param body      订单内容
	 * @param price 价格
	 * @param traceNo 订单号
	 * @return 调用阿里支付宝所需要的订单信息
	 */
	public String getOrderInfo(String subject, String body, String price,String traceNo) {
		// 合作者身份ID
		String orderInfo = "partner=" + "\"" + "PARTNER_ID_PLACEHOLDER" + "\"";

		// 卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + "seller@mail.example" + "\"";
		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + traceNo + "\"";
		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";
		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";
		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + "http://api.site.example/cloudresume_db/restful/alipay/alipayNotifyPost" + "\"";

		// 服务接口名称， 固定值为mobile.securitypay.pay
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值为1（商品购买）
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值为utf-8
		orderInfo += "&_input_charset=\"utf-8\"";

		// 未付款交易的超时时间
		orderInfo += "&it_b_pay=\"30m\"";

		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径，可空
		orderInfo += "&return_url=\"m.alipay.com\"";

		return orderInfo;
	}

	/**
	 * 生成订单号.
	 * 
	 * @return 订单号
	 */
	public String getOutTradeNo() {
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
				Locale.getDefault());
		Date date = new Date();
		String key = format.format(date);

		Random r = new Random();
		key = key + r.nextInt();
		// Ten characters from the MMddHHmmss pattern are followed by the random int's decimal text
		// and cut to fifteen characters; a random value of 123456789 contributes 12345 after the
		// ten date digits.
		key = key.substring(0, 15);
		return key;
	}

	
	/**
	 * Used by pay to append the sign type after the signature.
	 */
	public String getSignType() {
		return "sign_type=\"RSA\"";
	}

}
