/*
 * Binds a list of SectionModel sections to rows that each carry an optional header, a clickable
 * title bar and a nested grid of tags. getView reuses rows through a ViewHolder kept in the view
 * tag, sorts each section's tag list in place with ComparatorTag, sizes grid cells from the device
 * width and the column count, and hands the list to an AlbumItemAdapter. Tapping the title opens
 * one of three story screens, chosen by the depth of the section's first tag.
 */
package com.altemex.xiala.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altemex.xiala.R;
import com.altemex.xiala.model.SectionModel;
import com.altemex.xiala.ui.StoryAlbumCollectionActivity;
import com.altemex.xiala.ui.StoryContentListActivity;
import com.altemex.xiala.ui.StorySortListActivity;
import com.altemex.xiala.util.ComparatorTag;
import com.altemex.xiala.util.ImageLoaderUtils;
import com.altemex.xiala.util.MobileUtils;
import com.altemex.xiala.view.ExpandGridView;

import java.util.Collections;
import java.util.List;

public class AlbumAdapter extends BaseAdapter {

	/**
	 * Backing sections, public so callers can read or replace it; getCount and getView read it on
	 * every call.
	 */
	public List<SectionModel> sectionModel;

	/**
	 * Used as a Context for inflation and also cast to Activity in the click handlers for
	 * transition animations, so it must be an Activity instance.
	 */
	private Context mActivity;

	/**
	 * Width in pixels that grid cell sizes are derived from in getView.
	 */
	private int device_width;

	public AlbumAdapter(Context activity, List<SectionModel> sectionModel, int device_width) {
		mActivity = activity;
		this.sectionModel = sectionModel;
		this.device_width = device_width;
	}


	@Override
	public int getCount() {
		return sectionModel.size();
	}

