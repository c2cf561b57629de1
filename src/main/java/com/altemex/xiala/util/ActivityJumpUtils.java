/*
 * Static helpers that build an explicit Intent for one of the voice-synthesis screens, attach the
 * extras that screen is given, and start it from the calling Activity. The evaluate, record,
 * record-prepare and TTS-change helpers also finish the caller, while the create-voice and merge
 * helpers leave it open underneath the new screen. Extra keys are plain string literals here, so
 * any screen reading them has to use exactly the same text.
 */
package com.altemex.xiala.util;

import android.app.Activity;
import android.content.Intent;

import com.altemex.unikar.karlibrary.model.tts.CttsStatusBean;
import com.altemex.xiala.ui.TtsChangeActivity;
import com.altemex.xiala.ui.tts.TTSCreateVoiceActivity;
import com.altemex.xiala.ui.tts.TTSEvaluateActivity;
import com.altemex.xiala.ui.tts.TTSMergeActivity;
import com.altemex.xiala.ui.tts.TTSRecordPrepareActivity;
import com.altemex.xiala.ui.tts.TTSRecordStoryActivity;

/**
 * Activity跳转工具类
 */
public class ActivityJumpUtils {
    /**跳转到创建语音界面
     * @param context     上下文
     * @param str         创建语音传入的内容
     * @param bean        合成状态信息
     * @param statusCode  结果码
     */
    public static void toVoiceCreateActivity(Activity context, String str, CttsStatusBean bean, int statusCode) {
        // The three extras travel under fixed keys; putExtra compiles with the bean only because
        // CttsStatusBean is Serializable or Parcelable.
        Intent intent = new Intent(context, TTSCreateVoiceActivity.class);
        intent.putExtra("intent_create_voice", str);
        intent.putExtra("bundle_to_over_person_bean", bean);
        intent.putExtra("bundle_to_over_person_result_code", statusCode);
        context.startActivity(intent);
    }

    /**跳转到评测界面
     * @param context     上下文
     */
    public static void toEvaluateActivity(Activity context) {
        Intent intent = new Intent(context, TTSEvaluateActivity.class);
        context.startActivity(intent);
        // Finishing right after starting removes this screen from the back stack, so Back from the
        // evaluation screen does not return to it.
        context.finish();
    }

    /**跳转到合成语音界面
     * @param context     上下文
     * @param ttsChange   需要合成的内容
     */
    public static void toMergeActivity(Activity context, String ttsChange) {
        // Delegates with a null mode code and isEdit false, so the target receives a null
        // mode_code extra and is_edit false.
        toMergeActivity(context, ttsChange, null, false);
    }

    /**跳转到合成语音界面
     * @param context     上下文
     * @param ttsChange   需要合成的内容
     * @param modeCode    模式编码
     * @param isEdit      是否编辑
     */
    public static void toMergeActivity(Activity context, String ttsChange, String modeCode, boolean isEdit) {
        Intent intent = new Intent(context, TTSMergeActivity.class);
        intent.putExtra("ttsChange", ttsChange);
        intent.putExtra("mode_code", modeCode);
        intent.putExtra("is_edit", isEdit);
        context.startActivity(intent);
    }

    /**跳转到语音录制界面
     * @param context     上下文
     */
    public static void toTTSRecordActivity(Activity context) {
        // Same start-then-finish order as toEvaluateActivity, so the caller is dropped from the
        // back stack.
        context.startActivity(new Intent(context, TTSRecordStoryActivity.class));
        context.finish();
    }

    /**跳转到录制准备界面
     * @param context     上下文
     */
    public static void toTTSRecordPrepareActivity(Activity context) {
        context.startActivity(new Intent(context, TTSRecordPrepareActivity.class));
        context.finish();
    }

    /**跳转到合成语音使用界面
     * @param context     上下文
     */
    public static void toTTSChangeActivity(Activity context) {
        context.startActivity(new Intent(context, TtsChangeActivity.class));
        context.finish();
    }
}
