/*
 * Shows short on-screen messages in a custom centered layout, first passing String text through
 * JChineseConvertor's s2t when SharedPreferencesUtils.isTWLanguage is true for the context. The
 * long String path inflates a fresh view from the Activity on each call. Both short paths share
 * one cached static Toast whose view is built once from the application context; after that, only
 * its result text changes. cancelToast hides only that shared short toast. Every custom-view path
 * swallows all exceptions, so a failure shows nothing instead of crashing.
 */
package com.altemex.xiala.util;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.altemex.unikar.karlibrary.util.SharedPreferencesUtils;
import com.altemex.xiala.R;

import java.io.IOException;

import taobe.tec.jcc.JChineseConvertor;

public class Toaster {

	/**
	 * Shared by both showShortToast overloads and cancelToast; it stays null until the first short
	 * toast and is then kept along with its view.
	 */
	private static Toast toast;

	/**
	 * show long toast
	 * 
	 * @param context
	 * @param msg
	 */
	public static void showLongToast(Context context, String msg) {

		// A failed conversion is only printed, and the unconverted msg is still shown.
		if (SharedPreferencesUtils.isTWLanguage(context)) {
			try {
				msg = JChineseConvertor.getInstance().s2t(msg);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		try {

			// The cast requires an Activity; any other Context throws ClassCastException, which
			// the empty catch below absorbs, so no toast appears.
			LayoutInflater inflater = ((Activity) context)
					.getLayoutInflater();
			View view = inflater.inflate(R.layout.toast_tips, null);
			LinearLayout layout = (LinearLayout) view
					.findViewById(R.id.layout_loading);
			// The layout also holds loading widgets; they are hidden so only the result text is
			// visible.
			layout.setVisibility(View.GONE);
			ImageView iv = (ImageView) view.findViewById(R.id.img_loading);
			iv.setVisibility(View.GONE);
			TextView loadingTv = (TextView) view
					.findViewById(R.id.text_loading);
			loadingTv.setVisibility(View.GONE);

			TextView resultTv = (TextView) view.findViewById(R.id.text_result);
			resultTv.setVisibility(View.VISIBLE);
			resultTv.setText(msg);

			Toast toast = new Toast(context.getApplicationContext());
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.setView(view);
			toast.show();
		} catch (Exception e) {
		}
	}

	/**
	 * show long toast
	 * 
	 * @param context
	 * @param msgId
	 */
	public static void showLongToast(Context context, int msgId) {

		// Uses the platform's default toast style rather than the custom layout, and skips the
		// language conversion.
		Toast.makeText(context, context.getResources().getString(msgId),
				Toast.LENGTH_LONG).show();
	}

	public static void showShortToast(Context context, String msg) {

		if (SharedPreferencesUtils.isTWLanguage(context)) {
			try {
				msg = JChineseConvertor.getInstance().s2t(msg);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		try {

			// Only the first short toast builds the view; later calls take the else branch and
			// reuse it, so a new message replaces the text of the same Toast.
			if (toast == null) {

				LayoutInflater inflater = LayoutInflater
						.from(context.getApplicationContext());
				View view = inflater.inflate(R.layout.toast_tips, null);
				LinearLayout layout = (LinearLayout) view
						.findViewById(R.id.layout_loading);
				layout.setVisibility(View.GONE);
				ImageView iv = (ImageView) view.findViewById(R.id.img_loading);
				iv.setVisibility(View.GONE);
				TextView loadingTv = (TextView) view
						.findViewById(R.id.text_loading);
				loadingTv.setVisibility(View.GONE);

				TextView resultTv = (TextView) view
						.findViewById(R.id.text_result);
				resultTv.setVisibility(View.VISIBLE);
				resultTv.setText(msg);

				toast = new Toast(context.getApplicationContext());
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.setView(view);
			} else {
				// Relies on the view set when the toast was first built; both overloads share it,
				// so the text set last wins.
				View view = toast.getView();
				TextView resultTv = (TextView) view
						.findViewById(R.id.text_result);
				resultTv.setVisibility(View.VISIBLE);
				resultTv.setText(msg);
			}
			toast.show();

		} catch (Exception e) {
		}
	}

	/**
	 * show short toast
	 * 
	 * @param context
	 * @param msgId
	 */
	public static void showShortToast(Context context, int msgId) {

		// Unlike the String overload, resource text is shown without the language conversion.
		try {

			if (toast == null) {
				LayoutInflater inflater = LayoutInflater
						.from(context.getApplicationContext());
				View view = inflater.inflate(R.layout.toast_tips, null);
				LinearLayout layout = (LinearLayout) view
						.findViewById(R.id.layout_loading);
				layout.setVisibility(View.GONE);
				ImageView iv = (ImageView) view.findViewById(R.id.img_loading);
				iv.setVisibility(View.GONE);
				TextView loadingTv = (TextView) view
						.findViewById(R.id.text_loading);
				loadingTv.setVisibility(View.GONE);

				TextView resultTv = (TextView) view
						.findViewById(R.id.text_result);
				resultTv.setVisibility(View.VISIBLE);
				resultTv.setText(context.getResources().getString(msgId));

				toast = new Toast(context.getApplicationContext());
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.setView(view);
			} else {
				View view = toast.getView();
				TextView resultTv = (TextView) view
						.findViewById(R.id.text_result);
				resultTv.setVisibility(View.VISIBLE);
				resultTv.setText(context.getResources().getString(msgId));
			}

			toast.show();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Cancels only the cached short toast; toasts from showLongToast are not held anywhere and
	 * cannot be cancelled here.
	 */
	public static void cancelToast() {
		try {
			if (toast != null) {
				toast.cancel();
			}
		} catch (Exception e) {
		}
	}
}
