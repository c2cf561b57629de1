/*
 * Holds the parameters of one download (source URL, target directory and file name, expected MD5
 * digest and expected size), each read and replaced through its own getter and setter; toString
 * gives a one-line summary.
 */
package com.altemex.uniotaserver.client;

public class DownLoadTaskInfo {
	
	/**
	 * Every string field starts with a built-in default, so a task whose setters are never called
	 * still names a source, a directory and a file.
	 */
	private String mFileDownloadUrl  = "http://203.0.113.10/download/test.pdf";
	private String mSavefileName     = "test.pdf";
	private String mSaveFilePath     = "/sdcard/altemex";
	private String mMd5              = "44b8aeaea16e093a370150a4911ce4c9";
	/**
	 * Stays zero until setFileSize is called; nothing in this class checks it.
	 */
	private long fileSize = 0;
	
	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public String getMd5() {
		return mMd5;
	}

	public void setMd5(String md5) {
		mMd5 = md5;
	}

	public void setFileDownloadUrl(String fileUrl){
		mFileDownloadUrl = fileUrl;
	}
	
	public String getFileDownloadUrl(){
		return mFileDownloadUrl;
	}
	
	public void setSavefileName(String fileName){
		mSavefileName = fileName;
	}
	
	public String getSavefileName(){
		return mSavefileName;
	}
	
	public void setSaveFilePath(String filePath){
		mSaveFilePath = filePath;
	}
	
	public String getSaveFilePath(){
		return mSaveFilePath;
	}
	
	/**
	 * Path and name are joined with "/", so "/sdcard/altemex" and "test.pdf" give
	 * "/sdcard/altemex/test.pdf". A path that already ends in "/" gives a double slash.
	 */
	public String toString(){
		return new StringBuffer()
		.append("fileDownloadUrl = ")
		.append(mFileDownloadUrl)
		.append(", filePath = ")
		.append(mSaveFilePath)
		.append("/")
		.append(mSavefileName)
		.toString();
	}

}
