/*
 * Presenter for story dubbing: it uploads recorded audio and loads the script lines to read, using
 * the inherited mKarTtsManager. Both results are fanned out to every registered
 * TTSUploadAudioResourceListener. queryResourceText turns the server's number-to-text map into a
 * sorted list of TTSResourceContent and appends one extra entry of type VIEW_TYPE_FULL at the end.
 * uploadAudioResource echoes the caller's position back so each reply can be matched to its row.
 */
package com.altemex.xiala.ui.tts.presenter.storydubbbing;

import com.altemex.unikar.karlibrary.network.CommonCallback;
import com.altemex.unikar.karlibrary.network.ResourceTextCallback;
import com.altemex.xiala.model.TTSResourceContent;
import com.altemex.xiala.ui.tts.presenter.BasePresenter;
import com.altemex.xiala.ui.tts.presenter.testnoise.TTSTestNoisePresenterImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class StoryDubbingPresenterImpl extends BasePresenter implements StoryDubbingPresenter {

    /**
     * Item type given to the trailing entry that queryResourceText appends after the sorted script
     * lines.
     */
    private final int VIEW_TYPE_FULL = 0x7a;

    /**
     * Copy-on-write set: callbacks iterate a snapshot and duplicate registrations are stored once.
     */
    private Set<TTSUploadAudioResourceListener> mTTSUploadAudioResourceListeners;

    private TTSTestNoisePresenterImpl mTTSTestNoisePresenter;

    public StoryDubbingPresenterImpl() {
        mTTSUploadAudioResourceListeners = new CopyOnWriteArraySet<>();
        mTTSTestNoisePresenter = new TTSTestNoisePresenterImpl();
    }

    /**
     * Null listeners are ignored.
     */
    public void addTTSUploadAudioResourceListener(TTSUploadAudioResourceListener uploadAudioListener) {
        if (uploadAudioListener != null) {
            mTTSUploadAudioResourceListeners.add(uploadAudioListener);
        }
    }

    public void removeTTSUploadAudioResourceListener(TTSUploadAudioResourceListener uploadAudioListener) {
        if (uploadAudioListener != null && mTTSUploadAudioResourceListeners.contains(uploadAudioListener)) {
            mTTSUploadAudioResourceListeners.remove(uploadAudioListener);
        }
    }

    /**
     * position is not sent to the server; it is handed back unchanged in onUploadSuccess, so the
     * caller knows which recording succeeded.
     */
    @Override
    public void uploadAudioResource(String path, String cookie, String scriptIndex, final int position) {
        mKarTtsManager.uploadAudioResource(path, cookie, scriptIndex, new CommonCallback() {
            @Override
            public void onResponse(int errorCode, String message) {
                for (TTSUploadAudioResourceListener listener : mTTSUploadAudioResourceListeners) {
                    if (errorCode == 0) {
                        if (listener != null) {
                            listener.onUploadSuccess(position);
                        }
                    } else {
                        // Server errors and transport errors both report the same fixed message,
                        // so the server's message is not shown.
                        listener.onUploadFailed("上传失败，点击重录吧");
                    }
                }
            }
            @Override
            public void onError(Exception e) {
                for (TTSUploadAudioResourceListener listener : mTTSUploadAudioResourceListeners) {
                    if (listener != null) {
                        listener.onUploadFailed("上传失败，点击重录吧");
                    }
                }
            }
        });
    }

    @Override
    public void queryResourceText() {
        mKarTtsManager.queryResourceText(new ResourceTextCallback() {
            @Override
            public void onResponse(int errorCode, String message, Map<String, String> maps) {
                // A non-zero code or a null map reports the server message and returns before any
                // list is built.
                if (errorCode != 0 || maps == null) {
                    for (TTSUploadAudioResourceListener listener : mTTSUploadAudioResourceListeners) {
                        if (listener != null) {
                            listener.onGetTTSResourceFailed(message);
                        }
                    }
                    return;
                }
                List<TTSResourceContent> resourceContentList = new ArrayList<>();
                // Each map key becomes a number and its value the content; an empty map leaves
                // only the trailing entry added below.
                for (String number : maps.keySet()) {
                    TTSResourceContent resourceContent = new TTSResourceContent();
                    resourceContent.setNumber(number);
                    resourceContent.setContent(maps.get(number));
                    resourceContentList.add(resourceContent);
                }
                // A TTSResourceContent instance serves as the Comparator, so the order comes from
                // its compare method and not from the map's iteration order.
                Collections.sort(resourceContentList, new TTSResourceContent());
                // Appended after sorting so it always stays last; for example a map with 3 keys
                // yields 4 entries, and the last one has no number or content.
                TTSResourceContent resourceContent = new TTSResourceContent();
                resourceContent.setITEM_TYPE(VIEW_TYPE_FULL);
                resourceContentList.add(resourceContent);
                // Every listener receives the same list instance.
                for (TTSUploadAudioResourceListener listener : mTTSUploadAudioResourceListeners) {
                    if (listener != null) {
                        listener.onGetTTSResource(resourceContentList);
                    } else {
                        listener.onGetTTSResourceFailed(message);
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                // Qualified with the outer class so the call reaches the presenter's private
                // onError and not this callback's own onError method.
                StoryDubbingPresenterImpl.this.onError();
            }
        });
    }

    /**
     * Reports network failures of queryResourceText as onGetTTSResourceFailed with a fixed
     * message.
     */
    private void onError() {
        for (TTSUploadAudioResourceListener listener : mTTSUploadAudioResourceListeners) {
            if (listener != null) {
                listener.onGetTTSResourceFailed("网络错误");
            }
        }
    }
}
