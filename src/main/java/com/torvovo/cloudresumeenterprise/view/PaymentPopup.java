/*
 * Runs a recharge payment through Alipay from a full-screen popup. show stores the business type,
 * comId, count, amount and buyer type, then animates the info panel in. Tapping go_pay closes the
 * popup, builds an order string and trade number through AlipayUtil, and starts GetSignTask, which
 * posts these fields to the backend for a signature. With resultCode 0 and a sign, AlipayUtil.pay
 * reports back through mHandler. Message 1 turns the result status into a toast and, on 9000, a
 * RechargeOk broadcast. The static isShowing is set true by show and false by dismiss.
 */
package com.torvovo.cloudresumeenterprise.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.pay.Result;
import com.torvovo.cloudresumeenterprise.activity.R;
import com.torvovo.cloudresumeenterprise.util.AlipayUtil;
import com.torvovo.cloudresumeenterprise.util.HttpUtils;
import com.torvovo.cloudresumeenterprise.util.JsonUtils;
import com.torvovo.cloudresumeenterprise.util.NetworkUtil;
import com.torvovo.cloudresumeenterprise.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值支付弹出框
 */
public class PaymentPopup extends PopupWindow implements OnClickListener {

	/**上下文*/
	private Context context;
	/**显示支付信息布局内容*/
	private TextView tv_pay_info;
	/**显示支付信息布局*/
	private LinearLayout show_pay_info_layout;
	/**确认支付按钮*/
	private Button go_pay;
	/**取消支付按钮*/
	private Button cancel_pay;
	/**后台支付宝服务器集成地址*/
	private final String url = "https://pay.example/cloudresume_db/restful/alipay/getSignAndAddOrder";
	/**comId*/
	private String comId;
	/**订单信息*/
	private String orderInfo;
	/**支付金额*/
	private String money;
	/**订单总条数*/
	private String totolNum;
	/**业务类型*/
	private String type;
	/**是否是认证会员充值*/
	private String buyerType;
	/**
	 * Shared by every instance; it tracks only the popup that was shown or dismissed last.
	 */
	public static boolean isShowing = false;

