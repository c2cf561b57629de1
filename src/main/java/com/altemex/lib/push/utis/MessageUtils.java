/*
 * Turns push data into a screen launch. parseXmData reads id, status and taskId from a
 * notification's extra map and passes them to afterClickNotification. That method opens the TTS
 * merge activity, with a step chosen from the status group. parseData reads the same keys from a
 * JSON array, but it only logs the status.
 */
package com.altemex.lib.push.utis;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.altemex.unikar.karlibrary.util.SharedPreferencesUtils;

import java.util.Map;

public class MessageUtils {

    private static final String TAG = "MessageUtils";

    /**
     * 用户点击通知栏触发后的更新
     *
     * @param context
     * @param status
     * @param messageType
     * @param taskId
     */
    public static void afterClickNotification(Context context, String status, String messageType, String taskId) {
        // Only message type "1013" is handled. A null or any other type returns without starting
        // anything, and so does a null status.
        if (messageType != null && messageType.equals("1013")) {
            Intent tts = new Intent("com.altemex.karrobot.TTSMergeActivity");
            if (status != null) {
                // Integer.parseInt throws NumberFormatException on a non-numeric status. An
                // in-progress code such as 4, or an unlisted one, adds no ttsChange extra, but the
                // activity is still started.
                if (MergeStatusManger.isMergeSuccess(Integer.parseInt(status))) {
                    tts.putExtra("ttsChange", "step_two");
                    tts.putExtra("mode_code", taskId);
                } else if (MergeStatusManger.isMergeFaild(Integer.parseInt(status))) {
                    tts.putExtra("ttsChange", "merge_failed");
                } else if (MergeStatusManger.isMergeSystemError(Integer.parseInt(status))) {
                    tts.putExtra("ttsChange", "system_error");
                }
                // The task id is saved for every non-null status, before the launch and whatever
                // step was chosen.
                SharedPreferencesUtils.setTTSCode(context, taskId);
                // Starting an activity from a Context that may not be an Activity needs
                // FLAG_ACTIVITY_NEW_TASK.
                tts.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(tts);
            }
        }
    }

    public static void parseData(String content, Context context) {
        JSONArray parseArray = JSON.parseArray(content);
        String id = null;
        String status = null;
        String taskId = null;
        Log.d(TAG,"content:"+content);
        // Each element is cast to JSONObject, so a non-object element throws ClassCastException.
        // When several entries carry the same key, the last one wins.
        for (Object data : parseArray) {
            JSONObject temp = (JSONObject) data;
            if (temp.containsKey("id")) {
                id = temp.getString("id");
            }
            if (temp.containsKey("status")) {
                status = temp.getString("status");
            }
            if (temp.containsKey("taskId")) {
                taskId = temp.getString("taskId");
            }
        }
        Log.d(TAG, "status:" + status);
    }
    public static void parseXmData(Context context, Map<String, String> extra) {
        String id = null;
        String status = null;
        String taskId = null;

        if (extra.get("id") != null){
            id = extra.get("id");
        }

        if (extra.get("status") != null){
            status = extra.get("status");
        }

        if (extra.get("taskId") != null){
            taskId = extra.get("taskId");
        }
        // The id value is passed in the messageType position, so the activity starts only when the
        // extra's id is "1013".
        afterClickNotification(context, status, id, taskId);
    }
}
