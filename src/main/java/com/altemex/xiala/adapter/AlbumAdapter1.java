/*
 * Binds SectionModel sections to rows made of a title bar and a nested grid of tags, with the
 * header area always hidden. getView reuses rows through a ViewHolder kept in the view tag, sorts
 * each section's tag list in place with ComparatorTag, sizes grid cells from the device width and
 * the column count, and gives the list to an AlbumItemAdapter1. Tapping the title opens one of
 * three story screens, chosen by the depth of the section's first tag.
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

public class AlbumAdapter1 extends BaseAdapter {

	/**
	 * Backing sections, public so callers can read or replace it; getCount and getView read it on
	 * every call.
	 */
	public List<SectionModel> sectionModel;

	/**
	 * Serves as the inflation Context and is cast to Activity in the click handlers, so it must be
	 * an Activity instance.
	 */
	private Context mActivity;

	private int device_width;

	public AlbumAdapter1(Context activity, List<SectionModel> sectionModel, int device_width) {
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
		// Returns the position rather than the section, so callers must index sectionModel
		// themselves.
		return i;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Views are inflated and looked up only for a new row; recycled rows take their holder
        // from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.fragment_story_album1, null);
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
        // Header views are hidden on every bind, whatever header text the section has, so no row
        // ever shows a header.
        viewHolder.view_head.setVisibility(View.GONE);
        viewHolder.rl_head.setVisibility(View.GONE);

       // Re-set on each bind so the listener captures the section now bound to this possibly
       // recycled row.
       viewHolder.rl_album_title.setOnClickListener(new View.OnClickListener() {

           @Override
           public void onClick(View v) {
               // Only the first tag decides the target: depth 2 goes to the collection screen,
               // depth 1 to the sort list, and any other depth to the content list; a null or
               // empty list also goes to the sort list.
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
                       // Uses the square URI when it is non-empty, otherwise the plain URI.
                       intent.putExtra("url", TextUtils.isEmpty(sectionModelItem.getList().get(0).getSquareUri()) ? sectionModelItem.getList().get(0).getUri() : sectionModelItem.getList().get(0).getSquareUri());
                       // The album id is passed as a string extra, so the receiving screen must
                       // read it with a string getter.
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

            // getColumns must be positive; the next line divides by it, and zero throws
            // ArithmeticException.
            viewHolder.gv_album.setNumColumns(sectionModelItem.getColumns());
            // Removes 10 dp per column plus 30 dp of spacing and divides the rest by the column
            // count; for 2 columns dip2px is asked for 50, and if that returns 150 on a 1080 px
            // screen each cell is (1080 - 150) / 2 = 465 px.
            final int item_width = (device_width - MobileUtils.dip2px(mActivity, sectionModelItem.getColumns() * 5 * 2 + 30)) / sectionModelItem.getColumns();
            int item_height = item_width;
            // Two columns get a wide 156:74 cell, so 465 px wide becomes 465 * 74 / 156 = 220 px
            // high after integer division; every other column count keeps square cells.
            if (sectionModelItem.getColumns() == 2) {
                item_height = item_width * 74 / 156;
            }

            ComparatorTag comparatorTag = new ComparatorTag();
            if (sectionModel.get(position).getList() != null) {
                // The in-place sort changes the shared model list, and it runs again on every bind
                // of this row.
                Collections.sort(sectionModel.get(position).getList(), comparatorTag);
            }
            // A null list is swapped for an empty one before it reaches the child adapter, which
            // is rebuilt on every bind.
            AlbumItemAdapter1 albumItemAdapter = new AlbumItemAdapter1(mActivity, sectionModel.get(position).getList() != null ? sectionModel.get(position).getList() : Collections.<SectionModel.Tag>emptyList(), item_width, item_height);
            viewHolder.gv_album.setAdapter(albumItemAdapter);
        }

       return convertView;
    }

	/**
	 * Holds the row's child views so recycled rows skip repeated findViewById calls.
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