	public PaymentPopup(Context context) {

		super(context);
		this.context = context;
		ViewGroup contentView = (ViewGroup) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.payment_popup, null,true);
		setContentView(contentView);
		show_pay_info_layout=(LinearLayout) contentView.findViewById(R.id.show_pay_info_layout);
		tv_pay_info=(TextView) contentView.findViewById(R.id.tv_pay_info);
		go_pay=(Button) contentView.findViewById(R.id.go_pay);
		go_pay.setOnClickListener(this);
		cancel_pay=(Button) contentView.findViewById(R.id.cancel_pay);
		cancel_pay.setOnClickListener(this);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		update();
		// 设置背景颜色
		ColorDrawable cd = new ColorDrawable(0xB0000000);
		setBackgroundDrawable(cd);
		setOutsideTouchable(true);
		// A finger lifted above or below the info panel closes the popup with the 300 ms exit. For
		// example, with the panel at 500 to 800, lifting at 450 closes it and lifting at 600 does
		// not.
		contentView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int top = show_pay_info_layout.getTop();
				int bottom=show_pay_info_layout.getBottom();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < top || y>bottom) {
						popupExit(PaymentPopup.this.context);
					}
				}
				return true;
			}
		});

	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the popup, so
	 * handleMessage runs there. It only acts on what == 1, reading msg.obj as the raw Alipay
	 * result string.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Result payResult = new Result((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				String resultInfo = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultInfo, "9000")) {
					// context is the one given to the constructor; the RechargeOk broadcast goes
					// out only when the status equals 9000.
					MyToast.makeText(context, "支付成功");
					Intent intent=new Intent();
					intent.setAction("RechargeOk");
					context.sendBroadcast(intent);
				} else if (TextUtils.equals(resultInfo, "8000")) {
					MyToast.makeText(context, "支付结果确认中");
				} else {
					MyToast.makeText(context, "支付失败");
				}
				break;

			default:
				break;
			}
		};
	};

	/**
	 * 取消弹出框
	 * 
	 * @param context
	 */
	public void popupExit(final Context context) {

		// This exit waits 300 ms before dismiss, longer than the 200 ms the other popups use.
		Animation out = AnimationUtils.loadAnimation(context, R.anim.popup_down_exit);
		out.setFillAfter(true);
		show_pay_info_layout.startAnimation(out);
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				dismiss();
			}
		}, 300);
	}

	/**
	 * 底部弹出框隐藏
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		// Overriding dismiss clears the flag on every close path: the delayed popupExit call, the
		// buttons, or a direct dismiss call.
		isShowing = false;
	}

	/**
	 * 支付弹出框显示
	 * @param view 弹出框依附的View
	 * @param type 业务类型
	 * @param comId comId
	 * @param totolNum 订单总条数
	 * @param money 金额
	 * @param buyerType 账号类型
	 */
	public void show(View view, String type, String comId, String totolNum,String money, String buyerType) {
		// These fields are read later by onClick and GetSignTask, so they hold whatever the latest
		// show call passed. The panel text follows the same pattern; for example, type T and money
		// 30 give 你当前选择的为T业务，需要支付30元.
		isShowing = true;
		this.comId = comId;
		this.type = type;
		this.totolNum = totolNum;
		this.money = money;
		this.buyerType = buyerType;
		Animation pay_info_popup=AnimationUtils.loadAnimation(context, R.anim.popup_down_enter);
		show_pay_info_layout.startAnimation(pay_info_popup);
		String payInfo="你当前选择的为"+type+"业务，需要支付"+money+"元";
		tv_pay_info.setText(payInfo);
		this.showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	/**
	 * 付款事件监听
	 */
	public void onClick(View v) {
		String goodName="";
		String goodDiscribe="";
		// buyerType "0" gives the goods name 米粒超值包 and a description that begins with that name,
		// for example 米粒超值包T业务，付费30元. Any other value, null included, gives 认证会员 and the
		// description T业务，付费30元.
		if ("0".equals(buyerType)) {
			goodName="米粒超值包";
			goodDiscribe=goodName+type+"业务，付费"+money+"元";
		}else {
			goodName="认证会员";
			goodDiscribe=type+"业务，付费"+money+"元";
		}
		

		switch (v.getId()) {
		case R.id.go_pay:
			// The popup closes before the order is built, so the rest of the flow reports only
			// through toasts and the broadcast.
			popupExit(context);
			String tradeNo=AlipayUtil.getInstance(context).getOutTradeNo();
			orderInfo=AlipayUtil.getInstance(context).getOrderInfo(goodName,
					goodDiscribe, money, tradeNo);
			if (!"".equals(orderInfo)&&orderInfo!=null) {
				if (NetworkUtil.CheckNetWork(context)) {
					// The argument order fixes the keys in doInBackground: goodDiscribe goes out
					// as goodsName and goodName as subject.
					new GetSignTask().execute(comId, orderInfo, tradeNo, money,
							totolNum, goodDiscribe, goodName,buyerType);
				} else {
					MyToast.makeText(context, "当前设备没有网络连接！");
				}
			} else {
				MyToast.makeText(context, "支付异常，请稍后再试");
			}
			break;
		case R.id.cancel_pay:
			popupExit(context);
			break;
		default:
			break;
		}

	}

	/**
	 * 异步任务，从后台获取订单签名，请求提交
	 * 参数依次为：comId、订单信息、订单号、订单总金额、订单总条数、商品描述信息、商品名称、buyerType
	 */
	class GetSignTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... param) {
			// A JSONException is only printed, and the request is still sent with the keys added
			// before the failure; payType is always "1".
			JSONObject jObj = new JSONObject();
			try {
				jObj.put("comId", param[0]);
				jObj.put("content", param[1]);
				jObj.put("traceNo", param[2]);
				jObj.put("totalMoney", param[3]);
				jObj.put("totalNum", param[4]);
				jObj.put("goodsName", param[5]);
				jObj.put("subject", param[6]);
				jObj.put("buyerType", param[7]);
				jObj.put("payType", "1");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Runs on the task's worker thread; the response string is handed to onPostExecute on
			// the UI thread.
			String response = HttpUtils.requestByPost(url, jObj);
			return response;
		}

		@Override
		protected void onPostExecute(String DerivedObj) {
			if (StringUtil.checkIsNotNull(DerivedObj)) {
				// Prefixing "" turns the returned object into a string, so a null value becomes
				// the text "null"; that is why sign is compared with "null" below.
				String resultCode = "" + JsonUtils.getObjectFromJson(DerivedObj, null, "resultCode", -1);
				if ("0".equals(resultCode)) {
					String sign = "" + JsonUtils.getObjectFromJson(DerivedObj, null, "sign", -1);
					if (!"null".equals(sign)) {
						// orderInfo is read from the field set by the go_pay tap, so a second tap
						// before this runs would pay with the newer order string.
						AlipayUtil.getInstance(context).pay(mHandler, orderInfo, sign);
					} else {
						MyToast.makeText(context, "充值失败，无法获取订单签名");
					}
				}else if ("1005".equals(resultCode)) {
					MyToast.makeText(context, "充值失败，缺少参数");
				}else if ("1018".equals(resultCode)) {
					MyToast.makeText(context, "充值失败，信息不存在");
				}else if ("1002".equals(resultCode)) {
					MyToast.makeText(context, "充值失败，访问失败");
				}else {
					MyToast.makeText(context, "充值失败，未知错误");
				}
			}else {
				MyToast.makeText(context, "充值失败，请检查网络或稍后重试");
			}
		}

	}
}
