/*
 * Carries one notification from the OTA service: an event kind from the Event enum, a timestamp,
 * and for download events the total and already-downloaded byte counts, which toJsonString
 * serialises into a JSON string.
 */
package com.altemex.uniotaserver.client;

import org.json.JSONException;
import org.json.JSONObject;

public class UniOTAEvent {

	public enum Event{
		START_DOWNLOAD, END_DOWNLOAD, PAUSE_DOWNLOAD, RESUME_DOWNLOAD, ALREADY_DOWNLOAD, DOWNLOAD_PROGRESS, NOT_NEED_UPDATE, NEED_UPDATE
	}
	
	private long fileSize = 0;

	private long downloadFileSize = 0;

	private Event type;;

	private long timestamp;

	/**
	 * Leaves both sizes at zero, which toJsonString then omits.
	 */
	public UniOTAEvent(Event type, long timestamp) {
		this.type = type;
		this.timestamp = timestamp;
	}

	public UniOTAEvent(Event type, long timestamp, long filesize, long downLoadFilesize) {
		this.type = type;
		this.timestamp = timestamp;
		this.fileSize = filesize;
		this.downloadFileSize = downLoadFilesize;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long filesize) {
		this.fileSize = filesize;
	}

	public long getDownloadFileSize() {
		return downloadFileSize;
	}

	public void setDownloadFileSize(long downLoadFilesize) {
		this.downloadFileSize = downLoadFilesize;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public Event getType() {
		return type;
	}

	public void setType(Event type) {
		this.type = type;
	}
	
	public String toJsonString(){
		JSONObject json = new JSONObject();
		try {
			json.put("event", type);
			// Zero sizes are left out, so an event from the two-argument constructor yields only
			// the "event" and "timestamp" keys, while a progress event at 512 of 2048 bytes adds
			// "downloadFileSize":512 and "fileSize":2048.
			if(downloadFileSize != 0)
				json.put("downloadFileSize", downloadFileSize);
			if(fileSize != 0)
				json.put("fileSize", fileSize);
			json.put("timestamp", timestamp);
		} catch (JSONException e) { 
			e.printStackTrace();
		}
		return json.toString();
	}

}
