/*
 * Renders UdidMoment records as chat rows showing the question, the answer and a day-or-time
 * label. Each row also loads two network images: one from the record's URI and one from the user
 * avatar in userInfoBean, once setUserInfoBean has supplied it. The label is the hour and minute
 * for records dated today and the longToDateStr text otherwise. Tapping an answer runs ViewClick,
 * which opens a full-screen popup with the whole question and answer only when the shown answer
 * ends in an ellipsis. The popup is kept in mDetailPopBottom so its listeners can dismiss it.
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.altemex.xiala.R;
import com.altemex.xiala.gangxiang.util.SimpleDraweeViewUtil;
import com.altemex.xiala.model.UdidMoment;
import com.altemex.xiala.model.UserInfo;
import com.altemex.xiala.model.UserInfoBean;
import com.altemex.xiala.util.TimeUtil;
import com.altemex.xiala.util.Utils;

import java.util.List;

public class InteractAdapter1 extends BaseAdapter {

    private Context mContext;

    private List<UdidMoment> list;
    PopupWindow mDetailPopBottom;
    /**
     * Null until setUserInfoBean is called; while it is null, getView leaves the user avatar image
     * unset.
     */
    private UserInfoBean userInfoBean;

    public InteractAdapter1(Context mContext, List<UdidMoment> data) {
        this.mContext = mContext;
        this.list = data;
    }

    /**
     * Does not call notifyDataSetChanged, so rows already on screen pick up the avatar only when
     * they are bound again.
     */
    public void setUserInfoBean(UserInfoBean userInfoBean) {
        this.userInfoBean = userInfoBean;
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
        ViewHolder viewHolder ;
        final UdidMoment mContent = list.get(position);
        // Inflation and view lookups run only when no recycled row is given; later binds reuse the
        // ViewHolder from the tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.fragment_chat_history_item1, null);
            viewHolder.tv_day = (TextView) view.findViewById(R.id.tv_day);
            viewHolder.tv_question = (TextView) view.findViewById(R.id.tv_question);
            viewHolder.img_user_avatar = (ImageView) view.findViewById(R.id.img_user_avatar);
            viewHolder.tv_anwser = (TextView) view.findViewById(R.id.tv_anwser);
            viewHolder.mSimpleDraweeView = (SimpleDraweeView) view.findViewById(R.id.head_img_item1);
            viewHolder.xiaoQiSimpleDraweeView = (SimpleDraweeView) view.findViewById(R.id.head_img_item21);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Example: a record whose time formats to today's date under yyyy-MM-dd shows the
        // hourTominuteStr text, while a record from an earlier day shows the longToDateStr text.
        if (TimeUtil.getDateToString(list.get(position).getTime(), "yyyy-MM-dd").equals(TimeUtil.getCurrentDate())) {
            viewHolder.tv_day.setText(Utils.hourTominuteStr(list.get(position).getTime()));
        } else {
            viewHolder.tv_day.setText(Utils.longToDateStr(list.get(position).getTime()));
        }
        viewHolder.tv_question.setText(list.get(position).getReq());
        viewHolder.tv_anwser.setText(mContent.getResp());
        SimpleDraweeViewUtil.setNetWorkImage(viewHolder.xiaoQiSimpleDraweeView, list.get(position).getUri());
        if (userInfoBean != null) {
            // Reads the first entry of getUserInfo, so the bean's user list must hold at least one
            // element.
            SimpleDraweeViewUtil.setNetWorkImage(viewHolder.mSimpleDraweeView, userInfoBean.getUserInfo().get(0).getAvatarURL());
        }
        // A new ViewClick each bind ties the tap to this position's record, not to the item the
        // recycled row showed before.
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
        SimpleDraweeView mSimpleDraweeView;
        SimpleDraweeView xiaoQiSimpleDraweeView;
    }

    /**
     * Returns true for position 0 and for any row whose longToHourStr text differs from the row
     * before it; equal neighbours return false.
     */
    private boolean isShowDay(int position) {
        if (position == 0) {
            return true;
        }
        if (Utils.longToHourStr(list.get(position - 1).getTime()).equals(Utils.longToHourStr(list.get(position).getTime()))) {
            return false;
        }
        return true;
    }

    // 弹出全文窗口
    private void showDetailPop(View v, UdidMoment mContent) {
        // Popup content is inflated fresh for each tap and filled from the passed record.
        View popupView = LayoutInflater.from(mContext).inflate(R.layout.dialog_interact_detail, null);
        TextView tvCancel = (TextView) popupView.findViewById(R.id.tvCancel);
        TextView tv_anwser = (TextView) popupView.findViewById(R.id.tv_anwser);
        TextView tv_question = (TextView) popupView.findViewById(R.id.tv_question);
        tv_anwser.setText(mContent.getResp());
        tv_anwser.setMovementMethod(ScrollingMovementMethod.getInstance());
        tv_question.setText(mContent.getReq());
        // A popup made from only a content view has zero size until setWidth and setHeight below
        // make it fill the screen.
        mDetailPopBottom = new PopupWindow(popupView);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDetailPopBottom.dismiss();
            }
        });

        // Any touch on the popup that no child consumes closes it and is consumed here.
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
        // Placed at the bottom centre of the window holding the tapped view, without offsets.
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
                    // getLayout is null before the answer has been laid out, and the tap is then
                    // ignored.
                    Layout mLayout = mTextView.getLayout();
                    if (mLayout != null) {
                        int mLineCount = mLayout.getLineCount();
                        if (mLineCount > 0) {
                            // Characters were cut off from the last line only when its ellipsis
                            // count is above zero; an answer shown whole opens nothing.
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
