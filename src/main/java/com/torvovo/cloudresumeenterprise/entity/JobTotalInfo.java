/*
 * Holds one job's figures and statuses as nine String fields behind plain getters and setters.
 * With no declared constructor it gets Java's default one, so every field starts null until a
 * setter or deserialization sets it.
 */
package com.torvovo.cloudresumeenterprise.entity;

import java.io.Serializable;

/**
 * 职位对象信息对象
 */
public class JobTotalInfo implements Serializable {

	private String jobId;
	private String jobName;
	/**
	 * appNum and lookNum are counts kept as text, so a caller must parse them before adding or
	 * comparing, and parsing fails on null or non-numeric values.
	 */
	private String appNum;
	private String lookNum;
	/**
	 * Both end dates are unparsed strings with no format enforced here.
	 */
	private String jjhEndDate;
	private String phoneEndDate;
	private String workProperty;
	/**
	 * deleteStatus and auditStatus are independent strings; nothing in this class ties one to the
	 * other.
	 */
	private String deleteStatus;
	private String auditStatus;

	public String getJobId() {
		return jobId;
	}

	public void setJobId(String jobId) {
		this.jobId = jobId;
	}

	public String getJobName() {
		return jobName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public String getAppNum() {
		return appNum;
	}

	public void setAppNum(String appNum) {
		this.appNum = appNum;
	}

	public String getLookNum() {
		return lookNum;
	}

	public void setLookNum(String lookNum) {
		this.lookNum = lookNum;
	}

	public String getJjhEndDate() {
		return jjhEndDate;
	}

	public void setJjhEndDate(String jjhEndDate) {
		this.jjhEndDate = jjhEndDate;
	}

	public String getPhoneEndDate() {
		return phoneEndDate;
	}

	public void setPhoneEndDate(String phoneEndDate) {
		this.phoneEndDate = phoneEndDate;
	}

	public String getWorkProperty() {
		return workProperty;
	}

	public void setWorkProperty(String workProperty) {
		this.workProperty = workProperty;
	}

	public String getDeleteStatus() {
		return deleteStatus;
	}

	public void setDeleteStatus(String deleteStatus) {
		this.deleteStatus = deleteStatus;
	}

	public String getAuditStatus() {
		return auditStatus;
	}

	public void setAuditStatus(String auditStatus) {
		this.auditStatus = auditStatus;
	}

}
