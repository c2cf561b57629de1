/*
 * Fills one section's grid with member or device tiles: type 0 means members, and any other value
 * means devices. Trailing list entries become action tiles instead of entries. The last member
 * entry is an invite tile; for devices, the last two are add and remove tiles, or a single entry
 * is the add tile alone. Action tiles carry a ViewClick whose code picks the GroupDetailActivity
 * call, while ordinary tiles get no click handler.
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
import com.altemex.xiala.util.ImageLoaderUtils;
import com.altemex.xiala.view.CircleImageView;

import java.util.List;

public class GroupMemberInfoAdapter extends BaseAdapter {

    private Context context = null;

    private List<GroupMemberInfo> groupMemberInfo = null;
    /**
     * 0 selects the member layout and any other value the device layout; it is set only by the
     * constructor.
     */
    private int type;

    public GroupMemberInfoAdapter(Context context, List<GroupMemberInfo> groupMemberInfo, int type) {
        super();
        this.context = context;
        this.groupMemberInfo = groupMemberInfo;
        this.type = type;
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
        convertView = LayoutInflater.from(context)
                .inflate(R.layout.em_group_member_info_item, null);
        GroupMemberInfo memberInfo = groupMemberInfo.get(position);
        RelativeLayout rl_info = (RelativeLayout) convertView.findViewById(R.id.rl_info);
        CircleImageView avatar = (CircleImageView) convertView.findViewById(R.id.avatar);
        TextView name = (TextView) convertView.findViewById(R.id.name);

        if (type == 0) {// 成员
            // The first member is drawn in yellow and the rest in black.
            if (position == 0) {
                name.setTextColor(context.getResources().getColor(R.color.color_yellow));
            } else {
                name.setTextColor(context.getResources().getColor(R.color.color_black));
            }
            // The last member entry is always the invite tile, even when it is the only one.
            if (position == groupMemberInfo.size() - 1) {
                avatar.setImageResource(R.drawable.chat_group_add);
                name.setText(R.string.member_add);
                rl_info.setOnClickListener(new ViewClick(0));
            } else {
                if (memberInfo.getNickName() != null)
                    name.setText(memberInfo.getNickName().equals("") ? "" : memberInfo.getNickName());
                else
                    name.setText("");

                setUserAvatar(context, memberInfo.getAvatarURL(), avatar);
            }
        } else {
            // Example with 5 device entries: positions 0 to 2 are devices, 3 is the add tile and 4
            // the remove tile; with 1 entry, that entry is the add tile alone.
            if (groupMemberInfo.size() == 1) {
                avatar.setImageResource(R.drawable.chat_group_add);
                name.setText(R.string.member_add);
                rl_info.setOnClickListener(new ViewClick(1));
            } else if (position == groupMemberInfo.size() - 1) {
                avatar.setImageResource(R.drawable.chat_group_delect);
                name.setText(R.string.member_remove);
                rl_info.setOnClickListener(new ViewClick(2));
            } else if (position == groupMemberInfo.size() - 2) {
                avatar.setImageResource(R.drawable.chat_group_add);
                name.setText(R.string.member_add);
                rl_info.setOnClickListener(new ViewClick(1));
            } else {
                setUserAvatar(context, memberInfo.getAvatarURL(), avatar);
                if (memberInfo.getNickName() != null)
                    name.setText(memberInfo.getNickName().equals("") ? "" : memberInfo.getNickName());
                else
                    name.setText("");

            }
        }

        return convertView;
    }

    /**
     * Loads the avatar URL into the view, with icon_chat_group_face1 as the default image.
     */
    public static void setUserAvatar(Context context, String avatar, CircleImageView imageView) {
        ImageLoaderUtils.getInstance().getImgFromNetByUrl(avatar, imageView,
                R.drawable.icon_chat_group_face1);
    }

    /**
     * Code 0 invites a member, 1 adds a device and 2 removes one. Only clicks on rl_info are
     * handled, and any exception from the activity cast or call is swallowed.
     */
    class ViewClick implements View.OnClickListener {
        private int type;

        public ViewClick(int type) {
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_info:
                    try {
                        if (type == 0) {
                            ((GroupDetailActivity) context).inviteMember();
                        } else if (type == 1) {
                            ((GroupDetailActivity) context).addDevice();
                        } else if (type == 2) {
                            ((GroupDetailActivity) context).removeDevice();
                        }
                    } catch (Exception e) {
                    }
                    break;
            }
        }
    }
}
