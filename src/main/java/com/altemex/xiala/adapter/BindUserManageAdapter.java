/*
 * Lists bound users, with section headers on the first two rows and an optional remove mode. When
 * position 0 has auth type 0, that row gets the owner header and cannot be selected. In remove
 * mode, tapping any other row toggles its account in remove_list, redraws the list and reports the
 * count to BindUserManageActivity. The context must be that activity for the cast in the tap
 * handler. Callers switch modes with setRemove and empty the selection with setRemove_list.
 */
package com.altemex.xiala.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altemex.xiala.R;
import com.altemex.xiala.model.BindUserInfo;
import com.altemex.xiala.ui.BindUserManageActivity;
import com.altemex.xiala.util.ImageLoaderUtils;
import com.altemex.xiala.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class BindUserManageAdapter extends BaseAdapter {
	private Context context;
	private List<BindUserInfo> bindUserInfoList;
	/**
	 * When true, rows show a selection icon and taps toggle selection.
	 */
	private boolean isRemove = false;
	/**
	 * Holds kar accounts as strings, so contains and remove match by value, and remove(Object) is
	 * chosen rather than remove(int).
	 */
	private List<String> remove_list = new ArrayList<String>();

	public BindUserManageAdapter(Context context, List<BindUserInfo> bindUserInfoList) {
		this.context = context;
		this.bindUserInfoList = bindUserInfoList;
	}

	@Override
	public int getCount() {
		return bindUserInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated for every position
		convertView = LayoutInflater.from(context).inflate(R.layout.bind_user_manage_item, parent,
				false);
		final BindUserInfo bindUserInfo = bindUserInfoList.get(position);
		View view_bottom = convertView.findViewById(R.id.view_bottom);
		// The bottom spacer is visible only on the last row.
		if(position == bindUserInfoList.size() -1){
			view_bottom.setVisibility(View.VISIBLE);
		}else{
			view_bottom.setVisibility(View.GONE);
		}
		RelativeLayout rl_title = (RelativeLayout) convertView.findViewById(R.id.rl_title);
		TextView name = (TextView) convertView.findViewById(R.id.name);
		// Only positions 0 and 1 can carry a header. For example, with the list [owner, A, B], row
		// 0 gets the owner header, row 1 the member header and row 2 none. With [A (type 1), B],
		// row 0 gets the member header and row 1 none.
		if (position < 2) {
			rl_title.setVisibility(View.GONE);
			ImageView iv_title = (ImageView) convertView.findViewById(R.id.iv_title);
			TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			// The owner row's name is drawn in yellow; member headers use black.
			if (position == 0 && bindUserInfo.getAuthType() == 0) {
				rl_title.setVisibility(View.VISIBLE);
				iv_title.setImageResource(R.drawable.administrator);
				tv_title.setText(R.string.bind_manager_own);
				name.setTextColor(context.getResources().getColor(R.color.color_yellow));
			} else if ((position == 0 && bindUserInfo.getAuthType() != 0)
					|| (position != 0 && bindUserInfoList.get(0).getAuthType() == 0)) {
				rl_title.setVisibility(View.VISIBLE);
				iv_title.setImageResource(R.drawable.member);
				tv_title.setText(R.string.bind_manager_member);
				name.setTextColor(context.getResources().getColor(R.color.color_black));
			}
		} else {
			rl_title.setVisibility(View.GONE);
		}

		setUserAvatar(bindUserInfo.getAvatarURL(), (CircleImageView) convertView.findViewById(R.id.avatar));

		ImageView iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
		// In remove mode every row shows the icon except an owner at position 0.
		if (isRemove() && ((position > 0)||(position == 0&&bindUserInfo.getAuthType() != 0))) {
			iv_select.setVisibility(View.VISIBLE);
			// The filled icon marks accounts that are already selected for removal.
			if (remove_list.contains(String.valueOf(bindUserInfo.getKarAccount()))) {
				iv_select.setImageResource(R.drawable.device_icon_select2);
			} else {
				iv_select.setImageResource(R.drawable.device_icon_select1);
			}
		} else {
			iv_select.setVisibility(View.GONE);
		}

		// When the nickname is null, the name keeps the layout's default text.
		if (bindUserInfo.getNickName() != null) {
			name.setText(bindUserInfo.getNickName());
		}

		convertView.findViewById(R.id.rl_info).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Taps are ignored outside remove mode and on the owner row.
				if (!isRemove() || (position == 0 && bindUserInfo.getAuthType() == 0)) {
					return;
				}
				if (remove_list.contains(String.valueOf(bindUserInfo.getKarAccount()))) {
					remove_list.remove(String.valueOf(bindUserInfo.getKarAccount()));
				} else {
					remove_list.add(String.valueOf(bindUserInfo.getKarAccount()));
				}
				// Redraws the rows so the icons match the selection, then updates the activity
				// title with the number of selected accounts.
				notifyDataSetChanged();
				((BindUserManageActivity) context).setRemoveTitle(remove_list.size());
			}
		});

		return convertView;
	}

	public static void setUserAvatar(String url, ImageView iv_avatar) {
		ImageLoaderUtils.getInstance().getImgFromNetByUrl(url, iv_avatar, R.drawable.default_head);
	}

	public boolean isRemove() {
		return isRemove;
	}

	public void setRemove(boolean remove) {
		isRemove = remove;
	}

	/**
	 * Returns the live list, so later toggles and clears are visible to whoever holds it.
	 */
	public List<String> getRemove_list() {
		return remove_list;
	}

	/**
	 * Clears the existing list in place rather than replacing it, so a list already returned by
	 * getRemove_list is emptied as well.
	 */
	public void setRemove_list() {
		if (remove_list != null) {
			remove_list.clear();
		} else {
			remove_list = new ArrayList<String>();
		}
	}
}
