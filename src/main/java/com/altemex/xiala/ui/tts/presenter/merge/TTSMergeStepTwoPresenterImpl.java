/*
 * Presenter for the second merge step: it runs text-to-speech requests through the inherited
 * mKarTtsManager and through HttpUtils, and fans each result out to every registered
 * TTSMergeStepTwoListener. Callers register listeners with addMergeListeners before starting a
 * request, because results go only to listeners in the set when the callback fires.
 * getAuditionStream and getAuditionInfo each report one outcome per listener.
 * updatePronunciationPerson either reports its own outcome or, with ACTION_SET_PLAYER, chains into
 * setTTSPlayer, whose result comes back through the onSetTTSPlayer callbacks. Transport errors
 * from getAuditionInfo and setTTSPlayer go to the generic onFailed instead.
 */
package com.altemex.xiala.ui.tts.presenter.merge;

import com.altemex.unikar.karlibrary.model.AuditionInfo;
import com.altemex.unikar.karlibrary.model.PronunciationPersonInfo;
import com.altemex.unikar.karlibrary.network.AuditionInfoCallback;
import com.altemex.unikar.karlibrary.network.CommonCallback;
import com.altemex.unikar.karlibrary.network.GetAuditionStreamCallback;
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

public class TTSMergeStepTwoPresenterImpl extends BasePresenter implements TTSMergeStepTwoPresenter {

    /**
     * Copy-on-write set: each loop walks a snapshot, so a listener that removes itself inside a
     * callback does not disturb delivery to the rest, and adding the same listener twice stores it
     * once.
     */
    private Set<TTSMergeStepTwoListener> mMergeListeners;

    /**
     * Tag sent with the setPronList request and compared in onResponse, so only responses carrying
     * this tag are handled.
     */
    private static final String SET_PRON_LIST = "set_pron_list";

    /**
     * actionTag value that makes a successful update report onUpdateSuccess.
     */
    public static final int ACTION_SAVE_PLAYER = 1;

    /**
     * actionTag value that makes a successful update start setTTSPlayer and report nothing until
     * that request answers.
     */
    public static final int ACTION_SET_PLAYER = 2;

    public TTSMergeStepTwoPresenterImpl() {
        mMergeListeners = new CopyOnWriteArraySet<>();
    }

    /**
     * Null is ignored, so the set only gains listeners through this null check.
     */
    public void addMergeListeners(TTSMergeStepTwoListener mergeListeners) {
        if (mergeListeners != null) {
            mMergeListeners.add(mergeListeners);
        }
    }

    public void removeMergeListeners(TTSMergeStepTwoListener mergeListeners) {
        if (mergeListeners != null && mMergeListeners.contains(mergeListeners)) {
            mMergeListeners.remove(mergeListeners);
        }
    }

