/*
 * Lists devices, one row per DeviceInfo, in a picker shown from MusicActivity, and marks the row
 * whose udid equals the activity's select_udid. On a tap, the adapter first reads the cached
 * device status from SharedPreferences and rejects a device reported offline. If
 * Utils.getWifiState then allows it, the adapter writes the row's udid back to select_udid,
 * redraws the list and closes the popup. The activity's public select_udid field is the shared
 * selection state: getView reads it for every row, and the click handler overwrites it.
 */
package com.altemex.xiala.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altemex.unikar.karlibrary.util.SharedPreferencesUtils;
import com.altemex.xiala.R;
import com.altemex.xiala.model.DeviceInfoBean;
import com.altemex.xiala.model.DeviceStatusBean;
import com.altemex.xiala.ui.MusicActivity;
import com.altemex.xiala.util.ImageLoaderUtils;
import com.altemex.xiala.util.JsonParseUtil;
import com.altemex.xiala.util.Toaster;
import com.altemex.xiala.util.Utils;
import com.altemex.xiala.view.CircleImageView;

import java.util.List;

/**
 * 管理设备
 * 
 */
public class SelectDeviceAdapter extends BaseAdapter {
	private MusicActivity context;
	private List<DeviceInfoBean.DeviceInfo> deviceInfoList;

	public SelectDeviceAdapter(Context context, List<DeviceInfoBean.DeviceInfo> deviceInfoList) {
		// The Context is cast to MusicActivity, so building this adapter with any other Context
		// type throws ClassCastException.
		this.context = (MusicActivity) context;
		this.deviceInfoList = deviceInfoList;
	}

	public int getCount() {
		return deviceInfoList.size();
	}

	public Object getItem(int position) {
		// Returns the position rather than the DeviceInfo, so a caller must index deviceInfoList
		// itself.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is ignored, so rows are never
		// recycled.
		View view  = LayoutInflater.from(context).inflate(R.layout.em_manage_device_item, parent, false);
		final DeviceInfoBean.DeviceInfo deviceInfo = deviceInfoList.get(position);
		CircleImageView avatar = (CircleImageView) view.findViewById(R.id.avatar);
		// The first entry always shows the fixed phone icon, whatever its avatar URL holds; every
		// later entry loads its avatar from the network.
		if (position == 0) {
			avatar.setImageResource(R.drawable.chat_im_moble);
		} else {
			setUserAvatar(deviceInfo.getAvatarURL(), avatar);
		}
		final ImageView iv_select = (ImageView) view.findViewById(R.id.iv_select);
		// select_udid is dereferenced here, so it must be non-null before the list is first drawn.
		if (context.select_udid.equals(deviceInfo.getUdid())) {
			iv_select.setImageResource(R.drawable.device_icon_select2);
		} else {
			iv_select.setImageResource(R.drawable.device_icon_select1);

		}

		TextView name = (TextView) view.findViewById(R.id.name);

		// The udid is shown whenever the nickname is null or the empty string.
		if (deviceInfo.getNickName() != null) {
			name.setText(deviceInfo.getNickName().equals("") ? deviceInfo.getUdid() : deviceInfo.getNickName());
		} else {
			name.setText(deviceInfo.getUdid());
		}

		view.findViewById(R.id.rl_info).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<DeviceStatusBean.DeviceStatus> deviceStatusList = JsonParseUtil.json2DeviceStatusArray(SharedPreferencesUtils.getDeviceStatus(context));
				if (deviceStatusList != null) {
					for (DeviceStatusBean.DeviceStatus deviceStatuss : deviceStatusList) {
						// An online value of 2 for this udid counts as offline: a toast is shown
						// and the tap is dropped before any selection changes.
						if (deviceInfo.getUdid().equals(deviceStatuss.getUdid()) && deviceStatuss.getOnline() == 2) {
							Toaster.showShortToast(context, context.getString(R.string.device_off_line));
							return;
						}
					}
				}
				// This passes only when Utils.getWifiState is true, for a device and for the phone
				// row (empty udid) alike.
				if (deviceInfo.getUdid() != null && Utils.getWifiState(context)) {
					// The toggled flag decides only the icon drawn right away.
					// notifyDataSetChanged then redraws every row from select_udid, which was just
					// set to this udid.
					deviceInfo.setSelect(!deviceInfo.isSelect());
					context.select_udid = deviceInfo.getUdid();
					if (deviceInfo.isSelect()) {
						iv_select.setImageResource(R.drawable.device_icon_select2);
					} else {
						iv_select.setImageResource(R.drawable.device_icon_select1);
					}
					// Rebinding moves the checkmark, because getView compares each row's udid
					// against the new select_udid.
					notifyDataSetChanged();
					context.dismissSelectPop();
				} else {
					Toaster.showShortToast(context, context.getString(R.string.network_enable));
				}
				
			}
		});
		return view;
	}

	/**
	 * Static helper that loads the URL into the given view through ImageLoaderUtils, with
	 * icon_avatar1 as the placeholder resource.
	 */
	public static void setUserAvatar(String imgUrl, ImageView avatarView){
		ImageLoaderUtils.getInstance().getImgFromNetByUrl(imgUrl, avatarView, R.drawable.icon_avatar1);
	}


}
