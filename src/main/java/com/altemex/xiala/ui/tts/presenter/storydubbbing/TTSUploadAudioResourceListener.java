/*
 * Callbacks from StoryDubbingPresenterImpl: upload results keyed by row position, and the loaded
 * script list or its failure message.
 */
package com.altemex.xiala.ui.tts.presenter.storydubbbing;

import com.altemex.xiala.model.TTSResourceContent;

import java.util.List;

public interface TTSUploadAudioResourceListener {

    public void onUploadSuccess(int position);

    public void onUploadFailed(String message);

    public void onGetTTSResource(List<TTSResourceContent> resourceContentList);

    public void onGetTTSResourceFailed(String message);
}
