/*
 * init sets up the video view with a media controller and the lesson list, then sends the detail
 * and lesson requests together, and requestCallBack tells the two replies apart by id. The lessons
 * are kept twice with matching indices: as Kcml.UrlBean items for the adapter and as the raw
 * JSONArray. playLesson uses the same position in both, the bean's flag for the highlight and the
 * JSON object's file for the video. requestDetail and requestLessons are protected, so a subclass
 * can swap the two requests while keeping this flow.
 */
package com.altemex.xiala.gangxiang.ui.activity;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.dl7.recycler.helper.RecyclerViewHelper;
import com.dl7.recycler.listener.OnRecyclerViewItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.altemex.xiala.R;
import com.altemex.xiala.gangxiang.adapter.KcmlAdapter;
import com.altemex.xiala.gangxiang.base.BaseActivity;
import com.altemex.xiala.gangxiang.bean.Kcml;
import com.altemex.xiala.gangxiang.model.ApiService;
import com.altemex.xiala.gangxiang.model.RequestIds;
import com.altemex.xiala.gangxiang.util.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * One course of an institution ("id"): its title and introduction (getInsShow_Show, 50) over its
 * lessons (getInsJieLists, 51, KcmlAdapter). Both replies carry their data under "url". A tapped
 * lesson is marked and its "file" plays in the player on top.
 */
public class JiGouCourseDetailActivity extends BaseActivity {
    protected String mId;
    private VideoView mVideoView;
    private KcmlAdapter mAdapter;
    /**
     * Parsed from the text of mLessonJson, so index i of each list is the same lesson.
     */
    private List<Kcml.UrlBean> mLessons;
    private JSONArray mLessonJson;

    @Override
    public int attachLayoutRes() {
        return R.layout.activity_course_detail;
    }

    @Override
    public String setTitle() {
        return getString(R.string.jgkc);
    }

    @Override
    public void init() {
        mId = getIntent().getStringExtra("id");
        mVideoView = (VideoView) f(R.id.video);
        mVideoView.setMediaController(new MediaController(this));
        mAdapter = new KcmlAdapter(mActivity);
        RecyclerViewHelper.initRecyclerViewV(mActivity, (RecyclerView) f(R.id.recyclerView), mAdapter);
        mAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                playLesson(position);
            }
        });
        mLoadingDiaolg.show();
        requestDetail();
        requestLessons();
    }

    protected void requestDetail() {
        ApiService.getInsShow_Show(mId, mStringCallback, RequestIds.id_getInsShow_Show);
    }

    /**
     * All lessons in one page.
     */
    protected void requestLessons() {
        ApiService.getInsJieLists(mId, 1, 100, mStringCallback, RequestIds.id_getInsJieLists);
    }

    @Override
    public void requestCallBack(String result, int id) {
        JSONObject json = JsonUtil.newJson(result);
        switch (id) {
            case RequestIds.id_getInsShow_Show:
                // Here url is an object holding the course's title and introduce.
                JSONObject course = json.optJSONObject("url");
                setTvText(R.id.title, course.optString("title"));
                setTvText(R.id.content, course.optString("introduce"));
                break;
            case RequestIds.id_getInsJieLists:
                // optString gives the text of url whether the server sends an array or a string
                // holding one, so both forms end up as the same lesson array.
                mLessonJson = JsonUtil.newJSONArray(json.optString("url"));
                mLessons = new Gson().fromJson(mLessonJson.toString(), new TypeToken<List<Kcml.UrlBean>>() {
                }.getType());
                mAdapter.updateItems(mLessons);
                break;
        }
    }

    private void playLesson(int position) {
        // Only the tapped lesson keeps its select flag set, and notifyDataSetChanged redraws the
        // rows from the changed beans.
        for (int i = 0; i < mLessons.size(); i++) {
            mLessons.get(i).setSelect(i == position);
        }
        mAdapter.notifyDataSetChanged();
        // Setting a new URI replaces whatever was playing before start plays the tapped lesson.
        mVideoView.setVideoURI(Uri.parse(mLessonJson.optJSONObject(position).optString("file")));
        mVideoView.start();
    }

    @Override
    protected void onDestroy() {
        // stopPlayback releases the underlying player before the view is torn down.
        mVideoView.stopPlayback();
        super.onDestroy();
    }
}
