/*
 * Holds a shorter package record of six String fields, built empty for setters or filled at once
 * through the six-argument constructor. Plain getters and setters provide access, and Serializable
 * lets the record be passed whole.
 */
package com.torvovo.cloudresumeenterprise.entity;

import java.io.Serializable;

/**
 * 人才需求信息对象
 * 
 */
public class DemandInfo implements Serializable {
	private String bagId; // 包的ID
	private String status; // 提交状态
	private String bagType; // 包的类型
	private String bagTitle; // 头衔
	/**
	 * The end date is stored as unparsed text.
	 */
	private String endDate; // 有效截至日期
	private String bagContent; // 工作性质

	public DemandInfo() {
		super();
	}

	/**
	 * Argument order is bagId, status, bagType, bagTitle, endDate, bagContent; because all are
	 * Strings, a misordered call compiles but fills the wrong fields.
	 */
	public DemandInfo(String bagId, String status, String bagType, String bagTitle, String endDate, String bagContent) {
		super();
		this.bagId = bagId;
		this.status = status;
		this.bagType = bagType;
		this.bagTitle = bagTitle;
		this.endDate = endDate;
		this.bagContent = bagContent;
	}

	public String getBagId() {
		return bagId;
	}

	public void setBagId(String bagId) {
		this.bagId = bagId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getBagType() {
		return bagType;
	}

	public void setBagType(String bagType) {
		this.bagType = bagType;
	}

	public String getBagTitle() {
		return bagTitle;
	}

	public void setBagTitle(String bagTitle) {
		this.bagTitle = bagTitle;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getBagContent() {
		return bagContent;
	}

	public void setBagContent(String bagContent) {
		this.bagContent = bagContent;
	}
}
