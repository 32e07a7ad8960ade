/*
 * Serializable data record for one resume: twenty-three String fields, each with a plain getter
 * and setter, an empty constructor, and a second constructor that sets every field in declaration
 * order. Values such as age, lng, lat, birth and updateTime are kept as text, so parsing and
 * validation fall to whoever reads them. A nested two-value enum, SwitchStatus, is also declared
 * here.
 */
package com.torvovo.cloudresumeenterprise.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the serialization runtime derives one from the class shape,
 * and adding or removing a field changes it.
 */
public class Resume implements Serializable {
	private String resumeId;
	private String name;
	private String age;
	private String sex;
	private String education;
	private String updateTime;
	private String birthplace;
	/**
	 * Stored as strings, so no numeric range is enforced; using them as coordinates needs an
	 * explicit parse, which throws on malformed text.
	 */
	private String lng;
	private String lat;
	private String birth;
	private String phone;
	private String pushMsg;
	private String headUrl;
	private String email;
	private String martialStatusName;
	private String hopeJobName;
	private String hopePlace;
	private String jobRequirement;
	private String workExperience;
	
	/**
	 * These last four fields come after the others both here and in the full constructor's
	 * parameter list.
	 */
	private String expectedSalaryName;
	private String skillName;
	private String workYearsName;
	private String currentStateName;
	
	/**
	 * Leaves every field null; callers fill it in through the setters.
	 */
	public Resume() {}
	
	/**
	 * Assigns its twenty-three arguments to the fields of the same names by position. Because all
	 * of them are Strings, passing two in swapped order still compiles and silently stores each
	 * value in the wrong field. Null arguments are stored as given.
	 */
	public Resume(String resumeId, String name, String age, String sex,
			String education, String updateTime, String birthplace,
			String lng, String lat, String birth, String phone,
			String pushMsg, String headUrl, String email,
			String martialStatusName, String hopeJobName, String hopePlace,
			String jobRequirement, String workExperience,
			
			String expectedSalaryName, String skillName, String workYearsName,
			String currentStateName) {
		super();
		this.resumeId = resumeId;
		this.name = name;
		this.age = age;
		this.sex = sex;
		this.education = education;
		this.updateTime = updateTime;
		this.birthplace = birthplace;
		this.lng = lng;
		this.lat = lat;
		this.birth = birth;
		this.phone = phone;
		this.pushMsg = pushMsg;
		this.headUrl = headUrl;
		this.email = email;
		this.martialStatusName = martialStatusName;
		this.hopeJobName = hopeJobName;
		this.hopePlace = hopePlace;
		this.jobRequirement = jobRequirement;
		this.workExperience = workExperience;
		
		this.expectedSalaryName = expectedSalaryName;
		this.skillName = skillName;
		this.workYearsName = workYearsName;
		this.currentStateName = currentStateName;
	}
	public String getResumeId() {
		return resumeId;
	}
	public void setResumeId(String resumeId) {
		this.resumeId = resumeId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAge() {
		return age;
	}
	public void setAge(String age) {
		this.age = age;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getEducation() {
		return education;
	}
	public void setEducation(String education) {
		this.education = education;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	public String getBirthplace() {
		return birthplace;
	}
	public void setBirthplace(String birthplace) {
		this.birthplace = birthplace;
	}
	public String getLng() {
		return lng;
	}
	public void setLng(String lng) {
		this.lng = lng;
	}
	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public String getBirth() {
		return birth;
	}
	public void setBirth(String birth) {
		this.birth = birth;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getPushMsg() {
		return pushMsg;
	}
	public void setPushMsg(String pushMsg) {
		this.pushMsg = pushMsg;
	}
	public String getHeadUrl() {
		return headUrl;
	}
	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getMartialStatusName() {
		return martialStatusName;
	}
	public void setMartialStatusName(String martialStatusName) {
		this.martialStatusName = martialStatusName;
	}
	public String getHopeJobName() {
		return hopeJobName;
	}
	public void setHopeJobName(String hopeJobName) {
		this.hopeJobName = hopeJobName;
	}
	public String getHopePlace() {
		return hopePlace;
	}
	public void setHopePlace(String hopePlace) {
		this.hopePlace = hopePlace;
	}
	public String getJobRequirement() {
		return jobRequirement;
	}
	public void setJobRequirement(String jobRequirement) {
		this.jobRequirement = jobRequirement;
	}
	public String getWorkExperience() {
		return workExperience;
	}
	public void setWorkExperience(String workExperience) {
		this.workExperience = workExperience;
	}
	public String getExpectedSalaryName() {
		return expectedSalaryName;
	}
	public void setExpectedSalaryName(String expectedSalaryName) {
		this.expectedSalaryName = expectedSalaryName;
	}
	public String getSkillName() {
		return skillName;
	}
	public void setSkillName(String skillName) {
		this.skillName = skillName;
	}
	public String getWorkYearsName() {
		return workYearsName;
	}
	public void setWorkYearsName(String workYearsName) {
		this.workYearsName = workYearsName;
	}
	public String getCurrentStateName() {
		return currentStateName;
	}
	public void setCurrentStateName(String currentStateName) {
		this.currentStateName = currentStateName;
	}
	
	/**
	 * Two constants, ON and OFF. None of the fields above has this type, and as a static nested
	 * enum it is referenced as Resume.SwitchStatus without needing a Resume instance.
	 */
	public static enum SwitchStatus{
		ON,
		OFF
	}
	

}
