/*
 * Shows recommended albums from TagContentDB entries, each row with a cover image loaded by URL,
 * the name, and the counter followed by 首. Rows are recycled through a ViewHolder, and a divider
 * view is shown only under the last row.
 */
package com.altemex.xiala.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altemex.xiala.R;
import com.altemex.xiala.dao.TagContentDB;
import com.altemex.xiala.util.ImageLoaderUtils;
import com.altemex.xiala.view.RoundCornerImageView;

import java.util.List;

public class StoryRecommendAdapter extends BaseAdapter {
	private Context mActivity;
	/**
	 * Public list that getCount and getView read directly, so changes need notifyDataSetChanged.
	 */
	public List<TagContentDB> tagContents;

	public StoryRecommendAdapter(Context activity, List<TagContentDB> orders) {
		mActivity = activity;
		tagContents = orders;
	}

	@Override
	public int getCount() {
		return tagContents.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.story_recommend_item, null);
			holder.avatar = (RoundCornerImageView) convertView.findViewById(R.id.avatar);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);

			holder.view_diver = convertView.findViewById(R.id.view_diver); // 分割线
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final TagContentDB mTagContentDB = tagContents.get(position);
		// The visibility is set in both branches because a recycled row may have been the last one
		// before.
		if (position == tagContents.size() - 1) {
			holder.view_diver.setVisibility(View.VISIBLE);
		} else {
			holder.view_diver.setVisibility(View.GONE);
		}
		// With a null entry, nothing below is set, so a recycled row keeps its earlier text and
		// image.
		if (mTagContentDB != null) {
			holder.name.setText(mTagContentDB.getName());
			holder.tv_num.setText(mTagContentDB.getCounter() + "首");
			// getUri is used as the cover URL, with im_music_cover as the placeholder resource.
			ImageLoaderUtils.getInstance().getImgFromNetByUrl(mTagContentDB.getUri(), holder.avatar,
					R.drawable.im_music_cover);
		}

		return convertView;
	}

	private static class ViewHolder {
		RoundCornerImageView avatar;
		TextView name;
		TextView tv_num;
		RelativeLayout rl_info;
		View view_diver;
	}
}
