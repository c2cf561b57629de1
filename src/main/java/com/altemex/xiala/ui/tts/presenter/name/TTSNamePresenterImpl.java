/*
 * Presenter that updates a pronunciation person through the inherited mKarTtsManager and sends a
 * mode code through HttpUtils.setPronList. Each result is fanned out to every registered
 * TTSNameListener. The two requests are independent: a successful update reports onSuccess and
 * does not start setTTSPlayer, so a caller that wants both must call setTTSPlayer itself.
 * Transport errors from either request end up in onFailed with one fixed message.
 */
package com.altemex.xiala.ui.tts.presenter.name;

import com.altemex.unikar.karlibrary.model.PronunciationPersonInfo;
import com.altemex.unikar.karlibrary.network.CommonCallback;
import com.altemex.unikar.karlibrary.okhttp.HttpUtils;
import com.altemex.unikar.karlibrary.okhttp.OkHttpUtils;
import com.altemex.unikar.karlibrary.util.SharedPreferencesHelper;
import com.altemex.xiala.application.KarApplication;
import com.altemex.xiala.model.ResponseCommonBean;
import com.altemex.xiala.ui.tts.presenter.BasePresenter;
import com.altemex.xiala.util.JsonParseUtil;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class TTSNamePresenterImpl extends BasePresenter implements TTSNamePresenter {

    /**
     * Copy-on-write set, so callbacks iterate a snapshot and a listener may remove itself during
     * delivery.
     */
    private Set<TTSNameListener> mTTSNameListeners;

    /**
     * Tag sent with setPronList and checked in onResponse before any listener is notified.
     */
    private static final String SET_PRON_LIST = "set_pron_list";

    public TTSNamePresenterImpl() {
        mTTSNameListeners = new CopyOnWriteArraySet<>();
    }

    /**
     * Null listeners are ignored.
     */
    public void addTTSNameListener(TTSNameListener ttsNameListener) {
        if (ttsNameListener != null) {
            mTTSNameListeners.add(ttsNameListener);
        }
    }

    public void removeTTSNameListener(TTSNameListener ttsNameListener) {
        if (ttsNameListener != null && mTTSNameListeners.contains(ttsNameListener)) {
            mTTSNameListeners.remove(ttsNameListener);
        }
    }

    /**
     * errorCode 0 gives onSuccess, and any other code passes the server message to onFailed.
     */
    @Override
    public void updatePronunciationPerson(PronunciationPersonInfo pronunciationPersonInfo) {
        mKarTtsManager
                .updatePronunciationPerson(pronunciationPersonInfo, new CommonCallback() {

                    @Override
                    public void onResponse(int errorCode, String message) {
                        for (TTSNameListener listener : mTTSNameListeners) {
                            if (listener != null) {
                                if (errorCode == 0) {
                                    listener.onSuccess();
                                } else {
                                    listener.onFailed(message);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        // Transport errors report a fixed message through onFailed, not through
                        // onSetTTSPlayerFailed.
                        setTTSPlayerFailed();
                    }
                });
    }

    /**
     * Used by the onError handlers of both requests, so listeners cannot tell from the message
     * which request failed.
     */
    private void setTTSPlayerFailed() {
        for (TTSNameListener listener : mTTSNameListeners) {
            if (listener != null) {
                listener.onFailed("网络错误");
            }
        }
    }

    @Override
    public void setTTSPlayer(int modeCode) {
        // The device id is read from SharedPreferencesHelper using the application base context,
        // alongside the SET_PRON_LIST tag and modeCode.
        HttpUtils.setPronList(
                SharedPreferencesHelper.getUdId(KarApplication.getInstance().getBaseContext()),
                KarApplication.getInstance().getBaseContext(), SET_PRON_LIST,
                modeCode, new OkHttpUtils.OkCallBack() {
                    @Override
                    public void onBefore(Request request, Object tag) {

                    }

                    @Override
                    public void onResponse(Object o, Object tag) {
                        // Responses carrying a different tag are dropped.
                        if (tag.toString().equals(SET_PRON_LIST)) {
                            for (TTSNameListener listener : mTTSNameListeners) {
                                // A parsed errorCode 0 gives onSetTTSPlayerSuccess; a parsed bean
                                // with another code passes its message; a null parse result passes
                                // a fixed failure message.
                                ResponseCommonBean responseBean = JsonParseUtil
                                        .json2Object(o.toString(), ResponseCommonBean.class);
                                if (responseBean != null && responseBean.getErrorCode() == 0) {
                                    if (listener != null) {
                                        listener.onSetTTSPlayerSuccess();
                                    }
                                } else {
                                    if (responseBean != null) {
                                        listener.onSetTTSPlayerFailed(responseBean.getMessage());
                                    }else{
                                        listener.onSetTTSPlayerFailed("设置发音人失败");
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e, Object tag) {
                        // Network failure takes the same onFailed path as a failed update.
                        setTTSPlayerFailed();
                    }

                    @Override
                    public void onAfter(Object tag) {

                    }
                });
    }
}
