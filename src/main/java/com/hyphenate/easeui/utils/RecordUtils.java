/*
 * Decides whether the app may record audio. On API 23 and later it checks the runtime grants. On
 * older versions it probes the microphone by opening and briefly starting an AudioRecord, and
 * keeps in static state whether that probe has already run, so the probe cost is paid once.
 */
package com.hyphenate.easeui.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.Log;

public class RecordUtils {
    /**
     * 录音相关
     */
    public static int audioSource = MediaRecorder.AudioSource.MIC;
    // 录音的采样频率
    public static int sampleRateInHz = 44100;
    // 录音的声道，双声道
    public static int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
    // 量化的精度
    public static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    // 缓冲区字节大小
    public static int bufferSizeInBytes = 0;
    
    /**
     * Shared across all calls. On older devices, once a probe finishes or throws, later calls
     * return true without probing.
     */
    public static boolean isFirst = true;
    
    /**
     * 检测是否有录音权限
     * @param context
     * @return true or false
     */
    public static boolean isHasPermission(Context context){
        // Recomputed on each call; the probe below uses it as the AudioRecord buffer size.
        bufferSizeInBytes = 0;
        bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz,channelConfig, audioFormat);
        Log.e("tyz123456","isHasPermission 1");
        // Build.VERSION.SDK holds the API level as a string, so it is parsed before comparing.
        if (Integer.valueOf(android.os.Build.VERSION.SDK) >= 23){
            // All three grants are needed; if any one is missing the result is false.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED){
                Log.e("tyz123456","isHasPermission 3");
                isFirst = false;
                return true;
            }else{
                Log.e("tyz123456","isHasPermission 2");
                return false;
            }
        }else{
            Log.e("tyz123456","isHasPermission 4");
            if (isFirst){
                // API 22 counts as allowed without probing.
                if (Integer.valueOf(Build.VERSION.SDK) == 22){
                    isFirst = false;
                    return true;
                }
                AudioRecord audioRecord = new AudioRecord(audioSource,sampleRateInHz,channelConfig,audioFormat,bufferSizeInBytes);
                try{
                    //判断是否有录音权限
                    if(audioRecord.getState()!=AudioRecord.STATE_INITIALIZED){
                        audioRecord.release();
                        return false;
                    }
                    audioRecord.startRecording();
                    audioRecord.stop();
                    audioRecord.release();
                    isFirst = false;
                    return true;
                }catch(IllegalStateException e){
                    e.printStackTrace();
                }
                isFirst = false;
                return false;
            }        
        }
        
        // Reached on versions below 23 once isFirst is false, whatever the earlier probe returned.
        return true;
    }
}
