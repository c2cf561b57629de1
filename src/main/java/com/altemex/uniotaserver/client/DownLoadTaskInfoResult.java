/*
 * Records where a finished download was saved, fixed at construction since no setters exist, and
 * renders it as text or as JSON.
 */
package com.altemex.uniotaserver.client;

import org.json.JSONException;
import org.json.JSONObject;

public class DownLoadTaskInfoResult {
	private String mSaveFilePath     = "/sdcard/altemex";
	private String mSavefileName     = "test.pdf";
	
	public DownLoadTaskInfoResult(String savePath, String fileName){
		mSavefileName = fileName;
		mSaveFilePath = savePath;
	}
	
	public String getSavefileName(){
		return mSavefileName;
	}
	
	public String getSaveFilePath(){
		return mSaveFilePath;
	}
	
	public String toString(){
		return new StringBuffer()
		.append("downLoadFile=")
		.append(mSaveFilePath)
		.append("/")
		.append(mSavefileName)
		.toString();
	}
	
	/**
	 * Writes the directory under "downloadpath" and the name under "downloadname"; if put throws,
	 * the trace is printed and whatever was already added is still returned.
	 */
	public String toJsonString(){
		JSONObject json = new JSONObject();
		try {
			json.put("downloadpath", mSaveFilePath);
			json.put("downloadname", mSavefileName);
		} catch (JSONException e) { 
			e.printStackTrace();
		}
		return json.toString();
	}
}
