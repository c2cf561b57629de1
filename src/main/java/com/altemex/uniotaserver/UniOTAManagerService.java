/*
 * Runs over-the-air update checks and file downloads on background threads, and reports through a
 * single listener. checkVersion stamps and signs a VersionInfo. A CheckVersionThread then posts it
 * as form fields and turns the JSON reply into events, a VersionInfoResult or an error.
 * startDownloadTask stores a DownLoadTaskInfo and starts a DownLoadThread. That thread resumes a
 * partial file with an HTTP Range request, reports progress per 4 KB chunk and compares the
 * finished file's MD5 with the expected one. The public methods test the ondownload and
 * onCheckVersion flags to turn a new request away while one is running, and the threads clear
 * those flags when they end.
 */
package com.altemex.uniotaserver;

import com.altemex.uniotaserver.client.DownLoadTaskInfo;
import com.altemex.uniotaserver.client.DownLoadTaskInfoResult;
import com.altemex.uniotaserver.client.UniOTAError;
import com.altemex.uniotaserver.client.UniOTAErrorCode;
import com.altemex.uniotaserver.client.UniOTAEvent;
import com.altemex.uniotaserver.client.UniOTAManagerListener;
import com.altemex.uniotaserver.client.UniOTAResult;
import com.altemex.uniotaserver.client.VersionInfo;
import com.altemex.uniotaserver.client.VersionInfoResult;
import com.altemex.uniotaserver.utils.HttpClientUtil;
import com.altemex.uniotaserver.utils.LogUtil;
import com.altemex.uniotaserver.utils.MD5Util;
import com.altemex.uniotaserver.utils.SignatureUtil;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Listener callbacks from the check and download threads arrive on those worker threads, not on
 * the thread that called checkVersion or startDownloadTask.
 */
public class UniOTAManagerService implements UniOTAManagerInterface {

    private static final String TAG = "UniOTAManagerService";
    /**
     * Set true by startDownloadTask before the thread starts and cleared only at the end of
     * DownLoadThread.run, so a stop does not free the slot until the thread has left its loop.
     */
    private boolean ondownload = false;
    /**
     * Raised inside CheckVersionThread.run rather than in checkVersion, and lowered once the reply
     * has been handled.
     */
    private boolean onCheckVersion = false;
    private DownLoadTaskInfo taskInfo;
    /**
     * Expected total length in bytes, -1 until a download pass fills it from the task or from the
     * server's Content-Length.
     */
    private long fileSize = -1;
    /**
     * Bytes already in the local file: it starts from the file's length on disk and grows with
     * each chunk written.
     */
    private long downFileSize = 0;
    /**
     * Counts download passes in DownLoadThread.run. Two passes allow one pass to probe the server
     * for the length and one pass to download.
     */
    private int mDownloadTimes = 0;
    private int mMaxDownloadTimes = 2;
    /**
     * Expected digest, copied from the task just before the file is opened and compared with the
     * finished file's MD5.
     */
    private String md5 = "";

    private UniOTAManagerListener mListener;
    /**
     * Static, so the handle is shared by every instance of the service; each start replaces it.
     */
    private static CheckVersionThread mCheckVersionThread;
    private static DownLoadThread mDownLoadThread;

