/*
 * Lists sleep-timeout choices from an int array of minutes and checks the entry equal to the
 * current value. A tap passes the chosen value to DeviceInfoActivity.setDeviceSleepTime. Labels
 * are built in simplified Chinese and passed through Utils.s2t when
 * SharedPreferencesUtils.isTWLanguage returns true.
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
import com.altemex.unikar.karlibrary.util.Utils;
import com.altemex.xiala.R;
import com.altemex.xiala.ui.DeviceInfoActivity;

/**
 * 设备休眠设置
 * 
 */
public class SetDeviceSleepTimeAdapter extends BaseAdapter {
	private Context context;
	private int current_sleep_time;
	private int[] timeList;

	/**
	 * current_sleep_time is fixed at construction and has no setter, so the checkmark stays on
	 * that value until a new adapter is built.
	 */
	public SetDeviceSleepTimeAdapter(Context context, int[] timeList, int current_sleep_time) {
		this.context = context;
		this.timeList = timeList;
		this.current_sleep_time = current_sleep_time;
	}

	public int getCount() {
		return timeList.length;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on each call and convertView is not reused.
		View view = LayoutInflater.from(context).inflate(R.layout.item_device_sleep_time, parent, false);
		final int time = timeList[position];
		ImageView iv_select = (ImageView) view.findViewById(R.id.iv_select);
		if (current_sleep_time == time) {
			iv_select.setImageResource(R.drawable.device_icon_select2);
		} else {
			iv_select.setImageResource(R.drawable.device_icon_1);
		}
		TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
		String minute = "分钟";
		String sleep_title_str = "不休眠";
		// 10 gives "10分钟（推荐）", -1 gives "不休眠" and 30 gives "30分钟", so -1 stands for the no-sleep
		// choice.
		String clock_str = (time == 10) ? time + minute + "（推荐）" : (time == -1) ? sleep_title_str : (time + minute);
		tv_time.setText(SharedPreferencesUtils.isTWLanguage(context) ? Utils.s2t(clock_str) : clock_str);
		// The context must be a DeviceInfoActivity, or the tap throws ClassCastException.
		view.findViewById(R.id.rl_info).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((DeviceInfoActivity) context).setDeviceSleepTime(time);
			}
		});
		View view_line = view.findViewById(R.id.view_line);
		// The divider line is hidden only under the last row.
		if (position == timeList.length - 1) {
			view_line.setVisibility(View.GONE);
		} else {
			view_line.setVisibility(View.VISIBLE);
		}
		return view;
	}
}
