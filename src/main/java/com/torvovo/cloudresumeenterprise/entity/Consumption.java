/*
 * Read-only record of one consumption entry, with item, time and amount all held as strings. It
 * has no setters and no other constructor, so this class never assigns its fields.
 */
package com.torvovo.cloudresumeenterprise.entity;

import java.io.Serializable;

/**
 * 消费记录对象
 * 
 */
public class Consumption implements Serializable {
	private String goodsName; // 消费项目
	private String payDate; // 消费时间
	private String payNum; // 米粒数

	public Consumption() {
		super();
	}

	public String getGoodsName() {
		return goodsName;
	}

	public String getPayDate() {
		return payDate;
	}

	public String getPayNum() {
		return payNum;
	}
}
