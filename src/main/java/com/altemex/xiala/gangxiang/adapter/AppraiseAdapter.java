/*
 * Renders each comment item as one line of text in an item_pl row, through the BaseQuickAdapter
 * convert hook: the user's nickname in pink followed by a colon, then the comment content.
 */
package com.altemex.xiala.gangxiang.adapter;

import android.content.Context;
import android.text.Html;
import android.widget.TextView;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.adapter.BaseViewHolder;
import com.altemex.xiala.R;
import com.altemex.xiala.gangxiang.bean.FriendCircle;

public class AppraiseAdapter extends BaseQuickAdapter<FriendCircle.InfoBean.CommentsListsBean> {


    public AppraiseAdapter(Context context) {
        super(context);
    }

    @Override
    protected void convert(BaseViewHolder holder, FriendCircle.InfoBean.CommentsListsBean item) {
        // With no user, only the content is shown, without a nickname.
        if (item.getUser() != null) {
            StringBuilder sb = new StringBuilder();
            // The text is built as HTML so that Html.fromHtml can colour only the nickname. For
            // example, nickname "Ann" with content "hi" becomes "<font
            // color='#FF659B'>Ann:</font>hi".
            sb.append("<font color='#FF659B'>")
                    .append(item.getUser().getNickname())
                    .append(":")
                    .append("</font>")
                    .append(item.getContent());
            String content = sb.toString();
            TextView tv = holder.getConvertView().findViewById(R.id.content);
            tv.setText(Html.fromHtml(content));
        } else {
            TextView tv = holder.getConvertView().findViewById(R.id.content);
            // A plain setText is used here, so the content is shown without any HTML parsing.
            tv.setText(item.getContent());
        }
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.item_pl;
    }
}
