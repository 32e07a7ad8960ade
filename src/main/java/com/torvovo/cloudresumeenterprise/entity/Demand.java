/*
 * Holds one package record of sixteen String fields covering the package, its contact details, a
 * company and a receive status. It can be built empty and filled through setters, or set all at
 * once through the full constructor. Getters and setters pass values in and out with no checks or
 * conversion, and Serializable lets a whole record travel through Java serialization.
 */
package com.torvovo.cloudresumeenterprise.entity;

import java.io.Serializable;

/**
 * 人才需求信息对象
 * 
 */
public class Demand implements Serializable {
	private String bagId; // 包的ID
	/**
	 * bagType and bagTypeName are set separately, so nothing here keeps the name in step with the
	 * type.
	 */
	private String bagType; // 包的类型
	private String bagTypeName; // 包的类型名称
	/**
	 * inputDate, like endDate, is kept as text; any date comparison needs the caller to parse it
	 * first.
	 */
	private String inputDate;
	private String endDate; // 有效截至日期
	private String bagTitle; // 资料标题（头衔）
	private String bagContent; // 资料包内容（工作性质）
	private String contactor; // 联系人
	private String contactWay; // 联系电话
	private String email; // E-mail
	private String comName;
	private String logo;
	private String receiveComId;
	/**
	 * receiveStatus and receiveStatusName are also independent fields that a caller must update
	 * together.
	 */
	private String receiveStatus;// 受聘状态
	private String receiveStatusName;
	private String receiveId; // 受聘ID

	/**
	 * Leaves every field null until setters or deserialization fill it.
	 */
	public Demand() {
		super();
	}

	/**
	 * All sixteen parameters are Strings, so two swapped arguments still compile but land in the
	 * wrong fields; callers must pass values in exactly this order.
	 */
	public Demand(String bagId, String bagType, String bagTypeName, String inputDate, String endDate, String bagTitle, String bagContent, String contactor, String contactWay, String email, String comName, String logo,
			String receiveComId, String receiveStatus, String receiveStatusName, String receiveId) {
		super();
		this.bagId = bagId;
		this.bagType = bagType;
		this.bagTypeName = bagTypeName;
		this.inputDate = inputDate;
		this.endDate = endDate;
		this.bagTitle = bagTitle;
		this.bagContent = bagContent;
		this.contactor = contactor;
		this.contactWay = contactWay;
		this.email = email;
		this.comName = comName;
		this.logo = logo;
		this.receiveComId = receiveComId;
		this.receiveStatus = receiveStatus;
		this.receiveStatusName = receiveStatusName;
		this.receiveId = receiveId;
	}

	public String getBagId() {
		return bagId;
	}

	/**
	 * Setters accept null or empty values as given, with no validation.
	 */
	public void setBagId(String bagId) {
		this.bagId = bagId;
	}

	public String getBagType() {
		return bagType;
	}

	public void setBagType(String bagType) {
		this.bagType = bagType;
	}

	public String getBagTypeName() {
		return bagTypeName;
	}

	public void setBagTypeName(String bagTypeName) {
		this.bagTypeName = bagTypeName;
	}

	public String getInputDate() {
		return inputDate;
	}

	public void setInputDate(String inputDate) {
		this.inputDate = inputDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getBagTitle() {
		return bagTitle;
	}

	public void setBagTitle(String bagTitle) {
		this.bagTitle = bagTitle;
	}

	public String getBagContent() {
		return bagContent;
	}

	public void setBagContent(String bagContent) {
		this.bagContent = bagContent;
	}

	public String getContactor() {
		return contactor;
	}

	public void setContactor(String contactor) {
		this.contactor = contactor;
	}

	public String getContactWay() {
		return contactWay;
	}

	public void setContactWay(String contactWay) {
		this.contactWay = contactWay;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getComName() {
		return comName;
	}

	public void setComName(String comName) {
		this.comName = comName;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getReceiveComId() {
		return receiveComId;
	}

	public void setReceiveComId(String receiveComId) {
		this.receiveComId = receiveComId;
	}

	public String getReceiveStatus() {
		return receiveStatus;
	}

	public void setReceiveStatus(String receiveStatus) {
		this.receiveStatus = receiveStatus;
	}

	public String getReceiveStatusName() {
		return receiveStatusName;
	}

	public void setReceiveStatusName(String receiveStatusName) {
		this.receiveStatusName = receiveStatusName;
	}

	public String getReceiveId() {
		return receiveId;
	}

	public void setReceiveId(String receiveId) {
		this.receiveId = receiveId;
	}
}
