/*
 * Declares the upgrade service API: a version check takes a VersionInfo, and a download is started
 * and stopped with a DownLoadTaskInfo. None of these calls returns a result; results, events and
 * errors come back through the listener given to setListener.
 */
package com.altemex.uniotaserver;

import com.altemex.uniotaserver.client.DownLoadTaskInfo;
import com.altemex.uniotaserver.client.UniOTAManagerListener;
import com.altemex.uniotaserver.client.VersionInfo;

/**
 * 升级服务接口：版本检查和升级包下载，结果经 UniOTAManagerListener 回调（工作线程）
 */
public interface UniOTAManagerInterface {
    /**
     * type 1000: debug log switch, value a Boolean.
     */
    void setOption(int type, Object value);

    void setListener(UniOTAManagerListener listener);

    void checkVersion(VersionInfo versionInfo);

    void startDownloadTask(DownLoadTaskInfo taskInfo);

    void stopDownloadTask(DownLoadTaskInfo taskInfo);
}
