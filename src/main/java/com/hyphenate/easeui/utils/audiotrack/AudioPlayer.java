/*
 * Plays an audio file by decoding it on a background thread and streaming the PCM bytes to an
 * AudioTrack in stream mode. Callers set the format, then a file or raw bytes, then call prepare
 * before play, pause, stop and finally release. A small state machine tracks the player: 0 idle, 1
 * ready or stopped, 2 playing, 3 paused. Each state change is posted to the Handler, if one was
 * given. End of playback goes to the IPlayComplete listener if one was passed in, otherwise to
 * this player's own onPlayComplete.
 */
package com.hyphenate.easeui.utils.audiotrack;

import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.yunzhisheng.utils.codec.UniCodec;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AudioPlayer implements IPlayComplete{
    private static final String TAG = "AudioPlayer";
    
    /**
     * Message what-code for state changes; the message's obj is the new state as an Integer.
     */
    public static final int STATE_MSG_ID = 0x0010;
            
    private Handler mHandler = null;
    private IPlayComplete mIPlayComplete = null;
    
    /**
     * True between a successful prepare and release; play, pause and stop return false while it is
     * false.
     */
    private boolean mBReady = false;
    
    private AudioTrack mAudioTrack = null;
    
    private boolean mThreadExitFlag = false;            
    private PlayAudioThread mPlayAudioThread = null;

    /**
     * Bytes written to the track. Replaced by the decoded file whenever a file path is set.
     */
    private byte[] mData = null;
    
    /**
     * Bytes per write, twice the track's minimum buffer size.
     */
    private int mPrimePlaySize = 0;        
    /**
     * Next byte of mData to write. It resets to 0 only when play starts from the ready state, so a
     * resume keeps its place.
     */
    private int mPlayOffset = 0;
    
    // 播放状态：0 空闲，1 就绪/停止，2 播放中，3 暂停
    private int mPlayState = 0;
    
    private AudioParam mAudioParam = null;

    /*
     * 解码部分用到的变量
     */
    private File file_path;
    
    /**
     * Only this constructor sets the audio format. With the other two, setAudioParam must be
     * called first or prepare returns false.
     */
    public AudioPlayer(Handler mHandler, AudioParam audioParam) {
        this.mHandler = mHandler;
        setAudioParam(audioParam);
    }
    
    /**
     * no handler callback
     */
    public AudioPlayer(IPlayComplete mIPlayComplete){
        this.mIPlayComplete = mIPlayComplete;
    }
    public AudioPlayer(Handler mHandler){
        this.mHandler = mHandler;
    }

    public void setAudioParam(AudioParam audioParam){
        this.mAudioParam = audioParam;
    }
    /**
     * 解码部分用到的函数
     */
    public void setFilePath(File path){
        file_path = path;
    }
    public void setDataSource(byte[] mData){
        this.mData = mData;
    }
    /**
     * Calling it again while ready returns true without building a new track. If the track cannot
     * be built, the player stays not ready.
     */
    public boolean prepare(){
        if (mAudioParam == null){
            return false;
        }
        if (mBReady){
            return true;
        }
        try{
            createAudioTrack();
        }catch(Exception e){
            e.printStackTrace();
            return false;
        }
        
        mBReady = true;
        setPlayState(1);
        
        return true;
    }
    
    /**
     * stop runs first so the playback thread is told to exit before its track is released under
     * it.
     */
    public boolean release(){
        stop();
        releaseAudioTrack();
        
        mBReady = false;
        setPlayState(0);
        
        return true;
    }
    
    /**
     * From the ready state it plays from the start; from paused it resumes at the saved offset.
     * The new thread decodes the whole file again before writing anything. It returns true even
     * when already playing and nothing changes.
     */
    public boolean play(){
        if (mBReady == false){
            return false;
        }
        
        switch(mPlayState){
            case 1:
                mPlayOffset = 0;
                setPlayState(2);
                startThread();
                break;
            case 3:
                setPlayState(2);
                startThread();
                break;
                default:
                    break;
        }
        
        return true;
    }
    
    /**
     * Only a playing player can pause. The thread is stopped, but mPlayOffset is kept for the next
     * play.
     */
    public boolean pause(){
        if (mBReady == false){
            return false;
        }
        
        switch(mPlayState){
            case 2:
                setPlayState(3);
                
                stopThread();
                break;
                default:
                    break;
        }
        return true;
    }
    
    public boolean stop(){
        if(mBReady == false){
            return false;
        }
        // Moving to state 1 makes the next play restart from offset 0.
        setPlayState(1);
        stopThread();
        return true;
    }
    
    /**
     * Synchronized because both the caller's thread and the playback thread change state.
     */
    private synchronized void setPlayState(int state){
        mPlayState = state;
        
        Message msg;
        if (mHandler != null){
            msg = mHandler.obtainMessage(STATE_MSG_ID);
            msg.obj = mPlayState;
            msg.sendToTarget();
        }
    }
    
    private void createAudioTrack() throws Exception{
        // For example, if the minimum buffer is 4096 bytes, the track buffers 4096 and each write
        // sends 8192.
        int bufSzie = AudioTrack.getMinBufferSize(mAudioParam.mFrequency, mAudioParam.mChannel, mAudioParam.mSampBit);
        mPrimePlaySize = bufSzie * 2;
        Log.d(TAG, "mPrimePlaySize = " + mPrimePlaySize);
        mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, mAudioParam.mFrequency,
                mAudioParam.mChannel, mAudioParam.mSampBit, bufSzie, AudioTrack.MODE_STREAM);
    }

    private void releaseAudioTrack(){
        // Nulling the field lets a thread that is still decoding see that the track is gone and
        // end without playing.
        if (mAudioTrack != null){
            mAudioTrack.stop();
            mAudioTrack.release();
            mAudioTrack = null;
        }
    }
    
    private void startThread(){
        // At most one thread is referenced at a time; while one is, a second call does nothing.
        if (mPlayAudioThread == null){
            mThreadExitFlag = false;
            mPlayAudioThread = new PlayAudioThread();
            mPlayAudioThread.start();
        }
    }
    
    /**
     * Only signals the thread and drops the reference. The old thread keeps running until it next
     * checks its flag, so a new thread may start alongside it.
     */
    private void stopThread(){
        if (mPlayAudioThread != null){
            mThreadExitFlag = true;
            mPlayAudioThread.mExit = true;
            mPlayAudioThread = null;
        }
    }

    /**
     * Runs on the playback thread. A paused state is kept so a later play can resume from the
     * saved offset.
     */
    @Override
    public void onPlayComplete() {
        mPlayAudioThread = null;
        if (mPlayState != 3){
            setPlayState(1);
        }
    }

    /**
     * Only one of the two runs: when an external listener is given, this player's own
     * onPlayComplete is not called.
     */
    private void notifyPlayComplete(){
        if (mIPlayComplete != null){
            mIPlayComplete.onPlayComplete();
        } else {
            onPlayComplete();
        }
    }

    class PlayAudioThread extends Thread{
        // Exit flag of this thread alone, so a newer thread does not clear it.
        volatile boolean mExit = false;

        @Override
        public void run(){
            /*
             * 解码部分
             */
         // 开始解码，做开始标记
            long start = System.currentTimeMillis();
            UniCodec codec = new UniCodec(false);
            BufferedInputStream file = null;
            int len = 0;
            List<byte[]> list = new ArrayList<byte[]>();
            int total_len = 0;
            // 解码最终结果存放数组
            byte[] dec = null;
            try {
                // Without a file path no decoding happens, and the bytes from setDataSource are
                // played as they are.
                file = file_path != null ? new BufferedInputStream(new FileInputStream(file_path)) : null;
                
                // 开始循环解码
                // 制作缓冲区
                byte[] src = new byte[1024];
                while(file != null && -1!=(len = file.read(src, 0, 1024))){
                    Log.i("read", len + "");
                    
                    // 由于不知道原数据详情，使用的时候需要注意
                    // 这里为了防止没读够，自己构造了数组
                    if(len < 1024){
                        byte[] sub_byte = new byte[len];
                        System.arraycopy(src, 0, sub_byte, 0, len);
                        byte[] part = codec.deal(sub_byte);
                        // Reads that the codec turns into no output (null) add nothing.
                        if(null!=part){
                            total_len += part.length;
                            list.add(part);
                        }
                    }else{
                        // 调用解码函数
                        byte[] part = codec.deal(src);
                        if(null!=part){
                            total_len += part.length;
                            list.add(part);
                        }
                    }
                }
                // Parts are joined in read order; for example, parts of 640 and 320 bytes give 960
                // bytes, with the second part starting at index 640.
                dec = new byte[total_len];
                int pointer = 0;
                for(byte[] tmp: list){
                    System.arraycopy(tmp, 0, dec, pointer, tmp.length);
                    pointer += tmp.length;
                }
                Log.i("read", "over");
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("ERROR", ""+e);
            }
            finally{
                try {
                    // 关闭解码器，释放内存
                    codec.release();
                    if (file != null) {
                        file.close();
                    }
                    // When a file path is set, replaces any data set earlier. It stays null if
                    // opening or reading the file failed.
                    if (file_path != null) {
                        mData = dec;
                    }
                    // 结束解码，解码结果在dec中，长度为total_len
                    long duration = System.currentTimeMillis() - start;
                    Log.e("decode time", "" + duration);
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
            Log.d(TAG, "PlayAudioThread run mPlayOffset = " + mPlayOffset);
            
            // If the track was released or this thread was stopped meanwhile, the thread ends after
            // decoding without playing.
            if (mAudioTrack == null || mExit){
                return;
            }
            mAudioTrack.play();
            while(!mExit){
                try{
                    // Writes fixed-size blocks from the current offset (the last one shorter); the
                    // offset moves a full block each time.
                    mAudioTrack.write(mData, mPlayOffset, Math.min(mPrimePlaySize, mData.length - mPlayOffset));
                    // With 8192-byte blocks and 20000 bytes of data, the writes are 8192, 8192 and
                    // 3616 bytes, and the offset reaches 24576, which ends the loop.
                    mPlayOffset += mPrimePlaySize;
                }catch(Exception e){
                    e.printStackTrace();
                    // A write failing because release() stopped this thread is not a completion.
                    if (!mExit){
                        notifyPlayComplete();
                    }
                    break;
                }
                // The offset can pass the end by less than one block, so the test is >= rather
                // than ==.
                if (mPlayOffset >= mData.length){
                    notifyPlayComplete();
                    break;
                }
            }
            
            try{
                // Errors are ignored because release may already have stopped or released the
                // track.
                mAudioTrack.stop();
            }catch(Exception e){}
            Log.d(TAG, "PlayAudioThread complete...");
        }
    }
}
