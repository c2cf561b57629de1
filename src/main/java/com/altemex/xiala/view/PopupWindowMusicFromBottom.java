/*
 * Shows a full-screen popup for one audio item, anchored to the bottom of the window. The
 * constructor inflates the menu layout, wires its views and fills the title from the item.
 * showPopupView then displays it at the bottom centre. A touch that reaches the root view, or a
 * tap on the cancel text, dismisses the popup. The play row opens MusicActivity with the item
 * passed as the "AudioContent" extra and then dismisses.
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
import com.altemex.xiala.ui.MusicActivity;

public class PopupWindowMusicFromBottom extends PopupWindow {

    private View mMenuView;
    public RelativeLayout rl_popupwindow;
    private Context mContext;
    private LinearLayout ll_play;
    private AudioContent audioContent;
    public PopupWindowMusicFromBottom(Context context, View.OnClickListener itemsOnClick, final AudioContent audioContent){
        super();
        this.mContext = context;
        this.audioContent = audioContent;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mMenuView = inflater.inflate(R.layout.dialog_music_more, null);
        // Width and height are MATCH_PARENT, so the inflated root covers the screen. A touch that
        // reaches the root itself closes the popup, and returning true consumes it.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return true;
            }
        });
        rl_popupwindow = (RelativeLayout)mMenuView.findViewById(R.id.rl_popupwindow);
        ll_play = (LinearLayout)mMenuView.findViewById(R.id.ll_play);
        TextView tv_cancel = (TextView)mMenuView.findViewById(R.id.tvCancel);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ll_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The item travels under the key "AudioContent", so the receiving activity must
                // read it with that same key. The popup is dismissed only after the activity has
                // been started.
                Intent intent = new Intent(context,MusicActivity.class);
                intent.putExtra("AudioContent",audioContent);
                context.startActivity(intent);
                dismiss();
            }
        });
        TextView tv_title = (TextView)mMenuView.findViewById(R.id.tv_title);
        // audioContent must be non-null here, or the constructor fails while setting the title.
        tv_title.setText(audioContent.getN());

        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A focusable popup receives key events, so the back key dismisses it.
        this.setFocusable(true);
        this.setAnimationStyle(R.style.anim_menu_bottombar);
    }

    public void showPopupView(View rootview) {
        // Zero offsets with BOTTOM|CENTER_HORIZONTAL pin the popup to the bottom edge. rootview is
        // used to find the target window.
        showAtLocation(rootview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

}
