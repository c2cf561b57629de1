/*
 * Builds a full-screen, centred confirm dialog whose button, back text and title come from string
 * resource ids. Both the button and the back text call the caller's listener, which tells them
 * apart by view id. A touch that reaches the root view outside them dismisses the dialog.
 */
package com.altemex.xiala.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.altemex.xiala.R;

/**
 * 通用PopupWindow（传入文字资源）
 */
public class PopupWindowCommon extends PopupWindow {
    /**
     * setText, backText and title are resource ids passed to TextView.setText(int), not strings.
     */
    public PopupWindowCommon(Context context, View.OnClickListener itemsOnClick,
                             int setText, int backText, int title) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View mMenuView = inflater.inflate(R.layout.dialog_wifi_unable, null);

        Button btn_set_wifi = (Button) mMenuView.findViewById(R.id.btn_set);
        btn_set_wifi.setText(setText);
        btn_set_wifi.setOnClickListener(itemsOnClick);
        TextView title_text = (TextView) mMenuView.findViewById(R.id.tv_title);
        title_text.setText(title);
        TextView text_back = (TextView) mMenuView.findViewById(R.id.text_back);
        text_back.setText(backText);
        // Neither option dismisses the dialog itself; the listener must call dismiss() when it
        // wants it closed.
        text_back.setOnClickListener(itemsOnClick);
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                dismiss();
                return true;
            }
        });

        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        // 设置弹出窗体可点击
        this.setTouchable(true);
        this.setFocusable(true);
        // The background below is 0x00000000, fully transparent, so only the inflated layout is
        // visible.
        this.setOutsideTouchable(true);
        // 设置PopupWindow弹出窗体的背景透明
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    /**
     * Centres the popup in rootView's window.
     */
    public void showPopupView(View rootView) {
        showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }
}
