/*
 * Builds two views on one screen: a grid of hot words filled once from getHotWord, and a result
 * list that replaces the grid after the first successful search page. Paging state lives in
 * keyWord, pageIndex, loading and lastPage. search resets it, the scroll listener advances it, and
 * the shared okCallBack settles it when each reply or error arrives. All three requests go through
 * that one callback and are told apart only by their tag string, which is also what onDestroy and
 * search cancel by. Playing a track needs a bound device udid and highlights the row only after
 * openAfterPlay reports success.
 */
package com.altemex.xiala.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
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
import com.altemex.xiala.util.JsonParseUtil;
import com.altemex.xiala.util.Toaster;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Story search. The hot words (getHotWord) show until the first search; a hot word or the typed
 * words are searched with getSearch, a page at a time as the list is scrolled to its end. Empty
 * words are sent as they are, the server decides what they find. A tapped track plays on the
 * bound device from its album and opens the player, as in StoryContentListActivity.
 */
public class SearchActivity extends BaseActivity {
    /**
     * Request tags: each call passes one so okCallBack can route the reply, and the pending call
     * can be cancelled by the same string.
     */
    private final String GET_HOT_WORD = "get_hot_word";
    private final String GET_SEARCH = "get_search";
    private final String GET_CP = "get_cp";
    /**
     * A reply with fewer rows than this ends paging; e.g. a page of 20 keeps it going, while a
     * page of 7 sets lastPage.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Number of hot words asked for, with HOT_WORD_TYPE as their category.
     */
    private static final int HOT_WORD_COUNT = 9;
    private static final String HOT_WORD_TYPE = "story";
    private EditText et_search;
    private View ll_hot;
    private View tv_empty;
    private ListView lv_result;
    /**
     * Backs the hot-word grid; hotAdapter holds this same list, so adding to it and notifying
     * redraws the grid.
     */
    private List<String> hotWords = new ArrayList<>();
    private ArrayAdapter<String> hotAdapter;
    /**
     * All pages loaded so far for keyWord, appended in order; the adapter shares this list, so row
     * positions index it directly.
     */
    private List<AudioContent> audioList = new ArrayList<>();
    private StoryContentListAdapter adapter;
    /**
     * Trimmed words of the current search, reused for every later page until the next search.
     */
    private String keyWord;
    private int pageIndex = 1;
    /**
     * Set while a search page is on its way and cleared in onAfter, so the scroll listener never
     * asks for a second page at the same time.
     */
    private boolean loading;
    /**
     * True until the first search, so scrolling asks for nothing.
     */
    private boolean lastPage = true;
    /**
     * Row whose play request is pending; it is highlighted only if openAfterPlay accepts the
     * reply.
     */
    private int playPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View layout = getLayoutInflater().inflate(R.layout.activity_story_search, null);
        RelativeLayout rl_body = (RelativeLayout) findViewById(R.id.rl_body);
        rl_body.addView(layout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setTitle(getString(R.string.story_search));
        findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.tv_search).setOnClickListener(this);
        ll_hot = findViewById(R.id.ll_hot);
        tv_empty = findViewById(R.id.tv_empty);
        et_search = (EditText) findViewById(R.id.et_search);
        // The keyboard's search action runs the search and consumes the event; other actions fall
        // through to the default handling.
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(v.getText().toString());
                    return true;
                }
                return false;
            }
        });

        GridView gv_hot = (GridView) findViewById(R.id.gv_hot);
        hotAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, hotWords);
        gv_hot.setAdapter(hotAdapter);
        gv_hot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                et_search.setText(hotWords.get(position));
                // Puts the cursor after the filled-in word before the search starts.
                et_search.setSelection(et_search.length());
                search(hotWords.get(position));
            }
        });

        lv_result = (ListView) findViewById(R.id.lv_result);
        adapter = new StoryContentListAdapter(this, audioList, null);
        lv_result.setAdapter(adapter);
        lv_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                play(position);
            }
        });
        lv_result.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row is visible; e.g. 20 rows with first visible 12 and 8
                // visible gives 20 >= 20. totalItemCount > 0 keeps an empty list from matching 0
                // >= 0, and the loading and lastPage checks keep each page requested once.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && !loading && !lastPage) {
                    pageIndex++;
                    getSearch();
                }
            }
        });
        // Hot words are asked for once, when the screen is created; the reply fills the grid in
        // okCallBack.
        HttpUtils.getHotWord(HOT_WORD_COUNT, HOT_WORD_TYPE, this, GET_HOT_WORD, okCallBack);
    }

    @Override
    protected void onDestroy() {
        // Cancels whatever is still pending under each tag as the screen goes away.
        OkHttpUtils.getInstance().cancelTag(GET_HOT_WORD);
        OkHttpUtils.getInstance().cancelTag(GET_SEARCH);
        OkHttpUtils.getInstance().cancelTag(GET_CP);
        super.onDestroy();
    }

    @Override
    protected void receivedMsg(String msg) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                leftToRight();
                break;
            case R.id.tv_search:
                search(et_search.getText().toString());
                break;
        }
    }

    /**
     * Starts a new search from page 1; a page of the last search still on its way is dropped.
     */
    private void search(String words) {
        hideKeyboard();
        // Cancelled before the state reset, so a late page for the old words cannot be appended to
        // the new results.
        OkHttpUtils.getInstance().cancelTag(GET_SEARCH);
        keyWord = words.trim();
        pageIndex = 1;
        lastPage = false;
        // Old rows are cleared and the highlight dropped, since positions from the previous result
        // no longer match.
        audioList.clear();
        adapter.setSelectedIndex(-1);
        getSearch();
    }

    private void getSearch() {
        // Raised before each request; only onAfter for GET_SEARCH lowers it again.
        loading = true;
        HttpUtils.getSearch(this, keyWord, pageIndex, PAGE_SIZE, GET_SEARCH, okCallBack);
    }

    private void play(int position) {
        // Without a bound device udid nothing is sent, and a toast is shown instead.
        if (TextUtils.isEmpty(SharedPreferencesHelper.getUdId(this))) {
            Toaster.showShortToast(this, "请先绑定设备");
            return;
        }
        playPosition = position;
        AudioContent audio = audioList.get(position);
        // Sends the track's fid and its album id as a string, with the SEARCH play-list type.
        HttpUtils.playNew(audio.getFid(), String.valueOf(audio.getAlbumId()), String.valueOf(PlayListEnum.SEARCH.getType()),
                this, GET_CP, okCallBack);
    }

    /**
     * One callback for all three tags. Each branch checks the tag first, and replies for other
     * tags fall through untouched.
     */
    OkHttpUtils.OkCallBack okCallBack = new OkHttpUtils.OkCallBack() {
        @Override
        public void onBefore(Request request, Object tag) {
            if (tag.equals(GET_CP)) {
                DialogUtils.showDialog(SearchActivity.this, "点播中...");
            }
        }

        @Override
        public void onAfter(Object tag) {
            if (tag.equals(GET_CP)) {
                DialogUtils.dismissDialog();
            } else if (tag.equals(GET_SEARCH)) {
                // Clears the paging guard whether the page succeeded or failed.
                loading = false;
            }
        }

        @Override
        public void onError(Call call, Response response, Exception e, Object tag) {
            // A failed page is asked for again on the next scroll to the end.
            if (tag.equals(GET_SEARCH) && pageIndex > 1) {
                // E.g. if page 3 fails, pageIndex drops back to 2, so the next scroll increments
                // it to 3 again; a failed first page stays at 1.
                pageIndex--;
            }
        }

        @Override
        public void onResponse(Object resultObj, Object tag) {
            if (tag.equals(GET_HOT_WORD)) {
                // Without hot words the section just stays empty.
                HotWordBean bean = JsonParseUtil.json2Object(resultObj.toString(), HotWordBean.class);
                if (bean != null && bean.errorCode == 0 && bean.result != null) {
                    hotWords.addAll(bean.result);
                    hotAdapter.notifyDataSetChanged();
                }
            } else if (tag.equals(GET_SEARCH)) {
                SearchBean bean = JsonParseUtil.json2Object(resultObj.toString(), SearchBean.class);
                // An unparseable reply gives the generic error toast, and a non-zero errorCode
                // shows the server's message; neither changes the list or lastPage.
                if (bean == null) {
                    Toaster.showShortToast(SearchActivity.this, R.string.request_error);
                } else if (bean.errorCode != 0) {
                    Toaster.showShortToast(SearchActivity.this, bean.message);
                } else {
                    // A missing list counts as an empty page, which also sets lastPage because 0 <
                    // PAGE_SIZE.
                    List<AudioContent> page = bean.list != null ? bean.list : new ArrayList<AudioContent>();
                    lastPage = page.size() < PAGE_SIZE;
                    audioList.addAll(page);
                    adapter.notifyDataSetChanged();
                    // Each successful page hides the hot words and shows the results; the empty
                    // view appears only when no page has brought any row.
                    ll_hot.setVisibility(View.GONE);
                    lv_result.setVisibility(View.VISIBLE);
                    tv_empty.setVisibility(audioList.isEmpty() ? View.VISIBLE : View.GONE);
                }
            } else if (tag.equals(GET_CP) && MusicActivity.openAfterPlay(SearchActivity.this, resultObj, null)) {
                // Reached only when openAfterPlay reports success; otherwise the previous
                // highlight stays.
                adapter.setSelectedIndex(playPosition);
            }
        }
    };

    /**
     * Reply of hotword/findTop: errorCode 0 and the words in result.
     */
    static class HotWordBean {
        /**
         * Filled by JsonParseUtil from the reply; a non-zero errorCode leaves the hot-word grid
         * unchanged.
         */
        int errorCode;
        List<String> result;
    }

    /**
     * Reply of content/search: errorCode 0 and one page of tracks in list.
     */
    static class SearchBean {
        /**
         * Filled by JsonParseUtil; message is shown as a toast when errorCode is not 0.
         */
        int errorCode;
        String message;
        List<AudioContent> list;
    }
}
