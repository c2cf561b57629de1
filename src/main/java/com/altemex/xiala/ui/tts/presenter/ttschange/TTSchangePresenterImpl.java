/*
 * Runs the TTS-change requests: it checks CTTS resource status, creates a TTS task, loads the
 * pronunciation person list, refreshes the statuses of entries still merging, and deletes players.
 * Each public method issues one request through the inherited mKarTtsManager and answers in an
 * anonymous callback that fans out to each registered TTSchangeListener. On code 0,
 * queryCttsResource chains into createTTStask, and a created task's modeCode is kept in a static
 * field. queryMergeStatus rewrites statuses in the list it is given. Exceptions from all five
 * requests end in the private onError.
 */
package com.altemex.xiala.ui.tts.presenter.ttschange;

import android.support.annotation.Nullable;
import android.util.Log;

import com.altemex.lib.push.utis.MergeStatusManger;
import com.altemex.unikar.karlibrary.model.CttsTaskInfo;
import com.altemex.unikar.karlibrary.model.PronunciationPersonInfo;
import com.altemex.unikar.karlibrary.model.TtsTaskStatus;
import com.altemex.unikar.karlibrary.model.tts.CttsStatusBean;
import com.altemex.unikar.karlibrary.network.CreateTaskCallback;
import com.altemex.unikar.karlibrary.network.HttpCallback;
import com.altemex.unikar.karlibrary.network.PronunciationListCallback;
import com.altemex.unikar.karlibrary.network.TaskStatusCallback;
import com.altemex.unikar.karlibrary.util.SharedPreferencesUtils;
import com.altemex.xiala.application.KarApplication;
import com.altemex.xiala.ui.tts.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * TTSchange
 */

public class TTSchangePresenterImpl extends BasePresenter implements TTSchangePresenter {
    private final String DEVICESTATUS = "device_status";
    /**
     * Copy-on-write set: callbacks iterate a snapshot, so listeners may add or remove themselves
     * mid-loop, and adding the same listener twice keeps one copy.
     */
    private Set<TTSchangeListener> mTTSchangeListeners = new CopyOnWriteArraySet<>();
    /**
     * Static, so the last created task's modeCode is shared by every instance; it stays null until
     * createTTStask succeeds.
     */
    public static String modeCode;

    public void addTTSchangeListener(TTSchangeListener listener) {
        if (listener != null) {
            mTTSchangeListeners.add(listener);
        }
    }

    public void removeTTSchangeListener(TTSchangeListener listener) {
        if (listener != null) {
            if (mTTSchangeListeners.contains(listener)) {
                mTTSchangeListeners.remove(listener);
            }
        }
    }

