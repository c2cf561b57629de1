/*
 * Builds plain TextView rows for a list of area code models, reusing recycled rows and only
 * rebinding their text and click handler. The adapter keeps the list it is given, so the count and
 * rows follow that list.
 */
package com.altemex.xiala.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altemex.xiala.model.ZoneDescriptionModel;
import com.altemex.xiala.ui.ResetPasswordActivity;
import com.altemex.xiala.util.Utils;

import java.util.List;

/**
 * The phone area codes to pick from on the reset-password screen. A tap hands the row's position to
 * ResetPasswordActivity.setArea, so the context must be that activity.
 */
public class ZoneDescriptionAdapter extends BaseAdapter {

    private Context mContext;
    private List<ZoneDescriptionModel> list;

    public ZoneDescriptionAdapter(Context mContext, List<ZoneDescriptionModel> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Every convertView is a TextView made here, so the cast holds; a new row gets 12 dp
        // padding, 15 sp text and a dark grey color once, and reused rows keep them.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(mContext);
            int padding = Utils.dip2px(mContext, 12);
            textView.setPadding(padding, padding, padding, padding);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            textView.setTextColor(Color.parseColor("#333333"));
        }
        ZoneDescriptionModel model = list.get(position);
        // The row text is the name, two spaces, then + and the code; a name X with code 86 gives
        // "X  +86".
        textView.setText(model.getName() + "  +" + model.getCode());
        // The listener is set again on every bind because a reused row must report its new
        // position, not the one it was created for.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ResetPasswordActivity) mContext).setArea(position);
            }
        });
        return textView;
    }
}
