/*
 * Turns a list of UdidMoment records into chat-history rows, each showing a time, question,
 * answer, nickname and an avatar loaded from the record's URI, with a date header only where
 * isShowDay asks for one. Tapping an answer goes to ViewClick, which opens showDetailPop only when
 * the answer's last displayed line is ellipsized. showDetailPop builds a full-screen PopupWindow
 * holding the whole question and answer. It stores the popup in mDetailPopBottom, which its cancel
 * and touch listeners read to dismiss it.
 */
package com.altemex.xiala.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Layout;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.altemex.xiala.R;
import com.altemex.xiala.model.UdidMoment;
import com.altemex.xiala.util.ImageLoaderUtils;
import com.altemex.xiala.util.Utils;

import java.util.List;

public class InteractAdapter extends BaseAdapter {

    private Context mContext;

    private List<UdidMoment> list;
    /**
     * Set in showDetailPop and read by the popup's dismiss listeners; it stays null until the
     * first popup opens.
     */
    PopupWindow mDetailPopBottom;

    public InteractAdapter(Context mContext, List<UdidMoment> data) {
        this.mContext = mContext;
        this.list = data;
    }

    @Override
    public int getCount() {
        return this.list.size();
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
    public View getView(final int position, View view, ViewGroup arg2) {
        ViewHolder viewHolder = null;
        final UdidMoment mContent = list.get(position);
        // A view is inflated and its ViewHolder filled only when no recycled row is passed in;
        // otherwise the cached holder comes from the tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.fragment_chat_history_item, null);
            viewHolder.tv_day = (TextView) view.findViewById(R.id.tv_day);
            viewHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            viewHolder.tv_question = (TextView) view.findViewById(R.id.tv_question);
            viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            viewHolder.img_user_avatar = (ImageView) view.findViewById(R.id.img_user_avatar);
            viewHolder.tv_anwser = (TextView) view.findViewById(R.id.tv_anwser);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // The header shows the date, and rows are grouped by comparing Utils.longToDateStr strings
        // in isShowDay.
        if (isShowDay(position)) {
            viewHolder.tv_day.setVisibility(View.VISIBLE);
            viewHolder.tv_day.setText(Utils.longToDateStr(list.get(position).getTime()));
        } else {
            viewHolder.tv_day.setVisibility(View.GONE);
        }
        // Time, texts and avatar are set on every bind, so a recycled row never shows the previous
        // item's values.
        viewHolder.tv_time.setText(Utils.hourTominuteStr(list.get(position).getTime()));
        viewHolder.tv_question.setText(list.get(position).getReq());
        viewHolder.tv_anwser.setText(mContent.getResp());
        viewHolder.tv_name.setText(list.get(position).getNickname());
        ImageLoaderUtils.getInstance().getImgFromNetByUrl(list.get(position).getUri(), viewHolder.img_user_avatar, R.drawable.device_icon);
        // A fresh ViewClick per bind ties the listener to this position's record rather than to
        // the one the recycled row showed before.
        viewHolder.tv_anwser.setOnClickListener(new ViewClick(mContent));
        return view;

    }

    final static class ViewHolder {
        TextView tv_day;
        TextView tv_time;
        TextView tv_question;
        TextView tv_name;
        ImageView img_user_avatar;
        TextView tv_anwser;

    }

    /**
     * Position 0 always gets a header. A later row gets one only when its Utils.longToDateStr
     * string differs from the previous row's, so rows with equal strings must be adjacent to share
     * one.
     */
    private boolean isShowDay(int position) {
        if (position == 0) {
            return true;
        }
        // Example: for four rows whose date strings run A, A, B, A, headers appear at positions 0,
        // 2 and 3, so A gets two headers.
        if (Utils.longToDateStr(list.get(position - 1).getTime()).equals(Utils.longToDateStr(list.get(position).getTime()))) {
            return false;
        }
        return true;
    }

    // 弹出全文窗口
    private void showDetailPop(View v, UdidMoment mContent) {
        // The popup content is inflated anew on each call and filled from the given record.
        View popupView = LayoutInflater.from(mContext).inflate(R.layout.dialog_interact_detail, null);
        TextView tvCancel = (TextView) popupView.findViewById(R.id.tvCancel);
        TextView tv_anwser = (TextView) popupView.findViewById(R.id.tv_anwser);
        TextView tv_question = (TextView) popupView.findViewById(R.id.tv_question);
        tv_anwser.setText(mContent.getResp());
        // The scrolling movement method lets an answer longer than the popup's text area scroll
        // inside the TextView.
        tv_anwser.setMovementMethod(ScrollingMovementMethod.getInstance());
        tv_question.setText(mContent.getReq());
        // This constructor gives a zero-sized popup, so the width and height set below are needed
        // before it can show anything.
        mDetailPopBottom = new PopupWindow(popupView);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDetailPopBottom.dismiss();
            }
        });

        // Touches that no child view consumes reach this listener, which closes the popup and
        // consumes the event.
        popupView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mDetailPopBottom.dismiss();
                return true;
            }
        });

        mDetailPopBottom.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        mDetailPopBottom.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        mDetailPopBottom.setTouchable(true);
        mDetailPopBottom.setFocusable(true);
        mDetailPopBottom.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        mDetailPopBottom.setBackgroundDrawable(dw);
        mDetailPopBottom.setAnimationStyle(R.style.Animations_GrowFromBottom);
        // Shown at the bottom centre of the window that holds the tapped view, with no offset; the
        // animation style set above applies when it appears.
        mDetailPopBottom.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    class ViewClick implements View.OnClickListener {
        private UdidMoment mContent;

        public ViewClick(UdidMoment mContent) {
            this.mContent = mContent;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_anwser:
                    TextView mTextView = (TextView) v;
                    // getLayout is null before the TextView has been laid out, and a tap then does
                    // nothing.
                    Layout mLayout = mTextView.getLayout();
                    if (mLayout != null) {
                        int mLineCount = mLayout.getLineCount();
                        if (mLineCount > 0) {
                            // A nonzero ellipsis count on the last line means text was cut off
                            // there; an answer shown in full opens no popup.
                            if (mLayout.getEllipsisCount(mLineCount - 1) > 0) {
                                showDetailPop(v, mContent);
                            }
                        }
                    }
                    break;
            }
        }
    }

}
