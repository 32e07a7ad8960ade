/*
 * Formats a Double as text with exactly six digits after the decimal point.
 */
package com.torvovo.cloudresumeenterprise.util;

import java.math.BigDecimal;
import java.text.NumberFormat;

public class DoubleNumFormat {
	public static NumberFormat nf =NumberFormat.getInstance();//获得一个数字格式对象
	
	 public static String doDoubleNumFormat(Double num){
		 	Double dNum = num == null ? null : new BigDecimal(num).setScale(6,BigDecimal.ROUND_HALF_UP).doubleValue();
			
			String sNum = "";
			
			if(num!=null&&!num.equals("")){
		    	try{
		    		sNum = nf.format(dNum);
		    	}catch(NumberFormatException e){
		    		System.err.println("num: "+dNum);
		    		e.printStackTrace();
		    	}
		    }
		    
			//处理小数显示的个数
		    if(sNum.indexOf(".")>0){
		    	sNum = sNum +"000000";
		    	sNum = sNum.substring(0, sNum.indexOf(".")+7);
		    }else{
		    	sNum = sNum + ".000000";
		    }
		    
		    return sNum;
	 }
}
