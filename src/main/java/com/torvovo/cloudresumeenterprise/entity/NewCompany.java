/*
 * Mutable company profile passed between screens, with every field held as a String, including the
 * ids. Most fields have both a getter and a setter. comId and accountType can only be set.
 * authType and the province, city and district names can only be read, so nothing in this class
 * assigns them.
 */
package com.torvovo.cloudresumeenterprise.entity;

import java.io.Serializable;

/**
 * 企业信息对象
 * 
 */
public class NewCompany implements Serializable {
	/**
	 * Write-only here: setComId stores it but no method in this class returns it.
	 */
	private String comId; // 企业id
	private String accountType; // 账号类型
	private String comName; // 企业名称
	private String comLogo; // 企业logo
	/**
	 * Three fixed slots rather than a list, so at most three photos fit this shape.
	 */
	private String descrImage1; // 企业照片
	private String descrImage2;
	private String descrImage3;
	private String contactWay; // 联系电话
	private String weiXin; // 微信
	private String license; // 执照/证件图片
	private String description; // 简介
	private String authType; // 认证状态
	private String linkman; // 联系人
	private String scale; // 规模id
	/**
	 * The province, city and district ids have setters but their names do not, so setting a new id
	 * leaves the old name in place.
	 */
	private String province; // 省份id
	private String provinceName;
	private String city; // 城市id
	private String cityName;
	private String district; // 区县id
	private String districtName;
	private String address; // 详细地址
	/**
	 * Held as text here, unlike the int comType in MyApplication.
	 */
	private String comType; // 招聘类型id
	private String nature; // 企业性质id
	private String industry; // 所属行业id
	/**
	 * Kept as a plain string; no format check happens in this class.
	 */
	private String idNumber; // 身份证号码

	public NewCompany() {
		super();
	}

	public void setComId(String comId) {
		this.comId = comId;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public String getComName() {
		return comName;
	}

	public void setComName(String comName) {
		this.comName = comName;
	}

	public String getComLogo() {
		return comLogo;
	}

	public void setComLogo(String comLogo) {
		this.comLogo = comLogo;
	}

	public String getDescrImage1() {
		return descrImage1;
	}

	public void setDescrImage1(String descrImage1) {
		this.descrImage1 = descrImage1;
	}

	public String getDescrImage2() {
		return descrImage2;
	}

	public void setDescrImage2(String descrImage2) {
		this.descrImage2 = descrImage2;
	}

	public String getDescrImage3() {
		return descrImage3;
	}

	public void setDescrImage3(String descrImage3) {
		this.descrImage3 = descrImage3;
	}

	public String getContactWay() {
		return contactWay;
	}

	public void setContactWay(String contactWay) {
		this.contactWay = contactWay;
	}

	public String getWeiXin() {
		return weiXin;
	}

	public void setWeiXin(String weiXin) {
		this.weiXin = weiXin;
	}

	public String getLicense() {
		return license;
	}

	public void setLicense(String license) {
		this.license = license;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAuthType() {
		return authType;
	}

	public String getLinkman() {
		return linkman;
	}

	public void setLinkman(String linkman) {
		this.linkman = linkman;
	}

	public String getScale() {
		return scale;
	}

	public void setScale(String scale) {
		this.scale = scale;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCityName() {
		return cityName;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getDistrictName() {
		return districtName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getComType() {
		return comType;
	}

	public void setComType(String comType) {
		this.comType = comType;
	}

	public String getNature() {
		return nature;
	}

	public void setNature(String nature) {
		this.nature = nature;
	}

	public String getIndustry() {
		return industry;
	}

	public void setIndustry(String industry) {
		this.industry = industry;
	}

	public String getIdNumber() {
		return idNumber;
	}

	public void setIdNumber(String idNumber) {
		this.idNumber = idNumber;
	}
}