    /**
     * Success needs both errorCode 0 and a non-null url; for example errorCode 0 with a null url
     * still goes to onGetAudioStreamFailed with the server message.
     */
    @Override
    public void getAuditionStream(String content, int speed, int pitch, int volume) {
        mKarTtsManager.getAuditionStream(content, speed, pitch, volume,
                new GetAuditionStreamCallback() {
                    @Override
                    public void onResponse(int errorCode, String message, String url) {
                        for (TTSMergeStepTwoListener listener : mMergeListeners) {
                            if (listener != null) {
                                if (errorCode == 0 && url != null) {
                                    listener.onGetAudioStreamSuccess(url);
                                } else {
                                    listener.onGetAudioStreamFailed(message);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        for (TTSMergeStepTwoListener listener : mMergeListeners) {
                            if (listener != null) {
                                // Transport errors report a fixed message, and the exception text
                                // is not passed on.
                                listener.onGetAudioStreamFailed("获取资源失败");
                            }
                        }
                    }
                });
    }

    /**
     * Success needs errorCode 0 and a non-null info; a transport error goes to the generic
     * onFailed, not to onGetAuditionInfoFailed.
     */
    @Override
    public void getAuditionInfo(String content) {
        mKarTtsManager.getAuditionInfo(content, new AuditionInfoCallback() {
            @Override
            public void onResponse(int errorCode, String message, AuditionInfo info) {
                for (TTSMergeStepTwoListener listener : mMergeListeners) {
                    if (listener != null) {
                        if (errorCode == 0 && info != null) {
                            listener.onGetAuditionInfoOk(info);
                        } else {
                            listener.onGetAuditionInfoFailed(message);
                        }
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                onFailed();
            }
        });
    }

    /**
     * actionTag picks the follow-up: ACTION_SAVE_PLAYER reports success directly, while
     * ACTION_SET_PLAYER sends the person's mode code on to setTTSPlayer.
     */
    @Override
    public void updatePronunciationPerson(final PronunciationPersonInfo pronunciationPersonInfo,
            final int actionTag) {
        mKarTtsManager
                .updatePronunciationPerson(pronunciationPersonInfo, new CommonCallback() {
                    @Override
                    public void onResponse(int errorCode, String message) {
                        for (TTSMergeStepTwoListener listener : mMergeListeners) {
                            if (listener != null) {
                                // Worked cases: errorCode 0 with tag 1 gives onUpdateSuccess;
                                // errorCode 0 with tag 2 gives no call here; any non-zero
                                // errorCode, or errorCode 0 with another tag such as 3, gives
                                // onUpdateFailed.
                                if (errorCode == 0 && actionTag == ACTION_SAVE_PLAYER) {
                                    listener.onUpdateSuccess();
                                } else if (errorCode == 0 && actionTag == ACTION_SET_PLAYER) {
                                    // setTTSPlayer is started once, after this loop.
                                } else {
                                    listener.onUpdateFailed();
                                }
                            }
                        }
                        if (errorCode == 0 && actionTag == ACTION_SET_PLAYER) {
                            // getModeCode must hold a decimal int, or parseInt throws
                            // NumberFormatException. This call sits outside the listener
                            // loop, so a single setTTSPlayer request is started.
                            setTTSPlayer(
                                    Integer.parseInt(pronunciationPersonInfo.getModeCode()));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        for (TTSMergeStepTwoListener listener : mMergeListeners) {
                            if (listener != null) {
                                listener.onUpdateFailed();
                            }
                        }
                    }
                });
    }

    /**
     * Sends the stored device id from SharedPreferencesHelper and modeCode using the application
     * base context, so it does not depend on an Activity being alive.
     */
    @Override
    public void setTTSPlayer(int modeCode) {
        HttpUtils.setPronList(
                SharedPreferencesHelper.getUdId(KarApplication.getInstance().getBaseContext()),
                KarApplication.getInstance().getBaseContext(), SET_PRON_LIST,
                modeCode, new OkHttpUtils.OkCallBack() {
                    @Override
                    public void onBefore(Request request, Object tag) {

                    }

                    @Override
                    public void onResponse(Object o, Object tag) {
                        // Responses carrying any other tag are ignored, and no listener hears
                        // about them.
                        if (tag.toString().equals(SET_PRON_LIST)) {
                            for (TTSMergeStepTwoListener listener : mMergeListeners) {
                                // Each body is parsed to a ResponseCommonBean: errorCode 0 means
                                // success, a parsed bean with another code passes on its message,
                                // and a failed parse (null) passes a fixed failure message.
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
                        // Transport failures go to the generic onFailed, not to
                        // onSetTTSPlayerFailed.
                        onFailed();
                    }

                    @Override
                    public void onAfter(Object tag) {

                    }
                });
    }

    /**
     * Shared fan-out for transport errors that calls onFailed on each listener.
     */
    private void onFailed() {
        for (TTSMergeStepTwoListener listener : mMergeListeners) {
            if (listener != null) {
                listener.onFailed();
            }
        }
    }
}