    @Override
    public void setOption(int type, Object value) {
        switch (type) {
            case 1000:
                try {
                    // The value must be a Boolean: any other type or null fails the cast, is only
                    // logged, and leaves the debug switch unchanged.
                    LogUtil.debug = (boolean) value;
                } catch (Exception e) {
                    LogUtil.E(TAG, "set debug switch error!");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void setListener(UniOTAManagerListener listener) {
        mListener = listener;
    }

    @Override
    public void checkVersion(VersionInfo versionInfo) {
        // Starts true so that an exception from signing or from starting the thread still reaches
        // the finally block and is reported as error 1101.
        boolean isFailed = true;
        try {
            if (!onCheckVersion) {
                // Whole seconds, e.g. 12345678 ms becomes "12345". It is set before signing, so
                // the signer sees the same value that getVersionInfoParams later posts.
                versionInfo.setTimeStamp(String.valueOf(System.currentTimeMillis() / 1000));
                versionInfo.setSignature(SignatureUtil.buildOtaSignature(versionInfo));
                mCheckVersionThread = null;
                mCheckVersionThread = new CheckVersionThread();
                mCheckVersionThread.setVersionInfo(versionInfo);
                mCheckVersionThread.start();
                isFailed = false;
            } else {
                isFailed = true;
            }
        } catch (Exception e) {
            // 失败在 finally 中通知
        } finally {
            if (null != mListener && isFailed) {
                mListener.onError(new UniOTAError(1101,
                        UniOTAErrorCode.errorCode2String(3001),
                        System.currentTimeMillis())
                );
            }
        }
    }

    @Override
    public void startDownloadTask(DownLoadTaskInfo taskInfo) {
        boolean isFailed = true;
        try {
            this.taskInfo = taskInfo;
            if (!ondownload) {
                // Raised here, before start, so a second call made before the new thread runs is
                // already rejected with error 3001.
                ondownload = true;
                mDownLoadThread = null;
                mDownLoadThread = new DownLoadThread();
                mDownLoadThread.start();
                isFailed = false;
            } else {
                LogUtil.E(TAG, "start error task is running---");
                isFailed = true;
            }
        } catch (Exception e) {
            // 失败在 finally 中通知
        } finally {
            if (null != mListener && isFailed) {
                mListener.onError(new UniOTAError(3001,
                        UniOTAErrorCode.errorCode2String(3001),
                        System.currentTimeMillis()
                    )
                );
            }
        }

    }

    @Override
    public void stopDownloadTask(DownLoadTaskInfo taskInfo) {
        boolean isFailed = true;
        try {
            if (ondownload && null != mDownLoadThread) {
                // Only asks the thread to stop. The thread finishes its current read, emits
                // PAUSE_DOWNLOAD and clears ondownload later, so a startDownloadTask made right
                // after this can still be rejected.
                mDownLoadThread.stopDownLoad();
                mDownLoadThread = null;
                isFailed = false;
            } else {
                LogUtil.E(TAG, "stop error task is already stoped---");
                isFailed = true;
            }
        } catch (Exception e) {
            // 失败在 finally 中通知
        } finally {
            if (null != mListener && isFailed) {
                mListener.onError(new UniOTAError(3002,
                        UniOTAErrorCode.errorCode2String(3002),
                        System.currentTimeMillis()
                    )
                );
            }
        }
    }

    private void mkdirs(String fileName) {
        if (fileName == null)
            return;
        // Creates the parent directories of a path: "/data/ota/app.bin" gives "/data/ota", and a
        // name with no '/' creates nothing. The mkdirs result is not checked, so a failure only
        // shows when the file is opened.
        int index = fileName.lastIndexOf('/');
        if (index >= 0) {
            File dir = new File(fileName.substring(0, index));
            dir.mkdirs();
        }
    }

    class CheckVersionThread extends Thread {
        private VersionInfo versionInfo;

        public void setVersionInfo(VersionInfo versionInfo) {
            this.versionInfo = versionInfo;
        }

        @Override
        public void run() {
            onCheckVersion = true;
            if (versionInfo == null) {
                return;
            }
            String checkVersionResult = "";

            try {
                checkVersionResult = HttpClientUtil.submitPostData(
                        versionInfo.getVersionCheckUrl(),
                        getVersionInfoParams(),
                        5000
                );
                // "-1" is treated as a failed request and reported as error 1100 instead of being
                // parsed as JSON.
                if (checkVersionResult.equals("-1")) {
                    if (null != mListener) {
                        mListener.onError(new UniOTAError(1100,
                                UniOTAErrorCode.errorCode2String(3000),
                                System.currentTimeMillis()));
                    }
                } else {
                    JSONObject j = new JSONObject(checkVersionResult);
                    // The cast needs a JSON integer. Another type or a missing key throws, and the
                    // catch below reports it as 1102.
                    int costTime = (int) j.get("costTime");
                    String message = (String) j.get("message");
                    String returnCode = (String) j.get("returnCode");
                    LogUtil.D(TAG, "returnCode = " + returnCode);
                    // "0000" means no update is needed, so the result carries only costTime,
                    // message and code, with empty download fields.
                    if (returnCode.equals("0000")) {

                        //无需升级
                        if (null != mListener) {
                            mListener.onEvent(UniOTAEvent.Event.NOT_NEED_UPDATE
                                    , new UniOTAEvent(UniOTAEvent.Event.NOT_NEED_UPDATE, System.currentTimeMillis()));
                        }

                        UniOTAResult taskResult = new UniOTAResult();
                        VersionInfoResult versionInfoResult = new VersionInfoResult(
                                costTime, message, Integer.valueOf(returnCode), "", 0,
                                "", "", "", ""
                        );
                        taskResult.setVersionInfoResult(versionInfoResult);
                        mListener.onResult(taskResult);
                    } else if (returnCode.equals("0001")) {

                        if (null != mListener) {
                            //需要升级
                            mListener.onEvent(UniOTAEvent.Event.NEED_UPDATE
                                    , new UniOTAEvent(UniOTAEvent.Event.NEED_UPDATE, System.currentTimeMillis()));

                            JSONObject result = (JSONObject) j.get("result");
                            String downloadUrl = result.getString("downloadUrl");
                            // These locals shadow the service's fileSize and md5 fields, so a
                            // version check never changes download state.
                            String fileSize = result.getString("fileSize");
                            String version = result.getString("version");
                            String md5 = result.getString("md5");
                            String releaseNote = result.getString("releaseNote");
                            String updateType = result.getString("updateType");

                            UniOTAResult taskResult = new UniOTAResult();
                            // Long.valueOf throws on a non-numeric fileSize, and the catch turns
                            // that into error 1102.
                            VersionInfoResult versionInfoResult = new VersionInfoResult(
                                    costTime,
                                    message,
                                    Integer.valueOf(returnCode),
                                    downloadUrl,
                                    Long.valueOf(fileSize),
                                    version,
                                    md5,
                                    releaseNote,
                                    updateType
                            );
                            taskResult.setVersionInfoResult(versionInfoResult);
                            mListener.onResult(taskResult);
                        }

                    } else {
                        if (null != mListener) {
                            // Any other return code becomes the error code itself. A non-numeric
                            // code throws NumberFormatException and ends as error 1102.
                            int errorCode = Integer.valueOf(returnCode);
                            mListener.onError(new UniOTAError(errorCode,
                                    UniOTAErrorCode.errorCode2String(errorCode),
                                    System.currentTimeMillis()));
                        }
                    }
                }
            } catch (Exception e) {
                // Covers network, JSON and number-parsing failures alike.
                if (null != mListener) {
                    mListener.onError(new UniOTAError(1102,
                            UniOTAErrorCode.errorCode2String(1102),
                            System.currentTimeMillis()));
                }
            }

            // Reached after success and after every handled failure, so a later checkVersion call
            // is accepted again.
            onCheckVersion = false;
            LogUtil.D(TAG, "---CheckversionResult---" + checkVersionResult);
        }

        /**
         * 获取设备的参数值，用于http表单的post携带获取版本信息表单
         */
        private Map<String, String> getVersionInfoParams() {
            // Posted as form fields; the signature is the one computed in checkVersion over the
            // same VersionInfo.
            Map<String, String> map = new HashMap<String, String>();
            map.put("appKey", versionInfo.getAppkey());
            map.put("osType", versionInfo.getOSType());
            map.put("version", versionInfo.getVersionInfo());
            map.put("timestamp", versionInfo.getTimeStamp());
            map.put("udid", versionInfo.getUdid());
            map.put("channelCode", versionInfo.getChannelCode());
            map.put("pkgName", versionInfo.getPkgName());
            map.put("hardwareType", versionInfo.getHardwareType());
            map.put("gps", versionInfo.getGps());
            map.put("signature", versionInfo.getSignature());
            return map;
        }

    }

    /**
     * 文件下载线程
     */
    class DownLoadThread extends Thread {
        private URL url;
        private HttpURLConnection urlConn;
        private InputStream inputStream;
        private RandomAccessFile localFile;
        private int progress = -1;
        /**
         * Length reported by the server's Content-Length, kept across passes so the second pass
         * does not reload the task's size.
         */
        private long urlfilesize = 0;//url链接所对应的文件大小.
        private boolean needGetFileLength = false;//本次下载过程中，是否需要从服务器获取文件大小
        private boolean alreadyGetFileLength = false;//本次下载过程中，是否已经获取到了文件长度
        /**
         * Volatile so that the write made by stopDownLoad on another thread is seen by the read
         * loop.
         */
        private volatile boolean isdownloading = true;

        public DownLoadThread() {
            // Resets the shared pass counter, so each new download thread gets the full number of
            // passes.
            mDownloadTimes = 0;
        }

        @Override
        public void run() {
            LogUtil.D(TAG, "---DownLoader run begin ---");
            ondownload = true;

            // Example: with a task size of 0 and a server length of 1048576, pass 1 only probes
            // the length and pass 2 downloads with fileSize 1048576. With a positive task size,
            // pass 1 downloads directly.
            while (mDownloadTimes < mMaxDownloadTimes) {
                mDownloadTimes++;
                try {
                    if (null == taskInfo) {
                        if (null != mListener) {
                            mListener.onError(new UniOTAError(3003,
                                    UniOTAErrorCode.errorCode2String(3003),
                                    System.currentTimeMillis())
                            );
                        }
                        break;
                    }

                    url = new URL(taskInfo.getFileDownloadUrl());//获取链接.
                    urlConn = (HttpURLConnection) url.openConnection();//打开链接.
                    urlConn.setConnectTimeout(5000);//设置超时时间.
                    urlConn.setReadTimeout(10000);
                    // Once the server has given a length, the task's size is not reloaded, so the
                    // server value survives into the second pass.
                    if (urlfilesize <= 0) {
                        // 使用用户传递的文件长度
                        fileSize = taskInfo.getFileSize();
                    }

                    // 文件长度无效时，需要从服务器获取
                    if (fileSize <= 0) {
                        needGetFileLength = true;
                    }

                    if (needGetFileLength && (!alreadyGetFileLength)) {

                        // getContentLength sends the request and returns -1 when the length is
                        // unknown or beyond int range. The continue ends the pass, finally
                        // disconnects, and the next pass opens a fresh connection.
                        urlfilesize = urlConn.getContentLength();//获取文件大小.如果从服务端获取到了文件长度，则用服务端的。否则，用本地的
                        if (urlfilesize > 0) {
                            fileSize = urlfilesize;
                        }
                        needGetFileLength = false;
                        alreadyGetFileLength = true;
                        continue;
                    } else {

                        // Setting the counter to the maximum makes this the last pass, so failures
                        // from here on, whether exceptions or an MD5 mismatch, are not retried in
                        // this thread.
                        mDownloadTimes = mMaxDownloadTimes;
                        // Reached when neither the task nor the server gave a positive size. For
                        // example, a task size of 0 and a probe result of -1 lead to error 3006 on
                        // pass 2, and the loop ends.
                        if (fileSize <= 0) {
                            mListener.onError(new UniOTAError(3006,
                                    UniOTAErrorCode.errorCode2String(3006),
                                    System.currentTimeMillis())
                            );
                            continue;
                        }
                        md5 = taskInfo.getMd5();
                        mkdirs(taskInfo.getSaveFilePath() + "/" + taskInfo.getSavefileName());
                        File file = new File(taskInfo.getSaveFilePath() + "/" + taskInfo.getSavefileName());//创建本地文件.
                        // "rwd" writes each chunk's content to storage synchronously, so the bytes
                        // counted in downFileSize stay on disk for a later resume.
                        localFile = new RandomAccessFile(file, "rwd");//创建可读可写的随机访问文件.
                        downFileSize = localFile.length();//直接获取到已经下载的文件大小。
                        LogUtil.D(TAG, "downFileSize = " + downFileSize + ", fileSize = " + fileSize);
                        // Example: 1000 bytes on disk and a fileSize of 5000 resume from byte
                        // 1000. A file of 5000 bytes or more gets ALREADY_DOWNLOAD without any MD5
                        // check.
                        if (downFileSize < fileSize) {//如果已经下载的文件长度小于url链接所对应的文件长度.则证明存在没有下载完的或者没有下载的文件部分.则首先确定从网络下载是否完成

                            //开始下载
                            if (downFileSize == 0 && null != mListener) {
                                mListener.onEvent(UniOTAEvent.Event.START_DOWNLOAD
                                        , new UniOTAEvent(UniOTAEvent.Event.START_DOWNLOAD, System.currentTimeMillis()));
                            } else if (downFileSize != 0 && null != mListener) {
                                //从上次暂停处，恢复下载
                                mListener.onEvent(
                                        UniOTAEvent.Event.RESUME_DOWNLOAD
                                        , new UniOTAEvent(UniOTAEvent.Event.RESUME_DOWNLOAD, System.currentTimeMillis())
                                );
                            }

                            localFile.seek(downFileSize);//将文件写入点定位到已经下载的文件大小处.实现了断点续传.
                            // The header must be set before getInputStream, because
                            // HttpURLConnection rejects request property changes once it is
                            // connected.
                            urlConn.setRequestProperty("Range", "bytes=" + downFileSize + "-");//请求url对应的链接.使用range字段.让服务端将没有下载的部分文件返回回来.
                            LogUtil.D(TAG, "Range bytes = " + downFileSize);
                            inputStream = urlConn.getInputStream();//获得请求url响应后的输入流.
                            // A server that ignores Range answers 200 with the whole file, so the
                            // file is truncated and writing restarts at 0 to avoid duplicated
                            // bytes. For example, 4096 bytes on disk and a 200 response reset the
                            // file to 0.
                            if (downFileSize > 0 && urlConn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                                //服务端未按range返回部分内容，从头写入
                                localFile.setLength(0);
                                localFile.seek(0);
                                downFileSize = 0;
                            }
                            byte[] buf = new byte[1024 << 2];//每次读取4KB.
                            int rcount = 0;//每次读取完毕后的返回值.用来判断是否读取完毕.
                            // The read happens before the flag test. After a stop, the last chunk
                            // read is dropped unwritten, and downFileSize still equals the file
                            // length for the next resume.
                            while ((rcount = inputStream.read(buf)) != -1 && isdownloading) {//如果读取没有完毕,则将本地文件进行写入.

                                localFile.write(buf, 0, rcount);
                                downFileSize += rcount;//计算当前已经下载的长度.

                                //更新进度条
                                if (null != mListener) {
                                    // One progress event per chunk of up to 4096 bytes, carrying
                                    // the total and the bytes written so far.
                                    mListener.onEvent(UniOTAEvent.Event.DOWNLOAD_PROGRESS,
                                            new UniOTAEvent(UniOTAEvent.Event.DOWNLOAD_PROGRESS,
                                                    System.currentTimeMillis(),
                                                    fileSize,
                                                    downFileSize
                                            ));
                                }
                            }

                            // True here means the stream reached its end; false means stopDownLoad
                            // interrupted the loop.
                            if (isdownloading) {
                                String mDownFileMd5 = MD5Util.generateFileMD5(taskInfo.getSaveFilePath() + "/" + taskInfo.getSavefileName());
                                LogUtil.D(TAG, "mMd5 = " + md5 + ", mDownFileMd5 = " + mDownFileMd5);
                                // Compared with String.equals, so the expected digest must match
                                // MD5Util's letter case and format exactly.
                                if (mDownFileMd5.equals(md5)) {
                                    //下载结束
                                    UniOTAResult taskResult = new UniOTAResult();
                                    DownLoadTaskInfoResult taskInfoResult = new DownLoadTaskInfoResult(
                                            taskInfo.getSaveFilePath(),
                                            taskInfo.getSavefileName()
                                    );

                                    taskResult.setTaskInfoResult(taskInfoResult);
                                    // The result is delivered before the END_DOWNLOAD event.
                                    mListener.onResult(taskResult);

                                    mListener.onEvent(UniOTAEvent.Event.END_DOWNLOAD
                                            , new UniOTAEvent(UniOTAEvent.Event.END_DOWNLOAD, System.currentTimeMillis()));
                                } else {
                                    // After truncation to zero, the next start begins again with
                                    // START_DOWNLOAD. There is no retry here, since the pass
                                    // counter is already at its maximum.
                                    localFile.setLength(0);//校验不通过，清空本地文件以便重新下载
                                    mListener.onError(new UniOTAError(3005,
                                            UniOTAErrorCode.errorCode2String(3005),
                                            System.currentTimeMillis())
                                    );
                                }
                            } else {
                                //当前下载暂停
                                mListener.onEvent(UniOTAEvent.Event.PAUSE_DOWNLOAD
                                        , new UniOTAEvent(UniOTAEvent.Event.PAUSE_DOWNLOAD, System.currentTimeMillis()));
                            }
                        } else {
                            //文件已经被下载过了
                            if (null != mListener) {
                                mListener.onEvent(UniOTAEvent.Event.ALREADY_DOWNLOAD
                                        , new UniOTAEvent(UniOTAEvent.Event.ALREADY_DOWNLOAD, System.currentTimeMillis()));
                            }
                        }

                    }
                } catch (Exception e) {
                    // Any exception in a pass is reported as 3004. If it was thrown before the
                    // counter was set to the maximum, the loop can still run another pass.
                    if (null != mListener) {
                        mListener.onError(new UniOTAError(3004,
                                UniOTAErrorCode.errorCode2String(3004),
                                System.currentTimeMillis())
                        );
                    }
                    e.printStackTrace();
                } finally {
                    try {
                        // Each resource is closed in its own try, so a failure closing one does
                        // not leave the others open.
                        if (null != urlConn) {
                            urlConn.disconnect();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (null != inputStream) {
                            inputStream.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (null != localFile) {
                            localFile.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            // Cleared after the loop, whether the download completed, paused or failed, so the
            // next startDownloadTask is accepted.
            ondownload = false;
            LogUtil.D(TAG, "---DownLoader run end ---");
        }

        public void stopDownLoad() {
            LogUtil.D(TAG, "---stopDownLoad---");
            // Only sets the flag. The loop sees it after its current read returns, which can take
            // up to the 10-second read timeout if the server stalls.
            isdownloading = false;
        }
    }
}
