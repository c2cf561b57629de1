/*
 * Holds a version-check result: timing, message and return code, plus the download URL, size,
 * version, MD5, release note and update type of the offered package. Values are fixed by the
 * constructor, since no setters exist, and are read through getters or rendered as text or JSON.
 */
package com.altemex.uniotaserver.client;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionInfoResult {
	private int    timeCost;
	private String message;
	private int    returnCode;
	private String mFileDownloadUrl     = "";
	private long   filesize;
	private String mVersionInfo      = "";
	private String md5          = "";
	private String releaseNote = "";
	private String updateType = "";
	
	/**
	 * Every field is assigned here, so the empty-string initialisers are always replaced, by null
	 * if a null argument is passed.
	 */
	public VersionInfoResult(int timeCost, String message, int returnCode,String fileDownloadUrl, long filesize, String version, String md5, String releaseNote, String updateType){
		this.timeCost = timeCost;
		this.message = message;
		this.returnCode = returnCode;
		this.mFileDownloadUrl = fileDownloadUrl;
		this.filesize = filesize;
		this.mVersionInfo = version;
		this.md5 = md5;
		this.releaseNote = releaseNote;
		this.updateType = updateType;
	}

	/**
	 * The stored value is an int and widens to long on return.
	 */
	public long getTimeCost() {
		return timeCost;
	}

	public String getMessage() {
		return message;
	}

	public int getReturnCode() {
		return returnCode;
	}

	public String getFileDownloadUrl() {
		return mFileDownloadUrl;
	}

	public long getFilesize() {
		return filesize;
	}

	public String getVersionInfo() {
		return mVersionInfo;
	}

	public String getMd5() {
		return md5;
	}

	public String getReleaseNote() {
		return releaseNote;
	}

	public String getUpdateType() {
		return updateType;
	}

	public String toString(){
		// The first three pairs have no separator, so timeCost 12, message "ok" and returnCode 0
		// start the text as "timeCost = 12message = okreturnCode = 0downloadUrl = ".
		return new StringBuffer()
		.append("timeCost = ")
		.append(timeCost)
		.append("message = ")
		.append(message)
		.append("returnCode = ")
		.append(returnCode)
		.append("downloadUrl = ")
		.append(mFileDownloadUrl)
		.append(", fileSize = ")
		.append(filesize)
		.append(", version = ")
		.append(mVersionInfo)
		.append(", md5 = ")
		.append(md5)
		.append(", releaseNote = ")
		.append(releaseNote)
		.append(", updateType = ")
		.append(updateType)
		.toString();
	}
	
	public String toJsonString(){
		JSONObject json = new JSONObject();
		try {
			json.put("timecost", timeCost);
			json.put("message", message);
			json.put("returncode", returnCode);
			json.put("downloadurl", mFileDownloadUrl);
			json.put("filesize", filesize);
			json.put("version", mVersionInfo);
			json.put("md5", md5);
			json.put("releasenote", releaseNote);
			json.put("updatetype", updateType);
		} catch (JSONException e) { 
			e.printStackTrace();
		}
		return json.toString();
	}
}
