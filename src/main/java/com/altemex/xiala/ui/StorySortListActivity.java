/*
 * Starts with a single getTagList request for the extras' name and type, and the shape of its
 * reply picks the layout: a first entry of depth 2 makes a two-column screen, anything else a
 * single tag list. In the two-column case the initial selection and every tap on the left issue a
 * further getTagList under GET_ALBUM, and its reply replaces the right column. All replies,
 * including play requests under GET_CP, come back through one okCallBack that tells them apart by
 * tag. The url field is the only state shared between openTag and the play reply.
 */
package com.altemex.xiala.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.altemex.unikar.karlibrary.okhttp.HttpUtils;
import com.altemex.unikar.karlibrary.okhttp.OkHttpUtils;
import com.altemex.unikar.karlibrary.util.SharedPreferencesHelper;
import com.altemex.xiala.R;
import com.altemex.xiala.adapter.StoryAlbumAdapter;
import com.altemex.xiala.adapter.StoryContentListAdapter;
import com.altemex.xiala.dao.TagContentDB;
import com.altemex.xiala.model.PlayListEnum;
import com.altemex.xiala.model.TagBean;
import com.altemex.xiala.util.DialogUtils;
import com.altemex.xiala.util.JsonParseUtil;
import com.altemex.xiala.util.Toaster;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The tags under one category or section (extras "album" and, when the caller has it, "type"),
 * fetched with getTagList. Sub-categories (depth 2) fill the left column (StoryAlbumAdapter) and
 * the right column lists the tags of the selected one; any other tags fill the right column alone.
 * A tag in the right column opens like a tag on the story home page: depth 2 another sort list,
 * depth 1 the album's tracks, anything else plays on the bound device.
 */
