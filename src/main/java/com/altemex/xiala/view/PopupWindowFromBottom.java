/*
 * Inflates a full-screen bottom sheet with two text rows and an OK button. The layout, the text
 * views and OK are public fields, so the caller fills in text and wires clicks after construction.
 * OK, and any touch that reaches the root view, dismiss the sheet. The constructor only builds the
 * window; the caller must show it, for example with showAtLocation.
 */
package com.altemex.xiala.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altemex.xiala.R;

public class PopupWindowFromBottom extends PopupWindow{

    private View mMenuView;
    public RelativeLayout rl_popupwindow;
    private Context mContext;
    public TextView textView1;
    public TextView textView2;
    public TextView tvOk;
    private View line;

    public PopupWindowFromBottom(Context context,View.OnClickListener itemsOnClick) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mMenuView = inflater.inflate(R.layout.popup_window_from_bottom, null);
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return true;
            }
        });

        rl_popupwindow = (RelativeLayout) mMenuView.findViewById(R.id.rl_popupwindow);
        textView1 = (TextView) mMenuView.findViewById(R.id.text1);
        textView2 = (TextView) mMenuView.findViewById(R.id.text2);
        line = mMenuView.findViewById(R.id.line);

        // Setting a click listener makes each text view clickable, so taps on it are consumed
        // there instead of reaching the root's dismiss listener; callers can replace these
        // listeners through the public fields.
        textView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        textView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        tvOk = (TextView) mMenuView.findViewById(R.id.tv_ok);
        // Until the caller replaces this listener through tvOk, OK only closes the sheet.
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.anim_menu_bottombar);
    }


}
