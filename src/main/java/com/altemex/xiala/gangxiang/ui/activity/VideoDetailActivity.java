/*
 * Plays one video whose details arrive in a server reply: init prepares the player and sends the
 * request, requestCallBack fills the two texts and starts playback from the reply, and onDestroy
 * stops the player, so the VideoView is set up before any reply can use it.
 */
package com.altemex.xiala.gangxiang.ui.activity;

import android.net.Uri;
import android.widget.MediaController;
import android.widget.VideoView;

import com.altemex.xiala.R;
import com.altemex.xiala.gangxiang.base.BaseActivity;
import com.altemex.xiala.gangxiang.model.ApiService;
import com.altemex.xiala.gangxiang.model.RequestIds;
import com.altemex.xiala.gangxiang.util.JsonUtil;

import org.json.JSONObject;

/**
 * One free video of the video zone ("id"): getFreeVideoShow (39) gives its title, introduction and
 * video address, which starts playing with the standard controls.
 */
public class VideoDetailActivity extends BaseActivity {
    private VideoView mVideoView;

    @Override
    public int attachLayoutRes() {
        return R.layout.activity_video_detail;
    }

    @Override
    public String setTitle() {
        return getString(R.string.spxq);
    }

    @Override
    public void init() {
        mVideoView = (VideoView) f(R.id.video);
        mVideoView.setMediaController(new MediaController(this));
        mLoadingDiaolg.show();
        ApiService.getFreeVideoShow(getIntent().getStringExtra("id"), mStringCallback, RequestIds.id_getFreeVedioDetail1);
    }

    @Override
    public void requestCallBack(String result, int id) {
        JSONObject json = JsonUtil.newJson(result);
        // A reply whose status is anything but 1 shows its info text as a toast and leaves the
        // views empty. Text that does not parse also lands here, since JsonUtil gives an empty
        // object and optInt then yields 0.
        if (json.optInt("status") != 1) {
            showShort(json.optString("info"));
            return;
        }
        JSONObject info = json.optJSONObject("info");
        setTvText(R.id.title, info.optString("title"));
        setTvText(R.id.content, info.optString("introduce"));
        mVideoView.setVideoURI(Uri.parse(info.optString("video")));
        mVideoView.start();
    }

    @Override
    protected void onDestroy() {
        mVideoView.stopPlayback();
        super.onDestroy();
    }
}
