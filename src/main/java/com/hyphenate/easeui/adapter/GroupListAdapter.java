/*
 * Fills a ListView with one row per group from the supplied list, reusing the chat-history row
 * layout. getView inflates a row only when no recycled view is offered, and caches the row's child
 * views in a ViewHolder stored as the view's tag. It then resets the row and fills in the group
 * name, a fixed group icon, and the text colours and sizes.
 */
package com.hyphenate.easeui.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMGroup;
import com.hyphenate.easeui.R;

import java.util.List;

// 群组列表adapter
public class GroupListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, so getCount and getView always read the list's current contents.
     */
    private List<EMGroup> grouplist;

    public GroupListAdapter(Context context, List<EMGroup> grouplist) {
        this.context = context;
        this.grouplist = grouplist;
    }

    @Override
    public int getCount() {
        return grouplist.size();

    }

    /**
     * Returns the boxed position, not the EMGroup; callers that want the group must index the list
     * themselves.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    /**
     * Runs for each visible row. A recycled convertView still shows the previous row's state, so
     * every view set below must be reset on each call, not only when the row is inflated.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // attachToRoot is false so the row gets layout params from the parent while the
            // ListView itself attaches it.
            convertView = LayoutInflater.from(context).inflate(R.layout.ease_row_chat_history, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.unreadLabel = (TextView) convertView.findViewById(R.id.unread_msg_number);
            holder.message = (TextView) convertView.findViewById(R.id.message);
            holder.nick_name = (TextView) convertView.findViewById(R.id.tv_nick_name);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.msgState = convertView.findViewById(R.id.msg_state);
            holder.list_itease_layout = (RelativeLayout) convertView.findViewById(R.id.list_itease_layout);
            holder.motioned = (TextView) convertView.findViewById(R.id.mentioned);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.list_itease_layout.setBackgroundResource(R.drawable.ease_mm_listitem);
        holder.nick_name.setText("");
        holder.nick_name.setVisibility(View.INVISIBLE);
        EMGroup group = grouplist.get(position);
        holder.motioned.setVisibility(View.GONE);
        holder.avatar.setImageResource(R.drawable.ease_group_icon);
        // A null entry shows a blank name instead of throwing.
        holder.name.setText(group!=null?group.getGroupName():"");
        holder.unreadLabel.setVisibility(View.INVISIBLE);
        //设置群组列表项属性
        TypedArray a = context.obtainStyledAttributes(null, R.styleable.EaseConversationList);
        int primaryColor = a.getColor(R.styleable.EaseConversationList_cvsListPrimaryTextColor, R.color.black);
        int secondaryColor = a.getColor(R.styleable.EaseConversationList_cvsListSecondaryTextColor, R.color.list_itease_secondary_msg_color);
        int timeColor = a.getColor(R.styleable.EaseConversationList_cvsListTimeTextColor, R.color.black);
        float primarySize = a.getDimensionPixelSize(R.styleable.EaseConversationList_cvsListPrimaryTextSize, 0);
        float secondarySize = a.getDimensionPixelSize(R.styleable.EaseConversationList_cvsListSecondaryTextSize, 0);
        float timeSize = a.getDimension(R.styleable.EaseConversationList_cvsListTimeTextSize, 0);
        // Recycled once every value has been read; the TypedArray must not be read after this.
        a.recycle();
        holder.name.setTextColor(primaryColor);
        holder.message.setTextColor(secondaryColor);
        holder.time.setTextColor(timeColor);

        // These run after the styled colours above, so these fixed colours are what the row shows.
        holder.name.setTextColor(Color.BLACK);
        holder.message.setTextColor(Color.parseColor("#818181"));
        holder.time.setTextColor(Color.BLACK);

        // A size of 0 means the theme set none, so the layout's own size stays. Sizes are applied
        // in pixels because that is the unit they were read in.
        if(primarySize != 0){
            holder.name.setTextSize( TypedValue.COMPLEX_UNIT_PX, primarySize);
        }

        if(secondarySize != 0){
            holder.message.setTextSize( TypedValue.COMPLEX_UNIT_PX, secondarySize);
        }
        if(timeSize != 0){
            holder.time.setTextSize(TypedValue.COMPLEX_UNIT_PX, timeSize);
        }
        return convertView;
    }

    /**
     * Child views of one row, kept in the row's tag so findViewById runs only when the row is
     * first inflated.
     */
    private static class ViewHolder {
        /**
         * group name
         */
        TextView name;
        /**
         * unread message count
         */
        TextView unreadLabel;
        /**
         * content of last msg
         */
        TextView message;
        /**
         * time of last msg
         */
        TextView time;
        /**
         * avatar
         */
        ImageView avatar;
        /**
         * status of last msg
         */
        View msgState;
        /**
         * layout
         */
        RelativeLayout list_itease_layout;

        TextView motioned;

        TextView nick_name;
    }
}
