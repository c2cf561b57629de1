/*
 * Builds a story recommendation screen with three parts: an auto-scrolling banner pager with
 * indicator dots, a row of category entries, and a list of album sections. When the fragment is
 * resumed or becomes visible and the stored device appkey differs from dAppkey, the cached banner
 * and category rows in the local database are drawn first. Three tagged HTTP requests then follow,
 * and the shared okCallBack routes each response by its tag. Banner and category responses redraw
 * the UI and replace that type's cached rows. A banner tap opens a list screen or starts playback,
 * and the playback response reuses the image uri saved in url.
 */
package com.altemex.xiala.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.Html;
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
import com.altemex.xiala.adapter.AlbumAdapter;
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

public class StoryRecommendFragment extends BaseV4Fragment{
	private ScrollView sv_story;
	ReViewPager home_viewpager;
	/**
	 * Appkey the screen was last loaded for. A mismatch with the device appkey in
	 * SharedPreferences triggers initLocalData; only setUserVisibleHint assigns it.
	 */
	private String dAppkey;
	private TextView tv_type;
	private int device_width;
	private ExpandListView lv_album;
	private LinearLayout lv_selectPoint;
	String TAG = "StoryRecommendFragment";
	/**
	 * Request tags are passed to HttpUtils with each call. okCallBack uses them to tell responses
	 * apart, and onDestroy uses them to cancel pending calls.
	 */
	private final String GET_BANNER = "get_banner";
	private final String GET_ALBUM = "get_album";
	private final String GET_CATEGORY = "get_category";
	private final String GET_CP = "get_cp";
	private final int HANDLER_LOAD_AFTER = 101;
	private final int HANDLER_LOCAL_UPDATE = 102;
	protected Activity mActivity;
	private StoryRecommendAdapter adapter;
	private int currentPosition = 0;
	/**
	 * Number of banner pages and indicator dots. It is 3 until the first updateBanner call, and
	 * updateRoundView takes positions modulo this value.
	 */
	private int point_size = 3;
	private final int AD_SCROLL_TIME = 3000;
	private View view;
	/**
	 * Image uri of the last banner tapped for playback, read when the GET_CP response arrives and
	 * sent as "music_avatar".
	 */
	private String url;
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		device_width = MobileUtils.getDeviceWidth(mActivity);
		// The inflated view is kept in a field, so layout and pager setup run only on the first
		// call; later calls return the same view.
		if(view == null){
			view = inflater.inflate(R.layout.fragment_recommend_story,container,false);
			initLayout(view);
		}
		KarApplication.getInstance().addOnNetWorkChangeListener(onNetWorkChangeListener);
		return view;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	@Override
	public void onResume() {
		super.onResume();
		// Reloads when no appkey has been recorded yet or when the bound device's appkey has
		// changed since the last load.
		String appkey = SharedPreferencesHelper.getDeviceAppkey(mActivity);
		if(TextUtils.isEmpty(dAppkey)||!dAppkey.equals(appkey)){
			initLocalData();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser){
			// setUserVisibleHint can be called before onCreateView; without this check
			// initLocalData would touch views that are not inflated yet.
			if(view != null){
				String appkey = SharedPreferencesHelper.getDeviceAppkey(mActivity);
				if(TextUtils.isEmpty(dAppkey)||!dAppkey.equals(appkey)){
					dAppkey = appkey;
					initLocalData();
				}
			}
		}
	}

