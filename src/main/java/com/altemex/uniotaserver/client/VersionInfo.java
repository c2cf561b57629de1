/*
 * Collects the request fields for a version check: the check URL plus app key, OS type, current
 * version, timestamp, device id, channel code, package name, hardware type, GPS and signature,
 * each stored as a string.
 */
package com.altemex.uniotaserver.client;

public class VersionInfo {
	
	/**
	 * The check URL has a built-in default that setVersionCheckUrl replaces; every other field
	 * except the OS type starts empty.
	 */
	private String mVersionCheckUrl = "http://update.example:80/rest/v1/data/check_update";
	private String mAppkey      = "";
	/**
	 * No setter exists for the OS type, so it always reads "Android".
	 */
	private String mOSType      = "Android";
	private String mVersionInfo = "";
	private String mTimeStamp   = "";
	private String mUdid        = "";
	private String mChannelCode = "";
	private String mPkgName     = "";
	private String mHardwareType = "";
	private String mGps         = "";
	private String mSignature = "";
	
	public void setVersionCheckUrl(String url){
		mVersionCheckUrl = url;
	}
	
	public String getVersionCheckUrl(){
		return mVersionCheckUrl;
	}
	
	public String getSignature() {
		return mSignature;
	}


	public void setSignature(String mSignature) {
		this.mSignature = mSignature;
	}


	public String getAppkey() {
		return mAppkey;
	}

	public void setAppkey(String mAppkey) {
		this.mAppkey = mAppkey;
	}

	public String getOSType() {
		return mOSType;
	}

	public String getVersionInfo() {
		return mVersionInfo;
	}

	public void setVersionInfo(String mVersionInfo) {
		this.mVersionInfo = mVersionInfo;
	}

	public String getTimeStamp() {
		return mTimeStamp;
	}

	public void setTimeStamp(String mTimeStamp) {
		this.mTimeStamp = mTimeStamp;
	}

	public String getUdid() {
		return mUdid;
	}

	public void setUdid(String mUdid) {
		this.mUdid = mUdid;
	}

	public String getChannelCode() {
		return mChannelCode;
	}

	public void setChannelCode(String mChannelCode) {
		this.mChannelCode = mChannelCode;
	}

	public String getPkgName() {
		return mPkgName;
	}

	public void setPkgName(String mPkgName) {
		this.mPkgName = mPkgName;
	}

	public String getHardwareType() {
		return mHardwareType;
	}
	
	public void setHardwareType(String mHardwareType) {
		this.mHardwareType = mHardwareType;
	}
	
	public String getGps() {
		return mGps;
	}

	public void setGps(String mGps) {
		this.mGps = mGps;
	}
	
	/**
	 * Only the check URL and version appear here, so logging this object leaves out the app key,
	 * device id, signature and the other fields.
	 */
	public String toString(){
		return new StringBuffer()
		.append("versionCheckUrl = ")
		.append(mVersionCheckUrl)
		.append(", versionInfo = ")
		.append(mVersionInfo)
		.toString();
	}
}
