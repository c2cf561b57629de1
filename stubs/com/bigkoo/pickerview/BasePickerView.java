/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview): the bottom dialog both pickers share, a
 * bar with cancel, title and confirm over side-by-side columns. Each column is a list whose
 * chosen row is drawn in the centre colour.
 */
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the bottom dialog, with cancel, title and confirm above equal-width columns. In
 * Android-PickerView each column is a scrolling wheel that chooses the row stopped in the centre.
 * Here each column is a plain ListView, so only a tap changes the choice, and scrolling a list
 * selects nothing.
 */
abstract class BasePickerView {

    static final int DEFAULT_DIVIDER_COLOR = 0xFFD5D5D5;
    static final int DEFAULT_TEXT_COLOR_CENTER = 0xFF2A2A2A;
    static final int DEFAULT_TEXT_SIZE = 18;
    private static final int TEXT_COLOR_OUT = 0xFFA8A8A8;

    final Context mContext;
    private final Dialog mDialog;
    private final LinearLayout mColumns;
    private final int mDividerColor;
    private final int mTextColorCenter;
    private final int mTextSize;
    private final float mDensity;

    BasePickerView(Context context, String title, int dividerColor, int textColorCenter, int textSize,
                   boolean outSideCancelable) {
        mContext = context;
        mDividerColor = dividerColor;
        mTextColorCenter = textColorCenter;
        mTextSize = textSize;
        mDensity = context.getResources().getDisplayMetrics().density;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = barText("取消", Color.GRAY);
        TextView titleView = barText(title, Color.BLACK);
        final TextView submit = barText("确定", Color.BLACK);
        bar.addView(cancel);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(submit);
        root.addView(bar);
        View line = new View(context);
        line.setBackgroundColor(dividerColor);
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        mColumns = new LinearLayout(context);
        root.addView(mColumns, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(220)));

        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(root);
        mDialog.setCanceledOnTouchOutside(outSideCancelable);
        Window window = mDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                onSubmit(submit);
            }
        });
    }

    private TextView barText(String text, int color) {
        TextView view = new TextView(mContext);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(17);
        view.setGravity(Gravity.CENTER);
        view.setPadding(dp(16), dp(12), dp(16), dp(12));
        return view;
    }

    private int dp(int value) {
        return (int) (value * mDensity);
    }

    /**
     * The confirm button was pressed; v is that button.
     */
    abstract void onSubmit(View v);

    public void show() {
        mDialog.show();
    }

    Column addColumn() {
        Column column = new Column();
        mColumns.addView(column.mList, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        return column;
    }

    /**
     * One list of options; a tap chooses a row and runs onChange.
     */
    class Column extends BaseAdapter {
        final ListView mList;
        private List<String> mItems = new ArrayList<>();
        int mSelected;
        Runnable onChange;

        Column() {
            mList = new ListView(mContext);
            mList.setDivider(new ColorDrawable(mDividerColor));
            mList.setDividerHeight(1);
            mList.setAdapter(this);
            mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mSelected = position;
                    notifyDataSetChanged();
                    if (onChange != null) {
                        onChange.run();
                    }
                }
            });
        }

        /**
         * Shows items with the row at selected (kept inside the list) chosen and scrolled to.
         */
        void setItems(List<String> items, int selected) {
            mItems = items;
            mSelected = Math.max(0, Math.min(selected, items.size() - 1));
            notifyDataSetChanged();
            mList.setSelection(mSelected);
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) convertView;
            if (view == null) {
                view = new TextView(mContext);
                view.setGravity(Gravity.CENTER);
                view.setTextSize(mTextSize);
                view.setPadding(0, dp(10), 0, dp(10));
            }
            view.setText(mItems.get(position));
            view.setTextColor(position == mSelected ? mTextColorCenter : TEXT_COLOR_OUT);
            return view;
        }
    }
}
