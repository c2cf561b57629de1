/*
 * Backs a grid of locally picked images followed by one add tile. getView shows each position
 * below the list size as a file image loaded through SimpleDraweeViewUtil, and uses the extra last
 * position for a tile that opens the gallery picker. Each image's delete control removes that path
 * from the list and drops the entry at the same index from the comma-separated mImageIds. Because
 * removal works by index, the list and the id string must hold their entries in the same order.
 */
package com.altemex.xiala.gangxiang.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tangxiaolv.telegramgallery.GalleryActivity;
import com.altemex.xiala.R;
import com.altemex.xiala.gangxiang.util.SimpleDraweeViewUtil;

import java.util.ArrayList;
import java.util.List;

public class PictureAdapter extends BaseAdapter {
    /**
     * Holds local file paths. setList replaces the reference rather than copying the list, so
     * later changes made by the caller show up here.
     */
    private List<String> list = new ArrayList<>();
    private Context mContext;
    /**
     * Comma-separated ids, one per list entry in the same order. The delete handler rewrites this
     * string.
     */
    public String mImageIds;

    public PictureAdapter(Context context) {
        this.mContext = context;
    }

    public void setList(List<String> list) {
        this.list = list;
    }


    public void setImageIds(String imageIds) {
        mImageIds = imageIds;
    }
    @Override
    public int getCount() {
        // One more than the list size, so the add tile is always last; an empty list yields only
        // the add tile.
        return list.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId carry no data, because getView resolves each position directly
        // against list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is, so both branches below reset the delete control's
        // visibility and the click listener.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_pitcure, null);
        }
        if (position == list.size()) {
            SimpleDraweeView simpleDraweeView = (SimpleDraweeView) convertView.findViewById(R.id.head_img_tp);
            simpleDraweeView.setImageResource(R.drawable.fabudongtai1);
            convertView.findViewById(R.id.sc).setVisibility(View.GONE);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the gallery picker. The cast means the constructor's context must be
                    // an Activity.
                    GalleryActivity.openActivity((Activity) mContext, false, 9, 2);
                }
            });
        } else {
            convertView.findViewById(R.id.sc).setVisibility(View.VISIBLE);
            // Clears any add-tile listener that a recycled view may still carry.
            convertView.setOnClickListener(null);
            SimpleDraweeView view = (SimpleDraweeView) convertView.findViewById(R.id.head_img_tp);
            String uri = "file://" + list.get(position);
            SimpleDraweeViewUtil.setNetWorkImage(view, uri);
        }
        // This listener is attached in both branches. On the add tile the control is GONE, so it
        // cannot be tapped there.
        convertView.findViewById(R.id.sc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured by this getView call. notifyDataSetChanged rebinds
                // every tile, so the tiles after the removed one get listeners with their new
                // indexes.
                list.remove(position);
                notifyDataSetChanged();
                // Relies on setImageIds having been called before any delete, since split runs on
                // mImageIds.
                String[] split = mImageIds.split(",");

                if (split == null) {
                    mImageIds = "";
                } else if (split.length == 1) {
                    mImageIds = "";
                } else {
                    ArrayList<String> arrayList = new ArrayList<String>();
                    if (split != null && split.length > 0) {
                        for (int i = 0; i < split.length; i++) {
                            // Keeps every id except the one at the removed position, then joins
                            // the rest with commas; for example, "a,b,c" with position 1 becomes
                            // "a,c".
                            if (position != i) {
                                arrayList.add(split[i]);
                            }
                        }
                        if (arrayList.size() > 0) {
                            mImageIds = "";
                            for (int i = 0; i < arrayList.size(); i++) {
                                String s = arrayList.get(i);
                                if (i == arrayList.size() - 1) {
                                    mImageIds += s;
                                } else {
                                    mImageIds += s + ",";
                                }
                            }
                        }
                    }
                }
                System.out.println("====>mImageIds:" + mImageIds);
            }
        });
        return convertView;
    }

}
