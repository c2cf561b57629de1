/*
 * Submits a tag and star rating through KarTtsManager.userFeedback and reports the outcome to
 * every registered TTSEvaluateListener. Listeners live in a copy-on-write set, so registering the
 * same one twice has no effect and removal during a callback does not disturb the loop.
 */
package com.altemex.xiala.ui.tts.presenter.evaluate;

import com.altemex.unikar.karlibrary.network.CommonCallback;
import com.altemex.xiala.ui.tts.presenter.BasePresenter;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 评价合成发音人给出的反馈信息的实现
 */

public class TTSEvaluatePresenterImpl extends BasePresenter implements TTSEvaluatePresenter {


    private Set<TTSEvaluateListener> mTTSEvaluateListeners;


    public TTSEvaluatePresenterImpl() {
        super();
        mTTSEvaluateListeners = new CopyOnWriteArraySet<>();
    }

    /**
     * The check is on the set, which the constructor always creates, so a null listener can be
     * stored; the dispatch loops skip null entries.
     */
    public void addTTSEvaluateListener(TTSEvaluateListener listener) {
        if (mTTSEvaluateListeners != null) {
            mTTSEvaluateListeners.add(listener);
        }
    }

    public void removeTTSEvaluateListener(TTSEvaluateListener listener) {
        if (listener != null && mTTSEvaluateListeners.contains(listener)) {
            mTTSEvaluateListeners.remove(listener);
        }
    }

    @Override
    public void userFeedback(String tag, int star) {
        // A transport error sends each non-null listener a fixed network-error message. Code 0
        // means success, and any other code forwards the server's msg. For example, code 0 calls
        // onEvaluteSuccess on each listener.
        mKarTtsManager.userFeedback(tag, star, new CommonCallback() {
            @Override
            public void onError(Exception e) {
                for (TTSEvaluateListener listener : mTTSEvaluateListeners) {
                    if (listener != null) {
                        listener.onEvaluateFailed("网络错误");
                    }
                }
            }

            @Override
            public void onResponse(int code, String msg) {
                for (TTSEvaluateListener listener : mTTSEvaluateListeners) {
                    if (listener != null) {
                        if (code == 0) {
                            listener.onEvaluteSuccess();
                        } else {
                            listener.onEvaluateFailed(msg);
                        }
                    }
                }
            }
        });
    }
}
