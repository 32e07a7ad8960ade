/*
 * Groups app-wide constants: address prefixes, fixed strings, integer codes labelled by the
 * comments beside them, and one computed value. As interface fields they are implicitly public,
 * static and final, and the literal ones are inlined into the classes that use them, so those
 * classes must be recompiled after a literal changes.
 */
package com.torvovo.cloudresumeenterprise.util;

public interface Constants {


    /**
     * 服务器连接地址前缀
     */
    String URL_PRE = "http://api.site.example/cloudresume_db/restful/";

    String IMG_URL = "http://img.site.example/";

    String Temp = "com.torvovo.cloudresumeenterprise.activity_temp";
    String Company = "com.torvovo.cloudresumeenterprise.activity_company";
    String Preferences = "com.torvovo.cloudresumeenterprise.activity_preferences";
    String News = "com.torvovo.cloudresumeenterprise.activity_news";



    /**
     * Sixty-two characters: the ten digits, then the lowercase and uppercase Latin letters.
     */
    String Password_Digits = "1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    String Hotline = "4000000000";

    String ReportNumber = "4000000000";

    String FILE_NAME = "/share_picture.jpg";
    String COMPANY_URL = "http://www.site.example/share/com/";
    /**
     * Built by appending a path to COMPANY_URL, so changing that prefix also changes this value.
     */
    String COMPANY_HR_SERVICE = COMPANY_URL + "restful/netPage/comAppHrService";
    String JOB_URL = "http://www.site.example/wx/getJobDetailWeiXin?jobId=";

    //期望月薪		   		10003
    int DESIRED_PAY = 10003;
    //工作状态		   		10002
    int WORK_STATUS = 10002;
    //工作技能		   		10005
    int WORK_SKILL = 10005;
    //工作性质		   		10006
    int WORK_PROPERTY = 10006;
    //工作时间		   		10004
    int WORK_TIME = 10004;


    //企业行业				10009
    int COMPANY_INDUSTRY = 10009;
    //财务					10015
    int COMPANY_ACCOUNT_TYPE = 10015;
    //企业性质				10008
    int COMPANY_OWNERSHIP = 10008;
    //企业规模				10010
    int COMPANY_FIRM_SIZE = 10010;
    //招聘类型				10011
    int COMPANY_RECRUITMENT_TYPE = 10011;
    //工资发放方式				10012
    int SALARY_PAY_WAY = 10012;
    //学历要求				10014
    int ACADEMIC_REQUIREMENT = 10014;
    //需求类型				10022
    int REQUIREMENT_TYPE = 10022;

    int PHONE_VIP_UNIT = 300;
    int PHONE_VIP_MAX_MONTH = 24;


    /**
     * The only entry that is not a literal: it is computed once, when the interface is
     * initialised, by passing a fixed string to MD5.getMd5Str and lowercasing the result in the
     * default locale.
     */
    String CHAT_USER_PSW=MD5.getMd5Str("CHAT_PASSWORD_PLACEHOLDER").toLowerCase();

}
