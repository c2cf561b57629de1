/*
 * Shows the current member's diary entries as a paged list and plays an entry's audio when it is
 * tapped. The first load in init, pull-to-refresh and load-more all call ApiService.getMyDiary
 * with the shared mPageIndex, mPageSize and mStringCallback, tagged with getListDateInterfaceId. A
 * tap goes through a storage-permission check to play. play reuses a file already in
 * Configs.app_folder, or downloads it first, and hands it to initAudioPlayer. The single
 * AudioPlayer and the AudioManager mode are shared state, and both releasePlayer and the
 * play-complete callback set the mode back to MODE_NORMAL.
 */
package com.altemex.xiala.gangxiang.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.content.PermissionChecker;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.dl7.recycler.adapter.BaseViewHolder;
import com.dl7.recycler.listener.OnRequestDataListener;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.utils.audiotrack.AudioParam;
import com.hyphenate.easeui.utils.audiotrack.AudioPlayer;
import com.hyphenate.easeui.utils.audiotrack.IPlayComplete;
import com.altemex.xiala.R;
import com.altemex.xiala.gangxiang.base.BaseRecyclerViewFragment;
import com.altemex.xiala.gangxiang.bean.Diary;
import com.altemex.xiala.gangxiang.config.Configs;
import com.altemex.xiala.gangxiang.model.ApiService;
import com.altemex.xiala.gangxiang.model.RequestIds;
import com.altemex.xiala.gangxiang.okhttp.callback.FileCallBack;
import com.altemex.xiala.gangxiang.util.SharedUtils;
import com.altemex.xiala.util.TimeUtil;

import java.io.File;

import okhttp3.Call;

public class DiaryFragment extends BaseRecyclerViewFragment<Diary.InfoBean> {
    private int mCurrentPlayIndex;
    /**
     * Holds at most one player; initAudioPlayer releases any previous one before replacing it, and
     * releasePlayer sets it to null.
     */
    private AudioPlayer mAudioPlayer;

    @Override
    public void init() {
        super.init();
        ApiService.getMyDiary(SharedUtils.getMemberId(), mPageIndex, mPageSize, mStringCallback, getListDateInterfaceId());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases only when the activity is finishing, so a pause for another reason keeps the
        // player; onDestroy releases in every case.
        if (mActivity.isFinishing()) {
            releasePlayer();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }

    /**
     * Restores the audio mode only when a player existed, since initAudioPlayer may have switched
     * to MODE_IN_CALL; a second call, as onPause then onDestroy can make, does nothing because the
     * field is already null.
     */
    private void releasePlayer() {
        if (mAudioPlayer != null) {
            mAudioPlayer.release();
            mAudioPlayer = null;
            restoreAudioMode();
        }
    }

    private void restoreAudioMode() {
        AudioManager audioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_NORMAL);
    }

    @Override
    public int attachItemLayoutRes() {
        return R.layout.item_diary;
    }

    @Override
    public SwipeRefreshLayout.OnRefreshListener getOnRefreshListener() {
        return new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarts at page 1 with mIsLoadMore false, marking the response as a fresh list
                // rather than an appended page as in onLoadMore.
                mPageIndex = 1;
                mIsLoadMore = false;
                ApiService.getMyDiary(SharedUtils.getMemberId(), mPageIndex, mPageSize, mStringCallback,
                        getListDateInterfaceId());
            }
        };
    }

    @Override
    public OnRequestDataListener getOnRequestDataListener() {
        return new OnRequestDataListener() {
            @Override
            public void onLoadMore() {
                // Advances the page before requesting, e.g. from 2 to 3; a refresh later resets
                // the same field to 1.
                mPageIndex++;
                mIsLoadMore = true;
                ApiService.getMyDiary(SharedUtils.getMemberId(), mPageIndex, mPageSize, mStringCallback,
                        getListDateInterfaceId());
            }
        };
    }

    @Override
    public void onViewItemClick(View v, int pos) {
        // Plays at once when the permission is granted or the device is below Android M; otherwise
        // only the request with code 1 is made and this tap starts no playback.
        if (PermissionChecker.checkCallingOrSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        } else {
            play(pos);
        }
    }

    private void play(int pos) {
        Diary.InfoBean item = mDateList.get(pos);
        // The local name is the last path segment of the item's file URL, e.g. "x/y/z" gives "z",
        // so a file downloaded once is found in Configs.app_folder on later taps.
        String[] split = item.getFile().split("/");
        File toFile = new File(Configs.app_folder + "/" + split[split.length - 1]);
        if (toFile.exists()) {
            initAudioPlayer(toFile);
        } else {
            mLoadingDiaolg.show();
            // The loading dialog shown above is dismissed in onAfter rather than in the success or
            // error branch.
            ApiService.downFile(item.getFile(), new FileCallBack(Configs.app_folder, split[split.length - 1]) {

                @Override
                public void onError(Call call, Exception e, int id) {
                    e.printStackTrace();
                    showShort("网络连接失败");
                }

                @Override
                public void onResponse(File response, int id) {
                    initAudioPlayer(response);
                }

                @Override
                public void onAfter(int id) {
                    super.onAfter(id);
                    mLoadingDiaolg.dismiss();
                }
            });
        }
    }

    private void initAudioPlayer(File toFile) {
        // Releasing the old player first keeps two players from being open at the same time when
        // another entry is tapped.
        if (mAudioPlayer != null) {
            mAudioPlayer.release();
        }
        mAudioPlayer = new AudioPlayer(new IPlayComplete() {

            @Override
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            public void onPlayComplete() {
                restoreAudioMode();
            }
        });
        AudioManager audioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
        // With the speaker setting on, audio goes to the loudspeaker in normal mode; otherwise the
        // speakerphone is turned off and MODE_IN_CALL routes it to the earpiece until
        // restoreAudioMode runs.
        if (EaseUI.getInstance().getSettingsProvider().isSpeakerOpened()) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(true);
        } else {
            audioManager.setSpeakerphoneOn(false);
            audioManager.setMode(AudioManager.MODE_IN_CALL);
        }
        // The file is played as PCM at 16000 samples per second, one channel, 16-bit samples, i.e.
        // 32000 bytes per second; parameters and path are set before prepare, and prepare runs
        // before play.
        AudioParam audioParam = new AudioParam();
        audioParam.mFrequency = 16000;
        audioParam.mChannel = AudioFormat.CHANNEL_OUT_MONO;
        audioParam.mSampBit = AudioFormat.ENCODING_PCM_16BIT;
        mAudioPlayer.setAudioParam(audioParam);
        mAudioPlayer.setFilePath(toFile);
        mAudioPlayer.prepare();
        mAudioPlayer.play();
    }

    @Override
    public int getListDateInterfaceId() {
        return RequestIds.id_getMyDiary;
    }

    @Override
    public void convertView(BaseViewHolder holder, Object item) {
        Diary.InfoBean info = (Diary.InfoBean) item;
        holder.setText(R.id.name, info.getTitle());
        holder.setText(R.id.length, info.getDuration());
        // create_time is parsed as seconds and multiplied by 1000 for the millisecond formatter,
        // e.g. "1500000000" becomes 1500000000000; a non-numeric value throws
        // NumberFormatException.
        holder.setText(R.id.time, TimeUtil.getDateToString(Long.valueOf(info.getCreate_time()) * 1000, "yyyy.MM.dd HH:mm:ss"));
    }
}
