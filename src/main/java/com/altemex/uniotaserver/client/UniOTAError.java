package com.altemex.uniotaserver.client;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An error report: a UniOTAErrorCode (or server returnCode), its text and the time in ms.
 */
public class UniOTAError {
	private int errorCode;
	private String errorMessage;
	private long timestamp;

	public UniOTAError(int errorCode, String errorMessage, long timestamp) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
		this.timestamp = timestamp;
	}

	public String toJsonString(){
		JSONObject json = new JSONObject();
		try {
			json.put("errorcode", errorCode);
			json.put("errormessage", errorMessage);
			json.put("timestamp", timestamp);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
