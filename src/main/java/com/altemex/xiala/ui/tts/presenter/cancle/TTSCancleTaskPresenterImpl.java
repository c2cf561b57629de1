/*
 * Sends a cancel request for the merge task and fans the result out to every registered
 * TTSCancleTaskListener. The code sent is the one stored in shared preferences.
 */
package com.altemex.xiala.ui.tts.presenter.cancle;

import com.altemex.unikar.karlibrary.network.CommonCallback;
import com.altemex.unikar.karlibrary.util.SharedPreferencesUtils;
import com.altemex.xiala.application.KarApplication;
import com.altemex.xiala.ui.tts.presenter.BasePresenter;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Tts取消合成任务的业务的实现类
 */

public class TTSCancleTaskPresenterImpl extends BasePresenter implements TTSCancleTaskPresenter {


    /**
     * A CopyOnWriteArraySet ignores duplicate registrations and iterates over a snapshot, so a
     * listener may remove itself while being notified.
     */
    private Set<TTSCancleTaskListener> mTTSCancleTaskListeners;


    public TTSCancleTaskPresenterImpl() {
        super();
        mTTSCancleTaskListeners = new CopyOnWriteArraySet<>();
    }

    /**
     * Null listeners are dropped here.
     */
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

    @Override
    public void cancelMergeTtsTask(String ttsCode) {
        // A transport error sends each non-null listener a fixed network-error message. Code 0
        // means success, and any other code passes the server's msg to onCancelMergeFailed. For
        // example, code 0 with two listeners gives two onCancelMergeSuccess calls.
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
