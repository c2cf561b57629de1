/*
 * Hosts a ViewPager of four child fragments under a tab row, keeping the tab text colours and the
 * sliding rl_select indicator in step with the selected page, plus a status icon for the bound
 * device. On resume, or when shown again, it sends a device status query. The callback caches the
 * returned list in shared preferences, refreshes the page at index 0 and sets the icon;
 * updateDeviceStatus redraws the icon from that cache alone. mActivity, set in onAttach, is the
 * context for every preference read and request, so these paths expect the fragment to be
 * attached. The first page's instance is kept in myDeviceFragment so the host can push refreshes
 * into it.
 */
package com.altemex.xiala.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altemex.unikar.karlibrary.model.DeviceUniqueInfo;
import com.altemex.unikar.karlibrary.okhttp.HttpUtils;
import com.altemex.unikar.karlibrary.okhttp.OkHttpUtils;
import com.altemex.unikar.karlibrary.util.SharedPreferencesHelper;
import com.altemex.unikar.karlibrary.util.SharedPreferencesUtils;
import com.altemex.xiala.R;
import com.altemex.xiala.model.DeviceStatusBean;
import com.altemex.xiala.util.DialogUtils;
import com.altemex.xiala.util.JsonParseUtil;
import com.altemex.xiala.util.Toaster;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * onClick below serves the clicks that initLayout registers with this instance as listener.
 */
public class StoryHomeFragment extends BaseFragment {

	private View view;
	TextView tv_device;
	TextView tv_recommend;
	TextView tv_collection;
	TextView tv_history;
	RelativeLayout rl_select;
	ImageView iv_status;
	ViewPager vp_story;
	View view_line;

	/**
	 * List order fixes the page indices used by onClick, onTabChange and onPageSelected; index 0
	 * is always myDeviceFragment.
	 */
	private List<Fragment> fragments;
	private FragmentAdapter adapter;
	String TAG = "StoryHomeFragment";