	@Override
	public Object getItem(int i) {
		// Returns the position itself rather than the SectionModel; callers that need the section
		// must index sectionModel.
		return i;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflation and child lookups happen only when no recycled row is offered; a recycled row
        // gets its holder back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.fragment_story_album, null);
            viewHolder.rl_album_title = (RelativeLayout) convertView.findViewById(R.id.rl_album_title);
            viewHolder.iv_title = (ImageView) convertView.findViewById(R.id.iv_title);
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.gv_album = (ExpandGridView) convertView.findViewById(R.id.gv_album);
            viewHolder.view_head = convertView.findViewById(R.id.view_head);
            viewHolder.rl_head = (RelativeLayout) convertView.findViewById(R.id.rl_head);
            viewHolder.tv_head = (TextView) convertView.findViewById(R.id.tv_head);
            viewHolder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final SectionModel sectionModelItem = sectionModel.get(position);
        // A null or empty header hides both the divider and the header row; the else branch must
        // set them visible again because a recycled row may have hidden them.
        if (TextUtils.isEmpty(sectionModelItem.getHeaderText())) {
            viewHolder.view_head.setVisibility(View.GONE);
            viewHolder.rl_head.setVisibility(View.GONE);
        } else {
        	viewHolder.view_head.setVisibility(View.VISIBLE);
        	viewHolder.rl_head.setVisibility(View.VISIBLE);
            viewHolder.tv_head.setText(sectionModelItem.getHeaderText());
        }

       // A fresh listener is set on every bind so it captures this row's section rather than the
       // one a recycled view showed before.
       viewHolder.rl_album_title.setOnClickListener(new View.OnClickListener() {

           @Override
           public void onClick(View v) {
               // Routing looks only at the first tag: depth 2 opens the collection screen, depth 1
               // the sort list, and any other depth the content list for that first tag; a null or
               // empty list falls back to the sort list.
               if(sectionModelItem.getList() != null && sectionModelItem.getList().size() > 0) {
                   if (sectionModelItem.getList().get(0).getDepth() == 2) {
                       Intent intent_sub = new Intent(mActivity, StoryAlbumCollectionActivity.class);
                       intent_sub.putExtra("album", sectionModelItem.getName());
                       intent_sub.putExtra("type", sectionModelItem.getType());
                       mActivity.startActivity(intent_sub);
                       ((Activity)mActivity).overridePendingTransition(R.anim.push_left_in,
                               R.anim.push_left_out);
                   }else if (sectionModelItem.getList().get(0).getDepth() == 1) {
                       Intent intent_sub = new Intent(mActivity, StorySortListActivity.class);
                       intent_sub.putExtra("album", sectionModelItem.getName());
                       intent_sub.putExtra("type", sectionModelItem.getType());
                       mActivity.startActivity(intent_sub);
                       ((Activity)mActivity).overridePendingTransition(R.anim.push_left_in,
                               R.anim.push_left_out);
                   } else {
                       Intent intent = new Intent(mActivity, StoryContentListActivity.class);
                       intent.putExtra("album", sectionModelItem.getName());
                       // Prefers the square image URI and falls back to the plain URI when the
                       // square one is null or empty.
                       intent.putExtra("url", TextUtils.isEmpty(sectionModelItem.getList().get(0).getSquareUri()) ? sectionModelItem.getList().get(0).getUri() : sectionModelItem.getList().get(0).getSquareUri());
                       intent.putExtra("albumId", String.valueOf(sectionModelItem.getList().get(0).getAlbumId()));
                       intent.putExtra("album_type", sectionModelItem.getType());

                       mActivity.startActivity(intent);
                       ((Activity)mActivity).overridePendingTransition(R.anim.push_left_in,
                               R.anim.push_left_out);
                   }
               }else {
                   Intent intent_sub = new Intent(mActivity, StorySortListActivity.class);
                   intent_sub.putExtra("album", sectionModelItem.getName());
                   intent_sub.putExtra("type", sectionModelItem.getType());
                   mActivity.startActivity(intent_sub);
                   ((Activity)mActivity).overridePendingTransition(R.anim.push_left_in,
                           R.anim.push_left_out);
               }
           }
       });
        if (sectionModelItem != null) {

            viewHolder.tv_title.setText(sectionModelItem.getName());
            ImageLoaderUtils.getInstance().getImgFromNetByUrl("", viewHolder.iv_title, R.drawable.banner_im);

            // getColumns must be positive, since the width calculation below divides by it and
            // zero throws ArithmeticException.
            viewHolder.gv_album.setNumColumns(sectionModelItem.getColumns());
            // Subtracts 10 dp of spacing per column plus 30 dp from the width, then splits the
            // rest evenly; with 3 columns this asks for dip2px of 60, and on a 1080 px screen
            // where that returns 180 each cell is (1080 - 180) / 3 = 300 px.
            final int item_width = (device_width - MobileUtils.dip2px(mActivity, sectionModelItem.getColumns() * 5 * 2 + 30)) / sectionModelItem.getColumns();
            int item_height = item_width;
            // Two-column grids use a 156:74 cell, so 300 px wide gives 300 * 74 / 156 = 142 px
            // high after integer division; every other column count stays square.
            if (sectionModelItem.getColumns() == 2) {
                item_height = item_width * 74 / 156;
            }

            ComparatorTag comparatorTag = new ComparatorTag();
            if (sectionModel.get(position).getList() != null) {
                // Sorts the model's own list in place on every bind, so the new order persists in
                // sectionModel and the sort repeats each time the row is shown.
                Collections.sort(sectionModel.get(position).getList(), comparatorTag);
            }
            // A null tag list becomes an empty list so the child adapter is never handed null; a
            // new child adapter is built on every bind.
            AlbumItemAdapter albumItemAdapter = new AlbumItemAdapter(mActivity, sectionModel.get(position).getList() != null ? sectionModel.get(position).getList() : Collections.<SectionModel.Tag>emptyList(), item_width, item_height);
            viewHolder.gv_album.setAdapter(albumItemAdapter);
        }

       return convertView;
    }

	/**
	 * Caches the row's child views so recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		ImageView iv_head;
		ImageView iv_title;
		TextView tv_title;
		TextView tv_head;
        View view_head;
        ExpandGridView gv_album;
		RelativeLayout rl_head;
		RelativeLayout rl_album_title;
	}
}
