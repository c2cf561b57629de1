package com.altemex.xiala.ui.tts.presenter.storydubbbing;

/**
 * Story dubbing steps: load the script texts, then upload one recording per script.
 */
public interface StoryDubbingPresenter {

    /**
     * 音色克隆，上传音频资源
     * @param path
     * @param cookie
     * @param scriptIndex
     */
    public void uploadAudioResource(String path, String cookie, String scriptIndex, int position);
    /**
     * 获取制作资源
     */
    public void queryResourceText();
}
