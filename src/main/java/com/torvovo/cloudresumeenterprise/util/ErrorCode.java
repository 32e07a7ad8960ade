/*
 * Result codes held as Strings: "0" for no error and four-digit codes from "1000" upward, with
 * each meaning given in the comment before it. Because they are Strings, they must be compared
 * with equals, not ==, against codes received at run time.
 */
package com.torvovo.cloudresumeenterprise.util;

public interface ErrorCode {
	public String NO_ERROR ="0";
	
	/** 用户名已存在*/
	public String USERNAME_HAS_EXIST ="1000";
	/** 已注册过*/
	public String PHONE_HAS_EXIST ="1001";
	/** 操作失败*/
	public String FAIL ="1002";
	/** 密码错误*/
	public String PSW_ERROR ="1003";
	/** 用户名不存在*/
	public String USERNAME_MISS ="1004";
	/** 参数不全*/
	public String PARAMETERS_MISS ="1005";
	/** 达到底部*/
	public String END_PAGE ="1006";
	/** 手机号不存在通讯录中*/
	public String PHONE_WRONG ="1007";
	/** 异地登陆超出位数长度*/
	public String SIZE_O ="1008";
	/** 手机登录改密码在24小时内*/
	public String REPAIR_TIME ="1009";
	/** 已投递简历*/
	public String HAS_APP ="1010";
	/** 已收藏*/
	public String HAS_COLL ="1011";
	public String NO_HOPEJOB ="1012";
	public String PUSH_APPLY ="1013";
	/** 已订阅*/
	public String HAS_ATTENTION ="1014";
	/** 可招聘次数不足*/
	public String NO_BALANCE ="1015";
	/** 添加相同错误*/
	public String HAS_FULSH ="1017";
	/** bean对象为空*/
	public String BEAN_NO ="1018";
	/** 文件坏掉*/
	public String FILE_FAIL ="1019";
	/** 简历数据显示错误*/
	public String RESUME_FAULTINESS="1020";
	/** 请先完善企业信息*/
	public String COMPANY_NOT_CHECK="1028";
	/** 该简历已购买*/
	public String RESUME_HAS_Bought="1033";
	/** 职位刷新次数超出限制*/
	public String JOB_REFRESH_TIMES_LIMIT="1035";
	/** 职位已电话购买*/
	public String JOB_IS_TEL="1036";
	/** 职位已金估汇购买*/
	public String JOB_IS_JJH="1037";
	
	/** 2个小时只能刷新一次*/
	public String JOB_REFRESH_IN_TWO_HOURS="1038";
	
	/** hr还未登录邀请人再来*/
	public String INTERVIEW_FAIL="1030";
	
	
	/**企业登录名已存在*/
	public String COMPANYNAME_HAS_EXIST ="1016";
	/**您输入的企业信息失真*/
	public String COMPANY_INFO_FAULTINESS="1024";
	/**您输入的企业身份信息有误*/
	public String COMPANY_ACCOUNT_EXCEPTION ="1025";
	/**该职位已上线*/
	public String JOB_HAS_ONLINE ="1026";
	/**该职位已下线*/
	public String JOB_HAS_OFFLINE ="1027";
	
	/**该邮箱已被注册*/
	public String EMAIL_HAS_EXIST="1034";
	
	/**您输入的企业名称无效，请联系客服*/
	public String COMPANY_TEMP_ACCOUNT="1045";
	
	/**该职位已审核通过*/
	public String JOB_HAS_CHECK="1046";
	
	/**该职位未审核*/
	public String JOB_NOT_CHECK="1047";

	/**验证码不正确*/
	public String CODE_ERROR="1048";
}
