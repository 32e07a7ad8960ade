/*
 * Static string helpers: blank checks, regex search, capitalising the first letter, dashless
 * UUIDs, an hour-of-day check and a great-circle distance.
 */
package com.torvovo.cloudresumeenterprise.util;

import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @desc 字符串处理
 *
 */
public class StringUtil {
	/**
	 * 验证多个字段 if(StringUtil.checkIsNotNull(name,id)){ }
	 */
	public static boolean checkIsNotNull(String... fields) {
		// A null or empty argument list counts as failing, not as vacuously true.
		if (fields == null || fields.length == 0) {
			return false;
		}

		for (int i = 0; i < fields.length; i++) {
			if (!checkIsNotNull(fields[i])) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Treats null or whitespace-only text as blank, using String.trim.
	 */
	public static boolean checkIsNotNull(String str) {
		if (str == null || str.trim().equals("")) {
			return false;
		}
		return true;
	}

	public static boolean regMaches(String regEx, String matchStr) {

		if (!checkIsNotNull(matchStr)) {
			return false;
		}

		// find succeeds on a match anywhere in the string, not only on a whole-string match; the
		// pattern is compiled again on every call.
		Pattern pat = Pattern.compile(regEx);
		Matcher mat = pat.matcher(matchStr);
		return mat.find();
	}

	public static String strFirstCharToUpCase(String oldStr) {
		
		// Throws on null or empty input, because substring(0, 1) needs at least one character.
		return oldStr.substring(0, 1).toUpperCase() + oldStr.substring(1);
	}

	public static String getUUID() {
		
		// The UUID's four dashes are removed, leaving 32 hex characters.
		return UUID.randomUUID().toString().replaceAll("-", "");
	}
	
	/*
	 * @desc 判断当前小时是否为2点或3点
	 * 
	 * 
	 */
	public static boolean RepairTime(){
		
		String nowtime = DateUtil.getNowDateStr("");

		// The hour is read from index 11 up to six characters before the end, so the text must
		// have its two hour digits followed by exactly six characters such as ":mm:ss".
		int nowHtime = Integer.parseInt(nowtime.substring(11,
				nowtime.length() - 6));

		if(nowHtime == 2 || nowHtime == 3){
			
			return true;
		}else{
			
			return false;
		}
	}
	
	
	/*
	 * @desc 计算距离
	 */

	public static double Distance(double LatBegin,double LngBegin,double LatEnd,double LngEnd) {

		  // Haversine formula with radius 6378.137, so the result is in kilometres; one degree of
		  // latitude at equal longitude gives 0.017453 × 6378.137 ≈ 111.3.
		  double earth_radius = 6378.137;

		  // Degrees are converted to radians before the trig calls.
		  double RadLatBegin = LatBegin*Math.PI/180.0;

		  double RadLatEnd = LatEnd*Math.PI/180.0;

		  double RadLngBegin = LngBegin*Math.PI/180.0;

		  double RadLngEnd = LngEnd*Math.PI/180.0;

		  double dx = 2*Math.asin(Math.sqrt(Math.pow(Math.sin((RadLatBegin-RadLatEnd)/2),2)+Math.cos(RadLatBegin)*Math.cos(RadLatEnd)*Math.pow(Math.sin((RadLngBegin-RadLngEnd)/2),2)));

		  return earth_radius*dx;

		 }  
	
}