    @Override
    public void queryCttsResource() {
        mKarTtsManager.queryCttsResourceStatus(new HttpCallback<CttsStatusBean>() {
            @Override
            public void onResponse(int code, CttsStatusBean cttsStatusBean) {
                // Code 0 chains straight into createTTStask, so listeners hear onCttsCreated from
                // that request rather than anything from this one. Any other code passes the bean
                // and code to jumpToCantCreateVoice.
                if (code == 0) {
                    createTTStask();
                } else {
                    for (TTSchangeListener listener : mTTSchangeListeners) {
                        if (listener != null) {
                            listener.jumpToCantCreateVoice(cttsStatusBean, code);
                        }
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                TTSchangePresenterImpl.this.onError();
            }
        });
    }

    @Override
    public void createTTStask() {
        mKarTtsManager.createTtsTask(new CreateTaskCallback() {
            @Override
            public void onResponse(int code, String message, CttsTaskInfo cttsTaskInfo) {
                // Only code 0 with non-null task info notifies listeners; any other code or null
                // task info produces no callback.
                if (code == 0 && cttsTaskInfo != null) {
                    modeCode = cttsTaskInfo.getmodeCode();
                    Log.d("TTSchangePresenterImpl", "modeCode:"+cttsTaskInfo.getmodeCode());
                    // Besides the static field, the modeCode is handed to
                    // SharedPreferencesUtils.setTTSCode with the application's base context.
                    SharedPreferencesUtils.setTTSCode(KarApplication.getInstance().getBaseContext(), cttsTaskInfo.getmodeCode());
                    for (TTSchangeListener listener : mTTSchangeListeners) {
                        if (listener != null) {
                            listener.onCttsCreated();
                        }
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                TTSchangePresenterImpl.this.onError();
            }
        });
    }

    @Override
    public void queryMergeStatus(List<PronunciationPersonInfo> mPersonInfoList) {
        // Only merging entries are queried; when none are merging, the method returns without a
        // request and no listener is called.
        final String mCadeList = getModeCodeList(mPersonInfoList);
        if (mCadeList == null) return;
        mKarTtsManager.queryTtsTaskStatus(mCadeList, new TaskStatusCallback() {
            @Override
            public void onResponse(int code, String message, TtsTaskStatus ts) {
                // The list given here is the caller's own object, and its statuses are rewritten
                // in place.
                afterGetQueryMergeStatus(ts, mPersonInfoList);
            }

            @Override
            public void onError(Exception e) {
                TTSchangePresenterImpl.this.onError();
            }
        });
    }

    /**
     * Statuses are written into the caller's list, and that same list goes to
     * onGetTTSPlayerListSuccess. Because the update runs inside the listener loop, nothing is
     * updated or sent when getCodeEntry is null or no listener is registered.
     */
    private void afterGetQueryMergeStatus(TtsTaskStatus ts, List<PronunciationPersonInfo> mTtsPlayerInfo) {
        for (TTSchangeListener listener : mTTSchangeListeners) {
            if (listener != null) {
                if (ts.getCodeEntry() != null) {
                    // Runs once per listener; later passes write the same values again.
                    setNewStatus(ts, mTtsPlayerInfo);
                    listener.onGetTTSPlayerListSuccess(mTtsPlayerInfo);
                }
            }
        }
    }

    private void setNewStatus(TtsTaskStatus ts, List<PronunciationPersonInfo> mTtsPlayerInfo) {
        for (TtsTaskStatus.CodeEntryBean mCodeEntryBean : ts.getCodeEntry()) {
            getOriginCode(mTtsPlayerInfo, mCodeEntryBean);
        }
    }

    /**
     * For one code entry, sets the status of each person whose modeCode parses to the same number.
     * For example, entry 101 with status 2 sets status "2" on a person whose modeCode is "101". A
     * modeCode that is not a decimal long makes Long.parseLong throw NumberFormatException.
     */
    private void getOriginCode(List<PronunciationPersonInfo> mTtsPlayerInfo, TtsTaskStatus.CodeEntryBean mCodeEntryBean) {
        for (int i = 0; i < mTtsPlayerInfo.size(); i++) {
            if (mCodeEntryBean.getModeCode() == Long.parseLong(mTtsPlayerInfo.get(i).getModeCode())) {
                mTtsPlayerInfo.get(i).setStatus(String.valueOf(mCodeEntryBean.getStatus()));
            }
        }
    }

    @Nullable
    private String getModeCodeList(List<PronunciationPersonInfo> mPersonInfoList) {
        StringBuilder mCadeList = new StringBuilder();
        for (PronunciationPersonInfo cc : mPersonInfoList) {
            if (MergeStatusManger.isMergeing(Integer.parseInt(cc.getStatus()))) {
                mCadeList.append(cc.getModeCode()).append(",");
            }
        }
        // The builder is non-empty only after at least one append, so a trailing comma is always
        // present to cut.
        if (mCadeList.toString().length() > 0) {
            // drop the trailing comma
            return mCadeList.toString().substring(0, mCadeList.toString().length() - 1);
        }
        return null;
    }

    @Override
    public void getDeviceData() {

    }

    @Override
    public void getPronunciationPersonList() {
        mKarTtsManager.getPronunciationPersonList(new PronunciationListCallback() {
            @Override
            public void onResponse(int code, String message, List<PronunciationPersonInfo> mPronunciationPersonInfo) {
                afterGetPlayerList(code, message, mPronunciationPersonInfo);
            }

            @Override
            public void onError(Exception e) {
                TTSchangePresenterImpl.this.onError();
            }
        });
    }

    /**
     * On code 0 with a non-null list, listeners get a new list without ids 1 and 2; otherwise they
     * get the server message through onGetTTSPlayerListFailed. The filtered list is built once and
     * the same object goes to every listener.
     */
    private void afterGetPlayerList(int code, String message, List<PronunciationPersonInfo> mTtsPlayerInfo) {
        List<PronunciationPersonInfo> mPersonInfoList = new ArrayList<>();
        if (code == 0 && mTtsPlayerInfo != null) {
            removeDefaultPlayer(mTtsPlayerInfo, mPersonInfoList);
        }
        for (TTSchangeListener listener : mTTSchangeListeners) {
            if (code == 0 && mTtsPlayerInfo != null) {
                if (listener != null) {
                    listener.onGetTTSPlayerListSuccess(mPersonInfoList);
                }
            } else {
                listener.onGetTTSPlayerListFailed(message);
            }
        }
    }

    /**
     * Copies, in order, every entry whose id is neither 1 nor 2; for example, ids 1, 2, 7, 9 give
     * 7, 9. The input list is left unchanged.
     */
    private void removeDefaultPlayer(List<PronunciationPersonInfo> mTtsPlayerInfo, List<PronunciationPersonInfo> mPersonInfoList) {
        for (int i = 0; i < mTtsPlayerInfo.size(); i++) {
            if (mTtsPlayerInfo.get(i).getId() != 1 && mTtsPlayerInfo.get(i).getId() != 2) {
                mPersonInfoList.add(mTtsPlayerInfo.get(i));
            }
        }
    }

    @Override
    public void deleteTTSPlayer(String taskId) {
        mKarTtsManager.deleteTTSPlayer(taskId, new HttpCallback() {
            @Override
            public void onResponse(int i, Object o) {
                // Only code 0 notifies listeners; other codes produce no callback.
                if (i == 0) {
                    for (TTSchangeListener listener : mTTSchangeListeners) {
                        if (listener != null) {
                            listener.onDeleteSucceed();
                        }
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                TTSchangePresenterImpl.this.onError();
            }
        });
    }

    /**
     * Collects the exceptions of all five requests. The exception itself is dropped, and each
     * listener gets the same network-error text through queryStatusFailed.
     */
    private void onError() {
        for (TTSchangeListener listener : mTTSchangeListeners) {
            if (listener != null) {
                listener.queryStatusFailed("网络错误");
            }
        }
    }

}
