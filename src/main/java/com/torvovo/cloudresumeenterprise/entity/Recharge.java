/*
 * Read-only record of one recharge: five String fields with getters and no setters, so values can
 * only be filled reflectively, as a Gson parse does; amounts and dates stay unparsed text.
 */
package com.torvovo.cloudresumeenterprise.entity;

import java.io.Serializable;

/**
 * 充值记录对象
 * 
 */
public class Recharge implements Serializable {
	private String goodsName; // 商品名称
	private String totalMoney; // 充值金额（元）
	private String totalNum; // 获得米粒
	private String createDate; // 充值时间
	private String traceStatus; // 交易状态

	public Recharge() {
		super();
	}

	public String getGoodsName() {
		return goodsName;
	}

	public String getTotalMoney() {
		return totalMoney;
	}

	public String getTotalNum() {
		return totalNum;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getTraceStatus() {
		return traceStatus;
	}
}