	@Override
	public void onDestroy() {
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

	
	private void initLayout(View view){
		int device_width = MobileUtils.getDeviceWidth(mActivity);
		lv_album = (ExpandListView) view.findViewById(R.id.lv_album);
		sv_story = (ScrollView) view.findViewById(R.id.sv_story);
		home_viewpager = (ReViewPager) view.findViewById(R.id.home_viewpager);
		lv_selectPoint = (LinearLayout) view.findViewById(R.id.lv_selectPoint);
		tv_type = (TextView) view.findViewById(R.id.tv_type);
		view.findViewById(R.id.rl_help).setOnClickListener(this);

		// Banner height is four ninths of the screen width, e.g. 1080 px wide gives 1080*4/9 = 480
		// px.
		home_viewpager.setLayoutParams(
				new RelativeLayout.LayoutParams(device_width, device_width*4/9));
		home_viewpager.removeAllViews();
		home_viewpager.setOnPageChangeListener(new PageChangeListener());
		// Pages advance every 3000 ms, pause while touched and wrap from the last page back to the
		// first.
		home_viewpager.startAutoScroll(AD_SCROLL_TIME);
		home_viewpager.setInterval(AD_SCROLL_TIME);
		home_viewpager.setStopScrollWhenTouch(true);
		home_viewpager.setSlideBorderMode(1);
		home_viewpager.setCycle(true);
		currentPosition = 0;
	}
	
	public class PageChangeListener implements ViewPager.OnPageChangeListener {


		@Override
		public void onPageScrollStateChanged(int position) {
		}

		// 页面滚动时
		@Override
		public void onPageScrolled(int position, float positionOffset,
								   int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Keeps the indicator dots in step with the visible banner page.
			updateRoundView(position);
		}


	}
	
	/**
	 * Rebuilds the category row from scratch on each call, so a cached list drawn first is fully
	 * replaced by the network list later.
	 */
	private void showClassicalType(List<TagContentDB> list){
		LinearLayout ll_module = (LinearLayout) view.findViewById(R.id.ll_module);
		ll_module.removeAllViews();
		MobileUtils.getDeviceWidth(mActivity);
		if(list!=null){
			for (int i=0;i<list.size();i++){
				final TagContentDB moduleType = list.get(i);
				View view = LayoutInflater.from(mActivity).inflate(R.layout.story_recommend_type_item, null);
				RelativeLayout rl_info = (RelativeLayout) view.findViewById(R.id.rl_info);
				// Each entry is a fifth of the width left after 20 dp, e.g. 1080 px at density 3
				// gives (1080 - 60) / 5 = 204 px, so five entries fill the screen.
				rl_info.setLayoutParams(new RelativeLayout.LayoutParams((device_width-MobileUtils.dip2px(mActivity,20))/5,RelativeLayout.LayoutParams.WRAP_CONTENT));
				rl_info.setOnClickListener(new ModuleClick(moduleType));
				CircleImageView iv = (CircleImageView) view.findViewById(R.id.avatar);
				TextView tv = (TextView) view.findViewById(R.id.name);
				ImageLoaderUtils.getInstance().getImgFromNetByUrl(
						moduleType.getUri(), iv, R.drawable.btn_home_im);			
				if (moduleType!=null) {	
					tv.setText(moduleType.getName());
				}
				ll_module.addView(view);
			}
			// With more than five entries the row scrolls past the edge, and a 15 dp blank view
			// adds end padding.
			if(list.size() > 5){
				View v = new View(mActivity);
				v.setLayoutParams(new RelativeLayout.LayoutParams(MobileUtils.dip2px(mActivity,15),RelativeLayout.LayoutParams.WRAP_CONTENT));
				ll_module.addView(v);
			}
		}

	}
	
	/**
	 * In-place bubble sort by getPosition ascending. Elements swap only when strictly greater, so
	 * equal positions keep their input order. Returns the same list object, and null passes
	 * through unchanged.
	 */
	private List<TagContentDB> sortContentList(List<TagContentDB> list){
		if (list !=null) {
			for (int i = 0; i < list.size(); i++) {
				for (int j = 0; j < list.size() - i - 1; j++) {
					int k = j + 1;
					if(list.get(j).getPosition() > list.get(k).getPosition()){
						TagContentDB temp = list.get(j);
						list.set(j, list.get(k));
						list.set(k, temp);
					}
				}
			}	
		}

		return list;
	}
	
		
	/**
	 * Opens the sort list for one category, passing its name as "album".
	 */
	private class ModuleClick implements View.OnClickListener{

		private TagContentDB audiobooksType;
		
		public ModuleClick(TagContentDB dType) {
			audiobooksType = dType;
			
		}
		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(mActivity,StorySortListActivity.class);
			intent.putExtra("album",audiobooksType.getName());
			startActivity(intent);
			mActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
		
	}
	
	/**
	 * Highlights the dot whose Integer tag equals position % point_size and resets the others. For
	 * example, with 4 pages and position 6 dot 2 is lit. Lookups can return null when no dots were
	 * built, which the checks allow for.
	 */
	private void updateRoundView(int position) {
		for (int i = 0; i < point_size; i++) {
			if (i == position % point_size) {
				ImageView pointView = (ImageView) lv_selectPoint
						.findViewWithTag(i % point_size);
				if (pointView != null) {
					pointView.setImageResource(R.drawable.scroll_line);
				}
			} else {
				ImageView pointView = (ImageView) lv_selectPoint
						.findViewWithTag(i % point_size);
				if (pointView != null)
					pointView.setImageResource(R.drawable.scroll_point);
			}

		}
		currentPosition = position;
	}

	/**
	 * Adds one dot per page, tagged with its index for updateRoundView. With zero or one page the
	 * loop breaks at once and no dots are shown. The first dot starts highlighted to match page 0.
	 */
	private void addRoundView(int size) {
		lv_selectPoint.removeAllViews();
		for(int i=0;i<size;i++){
			if(size > 1){
				ImageView img_select = new ImageView(mActivity);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(MobileUtils.dip2px(mActivity,15), MobileUtils.dip2px(mActivity,9));
				// These margins are raw pixels, unlike the dip2px-sized width and height.
				params.setMargins(5, 5, 5, 5);
				img_select.setLayoutParams(params);
				img_select.setScaleType(ImageView.ScaleType.CENTER);
				img_select.setTag(i);
				
				if (i == 0) {
					currentPosition = i;
					img_select.setImageResource(R.drawable.scroll_line);
				}else{
					img_select.setImageResource(R.drawable.scroll_point);
				}
				lv_selectPoint.addView(img_select);
			}else{
				break;
			}
			
		}		
	}


	private void initLocalData(){
		// Cached rows are drawn first, so the screen is filled before the network answers. The
		// requests below then refresh both the view and the cache.
		List<TagContentDB> list = KARDBHelper.newInstance(mActivity).queryTagContentByType(AlbumTagEnum.BANNER.getName());
		if(list!=null){
			updateBanner(list);
		}
		List<TagContentDB> list1 = KARDBHelper.newInstance(mActivity).queryTagContentByType(AlbumTagEnum.CATEGORY.getName());
		if(list1!=null){
			updateCategory(list1);
		}
		getBanner();
		getCategory();
		getAlbum();
	}
	private void initData() {

	}
	/**
	 * Only the album sections are reloaded when the network returns; banner and category data stay
	 * as last drawn.
	 */
	KarApplication.OnNetWorkChangeListener onNetWorkChangeListener = new KarApplication.OnNetWorkChangeListener() {

		@Override
		public void onNetWorkStatusChange(int newState) {
			// -1 means no network
			if(newState!=-1){
				getAlbum();
			}

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.rl_help:
				Intent intent = new Intent(mActivity, WebActivity.class);
				intent.putExtra("web_url", "http://app-help.example/page/user/tips/");
				startActivity(intent);
				mActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;

		}
	}
	/**
	 * Asks for banner tags; the result arrives in okCallBack under GET_BANNER.
	 */
	public void getBanner() {
		HttpUtils.getTagList(mActivity, AlbumTagEnum.BANNER.getName(), null,
				GET_BANNER, okCallBack);
	}

	public void getCategory() {
		HttpUtils.getTagList(mActivity, AlbumTagEnum.CATEGORY.getName(), null,
				GET_CATEGORY, okCallBack);
	}

	/**
	 * The album section list is not cached locally, so it appears only after this request
	 * succeeds.
	 */
	public void getAlbum() {
		HttpUtils.querySections(mActivity, GET_ALBUM, okCallBack);
	}

	public void updateBanner(final List<TagContentDB> list) {
		// Pages follow the server-provided position order.
		List<TagContentDB> sortlist = sortContentList(list);
		List<View> viewlist = new ArrayList<>();
		for(final TagContentDB tagContent:sortlist){
			View view = LayoutInflater.from(mActivity).inflate(R.layout.include_home_advert_head, null);
			ImageView advert = (ImageView) view.findViewById(R.id.iv_advert);
			ImageLoaderUtils.getInstance().getImgFromNetByUrl(tagContent.getUri(), advert,R.drawable.banner_im);
			TextView title = (TextView) view.findViewById(R.id.tv_name);
			// Prefers the display name and falls back to the plain name when it is null or empty.
			if(tagContent.getDisplayName()!=null&&!tagContent.getDisplayName().equals("")){
				title.setText(tagContent.getDisplayName());
			} else {
				title.setText(tagContent.getName());
			}

			viewlist.add(view);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
	
					// Depth selects the target: 2 opens the sort list, 1 opens the content list,
					// and any other value asks the bound device to play the album.
					if(tagContent.getDepth()==2){
						Intent intent = new Intent(mActivity,StorySortListActivity.class);
						intent.putExtra("album",tagContent.getName());
						intent.putExtra("type", tagContent.getType());
						startActivity(intent);
						mActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

					}else if(tagContent.getDepth()==1){
						Intent intent = new Intent(mActivity,StoryContentListActivity.class);
						if(tagContent.getDisplayName()!=null&&!tagContent.getDisplayName().equals("")){
							intent.putExtra("displayName", tagContent.getDisplayName());
						}
						intent.putExtra("album", tagContent.getName());
						// The square image is preferred for the content list header when present;
						// otherwise the banner image is sent.
						if(TextUtils.isEmpty(tagContent.getSquareUri())){
							intent.putExtra("url",tagContent.getUri());
						}else{
							intent.putExtra("url",tagContent.getSquareUri());
						}

						intent.putExtra("albumId", String.valueOf(tagContent.getAlbumId()));
						startActivity(intent);
						mActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}else{
						// Saved before the request so the asynchronous GET_CP response can still
						// pass this image to the music screen.
						url = tagContent.getUri();
						play(tagContent.getAlbumId());
					}

				}
			});
		}


		home_viewpager.setAdapter(new PagerViewAdapter(viewlist));
		// The page count drives both the dot row and the modulo in updateRoundView.
		point_size = viewlist.size();
		addRoundView(point_size);

	}

	public void updateCategory(List<TagContentDB> list) {
		List<TagContentDB> sortList = sortContentList(list);
		showClassicalType(sortList);
		// Sets the category heading in black through a font tag parsed by Html.fromHtml.
		tv_type.setText(Html.fromHtml("<font color=#000000>"+getString(R.string.story_classical_type)+"</font>"));
	}

	public void updateAlbum(List<SectionModel> list) {
		// Sorts the caller's list in place with ComparatorSection before handing it to the
		// adapter.
		Collections.sort(list, new ComparatorSection());
		AlbumAdapter adapter = new AlbumAdapter(mActivity, list,device_width);
		lv_album.setAdapter(adapter);

	}

	OkHttpUtils.OkCallBack okCallBack = new OkHttpUtils.OkCallBack() {
		@Override
		public void onBefore(Request request, Object tag) {
			// The progress dialog is used only for the playback request; data loads run without
			// one.
			if(tag.equals(GET_CP )){
				DialogUtils.showDialog(mActivity, "点播中...");
			}
		}

		@Override
		public void onAfter(Object tag) {
			if(tag.equals(GET_CP )){
				DialogUtils.dismissDialog();
			}
		}

		@Override
		public void onError(Call call, Response response, Exception e, Object tag) {
		}

		@Override
		public void onResponse(Object response, Object tag) {
			if(response!=null){
				Log.i(TAG, "response:"+response.toString()+"----tag:"+tag);
				// Routing uses the tag string given when the request was made.
				if(tag.toString().equals(GET_BANNER)){
					TagBean responseBean = JsonParseUtil.json2Object(response.toString(), TagBean.class);
					if(responseBean!=null&&responseBean.getErrorCode()==0){
						if(responseBean.getList()!=null){
							updateBanner(responseBean.getList());
							// Each row is stamped with the banner type and an empty parent name,
							// so initLocalData finds it again with queryTagContentByType.
							List<TagContentDB> tagContentList = new ArrayList<>();
							for(TagContentDB tagContent:responseBean.getList()){
								tagContent.setType(AlbumTagEnum.BANNER.getName());
								tagContent.setParentName("");
								tagContentList.add(tagContent);
							}
							// The old cache is deleted and rewritten only when the response has
							// items; an empty list leaves the previous rows stored.
							if(tagContentList.size() > 0){
								KARDBHelper.newInstance(mActivity).deleteTagContentByType(AlbumTagEnum.BANNER.getName());
								KARDBHelper.newInstance(mActivity).insertTagContentList(tagContentList);
							}

						}
					}else{
						if(responseBean!=null){
							Toaster.showShortToast(mActivity, responseBean.getMessage());
						}else{
							Toaster.showShortToast(mActivity, getString(R.string.request_error));
						}

					}
				}else if(tag.toString().equals(GET_ALBUM)){
					// Album sections are drawn but not written to the database.
					SectionModelBean responseBean = JsonParseUtil.json2Object(response.toString(), SectionModelBean.class);
					if(responseBean!=null&&responseBean.getErrorCode()==0){
						if(responseBean.getResult()!=null){
							updateAlbum(responseBean.getResult());
						}
					}else{
						Toaster.showShortToast(mActivity, getString(R.string.request_error));
					}

				}else if(tag.toString().equals(GET_CATEGORY)){
					TagBean responseBean = JsonParseUtil.json2Object(response.toString(), TagBean.class);
					if(responseBean!=null&&responseBean.getErrorCode()==0){
						if(responseBean.getList()!=null){
							updateCategory(responseBean.getList());
							List<TagContentDB> tagContentList = new ArrayList<>();
							// Same cache replacement as the banner branch, stamped with the
							// category type.
							for(TagContentDB tagContent:responseBean.getList()){
								tagContent.setType(AlbumTagEnum.CATEGORY.getName());
								tagContent.setParentName("");
								tagContentList.add(tagContent);
							}
							if(tagContentList.size() > 0){
								KARDBHelper.newInstance(mActivity).deleteTagContentByType(AlbumTagEnum.CATEGORY.getName());
								KARDBHelper.newInstance(mActivity).insertTagContentList(tagContentList);
							}
							
						}
					}else{
						if(responseBean!=null){
							Toaster.showShortToast(mActivity, responseBean.getMessage());
						}else{
							Toaster.showShortToast(mActivity, getString(R.string.request_error));
						}

					}
				}else if(tag.equals(GET_CP)){
					CSCResponseCommonBean responseBean = JsonParseUtil.json2Object(response.toString(), CSCResponseCommonBean.class);
					if(responseBean!=null){
						// On success the music screen opens with the search playlist type and the
						// image saved in url.
						if(responseBean.getErrorCode() == 0){
							Intent intent = new Intent(mActivity,MusicActivity.class);
							intent.putExtra("plType", PlayListEnum.SEARCH.getType());
							intent.putExtra("music_avatar", url);
							mActivity.startActivity(intent);
							mActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						}else if(responseBean.getErrorCode() == 3008 || responseBean.getErrorCode() == 4001){
							Toaster.showShortToast(mActivity, mActivity.getString(R.string.device_off_line));
						}else{
							Toaster.showShortToast(mActivity,responseBean.getMessage());
						}


					}else{
						Toaster.showShortToast(mActivity, mActivity.getString(R.string.request_error));
					}
				}

			}else{
				// A null response is reported the same way as a parse failure.
				Toaster.showShortToast(mActivity, getString(R.string.request_error));
			}

		}
	};

	/**
	 * Playback requires a stored udid; when it is null or empty, only a toast asking the user to
	 * bind a device is shown. The request is tagged GET_CP, so its dialog and result go through
	 * okCallBack.
	 */
	private void play(long albumId) {
		String udid = SharedPreferencesHelper.getUdId(mActivity);
		if (udid != null && !udid.equals("")) {
			HttpUtils.playNew(albumId, "",
					String.valueOf(PlayListEnum.SEARCH.getType()), mActivity, GET_CP, okCallBack);
			return;
		}
		Toaster.showShortToast(mActivity, "请先绑定设备");
	}
}
