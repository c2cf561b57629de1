/*
 * Builds the album header from the extras once, then fills the track list page by page through
 * getAudio and the shared okCallBack. Paging state is pageIndex, loading and lastPage: onCreate
 * asks for page 1, the scroll listener advances the page, onAfter clears loading, and each
 * successful reply decides lastPage. Playing reuses the same callback under GET_CP, and the cover
 * url is passed to openAfterPlay.
 */
package com.altemex.xiala.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altemex.unikar.karlibrary.okhttp.HttpUtils;
import com.altemex.unikar.karlibrary.okhttp.OkHttpUtils;
import com.altemex.unikar.karlibrary.util.SharedPreferencesHelper;
import com.altemex.xiala.R;
import com.altemex.xiala.adapter.StoryContentListAdapter;
import com.altemex.xiala.model.AudioContent;
import com.altemex.xiala.model.PlayListEnum;
import com.altemex.xiala.util.DialogUtils;
import com.altemex.xiala.util.ImageLoaderUtils;
import com.altemex.xiala.util.JsonParseUtil;
import com.altemex.xiala.util.Toaster;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The tracks of one album (extras "album", "albumId" as a String, "url" = cover, optional
 * "displayName"), loaded a page at a time with getAudioNew as the list is scrolled to its end. A
 * tapped track plays on the bound device and opens the player; each row's "more" button offers to
 * play it on the phone (StoryContentListAdapter).
 */
public class StoryContentListActivity extends BaseActivity {
    /**
     * Tags route replies in okCallBack and name the pending calls that onDestroy cancels.
     */
    private final String GET_AUDIO = "get_audio";
    private final String GET_CP = "get_cp";
    /**
     * A reply shorter than this is the last page; e.g. 20 rows keeps paging, while 12 stops it.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Section name sent with every page request, and used as the title when displayName is empty.
     */
    private String album;
    /**
     * Kept as the String from the extras and passed unchanged to both getAudioNew and playNew.
     */
    private String albumId;
    /**
     * Cover url, shown in the header and passed to openAfterPlay after a play request.
     */
    private String url;
    /**
     * Shared with the adapter; pages are appended, so list positions index this list.
     */
    private List<AudioContent> audioList = new ArrayList<>();
    private StoryContentListAdapter adapter;
    /**
     * Pages start at 1; loading stops once a page comes back shorter than PAGE_SIZE.
     */
    private int pageIndex = 1;
    /**
     * True from a page request until its onAfter, so scrolling cannot ask for two pages at once.
     */
    private boolean loading;
    /**
     * Starts false so scrolling can page on; each successful reply sets it from the page size.
     */
    private boolean lastPage;
    /**
     * Row whose play request is on its way; it is highlighted once the device accepts it.
     */
    private int playPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View layout = getLayoutInflater().inflate(R.layout.activity_story_content_list, null);
        RelativeLayout rl_body = (RelativeLayout) findViewById(R.id.rl_body);
        rl_body.addView(layout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_back).setOnClickListener(this);
        album = getIntent().getStringExtra("album");
        albumId = getIntent().getStringExtra("albumId");
        url = getIntent().getStringExtra("url");
        String displayName = getIntent().getStringExtra("displayName");
        // displayName wins when present; otherwise the album name is both the title and the header
        // text.
        String name = TextUtils.isEmpty(displayName) ? album : displayName;
        setTitle(name);
        ((TextView) findViewById(R.id.tv_album_name)).setText(name);
        ImageLoaderUtils.getInstance().getImgFromNetByUrl(url, (ImageView) findViewById(R.id.iv_cover), R.drawable.morentutu);

        ListView lv_content = (ListView) findViewById(R.id.lv_content);
        adapter = new StoryContentListAdapter(this, audioList, null);
        lv_content.setAdapter(adapter);
        lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                play(position);
            }
        });
        lv_content.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Triggers when the last row is in view; e.g. 40 rows with first visible 33 and 7
                // visible gives 40 >= 40. An empty list (0 >= 0) is excluded by totalItemCount >
                // 0.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && !loading && !lastPage) {
                    pageIndex++;
                    getAudio();
                }
            }
        });
        // First page; later pages come only from the scroll listener.
        getAudio();
    }

    @Override
    protected void onDestroy() {
        OkHttpUtils.getInstance().cancelTag(GET_AUDIO);
        OkHttpUtils.getInstance().cancelTag(GET_CP);
        super.onDestroy();
    }

    @Override
    protected void receivedMsg(String msg) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
            leftToRight();
        }
    }

    private void getAudio() {
        loading = true;
        HttpUtils.getAudioNew(this, album, pageIndex, PAGE_SIZE, albumId, GET_AUDIO, okCallBack);
    }

    private void play(int position) {
        // No request is sent without a bound device udid; the user gets a toast instead.
        if (TextUtils.isEmpty(SharedPreferencesHelper.getUdId(this))) {
            Toaster.showShortToast(this, "请先绑定设备");
            return;
        }
        // Stored before the request so the reply can highlight the row that was tapped.
        playPosition = position;
        HttpUtils.playNew(audioList.get(position).getFid(), albumId, String.valueOf(PlayListEnum.SEARCH.getType()),
                this, GET_CP, okCallBack);
    }

    OkHttpUtils.OkCallBack okCallBack = new OkHttpUtils.OkCallBack() {
        @Override
        public void onBefore(Request request, Object tag) {
            if (tag.equals(GET_CP)) {
                DialogUtils.showDialog(StoryContentListActivity.this, "点播中...");
            }
        }

        @Override
        public void onAfter(Object tag) {
            if (tag.equals(GET_CP)) {
                DialogUtils.dismissDialog();
            } else {
                loading = false;
            }
        }

        @Override
        public void onError(Call call, Response response, Exception e, Object tag) {
            // A failed page is asked for again on the next scroll to the end.
            if (tag.equals(GET_AUDIO) && pageIndex > 1) {
                // E.g. if page 4 fails, pageIndex goes back to 3 and the next scroll asks for 4
                // again; page 1 is never taken below 1.
                pageIndex--;
            }
        }

        @Override
        public void onResponse(Object resultObj, Object tag) {
            // A null reply toasts the generic error for either tag and changes nothing.
            if (resultObj == null) {
                Toaster.showShortToast(StoryContentListActivity.this, R.string.request_error);
                return;
            }
            if (tag.equals(GET_AUDIO)) {
                AudioListBean bean = JsonParseUtil.json2Object(resultObj.toString(), AudioListBean.class);
                if (bean == null) {
                    Toaster.showShortToast(StoryContentListActivity.this, R.string.request_error);
                } else if (bean.errorCode != 0) {
                    Toaster.showShortToast(StoryContentListActivity.this, bean.message);
                } else {
                    // A missing list counts as an empty page and so ends paging.
                    List<AudioContent> page = bean.list != null ? bean.list : new ArrayList<AudioContent>();
                    lastPage = page.size() < PAGE_SIZE;
                    audioList.addAll(page);
                    adapter.notifyDataSetChanged();
                }
            } else if (tag.equals(GET_CP) && MusicActivity.openAfterPlay(StoryContentListActivity.this, resultObj, url)) {
                adapter.setSelectedIndex(playPosition);
            }
        }
    };

    /**
     * Reply of queryAlbumContent: errorCode 0 and one page of tracks in list.
     */
    static class AudioListBean {
        /**
         * Parsed by JsonParseUtil; message is toasted when errorCode is not 0.
         */
        int errorCode;
        String message;
        List<AudioContent> list;
    }
}
