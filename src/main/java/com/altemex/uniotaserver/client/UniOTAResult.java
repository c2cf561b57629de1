package com.altemex.uniotaserver.client;

/**
 * Either a version check result or a finished download; the other one stays null.
 */
public class UniOTAResult {
	private VersionInfoResult versionInfoResult;
	private DownLoadTaskInfoResult taskInfoResult;

	public VersionInfoResult getVersionInfoResult() {
		return versionInfoResult;
	}

	public void setVersionInfoResult(VersionInfoResult versionInfoResult) {
		this.versionInfoResult = versionInfoResult;
	}

	public DownLoadTaskInfoResult getTaskInfoResult() {
		return taskInfoResult;
	}

	public void setTaskInfoResult(DownLoadTaskInfoResult taskInfoResult) {
		this.taskInfoResult = taskInfoResult;
	}
}
