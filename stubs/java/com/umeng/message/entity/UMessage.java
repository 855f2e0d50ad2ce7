package com.umeng.message.entity;

import org.json.JSONObject;

/**
 * Stand-in for the Umeng push SDK's message. A message is built from the JSON object the push
 * service delivers; its keys are the field names below. display_type is "custom" for a custom
 * (silent) message and "notification" otherwise; after_open tells the click handler what to do
 * ("go_app", "go_url", "go_activity" or "go_custom").
 */
public class UMessage {

	public String display_type;
	public String title;
	public String text;
	public String custom;
	public String activity;
	public String url;
	public String after_open;
	public int builder_id;

	private final JSONObject raw;

	public UMessage(JSONObject raw) {
		this.raw = raw;
		display_type = raw.optString("display_type", "notification");
		title = raw.optString("title", null);
		text = raw.optString("text", null);
		custom = raw.optString("custom", null);
		activity = raw.optString("activity", null);
		url = raw.optString("url", null);
		after_open = raw.optString("after_open", "go_app");
		builder_id = raw.optInt("builder_id", 0);
	}

	public JSONObject getRaw() {
		return raw;
	}
}
