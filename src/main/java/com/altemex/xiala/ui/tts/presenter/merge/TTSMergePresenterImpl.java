/*
 * Drives the merge workflow on KarTtsManager: starting a task, querying its status and cancelling
 * it, each reporting to registered listeners. A successful start chains straight into one status
 * query with the same mode code. The status result is read from the first code entry and mapped to
 * success, progress tips, failure or system error. Merge and cancel listeners are kept in separate
 * copy-on-write sets, and each query call makes a single request.
 */
package com.altemex.xiala.ui.tts.presenter.merge;

import android.util.Log;

import com.altemex.lib.push.utis.MergeStatusManger;
import com.altemex.unikar.karlibrary.model.TtsTaskStatus;
import com.altemex.unikar.karlibrary.network.CommonCallback;
import com.altemex.unikar.karlibrary.network.TaskStatusCallback;
import com.altemex.unikar.karlibrary.util.SharedPreferencesUtils;
import com.altemex.xiala.application.KarApplication;
import com.altemex.xiala.ui.tts.presenter.BasePresenter;
import com.altemex.xiala.ui.tts.presenter.cancle.TTSCancleTaskListener;
import com.altemex.xiala.util.JsonParseUtil;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 合成发音人接口的实现类
 */

public class TTSMergePresenterImpl extends BasePresenter implements TTSMergePresenter {

    private static final String TAG = "TTSMergePresenterImpl";

    /**
     * Receivers of start and status results; duplicates are ignored and iteration sees a snapshot,
     * so removal during a callback is allowed.
     */
    private Set<TTSMergeListener> mMergeListeners;

    /**
     * Receivers of cancel results, kept apart from the merge listeners.
     */
    private Set<TTSCancleTaskListener> mTTSCancleTaskListeners;


    public TTSMergePresenterImpl() {
        super();
        mMergeListeners = new CopyOnWriteArraySet<>();
        mTTSCancleTaskListeners = new CopyOnWriteArraySet<>();
    }

    public void addTTSCancleTaskListener(TTSCancleTaskListener listener) {
        if (listener != null) {
            mTTSCancleTaskListeners.add(listener);
        }
    }

    public void removeTTSCancleTaskListener(TTSCancleTaskListener listener) {
        if (listener != null && mTTSCancleTaskListeners.contains(listener)) {
            mTTSCancleTaskListeners.remove(listener);
        }
    }

    public void addMergeListeners(TTSMergeListener listener) {
        if (listener != null) {
            mMergeListeners.add(listener);
        }
    }

    public void removeMergeListeners(TTSMergeListener listener) {
        if (listener != null && mMergeListeners.contains(listener)) {
            mMergeListeners.remove(listener);
        }
    }

    @Override
    public void startMergeTTSTask(final String modeCode, boolean isOlderVersion) {
        mKarTtsManager.startTtsTask(modeCode, isOlderVersion, new CommonCallback() {
            @Override
            public void onError(Exception e) {
                Log.e(TAG, "startTtsTask:" + e.getMessage());
                for (TTSMergeListener listener : mMergeListeners) {
                    if (listener != null) {
                        listener.onStartMergeFailed("网络错误");
                    }
                }
            }

            @Override
            public void onResponse(int code, String msg) {
                Log.d(TAG, "startMergeTTSTask :" + code);
                // On code 0 the loop breaks at the first non-null listener after starting one
                // status query. The query therefore runs once, and not at all when no non-null
                // listener is registered. For example, code 0 with listeners A and B gives one
                // query and no direct callback, while code 5 gives onStartMergeFailed(msg) to
                // both.
                for (TTSMergeListener listener : mMergeListeners) {
                    if (listener != null) {
                        if (code == 0) {
                            queryMergeTtsTaskStatus(modeCode);
                            break;
                        } else {
                            listener.onStartMergeFailed(msg);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void queryMergeTtsTaskStatus(final String modeCode) {
        Log.d(TAG, "queryMergeTtsTaskStatus:modeCode:" + modeCode);
        mKarTtsManager.queryTtsTaskStatus(modeCode, new TaskStatusCallback() {
                    @Override
                    public void onError(Exception e) {
                        // Transport errors use the same status-failed callback as a failed merge,
                        // with a fixed network-error message.
                        for (TTSMergeListener listener : mMergeListeners) {
                            if (listener != null) {
                                listener.onMergeStatusFailed("网络错误");
                            }
                        }
                    }

                    @Override
                    public void onResponse(int code, String msg, TtsTaskStatus t) {
                        Log.d(TAG, JsonParseUtil.object2Json(t));
                        for (TTSMergeListener listener : mMergeListeners) {
                            if (listener != null) {
                                // Only the first code entry is consulted; a null response or an
                                // empty entry list counts as a system error for every listener.
                                if (t != null && t.getCodeEntry() != null && !t.getCodeEntry().isEmpty()) {
                                    // Statuses are tested as success, then in progress, then
                                    // failed, and one matching none is treated as a system error.
                                    // For example, an in-progress entry with waitNum 3, waitTime
                                    // 120 and percent 40 calls showWaitTips(3, 120, 40).
                                    if (MergeStatusManger.isMergeSuccess(t.getCodeEntry().get(0).getStatus())) {
                                        listener.onMergeStatusOk();
                                    } else if (MergeStatusManger.isMergeing(t.getCodeEntry().get(0).getStatus())) {
                                        Log.d(TAG, "CodeEntry:" + JsonParseUtil.object2Json(t));
                                        listener.showWaitTips(t.getCodeEntry().get(0).getWaitNum(), t.getCodeEntry().get(0).getWaitTime(), t.getCodeEntry().get(0).getPercent());
                                    } else if (MergeStatusManger.isMergeFaild(t.getCodeEntry().get(0).getStatus())) {
                                        Log.d(TAG, "onMergeStatusFailed:");
                                        // A failed merge status passes a null message, unlike the
                                        // fixed network-error text from onError, so listeners must
                                        // accept null.
                                        listener.onMergeStatusFailed(null);
                                    } else {
                                        Log.d(TAG, "onSystemError:");
                                        listener.onSystemError();
                                    }
                                } else {
                                    listener.onSystemError();
                                }
                            }
                        }
                    }
                }

        );
    }

    @Override
    public void cancelMergeTtsTask(String ttsCode) {
        // The code sent is the one stored in shared preferences. Code 0 reports success to each
        // cancel listener, any other code forwards the server's msg, and a transport error sends a
        // fixed network-error message.
        mKarTtsManager.cancelTtsTask(SharedPreferencesUtils.getTtsCode(KarApplication.getInstance().getBaseContext()), new CommonCallback() {
            @Override
            public void onError(Exception e) {
                for (TTSCancleTaskListener listener : mTTSCancleTaskListeners) {
                    if (listener != null) {
                        listener.onCancelMergeFailed("网络错误");
                    }
                }
            }

            @Override
            public void onResponse(int code, String msg) {
                for (TTSCancleTaskListener listener : mTTSCancleTaskListeners) {
                    if (code == 0) {
                        if (listener != null) {
                            listener.onCancelMergeSuccess();
                        }
                    } else {
                        listener.onCancelMergeFailed(msg);
                    }
                }
            }
        });
    }

}
