/*
 * Shows a PlayingItemVO list as music rows with a title, a favourite icon reflecting isFa and a
 * play icon on the row at selectedIndex. Taps on the favourite icon or the row body go through
 * ViewClick to the hosting MusicActivity. A favourite tap calls operateFav with the item, and a
 * row tap calls play with the item and its position. The adapter therefore needs a MusicActivity
 * as its context; setSelectedIndex moves the highlight and refreshes the list.
 */
package com.altemex.xiala.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.altemex.xiala.R;
import com.altemex.xiala.model.PlayerList;
import com.altemex.xiala.ui.MusicActivity;

import java.util.List;

public class MusicAdapter extends BaseAdapter implements SectionIndexer {

    private Context mContext;

    public List<PlayerList.PlayingItemVO> list = null;

    /**
     * -1 matches no position, so no row is highlighted until setSelectedIndex is called.
     */
    private int selectedIndex = -1;

    public MusicAdapter(Context mContext, List<PlayerList.PlayingItemVO> data) {
        this.mContext = mContext;
        this.list = data;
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
        // Views are inflated and looked up only for a new row; a recycled row brings its
        // ViewHolder in the tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.music_item, null);
            viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
            viewHolder.tv_bottom_line = (TextView) view.findViewById(R.id.tv_bottom_line);
            viewHolder.imPlayIcon = (ImageView) view.findViewById(R.id.imPlayIcon);
            viewHolder.iv_fav = (ImageView) view.findViewById(R.id.iv_fav);
            viewHolder.rl_context = (RelativeLayout) view.findViewById(R.id.rl_context);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.tv_bottom_line.setVisibility(View.VISIBLE);
        viewHolder.tvTitle.setText(this.list.get(position).getName());

        // Both branches set the icon, so a recycled row never keeps the previous item's favourite
        // state.
        if (this.list.get(position).isFa()) {
            viewHolder.iv_fav.setImageResource(R.drawable.icon_music_fav_select);
        } else {
            viewHolder.iv_fav.setImageResource(R.drawable.icon_music_fav);
        }
        // The highlight and its reset are applied on every bind for the same recycling reason; -1
        // leaves every row in the reset state.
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
        // Each view gets its own ViewClick built from this bind's item and position; onClick tells
        // the two apart by view id.
        viewHolder.iv_fav.setOnClickListener(new ViewClick(mContent, position));
        viewHolder.rl_context.setOnClickListener(new ViewClick(mContent, position));
        return view;

    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        notifyDataSetChanged();
    }

    /**
     * No sections: getSections returns null and both index lookups return -1.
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
        ImageView iv_fav;
        RelativeLayout rl_context;
        TextView tvTitle;
        ImageView imPlayIcon;
        TextView tv_bottom_line;
    }

    class ViewClick implements View.OnClickListener {
        private PlayerList.PlayingItemVO playItem;
        private int pos;

        public ViewClick(PlayerList.PlayingItemVO playItem, int pos) {
            this.playItem = playItem;
            this.pos = pos;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The cast fails with a ClassCastException when the adapter was built with a
                // context that is not a MusicActivity.
                case R.id.iv_fav:
                    ((MusicActivity) mContext).operateFav(this.playItem);
                    break;
                // pos is the adapter position at bind time, passed on together with the item.
                case R.id.rl_context:
                    ((MusicActivity) mContext).play(this.playItem, this.pos);
                    break;
            }
        }
    }
}
