/*
 * Lists QRCodeInfo entries as rows of the em_manage_device_item layout. Each row shows a
 * placeholder avatar, hides the selection icon, and shows the entry's content text.
 */
package com.altemex.xiala.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altemex.xiala.R;
import com.altemex.xiala.model.QRCodeInfo;
import com.altemex.xiala.util.ImageLoaderUtils;
import com.altemex.xiala.view.CircleImageView;

import java.util.List;

public class ApplyAdapter extends BaseAdapter {
	private Context context;
    /**
     * Read directly by getCount and getView.
     */
    private List<QRCodeInfo> mQRCodeInfoList;

	public ApplyAdapter(Context context, List<QRCodeInfo> mQRCodeInfoList) {
		this.context = context;
		this.mQRCodeInfoList = mQRCodeInfoList;
	}

	@Override
	public int getCount() {
		return mQRCodeInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index rather than the QRCodeInfo.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated for every position
		convertView = LayoutInflater.from(context).inflate(R.layout.em_manage_device_item, parent,
				false);
        final QRCodeInfo info = mQRCodeInfoList.get(position);
		// No per-entry picture is used: every row asks the loader for the same empty url, with
		// chat_im_group as the placeholder.
		setUserAvatar("", (CircleImageView) convertView.findViewById(R.id.avatar));

        ((ImageView) convertView.findViewById(R.id.iv_select)).setVisibility(View.GONE);
        TextView name = (TextView) convertView.findViewById(R.id.name);
        // If info, its data or its content is null, the name text is blank.
        if(info != null && info.getData() != null && info.getData().getContent()!= null) {
            name.setText(info.getData().getContent());
        }else {
            name.setText("");
        }

		return convertView;
	}

	/**
	 * A static helper, so other code can load an avatar with the same group placeholder.
	 */
	public static void setUserAvatar(String url, ImageView iv_avatar) {
		ImageLoaderUtils.getInstance().getImgFromNetByUrl(url, iv_avatar, R.drawable.chat_im_group);
	}
}
