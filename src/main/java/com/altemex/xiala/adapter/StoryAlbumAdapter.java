/*
 * Shows album names from TagContentDB entries and highlights one row as selected with a white
 * background, red title and visible indicator line. Every other row gets the common background,
 * black text and no line. The selection is kept here as a position, starts at the first row, and
 * is changed through setSelectedIndex, which redraws the list.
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

import java.util.List;

public class StoryAlbumAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Public, and read directly by getCount and getView, so replacing or changing it takes effect
	 * only after notifyDataSetChanged.
	 */
	public List<TagContentDB> list = null;
	/**
	 * Holds a position, not an id, so if the list is reordered or shortened the highlight stays on
	 * the same position.
	 */
	private int selectedIndex = 0;

	public StoryAlbumAdapter(Context mContext, List<TagContentDB> tagContentDB) {
		this.mContext = mContext;
		this.list = tagContentDB;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		final TagContentDB mTagContentDB = list.get(position);
		// Rows are recycled through the ViewHolder tag, so the code below sets the title,
		// background, colour and line on every bind to clear what a reused row showed before.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_album_collection_item, null);
			mViewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			mViewHolder.rl_context = (RelativeLayout) convertView.findViewById(R.id.rl_context);
			mViewHolder.view_line = convertView.findViewById(R.id.view_line);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		mViewHolder.tv_title.setText(mTagContentDB.getName());
		if(selectedIndex == position){
			mViewHolder.rl_context.setBackgroundColor(mContext.getResources().getColor(R.color.color_white));
			mViewHolder.tv_title.setTextColor(mContext.getResources().getColor(R.color.color_text_red_header));
			mViewHolder.view_line.setVisibility(View.VISIBLE);
		}else{
			mViewHolder.rl_context.setBackgroundColor(mContext.getResources().getColor(R.color.color_bg_common));
			mViewHolder.tv_title.setTextColor(mContext.getResources().getColor(R.color.color_black));
			mViewHolder.view_line.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Redraws all rows so the highlight moves to the new position.
	 */
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		notifyDataSetChanged();
	}

	static final class ViewHolder {
		TextView tv_title;
		/**
		 * 整行背景
		 */
		RelativeLayout rl_context;
		
		View view_line;
	}
}
