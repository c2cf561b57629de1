/*
 * Declares the network requests for voice persons and for custom voice tasks; each method reports
 * its outcome through the callback passed as its last argument. The task methods take modeCode as
 * a String, the type CttsTaskInfo uses, while TtsTaskStatus reports it as a long. deleteTTSPlayer
 * and queryCttsResourceStatus take a raw HttpCallback, so their responses arrive as Object.
 */
package com.altemex.unikar.karlibrary.network;

import com.altemex.unikar.karlibrary.model.PronunciationPersonInfo;

/**
 *
 * 快速声音定制相关的网络请求
 *
 */

public interface TtsManager {
    /*******************************************************
     * interface for person
     ****************************************************/
    //1.发音人试听信息接口
    void getAuditionInfo(String pronCode, AuditionInfoCallback infoCallback);

    //2.可用发音人列表信息接口
    void getPronunciationPersonList(PronunciationListCallback personListCallback);


    //3.上传发音人音频资源接口
    void uploadAudioResource(String resRecFile, String resType, String resName, CommonCallback uploadResListener);

    //4.播放发音人资源接口,获取音频流播放
    void getAuditionStream(String resCode, int speed, int pitch, int volume, GetAuditionStreamCallback urlListener);

    //5.删除发音人接口
    void deleteTTSPlayer(String pronCode, HttpCallback listener);

    /*******************************************************
     * interface for CTTS快速声音定制任务
     ****************************************************/
    //1.创建快速声音定制任务信息接口
    void createTtsTask(CreateTaskCallback infoListener);

    //2.查询语音合成原始文本接口
    void queryResourceText(ResourceTextCallback textListener);

    //3.查询是否可上传音频接口
    void queryCttsResourceStatus(HttpCallback statusListener);

    //4.开始声音定制任务接口
    void startTtsTask(String modeCode, boolean needSave, CommonCallback startListener);

    //5.查询任务状态及明细信息接口
    void queryTtsTaskStatus(String modeCode, TaskStatusCallback taskStatListener);

    //6.取消声音定制任务接口
    void cancelTtsTask(String modeCode,CommonCallback cancelListener);

    /**
     * Its callback has no status or error code, so a failed evaluation can show only through
     * onError or through the returned list.
     */
    void oralEvaluate(String res, String audioPath, long audioSize, String audioFormat, OralEvaluateCallback listener);

    /**
     * Sends a whole PronunciationPersonInfo and reports the outcome through CommonCallback.
     */
    void updatePronunciationPerson(PronunciationPersonInfo personInfo,CommonCallback updateListener);

    /**
     * feedbackType is a plain int; no constants for its values are defined in this interface.
     */
    void userFeedback(String userId,int feedbackType,CommonCallback feedbackListener);

}
