/*
 * Records microphone PCM with AudioRecord on a background thread, cuts it into fixed-size blocks
 * and feeds them to the native decoder in WordsHandle. Callers use setRecorderParam, then prepare,
 * start, stop and release; start and stop do nothing until prepare has succeeded. Each state
 * change is posted to the Handler as STATE_MSG_ID with an Integer (5 prepared, 6 started, 8
 * stopped, 4 released). Each decoded text is posted as DECODE_MSG_ID. The calling thread and the
 * recording thread share the AudioRecord and the exit flag.
 */
package com.example.pcmcodedemo;

import android.content.Context;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.Arrays;

public class MyRecorder {
    private static final String TAG = "MyRecorder";

    /**
     * True from a successful prepare until release, so a repeated prepare returns true without
     * reopening the recorder.
     */
    private boolean mBReady;
    private AudioRecord audioRecord;
    private Handler mHandler;
    private RecordThread mRecordThread;
    private int bufferSizeInBytes;
    private int mRecorderState;
    /**
     * Volatile so the recording thread sees the stop request written by stopThread.
     */
    private volatile boolean mThreadExitFlag ;

    public static final int STATE_MSG_ID = 0x20;
    public static final int DECODE_MSG_ID = 0x30;

    private AudioParam mAudioParam;
    private WordsHandle mWordsHandle;

    /**
     * Return codes of JNIdecoderWrite, checked after every block is written.
     */
    public static final int RET_DEC_ERROR=-1;//识别出错
    public static final int RET_DEC_NORMAL = 0;//正常
    public static final int RET_DEC_NOTREADY = 1;//未准备好
    public static final int RET_DEC_END = 2;//识别结束

    public MyRecorder(Handler handler, Context cxt) {
        mHandler = handler;
        mWordsHandle = new WordsHandle(cxt);
    }

    public void setRecorderParam(AudioParam param) {
        mAudioParam = param;
    }

