/*
 * Holds fixed settings for the payment SDK: a partner id, the account that receives payments, and
 * the provider's public key as one encoded string.
 */
package com.alipay.sdk.pay;

public class AlipayConfig {
	// 合作身份者id
	public static final String PARTNER = "YOUR_PARTNER_ID";

	// 收款支付宝账号
	public static final String SELLER = "seller@payments.example";
	
	// 支付宝公钥
	public static final String RSA_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB";

}