	protected Activity mActivity;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// Clears whatever the container already holds; inflating with attachToRoot false leaves
		// attaching the returned view to the fragment framework.
		container.removeAllViews();
		view = inflater.inflate(R.layout.fragment_story, container, false);
		initLayout(view);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Each resume re-queries status over the network and asks the device page to reload its
		// own status.
		queryDeviceStatus();
		if (myDeviceFragment != null) {
			myDeviceFragment.getDeviceStatus();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Show and hide transactions do not run onResume, so the refresh is repeated here; this
		// path also reloads the bound device list.
		if (!hidden) {
			queryDeviceStatus();
			if (myDeviceFragment != null) {
				myDeviceFragment.getDeviceStatus();
				myDeviceFragment.getMyBindDevice();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for every shared preference read, HTTP request and activity start in this class.
		mActivity = activity;
	}

	private void initLayout(View view) {
		tv_device = (TextView) view.findViewById(R.id.tv_device);
		tv_recommend = (TextView) view.findViewById(R.id.tv_recommend);
		tv_collection = (TextView) view.findViewById(R.id.tv_collection);
		tv_history = (TextView) view.findViewById(R.id.tv_history);
		iv_status = (ImageView) view.findViewById(R.id.iv_status);
		rl_select = (RelativeLayout) view.findViewById(R.id.rl_select);
		vp_story = (ViewPager) view.findViewById(R.id.vp_story);
		view_line = view.findViewById(R.id.view_line);
		// Pages are built anew each time the view is created, and the adapter serves exactly these
		// instances.
		fragments = new ArrayList<>();
		myDeviceFragment = new MyDeviceFragment();
		fragments.add(myDeviceFragment);
		fragments.add(new StoryRecommendFragment());
		fragments.add(new CollectionFragment());
		fragments.add(new HistoryFragment());

		vp_story.setOnPageChangeListener(pageChangeListener);
		// The pages are nested in this fragment, so they use its child fragment manager.
		adapter = new FragmentAdapter(
				getChildFragmentManager());
		vp_story.setAdapter(adapter);

		view.findViewById(R.id.iv_search).setOnClickListener(this);
		tv_device.setOnClickListener(this);
		iv_status.setOnClickListener(this);
		tv_recommend.setOnClickListener(this);
		tv_collection.setOnClickListener(this);
		tv_history.setOnClickListener(this);
		// 默认显示推荐页面，未绑定设备时显示设备页面
		vp_story.setCurrentItem(1);
		adapter.notifyDataSetChanged();
		// Sets the icon's visibility explicitly, whatever the layout declares.
		iv_status.setVisibility(View.VISIBLE);

		String udId = SharedPreferencesHelper.getUdId(mActivity);
		// With no bound udid (null or empty) the device page is selected instead. onTabChange
		// reads view_line.getWidth(), which is 0 until layout has run, so it is posted 300 ms
		// later to move the indicator by a measured width.
		if (udId == null || udId.equals("")) {
			vp_story.setCurrentItem(0);
			adapter.notifyDataSetChanged();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					onTabChange(0);
				}
			}, 300);

		}
	}

	public MyDeviceFragment myDeviceFragment;

	/**
	 * getItem hands out the prebuilt instances rather than creating pages, so the page at position
	 * 0 stays the object referenced by myDeviceFragment.
	 */
	private class FragmentAdapter extends FragmentStatePagerAdapter {

		public FragmentAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		/**
		 * Returning null stores no page state for the pager when the parent saves its instance
		 * state.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}
	}

	private void initData() {

	}

	/**
	 * Request tag that onResponse compares against to route the status reply.
	 */
	private final String QUERY_DEVICE_STATUS = "query_device_status";

	/**
	 * Uses the stored user udid list when it parses to at least one entry; otherwise it sends a
	 * single entry built from the bound udid and device appkey, so one request goes out on every
	 * call.
	 */
	public void queryDeviceStatus() {
		List<DeviceUniqueInfo> list = JsonParseUtil.json2DeviceUniqueInfoArray(SharedPreferencesUtils
				.getUserUdid(mActivity));
		if (list == null || list.size() == 0) {
			if (list == null) {
				list = new ArrayList<DeviceUniqueInfo>();
			}
			DeviceUniqueInfo bean = new DeviceUniqueInfo();
			bean.setUdid(SharedPreferencesHelper.getUdId(mActivity));
			bean.setdAppkey(SharedPreferencesHelper.getDeviceAppkey(mActivity));
			list.add(bean);
		}
		if (list == null || list.size() == 0) {
			return;
		}
		HttpUtils.queryDeviceStatusNew(mActivity, list, QUERY_DEVICE_STATUS,
				okCallBack);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_status:
			// The status icon needs a bound udid. A cached entry for that udid with online 2 shows
			// the device_off_line message and stops; entries for other devices are skipped, and
			// with no cached list the music screen opens.
			String udId = SharedPreferencesHelper.getUdId(mActivity);
			if (udId == null || udId.equals("")) {
				Toaster.showShortToast(mActivity, "请先绑定设备");
				return;
			}
			List<DeviceStatusBean.DeviceStatus> deviceStatusList = JsonParseUtil.json2DeviceStatusArray(SharedPreferencesUtils.getDeviceStatus(mActivity));
			if (deviceStatusList != null) {
				for (DeviceStatusBean.DeviceStatus deviceStatus : deviceStatusList) {
					if (udId.equals(deviceStatus.getUdid())
							&& deviceStatus.getOnline() == 2) {
						Toaster.showShortToast(mActivity,
								getString(R.string.device_off_line));
						return;
					}
				}
			}
			Intent intent = new Intent(mActivity, MusicActivity.class);
			intent.putExtra("isCP", false);
			startActivity(intent);
			mActivity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		case R.id.iv_search:
			startActivity(new Intent(mActivity, SearchActivity.class));
			mActivity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		// Tab taps only move the pager; colours and the indicator follow through
		// pageChangeListener.onPageSelected.
		case R.id.tv_device:
			vp_story.setCurrentItem(0);
			adapter.notifyDataSetChanged();
			break;
		case R.id.tv_recommend:
			vp_story.setCurrentItem(1);
			adapter.notifyDataSetChanged();
			break;
		case R.id.tv_collection:
			vp_story.setCurrentItem(2);
			adapter.notifyDataSetChanged();
			break;
		case R.id.tv_history:
			vp_story.setCurrentItem(3);
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	/**
	 * Indicator offset in pixels after the last animation, used as the start of the next one so it
	 * slides on from where it stopped.
	 */
	private float current_pos = 0;

	/**
	 * Offsets are multiples of view_line's width w, measured from the position-1 tab at 0:
	 * position 0 goes to -w, 1 to 0, 2 to w, 3 to 2w. With w = 180, going from position 3 to 0
	 * translates from 360 to -180. The selected tab gets #ff505f and the others #202020.
	 */
	private void onTabChange(int position) {
		Animation anim = null;
		switch (position) {
		case 0:// 我的设备
			anim = new TranslateAnimation(current_pos, -(1 * view_line
					.getWidth()), 0, 0);
			current_pos = -(1 * view_line.getWidth());
			tv_device.setTextColor(Color.parseColor("#ff505f"));
			tv_recommend.setTextColor(Color.parseColor("#202020"));
			tv_collection.setTextColor(Color.parseColor("#202020"));
			tv_history.setTextColor(Color.parseColor("#202020"));
			break;
		case 1:// 推荐页
			anim = new TranslateAnimation(current_pos, 0, 0, 0);
			current_pos = 0;
			tv_device.setTextColor(Color.parseColor("#202020"));
			tv_recommend.setTextColor(Color.parseColor("#ff505f"));
			tv_collection.setTextColor(Color.parseColor("#202020"));
			tv_history.setTextColor(Color.parseColor("#202020"));
			break;
		case 2:// 收藏页
			anim = new TranslateAnimation(current_pos, (1 * view_line
					.getWidth()), 0, 0);
			current_pos = (1 * view_line.getWidth());
			tv_device.setTextColor(Color.parseColor("#202020"));
			tv_recommend.setTextColor(Color.parseColor("#202020"));
			tv_collection.setTextColor(Color.parseColor("#ff505f"));
			tv_history.setTextColor(Color.parseColor("#202020"));
			break;
		case 3:// 历史页
			anim = new TranslateAnimation(current_pos, (2 * view_line
					.getWidth()), 0, 0);
			current_pos = (2 * view_line.getWidth());
			tv_device.setTextColor(Color.parseColor("#202020"));
			tv_recommend.setTextColor(Color.parseColor("#202020"));
			tv_collection.setTextColor(Color.parseColor("#202020"));
			tv_history.setTextColor(Color.parseColor("#ff505f"));
			break;
		default:
			break;
		}
		// setFillAfter keeps rl_select at the end offset, which current_pos now records.
		anim.setFillAfter(true);
		anim.setDuration(300);
		rl_select.startAnimation(anim);
	}

	/**
	 * Works only from cached status, with no network call. The first entry whose udid matches the
	 * bound one decides the icon. Online 2 or any playing value but 1 shows the stop icon; playing 1
	 * starts the playing animation.
	 */
	public void updateDeviceStatus(String dAppkey) {
		// The device page is refreshed first, with the same dAppkey, before the icon is redrawn.
		if (myDeviceFragment != null) {
			myDeviceFragment.updateDeviceStatus(dAppkey);
		}
		String udId = SharedPreferencesHelper.getUdId(mActivity);
		List<DeviceStatusBean.DeviceStatus> deviceStatusList = JsonParseUtil.json2DeviceStatusArray(SharedPreferencesUtils.getDeviceStatus(mActivity));
		if (deviceStatusList != null) {
			for (DeviceStatusBean.DeviceStatus deviceStatus : deviceStatusList) {
				// The null check comes before equals, so an unbound device leaves the icon
				// unchanged.
				if (udId != null && udId.equals(deviceStatus.getUdid())) {
					if (deviceStatus.getOnline() == 2) {
						iv_status.setImageResource(R.drawable.home_music_stop);
					} else if (deviceStatus.getPlaying() != 1) {
						iv_status.setImageResource(R.drawable.home_music_stop);
					} else {
						iv_status.setImageResource(R.drawable.home_music_playing);
						((AnimationDrawable) iv_status.getDrawable()).start();
					}
					return;
				}
			}
		}
	}

	/**
	 * Shared by every request this fragment sends; onAfter closes any open dialog, and onError
	 * leaves the icon as it was.
	 */
	private OkHttpUtils.OkCallBack okCallBack = new OkHttpUtils.OkCallBack() {
		@Override
		public void onBefore(Request request, Object tag) {
		}

		@Override
		public void onAfter(Object tag) {
			//取消提示框
			DialogUtils.dismissDialog();
		}

		@Override
		public void onError(Call call, Response response, Exception e,
				Object tag) {
		}

		@Override
		public void onResponse(Object response, Object tag) {
			// Only replies tagged with QUERY_DEVICE_STATUS are handled.
			if (tag.equals(QUERY_DEVICE_STATUS)) {
				DeviceStatusBean deviceStatusBean = JsonParseUtil
						.json2Object(response.toString(),
								DeviceStatusBean.class);
				// 更新设备状态信息
				String udId = SharedPreferencesHelper.getUdId(mActivity);
				// Only err 0 with a non-null list is used; that list replaces the cached status
				// JSON that onClick and updateDeviceStatus read later.
				if (deviceStatusBean != null && deviceStatusBean.getErr() == 0) {
					if (deviceStatusBean.getList() != null) {
						SharedPreferencesUtils.setDeviceStatus(mActivity,
								JsonParseUtil.object2Json(deviceStatusBean
										.getList()));
						// The device page is refreshed only after the cache has been rewritten.
						if (myDeviceFragment != null)
							myDeviceFragment.updateDeviceStatus(null);
						for (DeviceStatusBean.DeviceStatus deviceStatus : deviceStatusBean
								.getList()) {
							// The first entry matching the bound udid sets the icon, and the loop
							// ends there.
							if (deviceStatus.getUdid().equals(udId)) {
								if (deviceStatus.getOnline() == 2) {
									iv_status
											.setImageResource(R.drawable.home_music_stop);
								} else {
									// Only playing value 1 shows the animation, as in
									// updateDeviceStatus.
									if (deviceStatus.getPlaying() == 1) {
										iv_status
												.setImageResource(R.drawable.home_music_playing);
										((AnimationDrawable) iv_status
												.getDrawable()).start();
									} else {
										iv_status
												.setImageResource(R.drawable.home_music_stop);
									}
								}
								return;
							}
						}
					}
				}
			}
		}
	};

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		// Runs for swipes and taps alike. Selecting page 0 also refreshes the device page's data
		// and list adapter, but only once that adapter exists.
		@Override
		public void onPageSelected(int position) {
			onTabChange(position);
			if (position == 0) {
				if (myDeviceFragment != null
						&& myDeviceFragment.adapter != null) {
					myDeviceFragment.flushViewDatas();
					myDeviceFragment.adapter.notifyDataSetChanged();
				}
			}
		}
	};

}
