package com.altemex.unikar.karlibrary.model.tts;

import java.io.Serializable;

/**
 * /v1/ttsRealTimeCustom/queryResourceStatus 的 result，作为 Intent extra 传给创建声音界面
 */
public class CttsStatusBean implements Serializable {
}
