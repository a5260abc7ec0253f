/*
 * Wraps one JSONObject response in a public mutable field, stored as given.
 */
package com.weltaren.mogi.event;

import org.json.JSONObject;

/**
 * 版本更新下载事件
 */
public class VersionUpdateEvent {
	public JSONObject response;
	public VersionUpdateEvent(JSONObject response) {
		this.response=response;
	}
}
