/*
 * Sends a recording to the inherited mKarTtsManager for oral evaluation and turns the first result
 * into a pass or fail for each registered TestNoiseListener. Both requests pass an anonymous
 * callback to the manager, and that callback fans the outcome out over the shared listener set.
 * Evaluation checks run in a fixed order: integrity, overall score, sample text against user text,
 * then per-word scores. The first check that fails decides the message. A request exception sends
 * a busy-service or connection-failed message instead.
 */
package com.altemex.xiala.ui.tts.presenter.testnoise;

import android.util.Log;

import com.altemex.unikar.karlibrary.model.OralEvaluateResult;
import com.altemex.unikar.karlibrary.model.TtsTaskStatus;
import com.altemex.unikar.karlibrary.network.OralEvaluateCallback;
import com.altemex.unikar.karlibrary.network.TaskStatusCallback;
import com.altemex.xiala.ui.tts.presenter.BasePresenter;
import com.altemex.xiala.util.JsonParseUtil;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class TTSTestNoisePresenterImpl extends BasePresenter implements TTSTestNoisePresenter {
    /**
     * Copy-on-write set: loops iterate a snapshot, so a listener that adds or removes itself
     * inside a callback does not disturb the current pass, and adding the same listener twice
     * keeps one copy.
     */
    private Set<TestNoiseListener> mTestNoiseListeners = new CopyOnWriteArraySet<>();

    /**
     * Null is ignored rather than stored, so the set only ever holds real listeners.
     */
    public void addTestNoiseListener(TestNoiseListener listener) {
        if (listener != null)
            mTestNoiseListeners.add(listener);
    }

    public void removeTestNoiseListener(TestNoiseListener listener) {
        if (listener != null) {
            if (mTestNoiseListeners.contains(listener)) {
                mTestNoiseListeners.remove(listener);
            }
        }
    }

    @Override
    public void oralEvaluate(String file, String modeCode, long season, String defaultText) {
        // The same file string is later searched for each scored word's text, so its content
        // matters to the per-word check, not just to the request.
        mKarTtsManager.oralEvaluate(file, modeCode, season, defaultText, new OralEvaluateCallback() {
            @Override
            public void onResponse(List<OralEvaluateResult> oralEvaluateResultList) {
                // Logs the whole result list as JSON before any check runs.
                Log.d("TTSTestNoisePresenter", "TTSTestNoisePresenterImpl:" + JsonParseUtil.object2Json(oralEvaluateResultList));
                listenerLoop:
                for (TestNoiseListener listeners : mTestNoiseListeners) {
                    if (listeners != null) {
                        // A null or empty result list is treated like a service failure, and the
                        // busy-service message is sent.
                        if (oralEvaluateResultList != null && !oralEvaluateResultList.isEmpty()) {
                            // Each failing check moves the loop on to the next listener, so every
                            // listener in the set gets a callback.
                            if (oralEvaluateResultList.get(0).getIntegrity() < 100) {
                                listeners.onTestFailed("抱歉，没有听清，请大声再试一次吧");
                                continue listenerLoop;
                            }
                            // Reached only with integrity of at least 100. An overall score of 79
                            // fails with the pronunciation message, while 80 moves on.
                            if (oralEvaluateResultList.get(0).getScore() < 80) {
                                listeners.onTestFailed("发音要尽量字正腔圆哦，再来一次吧");
                                continue listenerLoop;
                            }
                            // Sample and user text must be exactly equal under String.equals, and
                            // getSample is expected to be non-null because equals is called on it.
                            if (!(oralEvaluateResultList.get(0).getSample().equals(oralEvaluateResultList.get(0).getUsertext()))) {
                                listeners.onTestFailed("抱歉，没有听清，请大声再试一次吧");
                                continue listenerLoop;
                            }
                            // Only words whose text occurs somewhere in the file string are
                            // scored. Such a word scoring 2 fails and one scoring 3 passes, while
                            // words not found in the string are skipped whatever their score.
                            for (int i = 0; i < oralEvaluateResultList.get(0).getWords().size(); i++) {
                                if (file.contains(oralEvaluateResultList.get(0).getWords().get(i).getText())) {
                                    if (oralEvaluateResultList.get(0).getWords().get(i).getScore() < 3) {
                                        listeners.onTestFailed("发音要尽量字正腔圆哦，再来一次吧");
                                        continue listenerLoop;
                                    }
                                }
                            }
                            // Reached only after every check above has passed.
                            listeners.onTestSuccess();

                        } else {
                            listeners.onTestFailed("服务繁忙，稍后再试吧");
                        }
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                // Any exception from the evaluation request gives each listener the busy-service
                // message.
                for (TestNoiseListener listeners : mTestNoiseListeners) {
                    if (listeners != null) {
                        listeners.onTestFailed("服务繁忙，稍后再试吧");
                    }
                }
            }
        });

    }

    @Override
    public void queryMergeTtsTaskStatus(String mCadeList) {
        mKarTtsManager.queryTtsTaskStatus(mCadeList, new TaskStatusCallback() {
            @Override
            public void onResponse(int code, String message, TtsTaskStatus ts) {
                for (TestNoiseListener listener : mTestNoiseListeners) {
                }
            }

            @Override
            public void onError(Exception e) {
                // A failed status query reports the connection-failed text through
                // onMergeStatusFailed.
                for (TestNoiseListener listeners : mTestNoiseListeners) {
                    if (listeners != null) {
                        listeners.onMergeStatusFailed("网络连接失败");
                    }
                }
            }
        });
    }
}
