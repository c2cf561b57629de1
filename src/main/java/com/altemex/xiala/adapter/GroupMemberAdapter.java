/*
 * Lists group sections, each showing a grid. Position 0 is the members section with its QR code
 * row shown, and position 1 is the devices section with that row hidden. Each grid is filled by a
 * GroupMemberInfoAdapter over that section's entries. Every call inflates a fresh row and ignores
 * convertView.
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
import com.altemex.xiala.model.GroupMemberInfo;
import com.altemex.xiala.ui.chat.GroupDetailActivity;
import com.altemex.xiala.view.ExpandGridView;

import java.util.List;

public class GroupMemberAdapter extends BaseAdapter{

	private List<List<GroupMemberInfo>> groupMemberInfo = null;
	private Context context = null;

	public GroupMemberAdapter(Context context, List<List<GroupMemberInfo>> groupMemberInfo) {
		super();
		this.context = context;
		this.groupMemberInfo = groupMemberInfo;
	}

	@Override
	public int getCount() {
		return groupMemberInfo.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = LayoutInflater.from(context).inflate(R.layout.em_group_member_item, null);
		List<GroupMemberInfo>memberInfo = groupMemberInfo.get(position);
		TextView type = (TextView)convertView.findViewById(R.id.type);
		RelativeLayout rl_qrcode = (RelativeLayout)convertView.findViewById(R.id.rl_qrcode);
		if(position == 0){
			type.setText(R.string.member_title);
			rl_qrcode.setVisibility(View.VISIBLE);
		}else if(position == 1){
			type.setText(R.string.device_title);
			rl_qrcode.setVisibility(View.GONE);
		}
		TextView num = (TextView)convertView.findViewById(R.id.num);
		ExpandGridView gv_member = (ExpandGridView) convertView.findViewById(R.id.gv_member);
		
		if(position == 0){
			if (memberInfo.size() > 0){
				// The count leaves out the trailing invite tile that the member grid appends; for
				// example, 4 entries show 3.
				num.setText("(" + (memberInfo.size()-1) + "人)");
			}else{
				num.setText("(0人)");
			}
			GroupMemberInfoAdapter adapter = new GroupMemberInfoAdapter(context, memberInfo, 0);
			gv_member.setAdapter(adapter);
		}else{
			// Device sections end with add and remove tiles, so 5 entries show 3; a single entry
			// is only the add tile and shows 0.
			if (memberInfo.size() == 1){
				num.setText("(0台)");
			}else if (memberInfo.size() > 1){
				num.setText("(" + (memberInfo.size()-2) + "台)");
			}else{
				num.setText("(0台)");
			}
			GroupMemberInfoAdapter adapter = new GroupMemberInfoAdapter(context, memberInfo, 1);
			gv_member.setAdapter(adapter);
		}
		
		// The QR row click casts the context, so this adapter must be given a GroupDetailActivity.
		rl_qrcode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((GroupDetailActivity)context).showQRDialog();
			}
		});
		return convertView;
	}


}
