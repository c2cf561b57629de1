/*
 * Shows audio items from either AudioContent objects or, when that list is null, TagContentDB
 * entries, with one row layout for both. Each row shows a title, a play count formatted by
 * getPlayCount, and a more button that opens PopupWindowMusicFromBottom for the item. For
 * TagContentDB rows an AudioContent is first assembled from the entry. The row at selectedIndex
 * gets a yellow title and play icon. SectionIndexer is implemented with no sections.
 */
package com.altemex.xiala.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.altemex.xiala.R;
import com.altemex.xiala.dao.TagContentDB;
import com.altemex.xiala.model.AudioContent;
import com.altemex.xiala.view.PopupWindowMusicFromBottom;

import java.util.List;

public class StoryContentListAdapter extends BaseAdapter implements SectionIndexer {
	private Context mContext;
	/**
	 * Picks the data source: when non-null it is used for every count, lookup and bind and
	 * tagContentDB is ignored; when null, tagContentDB must be non-null.
	 */
	private List<AudioContent> list = null;
	public List<TagContentDB> tagContentDB = null;
	/**
	 * -1 means no row is highlighted, since no position equals it.
	 */
	private int selectedIndex = -1;

	public StoryContentListAdapter(Context mContext, List<AudioContent> list, List<TagContentDB> tagContentDB) {
		this.mContext = mContext;
		this.list = list;
		this.tagContentDB = tagContentDB;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : tagContentDB.size();
	}

	@Override
	public Object getItem(int position) {
		return list != null ? list.get(position) : tagContentDB.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Gives the fid for AudioContent rows or the album id for TagContentDB rows; longValue()
	 * unboxes, so a null album id throws NullPointerException.
	 */
	public long getItemFid(int position) {
		return list != null ? list.get(position).getFid() : tagContentDB.get(position).getAlbumId().longValue();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_story_content_item, null);
			mViewHolder.tvTitle = (TextView) convertView.findViewById(R.id.title);
			mViewHolder.tvLetter = (TextView) convertView.findViewById(R.id.catalog);
			mViewHolder.tvLin = (TextView) convertView.findViewById(R.id.tvLin);
			mViewHolder.tv_bottom_line = (TextView) convertView.findViewById(R.id.tv_bottom_line);
			mViewHolder.imPlayIcon = (ImageView) convertView.findViewById(R.id.imPlayIcon);
			mViewHolder.iv_more = (ImageView) convertView.findViewById(R.id.iv_more);
			mViewHolder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// Both branches set the same views, so a recycled row keeps no count, visibility or
		// listener from an earlier item.
		if (list != null) {

			final AudioContent mContent = list.get(position);
			mViewHolder.tv_num.setText(getPlayCount(mContent.getC()));
			mViewHolder.tvLetter.setVisibility(View.GONE);
			mViewHolder.tvLin.setVisibility(View.GONE);
			mViewHolder.iv_more.setVisibility(View.VISIBLE);
			mViewHolder.iv_more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Inside the listener, this refers to the anonymous OnClickListener, and that
					// listener is what gets passed to the popup with the item. The popup is made
					// non-focusable before it is shown anchored to the tapped button.
					PopupWindowMusicFromBottom mPopupWindowMusicFromBottom = new PopupWindowMusicFromBottom(mContext,
							this, mContent);
					mPopupWindowMusicFromBottom.setFocusable(false);
					mPopupWindowMusicFromBottom.showPopupView(v);
				}
			});
			if (position == list.size() - 1) {
				mViewHolder.tv_bottom_line.setVisibility(View.VISIBLE);
			} else {
				mViewHolder.tv_bottom_line.setVisibility(View.VISIBLE);
			}
			mViewHolder.tvTitle.setText(this.list.get(position).getN());
		} else {

			final TagContentDB mTagContentDB = tagContentDB.get(position);
			// A TagContentDB entry has no AudioContent, so one is assembled from its counter, name
			// and album id, with an empty artist and ds of 0, for the count display and the popup.
			final AudioContent mContent = new AudioContent();
			mContent.setC(mTagContentDB.getCounter());
			mContent.setN(mTagContentDB.getName());
			mContent.setFid(mTagContentDB.getAlbumId());
			mContent.setArtist("");
			mContent.setDs(0);
			mViewHolder.tv_num.setText(getPlayCount(mContent.getC()));
			mViewHolder.tvLetter.setVisibility(View.GONE);
			mViewHolder.tvLin.setVisibility(View.GONE);
			mViewHolder.iv_more.setVisibility(View.VISIBLE);
			mViewHolder.iv_more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PopupWindowMusicFromBottom mPopupWindowMusicFromBottom = new PopupWindowMusicFromBottom(mContext,
							this, mContent);
					mPopupWindowMusicFromBottom.setFocusable(false);
					mPopupWindowMusicFromBottom.showPopupView(v);
				}
			});
			if (position == tagContentDB.size() - 1) {
				mViewHolder.tv_bottom_line.setVisibility(View.VISIBLE);
			} else {
				mViewHolder.tv_bottom_line.setVisibility(View.VISIBLE);
			}
			mViewHolder.tvTitle.setText(mTagContentDB.getName());
		}

		// The colour, icon visibility and selected state are set in both branches so a recycled
		// row loses an earlier highlight.
		if (position == selectedIndex) {
			mViewHolder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.color_yellow));

			mViewHolder.imPlayIcon.setVisibility(View.VISIBLE);
			mViewHolder.imPlayIcon.setImageResource(R.drawable.icon_play);
			mViewHolder.tvTitle.setSelected(true);
		} else {
			mViewHolder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.color_black));
			mViewHolder.imPlayIcon.setVisibility(View.GONE);
			mViewHolder.tvTitle.setSelected(false);
		}
		return convertView;
	}

	static final class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
		TextView tv_num;
		TextView tvLin;
        TextView tv_bottom_line;
		ImageView imPlayIcon;
		ImageView iv_more;
	}

	/**
	 * 获取播放次数显示 小于 1000，直接显示数值
	 *
	 * 1000 到 9999 ， 整除1000 数值 . 余数的百位 显示 X.Xk
	 *
	 * 10000 到 9999999 ， 整除10000 数值 . 余数的千位 显示 X.Xw
	 *
	 * 更大 显示 1000w+
	 * @param count
	 * @return
	 */
	private String getPlayCount(int count){

		// The digits are truncated, not rounded. For example, 999 gives "999", 1999 gives 1 and
		// 999/100=9, so "1.9k", 56789 gives 5 and 6789/1000=6, so "5.6w", and 12000000 gives
		// "1000w+". A negative count lands in this first branch and is printed as it is.
		if(count <= 999){
			return String.valueOf(count);
		}else if( 999 < count && count <= 9999){

			return String.valueOf(count /1000)+"."+String.valueOf(count %1000/100)+"k";
		}else if(9999 < count && count <= 9999999){
			return String.valueOf(count /10000)+"."+String.valueOf(count %10000/1000)+"w";
		}else if(9999999 < count){
			return "1000w+";
		}else{
			return "0";
		}
	}

	/**
	 * Redraws the list so the yellow title and play icon move to position ind; -1 clears the
	 * highlight.
	 */
	public void setSelectedIndex(int ind) {
		selectedIndex = ind;
		notifyDataSetChanged();
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		return -1;
	}

}
