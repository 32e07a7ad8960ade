/*
 * Serializable job posting with getters only. Every field is a String, including counts, ages and
 * ids, so callers must parse any numbers themselves. Many values are ids into lookup lists, such
 * as category, work property, pay, salary unit, education and experience. Location is kept as an
 * id plus a name for each of province, city and district. There are no setters and no other
 * constructor, so this class never fills its own fields.
 */
package com.torvovo.cloudresumeenterprise.entity;

import java.io.Serializable;

/**
 * 职位详情对象
 * 
 */
public class JobTemp implements Serializable {
	private String id; // 职位id
	private String name; // 职位名称
	private String category; // 职位类别id
	private String categoryName; // 职位类别名称
	private String workProperty; // 工作性质id
	private String workPay; // 薪资范围id
	private String salaryUnit; // 工资发放方式id
	private String salaryUnitPrice; // 薪资比例
	private String recruitingNumbers; // 招聘人数
	/**
	 * Together with maxAge gives the age range; both stay text, so comparing them as strings would
	 * not order them numerically.
	 */
	private String minAge;
	private String maxAge;
	private String sex; // 性别要求
	private String workTime; // 工作时间
	private String requreEducation; // 学历要求id
	private String requreExperience; // 工作经验id
	private String welfare; // 福利，逗号分隔
	/**
	 * Province, city and district each come as an id and a name, the same split ChangeCityActivity
	 * returns through its provinceId and province extras.
	 */
	private String province;
	private String provinceName;
	private String city;
	private String cityName;
	private String district;
	private String districtName;
	private String workplace; // 详细地址
	private String contactPhone; // 联系电话
	private String email;
	private String requirements; // 职位描述
	private String auditStatus; // 审核状态
	private String comName; // 企业名称
	/**
	 * Same field name as in NewCompany, but here the company appears only by name and logo, with
	 * no company id.
	 */
	private String logo; // 企业logo

	public JobTemp() {
		super();
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCategory() {
		return category;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public String getWorkProperty() {
		return workProperty;
	}

	public String getWorkPay() {
		return workPay;
	}

	public String getSalaryUnit() {
		return salaryUnit;
	}

	public String getSalaryUnitPrice() {
		return salaryUnitPrice;
	}

	public String getRecruitingNumbers() {
		return recruitingNumbers;
	}

	public String getMinAge() {
		return minAge;
	}

	public String getMaxAge() {
		return maxAge;
	}

	public String getSex() {
		return sex;
	}

	public String getWorkTime() {
		return workTime;
	}

	public String getRequreEducation() {
		return requreEducation;
	}

	public String getRequreExperience() {
		return requreExperience;
	}

	public String getWelfare() {
		return welfare;
	}

	public String getProvince() {
		return province;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public String getCity() {
		return city;
	}

	public String getCityName() {
		return cityName;
	}

	public String getDistrict() {
		return district;
	}

	public String getDistrictName() {
		return districtName;
	}

	public String getWorkplace() {
		return workplace;
	}

	public String getContactPhone() {
		return contactPhone;
	}

	public String getEmail() {
		return email;
	}

	public String getRequirements() {
		return requirements;
	}

	public String getAuditStatus() {
		return auditStatus;
	}

	public String getComName() {
		return comName;
	}

	public String getLogo() {
		return logo;
	}
}
