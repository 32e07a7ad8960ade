/*
 * One node of the two-level job category tree. positionId identifies it, and parentId links a
 * second-level entry to its first-level one, so grouping by parentId yields both levels.
 */
package com.torvovo.cloudresumeenterprise.entity;

import java.io.Serializable;

/**
 * 职位类别对象（raw/jobtype）
 * 
 */
public class JobType implements Serializable {
	private String positionId; // 类别id
	private String positionName; // 类别名称
	private String parentId; // 上级类别id，一级类别为-1

	public JobType() {
		super();
	}

	public String getPositionId() {
		return positionId;
	}

	public String getPositionName() {
		return positionName;
	}

	public String getParentId() {
		return parentId;
	}
}
