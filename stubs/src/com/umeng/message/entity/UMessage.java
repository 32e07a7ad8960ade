// Stand-in for the Umeng push SDK's com.umeng.message.entity.UMessage (outside code).
// Built from the push JSON: {"msg_id":..., "display_type":..., "body":{"title":..., "text":..., "custom":...}}.
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class UMessage {

	public String custom;

	public UMessage(JSONObject json) throws JSONException {
		JSONObject body = json.getJSONObject("body");
		// Only custom is read here, unlike the Umeng SDK class, which also reads title and text.
		custom = body.optString("custom");
	}
}
