/*
 * Builds a full-screen popup with two actions: creating a group chat and scanning a QR code. Each
 * action starts its activity with a left-push transition and then dismisses the popup. A touch
 * that reaches the root view also dismisses it, and the transparent background leaves only the
 * inflated layout visible. The constructor does not show the window.
 */
package com.altemex.xiala.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.altemex.xiala.R;
import com.altemex.xiala.ui.ScanQRCodeActivity;
import com.altemex.xiala.ui.chat.GroupCreateActivity;

/**
 * 群体消息界面+按钮点击弹窗
 */
public class PopupWindowGroupManage extends PopupWindow {

	private Context mContext;

	public PopupWindowGroupManage(Context context, View.OnClickListener itemsOnClick) {
		// Both click handlers cast mContext to Activity, so the popup must be built with an
		// Activity context or those clicks throw ClassCastException.
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mMenuView = inflater.inflate(R.layout.dialog_group_manage, null);
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				dismiss();
				return true;
			}
		});
		RelativeLayout rl_create = (RelativeLayout) mMenuView
				.findViewById(R.id.rl_create);
		RelativeLayout rl_scan = (RelativeLayout) mMenuView
				.findViewById(R.id.rl_scan);
		View view_nothing=mMenuView.findViewById(R.id.view_nothing);
		// On API levels above 21 view_nothing is GONE and takes no space; on 21 and below it stays
		// visible.
		if(Build.VERSION.SDK_INT>21){
			view_nothing.setVisibility(View.GONE);
		}else{
			view_nothing.setVisibility(View.VISIBLE);
		}
		//创建群聊
		rl_create.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(mContext,GroupCreateActivity.class);
				mContext.startActivity(intent);
				((Activity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				// The popup closes only after the activity start and the transition override.
				dismiss();
			}
		});
		//扫一扫
		rl_scan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext,ScanQRCodeActivity.class);
				mContext.startActivity(intent);
				((Activity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				// Same order as the create action: start, transition, then dismiss.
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
		// 设置PopupWindow弹出窗体的背景透明
		this.setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

}
