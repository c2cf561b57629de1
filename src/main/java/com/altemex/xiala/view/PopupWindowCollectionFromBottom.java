/*
 * Shows a full-screen, bottom-anchored action sheet for one favorite item, titled with its name.
 * The caller's listener handles the collect row, the play row opens MusicActivity for the item,
 * and cancel or a touch that reaches the root view dismisses the sheet. The FavoriteContent passed
 * in is kept, and its id and name are read again when play is tapped.
 */
package com.altemex.xiala.view;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altemex.xiala.R;
import com.altemex.xiala.model.AudioContent;
import com.altemex.xiala.model.FavoriteContent;
import com.altemex.xiala.ui.MusicActivity;

public class PopupWindowCollectionFromBottom extends PopupWindow {

    private View mMenuView;
    public RelativeLayout rl_popupwindow;
    private Context mContext;

    private LinearLayout ll_play;

    private FavoriteContent favoriteContent;

    public PopupWindowCollectionFromBottom(Context context, View.OnClickListener itemsOnClick, FavoriteContent content) {
        mContext = context;
        favoriteContent = content;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mMenuView = inflater.inflate(R.layout.dialog_collect_more, null);
        // Touches that no child consumes reach this listener, so tapping the empty area around the
        // sheet closes it.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return true;
            }
        });

        rl_popupwindow = (RelativeLayout) mMenuView.findViewById(R.id.rl_popupwindow);
        ll_play = (LinearLayout) mMenuView.findViewById(R.id.ll_play);

        // The collect row goes straight to the caller's listener and is not dismissed here, so the
        // caller decides when to close the sheet.
        mMenuView.findViewById(R.id.ll_collect).setOnClickListener(itemsOnClick);

        TextView tv_cancel = (TextView) mMenuView.findViewById(R.id.tvCancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ll_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the item to play from the favorite's id and name with an empty artist;
                // MusicActivity receives it under the "AudioContent" key along with "isCollection"
                // set to true.
                AudioContent content = new AudioContent();
                content.setArtist("");
                content.setFid(favoriteContent.getfID());
                content.setN(favoriteContent.getName());
                Intent intent = new Intent(mContext, MusicActivity.class);
                intent.putExtra("AudioContent", content);//获取信息传递
                intent.putExtra("isCollection",true);
                mContext.startActivity(intent);
                dismiss();
            }
        });



        TextView tv_title = (TextView) mMenuView.findViewById(R.id.tv_title);
        tv_title.setText(favoriteContent.getName());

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
    /**
     * Anchors the popup at the bottom centre of rootView's window; the width and height set above
     * make it cover that window.
     */
    public void showPopupView(View rootView){
        showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

}
