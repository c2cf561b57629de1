/*
 * Checks a remote server for a newer app build, offers it in a dialog, downloads it behind a
 * progress dialog and hands the checked file to the system package installer. update stores the
 * Context, creates a main-thread Handler and a new UniOTAManager; the manager's listener relays
 * results and progress to the main thread through that Handler. onResult parses the version reply
 * into mTaskInfo and posts the offer dialog, DOWNLOAD_PROGRESS events become Handler messages that
 * drive mypDialog, and end-of-download events call installed. While a download runs, a network
 * listener registered with KarApplication swaps the progress dialog for a retry popup when the
 * connection drops. All state lives in the one instance from getInstance, and update must be
 * called with an Activity before anything else.
 */
package com.altemex.xiala.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.altemex.uniotaserver.client.DownLoadTaskInfo;
import com.altemex.uniotaserver.client.UniOTAError;
import com.altemex.uniotaserver.client.UniOTAEvent;
import com.altemex.uniotaserver.client.UniOTAManager;
import com.altemex.uniotaserver.client.UniOTAManagerListener;
import com.altemex.uniotaserver.client.UniOTAResult;
import com.altemex.uniotaserver.client.VersionInfo;
import com.altemex.xiala.R;
import com.altemex.xiala.application.KarApplication;

import java.io.File;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateAgentUtils {

    /**
     * Recreated by initUpdateListener on each update call; every download start and stop goes
     * through it.
     */
    private UniOTAManager mManager;
    private VersionInfo mVersionInfo;
    /**
     * Built from a positive version reply and null after a reply without an update, which makes
     * the ok, retry and install paths do nothing.
     */
    private DownLoadTaskInfo mTaskInfo;
    String TAG = "UpdateAgentUtils";
    private Context mContext;
    Dialog dialog;
    private final int NOT_UPDATE = 1;
    private final int HAS_UPDATE = 2;
    /**
     * What-code for progress messages sent from the OTA listener to handler.
     */
    private final int DOWNLOAD_PROGRESS = 3;

    private static UpdateAgentUtils updateAgent;
    private Handler handler;

    PopupWindow wifi_dialog;
    ProgressDialog mypDialog;

    /**
     * Lazily creates one shared instance; synchronized so concurrent first calls cannot create
     * two.
     */
    public static synchronized UpdateAgentUtils getInstance() {
        if (updateAgent == null) {
            updateAgent = new UpdateAgentUtils();
        }
        return updateAgent;
    }

    public void update(Context context) {
        mContext = context;

        // Built on the main looper so dialog updates triggered by OTA callbacks run on the UI
        // thread.
        handler = new Handler(mContext.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case DOWNLOAD_PROGRESS:
                        // arg1 carries bytes downloaded and arg2 the total size; storing arg1 in
                        // down_progress lets a resumed download reopen its dialog at the same
                        // point.
                        int progress = msg.arg1;
                        down_progress = progress;
                        int max = msg.arg2;
                        if (mypDialog != null) {
                            Log.i(TAG + "setDownloadProgress", "progress:" + progress + "----max:" + max);
                            // Example: 5000000 of 5000000 closes the dialog, while 2000000 of
                            // 5000000 sets max before progress, so the new value is not clamped by
                            // a smaller old max.
                            if (progress >= max) {
                                mypDialog.dismiss();
                            } else {
                                mypDialog.setMax(max);
                                mypDialog.setProgress(progress);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }

        };
        // Describes this build to the server: an app key, the current version from
        // Utils.getVersion and the check endpoint.
        mVersionInfo = new VersionInfo();
        mVersionInfo.setAppkey("YOUR_OTA_APPKEY"); // Key
        mVersionInfo.setVersionInfo("" + Utils.getVersion(context)); //版本号
        mVersionInfo.setVersionCheckUrl("http://ota.example:80/rest/v1/data/check_update"); //版本检查接口
        // The listener must be attached before checkVersion because replies arrive through it;
        // initUpdateListener always assigns mManager, so the null check passes.
        initUpdateListener();
        if (null != mManager)
            mManager.checkVersion(mVersionInfo);
    }


    /**
     * 程序更新对话框
     */
    private void updateDialog(boolean hasNewVersion, String info) {
        // Closes a still-showing earlier dialog so only one offer is on screen.
        if (dialog != null) {
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception e) {

            }
        }
        dialog = new Dialog(mContext, R.style.dialog);
        View contentView = View.inflate(mContext, R.layout.dialog_update_app, null);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(false);

        final Button ok = (Button) contentView.findViewById(R.id.ok);
        Button cancel = (Button) contentView.findViewById(R.id.cancel);
        TextView promote1 = (TextView) contentView.findViewById(R.id.dialog_promote1);
        TextView promote2 = (TextView) contentView.findViewById(R.id.dialog_promote2);


        // Default labels; the update branch renames ok, and that label is what the click handler
        // tests.
        ok.setText("确定");
        cancel.setText("取消");

        if (hasNewVersion) {
            promote1.setText("有新的更新版本，确定更新吗？");
            ok.setText("更新");
            promote2.setVisibility(View.VISIBLE);
            promote2.setText(info);
        } else {
            promote1.setText("没有新的更新版本?");
        }

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the update label starts a download; in the no-update case ok just closes
                // the dialog.
                if (ok.getText().toString().equals("更新")) {
                    if (mManager != null && mTaskInfo != null) {
                        // Registered before the download starts so a drop during it is caught; it
                        // is removed again on progress-dialog cancel or in installed.
                        KarApplication.getInstance().addOnNetWorkChangeListener(onNetWorkChangeListener);
                        mManager.startDownloadTask(mTaskInfo);
                        // A fresh download starts from zero, so the stored progress is reset.
                        down_progress = 0;
                        downloadProgressDialog(0, (int) mTaskInfo.getFileSize());
                    }
                }
                dialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Held in a field so the same instance can be added to and removed from KarApplication.
     */
    KarApplication.OnNetWorkChangeListener onNetWorkChangeListener = new KarApplication.OnNetWorkChangeListener() {
        @Override
        public void onNetWorkStatusChange(int status) {
            Log.i(TAG, "OnNetWorkChangeListener:status:" + status);
            // -1: network disconnected
            if (status == -1) {
                // Closing and nulling the dialog makes later progress messages skip it until the
                // popup's retry opens a new one.
                if (mypDialog != null && mypDialog.isShowing()) {
                    mypDialog.dismiss();
                    mypDialog = null;
                }
                showWIFIUnableDialog();
            }
        }
    };

    /**
     * 网络不可用提示dialog
     */
    private void showWIFIUnableDialog() {
        // Replaces any showing popup so repeated network-loss events leave only one.
        if (wifi_dialog != null && wifi_dialog.isShowing()) {
            wifi_dialog.dismiss();
            wifi_dialog = null;
        }
        View mview = LayoutInflater.from(mContext).inflate(R.layout.dialog_wifi_unable, null);
        wifi_dialog = new PopupWindow(mview);
        Button btn_sure = (Button) mview.findViewById(R.id.btn_set);
        btn_sure.setText(mContext.getResources().getText(R.string.sure));
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry proceeds only when the network is back: it restarts the task and reopens
                // the progress dialog at down_progress; otherwise a toast is shown and the popup
                // stays open.
                if (Utils.isNetworkAvailable(mContext)) {
                    wifi_dialog.dismiss();
                    if (mManager != null && mTaskInfo != null) {
                        mManager.startDownloadTask(mTaskInfo);
                        downloadProgressDialog(down_progress, (int) mTaskInfo.getFileSize());
                    }
                } else {
                    Toaster.showShortToast(mContext, R.string.network_unable);
                }

            }
        });
        TextView wifi_back_bt = (TextView) mview.findViewById(R.id.text_back);
        wifi_back_bt.setVisibility(View.GONE);

        // Consumes every touch on the full-screen content so taps cannot reach the views
        // underneath.
        mview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        wifi_dialog.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        wifi_dialog.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        wifi_dialog.setTouchable(true);
        wifi_dialog.setFocusable(true);
        wifi_dialog.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        wifi_dialog.setBackgroundDrawable(dw);
        // Casts mContext to Activity to anchor the popup at its decor view, so update must have
        // received an Activity.
        wifi_dialog.showAtLocation(((Activity) mContext).getWindow().getDecorView(),
                Gravity.CENTER, 0, 0);
    }

    /**
     * Last downloaded byte count reported by progress messages; reset on a new download and used
     * to seed the reopened dialog after a retry.
     */
    int down_progress = 0;

    /**
     * dialog来展示下载进度
     *
     * @param down_progress
     * @param max
     */
    private void downloadProgressDialog(int down_progress, int max) {

        // Closing the popup and any old progress dialog keeps a single download window on screen.
        if (wifi_dialog != null && wifi_dialog.isShowing()) {
            wifi_dialog.dismiss();
            wifi_dialog = null;
        }

        if (mypDialog != null && mypDialog.isShowing()) {
            mypDialog.dismiss();
            mypDialog = null;
        }
        mypDialog = new ProgressDialog(mContext);
        //设置进度条风格，风格为长形，有刻度的
        mypDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        //设置ProgressDialog 标题
        mypDialog.setTitle("下载");
        //设置ProgressDialog 提示信息
        mypDialog.setMessage("正在下载");
        //设置ProgressDialog 标题图标
        mypDialog.setIcon(R.drawable.icon_add);
        //设置ProgressDialog 的当前进度
        mypDialog.setProgress(down_progress);
        //设置ProgressDialog 的最大进度
        mypDialog.setMax(max);
        //设置ProgressDialog 的一个Button
        mypDialog.setButton(DialogInterface.BUTTON_POSITIVE, "停止", new DialogInterface.OnClickListener() {
            // Stops the task, then cancel fires the OnCancelListener below, which unregisters the
            // network listener.
            public void onClick(DialogInterface dialog, int i) {
                mManager.stopDownloadTask(mTaskInfo);
                if (mypDialog != null) {
                    mypDialog.cancel();
                }
            }
        });
        //设置ProgressDialog 的进度条是否不明确
        mypDialog.setIndeterminate(false);
        //设置ProgressDialog 是否可以取消
        mypDialog.setCancelable(true);
        // Outside taps are ignored, but setCancelable(true) lets the back key cancel, which runs
        // the same OnCancelListener without calling stopDownloadTask.
        mypDialog.setCanceledOnTouchOutside(false);

        mypDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                KarApplication.getInstance().removeOnNetWorkChangeListener(onNetWorkChangeListener);
            }
        });
        //让ProgressDialog显示
        mypDialog.show();

    }

    private void initUpdateListener() {
        // A new manager per call; the anonymous listener reads and writes this instance's fields.
        mManager = new UniOTAManager();
        UniOTAManagerListener myListener = new UniOTAManagerListener() {


            @Override
            public void onError(UniOTAError error) {

                // Errors are only logged; no dialog or retry follows.
                Log.e(TAG + "2", error.toJsonString());
            }

            @Override
            public void onEvent(UniOTAEvent.Event event, UniOTAEvent otaEvent) {

                Log.e(TAG + "1", "Event type = " + otaEvent.toJsonString());
                if (event == UniOTAEvent.Event.DOWNLOAD_PROGRESS) { //下载过程中进度回调
                    // Progress goes through the Handler because dialog changes must happen on the
                    // main thread.
                    Message message = handler.obtainMessage();
                    message.what = DOWNLOAD_PROGRESS;
                    message.arg1 = (int) otaEvent.getDownloadFileSize();
                    message.arg2 = (int) otaEvent.getFileSize();
                    handler.sendMessage(message);

                } else if (event == UniOTAEvent.Event.ALREADY_DOWNLOAD) { //已下载成功  可以下载安装

                    // A file already present and a finished download both go to installed, which
                    // makes its own checks before launching anything.
                    installed();

                } else if (event == UniOTAEvent.Event.END_DOWNLOAD) { //下载完成回调


                    installed();
                }

            }

            @Override
            public void onResult(final UniOTAResult result) {
                //检测
                if (result.getVersionInfoResult() != null) {


                    try {
                        // The version result is reparsed as JSON; a missing key throws
                        // JSONException, which is printed and leaves no dialog shown.
                        JSONObject js = new JSONObject(result.getVersionInfoResult().toJsonString());
                        int returncode = js.getInt("returncode");

                        // A returncode of 1 is the case with an update; the reply then carries
                        // url, size, md5, release note and version.
                        if (returncode == 1) {

                            String downloadurl = js.getString("downloadurl");
                            int filesize = js.getInt("filesize");
                            String md5 = js.getString("md5");
                            final String releasenote = js.getString("releasenote");
                            final String version = js.getString("version");

                            mTaskInfo = new DownLoadTaskInfo();
                            mTaskInfo.setFileDownloadUrl(downloadurl); // 从返回中获得的url
                            // This directory and the name below must match the path that installed
                            // rebuilds; for example, version 2.1.0 is saved as 2.1.0-KAR.apk in
                            // the external files directory.
                            mTaskInfo.setSaveFilePath(mContext.getExternalFilesDir(null).getAbsolutePath());   //程序的私有目录

                            //根据相应判断指定需要 下载文件名
                            mTaskInfo.setSavefileName(version + "-KAR.apk");   //自己定义文件名

                            // The same size is what installed compares the saved file's length
                            // against.
                            mTaskInfo.setFileSize(filesize);   // 从返回中获得的 大小    用来比较下载了多少
                            mTaskInfo.setMd5(md5);   // 从返回中获得的md5

                            Log.i(TAG, "size:" + filesize);

                            // Posted to the main thread, where mTaskInfo is checked again because
                            // a later reply may have cleared it.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mTaskInfo != null) {
                                        updateDialog(true, releasenote);
                                    }
                                }
                            });

                        } else {
                            mTaskInfo = null;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mTaskInfo != null) {
                                        updateDialog(false, "");
                                    }
                                }
                            });
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Log.e(TAG + "3", result.getVersionInfoResult().toJsonString());
                }

                // Task results are only logged.
                if (result.getTaskInfoResult() != null) {
                    Log.e(TAG + "4", result.getTaskInfoResult().toJsonString());
                }
            }

        };
        mManager.setListener(myListener);
    }

    /**
     * The network listener is removed first, since the download is over whether or not
     * installation proceeds.
     */
    private void installed() {
        KarApplication.getInstance().removeOnNetWorkChangeListener(onNetWorkChangeListener);
        if (mTaskInfo != null) {
            String filePath = mContext.getExternalFilesDir(null).getAbsolutePath() + File.separator + mTaskInfo.getSavefileName();
            File file = new File(filePath);

            // All three checks must pass: for example, a reply filesize of 10485760 with a
            // 10485000-byte file skips installation.
            if (file.exists() && file.length() == mTaskInfo.getFileSize() && hasSameSignatureAsApp(filePath)) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // Hands the archive to the installer through a file URI, launched as a new task.
                intent.setDataAndType(Uri.parse("file://" + filePath),
                        "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * True only when the archive parses, carries signatures, declares this app's package name and
     * has a signature array equal, element by element and in order, to the installed app's; a name
     * lookup failure gives false.
     */
    private boolean hasSameSignatureAsApp(String archivePath) {
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(archivePath, PackageManager.GET_SIGNATURES);
            PackageInfo current = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || current == null || current.signatures == null) {
                return false;
            }
            return mContext.getPackageName().equals(archive.packageName)
                    && Arrays.equals(archive.signatures, current.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
