/*
 * Exposes the service's download start and stop, version check, option and listener calls in the
 * client package; each override passes its arguments unchanged to the superclass and adds nothing.
 */
package com.altemex.uniotaserver.client;

import com.altemex.uniotaserver.UniOTAManagerService;

public class UniOTAManager extends UniOTAManagerService{

	@Override
	public void startDownloadTask(DownLoadTaskInfo dl) {
		super.startDownloadTask(dl);
	}

	@Override
	public void stopDownloadTask(DownLoadTaskInfo dl) {
		super.stopDownloadTask(dl);
	}

	@Override
	public void checkVersion(VersionInfo info) {
		super.checkVersion(info);
	}

	@Override
	public void setOption(int opCode, Object opValue) {
		super.setOption(opCode, opValue);
	}

	@Override
	public void setListener(UniOTAManagerListener listener) {
		super.setListener(listener);
	}

}
