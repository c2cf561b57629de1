/*
 * Shows a list of PlayingItemVO entries as title rows for a ListView, highlighting at most one
 * row, the one at selectedIndex, with yellow text and a play icon. Callers change the data through
 * updateListView and the highlight through setSelectedIndex. Both of these call
 * notifyDataSetChanged, so getView runs again for the visible rows. Each row's more button copies
 * the item's name, id and artist into a new AudioContent and opens a PopupWindowMusicFromBottom
 * anchored to the tapped button.
 */
package com.altemex.xiala.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.altemex.xiala.R;
import com.altemex.xiala.model.AudioContent;
import com.altemex.xiala.model.PlayerList;
import com.altemex.xiala.view.PopupWindowMusicFromBottom;

import java.util.List;

public class HistoryStoryAdapter extends BaseAdapter implements SectionIndexer {

    private Context mContext;

    /**
     * Public, and read by getCount, getItem and getView; a null list makes getCount throw a
     * NullPointerException.
     */
    public List<PlayerList.PlayingItemVO> list = null;

    /**
     * -1 matches no position, since positions start at 0, so no row is highlighted until
     * setSelectedIndex is called.
     */
    private int selectedIndex = -1;

    public HistoryStoryAdapter(Context mContext, List<PlayerList.PlayingItemVO> data) {
        this.mContext = mContext;
        this.list = data;
    }

    /**
     * 当ListView数据发生变化时,调用此方法来更新ListView
     *
     * @param list
     */
    public void updateListView(List<PlayerList.PlayingItemVO> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View view, ViewGroup arg2) {
        ViewHolder viewHolder = null;
        final PlayerList.PlayingItemVO mContent = list.get(position);
        // A row is inflated only when the ListView offers no recycled view; the ViewHolder stored
        // as the tag saves repeating the findViewById lookups.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.fragment_history_story_item, null);
            viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
            viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
            viewHolder.tvLin = (TextView) view.findViewById(R.id.tvLin);
            viewHolder.tv_bottom_line = (TextView) view.findViewById(R.id.tv_bottom_line);
            viewHolder.imPlayIcon = (ImageView) view.findViewById(R.id.imPlayIcon);
            viewHolder.iv_more = (ImageView) view.findViewById(R.id.iv_more);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // These visibilities are set on every bind because a recycled row keeps whatever state its
        // previous item left behind.
        viewHolder.tvLetter.setVisibility(View.GONE);
        viewHolder.tvLin.setVisibility(View.GONE);
        viewHolder.iv_more.setVisibility(View.VISIBLE);
        viewHolder.tv_bottom_line.setVisibility(View.VISIBLE);
        viewHolder.tvTitle.setText(this.list.get(position).getName());
        // A new listener per bind captures this position's item, so a recycled row never opens the
        // popup for an item it showed earlier.
        viewHolder.iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioContent content = new AudioContent();
                content.setN(mContent.getName());
                content.setFid(mContent.getId());
                content.setArtist(mContent.getArtist());
                final PopupWindowMusicFromBottom mDetailPopBottom = new PopupWindowMusicFromBottom(mContext, this, content);
                mDetailPopBottom.setFocusable(false);
                mDetailPopBottom.showPopupView(v);
            }
        });

        // Both branches set the colour, the icon visibility and the selected state, so a recycled
        // row loses any highlight it carried from another position.
        if (position == selectedIndex) {
            viewHolder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.color_yellow));
            viewHolder.imPlayIcon.setVisibility(View.VISIBLE);
            viewHolder.imPlayIcon.setImageResource(R.drawable.icon_play);
            viewHolder.tvTitle.setSelected(true);
        } else {
            viewHolder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.color_black));
            viewHolder.imPlayIcon.setVisibility(View.GONE);
            viewHolder.tvTitle.setSelected(false);
        }

        return view;

    }

    /**
     * Example: with index 2 and five rows, only row 2 gets the yellow title and play icon after
     * the refresh; passing -1 clears the highlight.
     */
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        notifyDataSetChanged();
    }

    /**
     * No sections are offered: getSections returns null and both lookups return -1.
     */
    @Override
    public Object[] getSections() {
        return null;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public int getPositionForSection(int section) {

        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        return -1;
    }

    final static class ViewHolder {
        TextView tvLetter;
        TextView tvTitle;
        TextView tvLin;
        ImageView imPlayIcon;
        ImageView iv_more;
        TextView tv_bottom_line;
    }

}
