/*
 * Read-only record of one work experience entry: five String fields with getters only, so a
 * reflective parser such as Gson must fill them; start and end times stay unparsed text.
 */
package com.torvovo.cloudresumeenterprise.entity;

import java.io.Serializable;

/**
 * 工作经历对象
 * 
 */
public class WorkExperience implements Serializable {
	private String job; // 职位
	private String companyName; // 公司名称
	private String jobDesc; // 工作描述
	private String startTime; // 开始时间
	private String endTime; // 结束时间

	public WorkExperience() {
		super();
	}

	public String getJob() {
		return job;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getJobDesc() {
		return jobDesc;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}
}