public class StorySortListActivity extends BaseActivity {
    /**
     * GET_SORT marks the first request, the only one whose reply may build the left column.
     */
    private final String GET_SORT = "get_sort";
    /**
     * Tags the request for the selected sub-category; its replies always go to the right column.
     */
    private final String GET_ALBUM = "get_sort_album";
    private final String GET_CP = "get_cp";
    private ListView lv_sort;
    private ListView lv_content;
    /**
     * Created in showSort; its selected index is moved on each tap in the left column.
     */
    private StoryAlbumAdapter sortAdapter;
    /**
     * Cover of the album being played, handed to the player once the play request succeeds.
     */
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View layout = getLayoutInflater().inflate(R.layout.activity_story_sort_list, null);
        RelativeLayout rl_body = (RelativeLayout) findViewById(R.id.rl_body);
        rl_body.addView(layout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_back).setOnClickListener(this);
        lv_sort = (ListView) findViewById(R.id.lv_sort);
        lv_content = (ListView) findViewById(R.id.lv_content);
        String album = getIntent().getStringExtra("album");
        setTitle(album);
        // type is null when the caller sent none, and the request goes out with whatever the
        // intent holds.
        HttpUtils.getTagList(this, getIntent().getStringExtra("type"), album, GET_SORT, okCallBack);
    }

    @Override
    protected void onDestroy() {
        OkHttpUtils.getInstance().cancelTag(GET_SORT);
        OkHttpUtils.getInstance().cancelTag(GET_ALBUM);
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

    /**
     * Needs a non-empty list; okCallBack only calls it after checking list.size() > 0.
     */
    private void showSort(final List<TagContentDB> list) {
        lv_sort.setVisibility(View.VISIBLE);
        sortAdapter = new StoryAlbumAdapter(this, list);
        lv_sort.setAdapter(sortAdapter);
        lv_sort.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The highlight moves before the request, so the left column reflects the tap
                // while the right column still shows the old tags.
                sortAdapter.setSelectedIndex(position);
                loadAlbums(list.get(position));
            }
        });
        // The adapter highlights the first row before any tap, so its tags are shown first.
        loadAlbums(list.get(0));
    }

    private void loadAlbums(TagContentDB sort) {
        // A reply for the previously selected sub-category must not overwrite the new one.
        OkHttpUtils.getInstance().cancelTag(GET_ALBUM);
        // Asks for the tags under the tapped entry, using that entry's own type and name.
        HttpUtils.getTagList(this, sort.getType(), sort.getName(), GET_ALBUM, okCallBack);
    }

    private void showContent(final List<TagContentDB> list) {
        // The adapter gets no track list and the tag list instead, so its rows are tags.
        lv_content.setAdapter(new StoryContentListAdapter(this, null, list));
        lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // list is the one captured when this column was last filled, so positions match
                // the rows shown.
                openTag(list.get(position));
            }
        });
    }

    private void openTag(TagContentDB tagContent) {
        // Depth picks the target: 2 nests another sort list, 1 opens the album's tracks, and any
        // other depth is played on the device.
        if (tagContent.getDepth() == 2) {
            Intent intent = new Intent(this, StorySortListActivity.class);
            intent.putExtra("album", tagContent.getName());
            intent.putExtra("type", tagContent.getType());
            startActivity(intent);
            rightToLeft();
        } else if (tagContent.getDepth() == 1) {
            Intent intent = new Intent(this, StoryContentListActivity.class);
            if (!TextUtils.isEmpty(tagContent.getDisplayName())) {
                intent.putExtra("displayName", tagContent.getDisplayName());
            }
            intent.putExtra("album", tagContent.getName());
            // squareUri is preferred for the cover, with uri as the fallback when it is empty.
            intent.putExtra("url", TextUtils.isEmpty(tagContent.getSquareUri()) ? tagContent.getUri() : tagContent.getSquareUri());
            intent.putExtra("albumId", String.valueOf(tagContent.getAlbumId()));
            startActivity(intent);
            rightToLeft();
        } else {
            // Stored before the udid check, so it is set even when nothing is sent; only the
            // GET_CP reply reads it.
            url = tagContent.getUri();
            if (TextUtils.isEmpty(SharedPreferencesHelper.getUdId(this))) {
                Toaster.showShortToast(this, "请先绑定设备");
                return;
            }
            // Sends the tag's album id as the first argument, with an empty second one and the
            // SEARCH play-list type.
            HttpUtils.playNew(tagContent.getAlbumId(), "", String.valueOf(PlayListEnum.SEARCH.getType()), this, GET_CP, okCallBack);
        }
    }

    OkHttpUtils.OkCallBack okCallBack = new OkHttpUtils.OkCallBack() {
        @Override
        public void onBefore(Request request, Object tag) {
            if (tag.equals(GET_CP)) {
                DialogUtils.showDialog(StorySortListActivity.this, "点播中...");
            }
        }

        @Override
        public void onAfter(Object tag) {
            // Only the play request raises a dialog, so only it dismisses one.
            if (tag.equals(GET_CP)) {
                DialogUtils.dismissDialog();
            }
        }

        @Override
        public void onError(Call call, Response response, Exception e, Object tag) {
        }

        @Override
        public void onResponse(Object resultObj, Object tag) {
            // A null reply toasts the generic error for any tag.
            if (resultObj == null) {
                Toaster.showShortToast(StorySortListActivity.this, R.string.request_error);
                return;
            }
            if (tag.equals(GET_CP)) {
                // The result of openAfterPlay is not used; there is no row to highlight on this
                // screen.
                MusicActivity.openAfterPlay(StorySortListActivity.this, resultObj, url);
                return;
            }
            TagBean bean = JsonParseUtil.json2Object(resultObj.toString(), TagBean.class);
            if (bean == null) {
                Toaster.showShortToast(StorySortListActivity.this, R.string.request_error);
            } else if (bean.getErrorCode() != 0) {
                Toaster.showShortToast(StorySortListActivity.this, bean.getMessage());
            } else {
                List<TagContentDB> list = bean.getList() != null ? bean.getList() : new ArrayList<TagContentDB>();
                // E.g. a GET_SORT reply whose first entry has depth 2 builds both columns, while a
                // GET_SORT reply of depth-1 albums, an empty reply, or any GET_ALBUM reply goes to
                // the right column alone.
                if (tag.equals(GET_SORT) && list.size() > 0 && list.get(0).getDepth() == 2) {
                    showSort(list);
                } else {
                    showContent(list);
                }
            }
        }
    };
}
