/*
 * Builds a story recommendation screen with three parts: an auto-cycling banner pager with
 * indicator dots, a row of category tiles, and a list of album sections. When it loads, it first
 * draws banner and category rows cached in the local database. It then sends three network
 * requests, each tagged with one of the string constants. The shared okCallBack routes each
 * response by its tag, redraws the matching part, and replaces that type's cached rows with the
 * new list. Loads start when the device appkey in shared preferences differs from the last one
 * seen, and albums also reload on network status changes. mActivity comes from onAttach, and
 * onCreateView and every load depend on it.
 */
package com.altemex.xiala.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.altemex.unikar.karlibrary.model.AlbumTagEnum;
import com.altemex.unikar.karlibrary.okhttp.HttpUtils;
import com.altemex.unikar.karlibrary.okhttp.OkHttpUtils;
import com.altemex.unikar.karlibrary.util.SharedPreferencesHelper;
import com.altemex.xiala.R;
import com.altemex.xiala.adapter.AlbumAdapter1;
import com.altemex.xiala.adapter.PagerViewAdapter;
import com.altemex.xiala.adapter.StoryRecommendAdapter;
import com.altemex.xiala.application.KarApplication;
import com.altemex.xiala.dao.KARDBHelper;
import com.altemex.xiala.dao.TagContentDB;
import com.altemex.xiala.model.CSCResponseCommonBean;
import com.altemex.xiala.model.PlayListEnum;
import com.altemex.xiala.model.SectionModel;
import com.altemex.xiala.model.SectionModelBean;
import com.altemex.xiala.model.TagBean;
import com.altemex.xiala.util.ComparatorSection;
import com.altemex.xiala.util.DialogUtils;
import com.altemex.xiala.util.ImageLoaderUtils;
import com.altemex.xiala.util.JsonParseUtil;
import com.altemex.xiala.util.MobileUtils;
import com.altemex.xiala.util.Toaster;
import com.altemex.xiala.view.CircleImageView;
import com.altemex.xiala.view.ExpandListView;
import com.altemex.xiala.view.ReViewPager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class StoryRecommendFragment1 extends BaseFragment {
    String TAG = "StoryHomeFragment";
    /**
     * Request tags serve two roles: onDestroy cancels requests by them, and onBefore, onAfter and
     * onResponse branch on them.
     */
    private final String GET_BANNER = "get_banner";
    private final String GET_ALBUM = "get_album";
    private final String GET_CATEGORY = "get_category";
    private final String GET_CP = "get_cp";
    private final int HANDLER_LOAD_AFTER = 101;
    private final int HANDLER_LOCAL_UPDATE = 102;
    private View view;
    private TextView tv_type;
    /**
     * Last page index passed to updateRoundView; reset to 0 by initLayout and addRoundView.
     */
    private int currentPosition = 0;
    /**
     * Number of indicator dots. It starts at 3 and is replaced by the banner count in
     * updateBanner, and updateRoundView uses it as the modulus.
     */
    private int point_size = 3;
    /**
     * Appkey of the device the screen last loaded for; while empty or different from the stored
     * appkey, a reload is due.
     */
    private String dAppkey;
    /**
     * Image uri of the last banner tapped for playback, read later when the GET_CP response opens
     * the player.
     */
    private String url;
    protected Activity mActivity;
    private ExpandListView lv_album;
    private StoryRecommendAdapter adapter;
    private int device_width;
    ReViewPager home_viewpager;
    private ScrollView sv_story;
    private LinearLayout lv_selectPoint;

    /**
     * Delay passed to the banner pager both as its auto-scroll start value and as its interval.
     */
    private final int AD_SCROLL_TIME = 3000;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Recomputed on every view creation and used for tile widths and album adapter sizing;
        // relies on mActivity already set in onAttach.
        device_width = MobileUtils.getDeviceWidth(mActivity);
        // The inflated view is kept in a field, so inflation and initLayout run once and later
        // calls hand back the same view.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_recommend_story1, container, false);
            initLayout(view);
        }
        // The listener is added on every onCreateView call, and removal happens only in onDestroy.
        KarApplication.getInstance().addOnNetWorkChangeListener(onNetWorkChangeListener);
        return view;
    }

    /**
     * Any status other than -1 reloads only the album sections; banner and category are not
     * requested here.
     */
    KarApplication.OnNetWorkChangeListener onNetWorkChangeListener = new KarApplication.OnNetWorkChangeListener() {
        @Override
        public void onNetWorkStatusChange(int netWorkStatus) {
            switch (netWorkStatus) {
                case -1:
                    break;
                default:
                    getAlbum();
                    break;
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        String currentDeviceAppkey = SharedPreferencesHelper.getDeviceAppkey(mActivity);
        // Reloads when no appkey is recorded or it differs; this path does not store the new
        // appkey into dAppkey.
        if (TextUtils.isEmpty(dAppkey) || !dAppkey.equals(currentDeviceAppkey)) {
            initLocalData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The view check matters because initLocalData writes into views found in initLayout, and
        // this hint can arrive before onCreateView.
        if (isVisibleToUser) {
            if (view != null) {
                String currentDeviceAppkey = SharedPreferencesHelper.getDeviceAppkey(mActivity);
                if (TextUtils.isEmpty(dAppkey) || !dAppkey.equals(currentDeviceAppkey)) {
                    // Stored before loading, so later visibility changes with the same appkey skip
                    // the reload.
                    dAppkey = currentDeviceAppkey;
                    initLocalData();
                }
            }
        }
    }


    @Override
    public void onDestroy() {
        // Cancels requests under each of the four tags, then unregisters the network listener that
        // onCreateView added.
        OkHttpUtils.getInstance().cancelTag(GET_BANNER);
        OkHttpUtils.getInstance().cancelTag(GET_ALBUM);
        OkHttpUtils.getInstance().cancelTag(GET_CATEGORY);
        OkHttpUtils.getInstance().cancelTag(GET_CP);
        KarApplication.getInstance().removeOnNetWorkChangeListener(onNetWorkChangeListener);
        super.onDestroy();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    private void initLayout(View view) {
        int deviceWidth = MobileUtils.getDeviceWidth(mActivity);
        lv_album = view.findViewById(R.id.lv_album);
        sv_story = view.findViewById(R.id.sv_story);
        home_viewpager = view.findViewById(R.id.home_viewpager);
        lv_selectPoint = view.findViewById(R.id.lv_selectPoint);
        tv_type = view.findViewById(R.id.tv_type);
        view.findViewById(R.id.rl_help).setOnClickListener(this);
        // Banner height is 4/9 of the screen width; for a 1080 px wide screen the pager is 1080 ×
        // 480.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(deviceWidth, deviceWidth * 4 / 9);
        home_viewpager.setLayoutParams(layoutParams);
        // Old pages are cleared before the listener and cycling auto-scroll are set; updateBanner
        // later supplies the adapter.
        home_viewpager.removeAllViews();
        home_viewpager.setOnPageChangeListener(new StoryRecommendFragment1.PageChangeListener());
        home_viewpager.startAutoScroll(AD_SCROLL_TIME);
        home_viewpager.setInterval(AD_SCROLL_TIME);
        home_viewpager.setStopScrollWhenTouch(true);
        home_viewpager.setSlideBorderMode(1);
        home_viewpager.setCycle(true);
        currentPosition = 0;
    }

    /**
     * 古典类型
     */
    private void showClassicalType(List<TagContentDB> list) {
        // Cleared first because this runs twice per load, once with cached rows and again with the
        // network list, and tiles would otherwise pile up.
        LinearLayout ll_module = view.findViewById(R.id.ll_module);
        ll_module.removeAllViews();
        MobileUtils.getDeviceWidth(mActivity);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                TagContentDB typeBean = list.get(i);
                View moduleView = LayoutInflater.from(mActivity).inflate(R.layout.story_recommend_type_item, null);
                RelativeLayout rl_info = moduleView.findViewById(R.id.rl_info);
                // Each tile is one fifth of the screen width less 20 dp, so five fit in a row;
                // e.g. 1080 px at density 3 gives (1080 − 60) / 5 = 204 px.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((device_width - MobileUtils.dip2px(mActivity, 20)) / 5, RelativeLayout.LayoutParams.WRAP_CONTENT);
                rl_info.setLayoutParams(layoutParams);
                // Each tile gets its own click listener holding that row.
                rl_info.setOnClickListener(new StoryRecommendFragment1.ModuleClick(typeBean));
                CircleImageView avater = moduleView.findViewById(R.id.avatar);
                TextView name = moduleView.findViewById(R.id.name);
                ImageLoaderUtils.getInstance().getImgFromNetByUrl(typeBean.getUri(), avater, R.drawable.btn_home_im);
                if (typeBean != null) {
                    name.setText(typeBean.getName());
                }
                ll_module.addView(moduleView);
            }
            // With more than five tiles, a 15 dp blank view is appended after the last one.
            if (list.size() > 5) {
                View view = new View(mActivity);
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(MobileUtils.dip2px(mActivity,15), RelativeLayout.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(param);
                ll_module.addView(view);
            }
        }
    }

    /**
     * In-place bubble sort by ascending getPosition that returns the same list object, or null for
     * null input. Only strictly greater neighbours swap, so rows with equal positions keep their
     * order. E.g. positions [3, 1, 2] become [1, 2, 3] after the first pass.
     */
    private List<TagContentDB> sortContentList (List<TagContentDB> list) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                for (int j = 0; j < list.size() - i - 1; j++) {
                    if (list.get(j).getPosition() > list.get(j + 1).getPosition()) {
                        TagContentDB temp = list.get(j);
                        list.set(j, list.get(j + 1));
                        list.set(j + 1, temp);
                    }
                }
            }

        }
        return list;
    }

    /**
     * Click handler for a category tile that opens the sorted list screen for that tag's name.
     */
    private class ModuleClick implements View.OnClickListener {
        private TagContentDB audiobooksType;

        public ModuleClick(TagContentDB audiobooksType) {
            this.audiobooksType = audiobooksType;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mActivity, StorySortListActivity.class);
            // The tag's name is the only extra; unlike banner depth-2 clicks, no "type" extra is
            // sent.
            intent.putExtra("album", audiobooksType.getName());
            startActivity(intent);
            mActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    /**
     * Dots carry Integer tags 0..point_size−1 set in addRoundView, and the page index modulo
     * point_size picks the one to highlight; e.g. with 4 banners, page 6 highlights dot 2 and dims
     * dots 0, 1 and 3.
     */
    private void updateRoundView(int position) {
        for (int i = 0; i < point_size; i++) {
            if (i == position % point_size) {
                ImageView imageView = lv_selectPoint.findViewWithTag(i % point_size);
                // A lookup finds nothing when addRoundView added no dots, as happens for a single
                // banner.
                if (imageView != null) {
                    imageView.setImageResource(R.drawable.jingcaishiting09);
                }
            } else {
                ImageView imageView = lv_selectPoint.findViewWithTag(i % point_size);
                if (imageView != null) {
                    imageView.setImageResource(R.drawable.jingcaishiting08);
                }
            }
        }
        currentPosition = position;
    }

    /**
     * Existing dots are removed, and new ones are added only when there are at least two banners;
     * for one or zero the loop adds nothing.
     */
    private void addRoundView(int size) {
        lv_selectPoint.removeAllViews();
        for (int i = 0; i < size; i++) {
            if (size > 1) {
                ImageView image = new ImageView(mActivity);
                image.setScaleType(ImageView.ScaleType.FIT_XY);
                //设置红点的大小,外边距等XY,上下左右
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(MobileUtils.dip2px(mActivity, 7), MobileUtils.dip2px(mActivity, 7));
                // Margins here are raw pixels, while the dot size is converted from 7 dp.
                params.setMargins(5, 3, 5, 3);
                image.setLayoutParams(params);
                image.setScaleType(ImageView.ScaleType.CENTER);
                image.setTag(i);
                // The first dot starts highlighted and currentPosition returns to 0 to match a
                // fresh adapter.
                if (i == 0) {
                    currentPosition = i;
                    image.setImageResource(R.drawable.jingcaishiting09);
                } else {
                    image.setImageResource(R.drawable.jingcaishiting08);
                }
                lv_selectPoint.addView(image);
            }
        }
    }

    public class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // Each page selection, whether swiped or auto-scrolled, moves the highlighted dot.
            updateRoundView(arg0);
        }
    }

    /**
     * Cached banner and category rows are drawn first so the screen fills before the network
     * responds; album sections have no cache here and come only from the request.
     */
    private void initLocalData() {
        List<TagContentDB> tagList = KARDBHelper.newInstance(mActivity).queryTagContentByType(AlbumTagEnum.BANNER.getName());
        if (tagList != null) {
            updateBanner(tagList);
        }
        List<TagContentDB> categoryList = KARDBHelper.newInstance(mActivity).queryTagContentByType(AlbumTagEnum.CATEGORY.getName());
        if (categoryList != null) {
            updateCategory(categoryList);
        }
        // All three requests are sent together and their responses may arrive in any order,
        // because each one updates only its own part.
        getBanner();
        getCategory();
        getAlbum();
    }

    private void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_help:
                Intent intent1 = new Intent(mActivity, WebActivity.class);
                intent1.putExtra("web_url", "http://tips.example/csc/page/user/tips/");
                startActivity(intent1);
                mActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
        }

    }

    /**
     * 获取首页轮播图数据
     */
    public void getBanner() {
        // The banner response returns to okCallBack under GET_BANNER, which draws the list and
        // then caches it.
        HttpUtils.getTagList(mActivity, AlbumTagEnum.BANNER.getName(), null, GET_BANNER, okCallBack);
    }

    /**
     * 获取根目录
     */
    public void getCategory() {
        // Same request as getBanner with the CATEGORY type, so the two differ only in the type
        // name and the tag.
        HttpUtils.getTagList(mActivity, AlbumTagEnum.CATEGORY.getName(), null, GET_CATEGORY, okCallBack);
    }

    /**
     * 获取专辑分区数据
     */
    public void getAlbum() {
        // Sections come back under GET_ALBUM and are drawn but not cached.
        HttpUtils.querySections(mActivity, GET_ALBUM, okCallBack);
    }

    /**
     * Builds one page per row after sorting by position, replaces the pager adapter, and rebuilds
     * the dots, so an empty list leaves no pages and no dots.
     */
    public void updateBanner(List<TagContentDB> list) {
        List<View> views = new ArrayList<>();
        List<TagContentDB> result = sortContentList(list);
        for (final TagContentDB tagContent : result) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.include_home_advert_head, null);
            ImageView hotImg = view.findViewById(R.id.iv_advert);
            ImageLoaderUtils.getInstance().getImgFromNetByUrl(tagContent.getUri(), hotImg, R.drawable.banner_im);
            TextView title = view.findViewById(R.id.tv_name);
            // The caption uses the display name when it is non-empty, and the plain name
            // otherwise.
            if (tagContent.getDisplayName() != null && !tagContent.getDisplayName().equals("")) {
                title.setText(tagContent.getDisplayName());
            } else {
                title.setText(tagContent.getName());
            }
            views.add(view);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Depth picks the action: 2 opens the sorted list with name and type, 1 opens
                    // the content list, and any other depth starts playback.
                    if (tagContent.getDepth() == 2) {
                        Intent intent = new Intent(mActivity, StorySortListActivity.class);
                        intent.putExtra("album", tagContent.getName());
                        intent.putExtra("type", tagContent.getType());
                        startActivity(intent);
                        mActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    } else if (tagContent.getDepth() == 1){
                        Intent intent = new Intent(mActivity, StoryContentListActivity.class);
                        if (tagContent.getDisplayName() != null && !tagContent.getDisplayName().equals("")) {
                            intent.putExtra("displayName", tagContent.getDisplayName());
                        }
                        intent.putExtra("album", tagContent.getName());
                        // The square image uri is preferred as the list header url, with the
                        // regular uri used when the square one is empty.
                        if (TextUtils.isEmpty(tagContent.getSquareUri())) {
                            intent.putExtra("url", tagContent.getUri());
                        } else {
                            intent.putExtra("url", tagContent.getSquareUri());
                        }
                        // The album id goes in as a string, so the receiver must read it as a
                        // string extra.
                        intent.putExtra("albumId",tagContent.getAlbumId()+"");
                        startActivity(intent);
                        mActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    } else {
                        // The uri is saved before play because the GET_CP success branch sends it
                        // to the player as the avatar.
                        url = tagContent.getUri();
                        play(tagContent.getAlbumId());
                    }
                }
            });
        }
        home_viewpager.setAdapter(new PagerViewAdapter(views));
        // The dot count follows the page count, so updateRoundView's modulus matches the adapter.
        point_size = views.size();
        addRoundView(point_size);
    }

    public void updateCategory(List<TagContentDB> list) {
        showClassicalType(sortContentList(list));
    }

    public void updateAlbum(List<SectionModel> list) {
        // Sorts the caller's list in place with ComparatorSection before it is handed to a new
        // adapter.
        Collections.sort(list, new ComparatorSection());
        AlbumAdapter1 adapter = new AlbumAdapter1(mActivity, list, device_width);
        lv_album.setAdapter(adapter);
    }

    OkHttpUtils.OkCallBack okCallBack = new OkHttpUtils.OkCallBack() {
        @Override
        public void onBefore(Request request, Object object) {
            // Only the play request shows a progress dialog, and onAfter dismisses it for the same
            // tag.
            if (object.equals(GET_CP)) {
                DialogUtils.showDialog(mActivity, "点播中...");
            }
        }

        @Override
        public void onAfter(Object object) {
            if (object.equals(GET_CP)) {
                DialogUtils.dismissDialog();
            }
        }

        // Failures are ignored, so nothing shown on screen changes and no message appears.
        @Override
        public void onError(Call call, Response response, Exception e, Object o) {
        }

        @Override
        public void onResponse(Object resultObj, Object tag) {
            if (resultObj != null) {
                Log.i(TAG, "response:" + resultObj.toString() + "----tag:" + tag);
                // Routes by tag. Banner and category share the same steps of draw, stamp type,
                // then replace cache.
                if (tag.toString().equals(GET_BANNER)) {
                    TagBean bean = JsonParseUtil.json2Object(resultObj.toString(), TagBean.class);
                    if (bean != null && bean.getErrorCode() == 0) {
                        if (bean.getList() != null) {
                            // The screen is drawn before caching, and each row is then stamped
                            // with the BANNER type so initLocalData's type query finds it next
                            // time.
                            updateBanner(bean.getList());
                            List<TagContentDB> storyTemp = new ArrayList<>();
                            for (TagContentDB tag1 : bean.getList()) {
                                tag1.setType(AlbumTagEnum.BANNER.getName());
                                tag1.setParentName("");
                                storyTemp.add(tag1);
                            }
                            // Old rows of this type are deleted only when the new list is
                            // non-empty, so an empty response keeps the previous cache.
                            if (storyTemp.size() > 0) {
                                KARDBHelper.newInstance(mActivity).deleteTagContentByType(AlbumTagEnum.BANNER.getName());
                                KARDBHelper.newInstance(mActivity).insertTagContentList(storyTemp);
                            }
                        }
                    } else if (bean != null) {
                        // A parsed response with a nonzero code shows the server's message; an
                        // unparseable one shows the generic error string.
                        Toaster.showShortToast(mActivity, bean.getMessage());
                    } else {
                        Toaster.showShortToast(mActivity, getString(R.string.request_error));
                    }

                } else if (tag.toString().equals(GET_ALBUM)) {
                    SectionModelBean bean = JsonParseUtil.json2Object(resultObj.toString(), SectionModelBean.class);
                    // Album failures show only the generic error, even when the server sent a
                    // message.
                    if (bean != null && bean.getErrorCode() == 0) {
                        if (bean.getResult() != null) {
                            updateAlbum(bean.getResult());
                        }

                    } else {
                        Toaster.showShortToast(mActivity, getString(R.string.request_error));
                    }
                } else if (tag.toString().equals(GET_CATEGORY)) {
                    TagBean bean = JsonParseUtil.json2Object(resultObj.toString(), TagBean.class);
                    if (bean != null && bean.getErrorCode() == 0) {
                        if (bean.getList() != null) {
                            // Category rows are drawn as tiles and cached under the CATEGORY type,
                            // following the same steps as the banner branch.
                            updateCategory(bean.getList());
                            List<TagContentDB> storyTemp = new ArrayList<>();
                            for (TagContentDB tag1 : bean.getList()) {
                                tag1.setType(AlbumTagEnum.CATEGORY.getName());
                                tag1.setParentName("");
                                storyTemp.add(tag1);
                            }
                            if (storyTemp.size() > 0) {
                                KARDBHelper.newInstance(mActivity).deleteTagContentByType(AlbumTagEnum.CATEGORY.getName());
                                KARDBHelper.newInstance(mActivity).insertTagContentList(storyTemp);
                            }
                        }
                    } else if (bean != null) {
                        Toaster.showShortToast(mActivity, bean.getMessage());
                    } else {
                        Toaster.showShortToast(mActivity, getString(R.string.request_error));
                    }
                } else if (tag.equals(GET_CP)) {
                    CSCResponseCommonBean responseBean = JsonParseUtil.json2Object(resultObj.toString(), CSCResponseCommonBean.class);
                    if (responseBean != null) {
                        // Code 0 opens the player with the SEARCH playlist type and the saved
                        // banner uri.
                        if (responseBean.getErrorCode() == 0) {
                            Intent intent = new Intent(mActivity, MusicActivity.class);
                            intent.putExtra("plType", PlayListEnum.SEARCH.getType());
                            intent.putExtra("music_avatar", url);
                            mActivity.startActivity(intent);
                            mActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        } else if (responseBean.getErrorCode() == 3008 ||
                                responseBean.getErrorCode() == 4001) {
                            // Codes 3008 and 4001 both show the device-offline string instead of
                            // the server message.
                            Toaster.showShortToast(mActivity, mActivity.getString(R.string.device_off_line));
                        } else {
                            Toaster.showShortToast(mActivity, responseBean.getMessage());
                        }
                    } else {
                        Toaster.showShortToast(mActivity, mActivity.getString(R.string.request_error));
                    }
                }
            } else {
                // A null result gives the generic error toast, whatever the tag.
                Toaster.showShortToast(mActivity, getString(R.string.request_error));
            }
        }
    };

    private void play(long albumId) {
        // Playback needs a non-empty udId in shared preferences; without one, no request is sent
        // and a prompt is shown.
        String udId = SharedPreferencesHelper.getUdId(mActivity);
        if (udId != null && !udId.equals("")) {
            // Sends the album id with an empty second argument and the SEARCH type as a string,
            // tagged GET_CP so the dialog and response handling apply.
            HttpUtils.playNew(albumId, "", String.valueOf(PlayListEnum.SEARCH.getType()), mActivity, GET_CP, okCallBack);
        } else {
            Toaster.showShortToast(mActivity, "请先绑定设备");
        }
    }
}
