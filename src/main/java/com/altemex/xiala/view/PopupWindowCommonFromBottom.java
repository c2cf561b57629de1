/*
 * Shows a full-screen, bottom-anchored sheet with two options whose labels are string resource
 * ids. Both options call the caller's listener, which must check the view id, and a touch that
 * reaches the root view dismisses the sheet.
 */
package com.altemex.xiala.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.altemex.xiala.R;

public class PopupWindowCommonFromBottom extends PopupWindow {

    /**
     * cancel and other are resource ids; the cancel option does not dismiss by itself, so the
     * listener must call dismiss() to close the sheet.
     */
    public PopupWindowCommonFromBottom(Context context, View.OnClickListener itemsOnClick, int cancel,
                                 int other) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mMenuView = inflater.inflate(R.layout.dialog_common_from_bottom, null);
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                dismiss();
                return true;
            }
        });

        TextView tv_cancel = (TextView) mMenuView.findViewById(R.id.tv_cancel);
        tv_cancel.setText(cancel);
        tv_cancel.setOnClickListener(itemsOnClick);

        TextView tv_other=(TextView)mMenuView.findViewById(R.id.tv_other);
        tv_other.setText(other);
        tv_other.setOnClickListener(itemsOnClick);

        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // Uses the same bottom-bar animation style as the other bottom sheets here.
        this.setAnimationStyle(R.style.anim_menu_bottombar);
    }
    /**
     * Shows the sheet at the bottom centre of rootView's window.
     */
    public void showPopupView(View rootView){
        showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


}
