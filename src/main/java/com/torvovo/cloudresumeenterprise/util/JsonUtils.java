/*
 * Pulls one key out of JSON object text with Gson and returns it as a string, a typed object or a
 * list, chosen by flag; a parse or type error is printed and yields null.
 */
package com.torvovo.cloudresumeenterprise.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 解析服务器返回的json
 * 
 */
public class JsonUtils {

	/**
	 * @param json 服务器返回的json字符串
	 * @param obj 解析成的对象类型的实例（flag为-1时不用）
	 * @param key json中的键
	 * @param flag -1：键对应的值（数字按原样输出）；0：键对应的对象；1：键对应的对象数组（List）
	 * @return 解析结果，键不存在或解析失败返回null
	 */
	public static Object getObjectFromJson(String json, Object obj, String key, int flag) {
		try {
			JsonObject jsonObject = JsonParser.parseString(json).getAsJsonObject();
			JsonElement element = jsonObject.get(key);
			if (element == null) {
				return null;
			}
			Gson gson = new Gson();
			switch (flag) {
			case -1:
				// Example: for {"n":5} the result is "5"; an object or array value comes back as
				// its JSON text.
				return element.isJsonPrimitive() ? element.getAsString() : element.toString();
			case 0:
				// obj serves only for its runtime class; a null obj throws here and ends in null.
				return gson.fromJson(element, obj.getClass());
			case 1:
				JsonArray jsonArray = element.getAsJsonArray();
				List<Object> list = new ArrayList<Object>();
				for (int i = 0; i < jsonArray.size(); i++) {
					list.add(gson.fromJson(jsonArray.get(i), obj.getClass()));
				}
				return list;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Also reached when flag is outside -1 to 1.
		return null;
	}
}