    public boolean prepare() {
        if (mAudioParam == null)
            return false;
        if (mBReady) {
            return true;
        }
        try{
            // The platform's minimum buffer size for the configured rate, channel and format. It
            // serves as both the AudioRecord buffer and the length of every read.
            bufferSizeInBytes = AudioRecord.getMinBufferSize(mAudioParam.mFrequency,
                    mAudioParam.mChannel, mAudioParam.mSampBit);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, mAudioParam.mFrequency,
                    mAudioParam.mChannel, mAudioParam.mSampBit,bufferSizeInBytes); 
            // If initialization fails, the recorder is freed and mBReady stays false, so start
            // keeps refusing to run.
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                audioRecord.release();
                audioRecord = null;
                return false;
            }
        }catch(Exception e){
            e.printStackTrace();
            return false;
        }
        mBReady = true;
        setRecordState(5);
        return true;
    }

    public boolean release() {
        // The recording thread is stopped before the AudioRecord is stopped and freed. If prepare
        // never succeeded, stop returns without effect and only the state message is sent.
        stop();
        releaseAudioRecord();
        mBReady = false;
        setRecordState(4);
        return true;
    }

    private void releaseAudioRecord() {
        if (null != audioRecord) {
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
        }
    }

    private void setRecordState(int state) {
        mRecorderState = state;
        // A message is posted on every call, even when the state does not change.
        if (null != mHandler) {
            Message msg = mHandler.obtainMessage(STATE_MSG_ID);
            msg.obj = Integer.valueOf(mRecorderState);
            msg.sendToTarget();
        }

    }

    /**
     * 开始录音
     * 
     * @return true: 成功 false：失败
     */
    public boolean start() {
        if (!mBReady) {
            return false;
        }
        setRecordState(6);
        startThread();// 开启线程录音
        return true;
    }
    public boolean stop() {
        if (!mBReady) {
            return false;
        }
        setRecordState(8);
        stopThread();
        return true;

    }
    private void startThread() {
        // A second start while a thread is running does not create another thread.
        if (null == mRecordThread) {
            mThreadExitFlag = false;
            mRecordThread = new RecordThread();
            mRecordThread.start();
        }
    }

    private void stopThread() {  
        if (null != mRecordThread) {  
            mThreadExitFlag = true;  
            RecordThread thread = mRecordThread;
            // The old thread is joined after its next flag check, and a later start() creates a
            // fresh one.
            mRecordThread = null;  
            try{
                // Blocks the caller until the thread notices the flag. Because audioRecord.read
                // blocks, this can take up to one read.
                thread.join();
                Thread.sleep(50);
            }catch(InterruptedException e){
                e.printStackTrace();
            }
        }  
    }

    class RecordThread extends Thread {

        /**
         * pcmbufferpos is the offset of the next unused byte in the current read. savesize counts
         * bytes held over in saveArrayBuf from earlier reads that did not fill a block.
         */
        private int pcmbufferpos = 0;
        private int savesize = 0;
        private int ret = RET_DEC_NOTREADY;
        private byte[] saveArrayBuf;

        @Override
        public void run() {
            Log.d(TAG, "********RecordThread run*********" + bufferSizeInBytes);
            // blocksize is the exact number of bytes that every JNIdecoderWrite receives.
            int blocksize = mWordsHandle.JNIdecoderPrepare(mAudioParam.type,
                    mAudioParam.mFrequency);//解码开始
            Log.e(TAG, "blocksize="+blocksize);

            byte[] recorderByte = new byte[bufferSizeInBytes];

            int size = 0;
            audioRecord.startRecording();

            while (true) {
                if (mThreadExitFlag) {
                    break;
                }
                size = audioRecord.read(recorderByte, 0, bufferSizeInBytes);
                pcmbufferpos = 0;
                if (size > 0) {
                    // Worked example with blocksize 640 and reads of 1000 bytes. The first read
                    // yields bytes 0 to 639 as one block, and 360 bytes are carried over. The next
                    // read merges those 360 bytes with its first 280, sends bytes 280 to 919 as a
                    // second block, and carries 80 bytes.
                    for ( ; ; ) {
                        if (mThreadExitFlag) {
                            break;
                        }
                        byte[] sbyteArrayBuf;//解码buf
                        byte[] byteArrayBuf = null;//请求数据buf
                        //如果截取录音留下来的buf有数据
                        if (0 != savesize) {
                            //还差的录音数据比缓存大，需累计录音
                            if ((blocksize - savesize) > size) {
                                saveArrayBuf = byteMerger(saveArrayBuf,
                                        Arrays.copyOfRange(recorderByte, 0, size));
                                savesize = savesize + size;
                                break;
                            } else {
                            //可以够请求esr的数据，处理接下来的请求数据
                                byteArrayBuf = new byte[blocksize];
                                byteArrayBuf = byteMerger(saveArrayBuf,
                                    Arrays.copyOfRange(recorderByte,0,blocksize - savesize ));
                                pcmbufferpos =  pcmbufferpos + blocksize - savesize;
                                savesize = 0;
                            }
                        } else if ((size-pcmbufferpos) < blocksize) {
                            //剩余的录音数据不够请求esr的数据
                            savesize = size-pcmbufferpos;
                            // When the read was used up exactly, savesize becomes 0 and
                            // saveArrayBuf is ignored on the next read.
                            if(0 !=savesize)
                                saveArrayBuf = Arrays.copyOfRange(recorderByte,
                                        pcmbufferpos, size);
                            break;
                        } else {
                            //原有录音够请求esr的，截取
                            byteArrayBuf = Arrays.copyOfRange(recorderByte,
                                    pcmbufferpos,pcmbufferpos + blocksize);
                            pcmbufferpos =  pcmbufferpos + blocksize;
                        }

                        sbyteArrayBuf = byteArrayBuf;
                        ret = mWordsHandle.JNIdecoderWrite(sbyteArrayBuf);
                        // An error resets the decoder and the loop goes on with the next block. An
                        // end result is posted to the Handler, and then the decoder is reset for
                        // the next utterance.
                        if(ret == RET_DEC_ERROR){
                            mWordsHandle.JNIdecoderReset();
                            Log.e(TAG, "JNIdecoderWrite error!!!!");
                        }else if(ret == RET_DEC_END){
                            String str = mWordsHandle.JNIgetDecordResult();
                            Log.e(TAG, "words:"+str);
                            if (null != mHandler) {
                                Message msg = mHandler.obtainMessage(DECODE_MSG_ID);
                                msg.obj = str;
                                msg.sendToTarget();
                            }
                            mWordsHandle.JNIdecoderReset();
                        }
                    }
                }

            }
            // The decoder is prepared at the start of each run and destroyed at its end, so every
            // start gets a fresh decoder.
            mWordsHandle.JNIdecorderDestoy();
            Log.d(TAG, "********RecordThread stop*********");
        }
    }

    // 合并字节数组方法
    public static byte[] byteMerger(byte[] byte1, byte[] byte2) {
        // The result holds byte1 followed by byte2, for example 360 + 280 = 640 bytes. Neither
        // argument may be null.
        byte[] byte_3 = new byte[byte1.length + byte2.length];
        System.arraycopy(byte1, 0, byte_3, 0, byte1.length);
        System.arraycopy(byte2, 0, byte_3, byte1.length, byte2.length);
        return byte_3;
    }
}
