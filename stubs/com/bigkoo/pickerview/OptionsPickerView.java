/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview): a three-level linked option picker
 * (e.g. province, city, area). Choosing in one column refills the columns to its right.
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

/**
 * Three linked ListView columns, where a tap in column 1 or 2 refills every column to its right
 * starting at its first row. Unlike the library, which has one- and two-level setPicker overloads
 * and accepts null lower levels, this stub always needs all three lists, because the change
 * handlers read mOptions2 and mOptions3 without a null check.
 */
public class OptionsPickerView extends BasePickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    private final OnOptionsSelectListener mListener;
    private final Column mColumn1;
    private final Column mColumn2;
    private final Column mColumn3;
    private List<? extends List<?>> mOptions2;
    private List<? extends List<? extends List<?>>> mOptions3;

    private OptionsPickerView(Builder builder) {
        super(builder.context, builder.title, builder.dividerColor, builder.textColorCenter, builder.textSize,
                builder.outSideCancelable);
        mListener = builder.listener;
        mColumn1 = addColumn();
        mColumn2 = addColumn();
        mColumn3 = addColumn();
        mColumn1.onChange = new Runnable() {
            @Override
            public void run() {
                mColumn2.setItems(texts(mOptions2.get(mColumn1.mSelected)), 0);
                mColumn2.onChange.run();
            }
        };
        mColumn2.onChange = new Runnable() {
            @Override
            public void run() {
                mColumn3.setItems(texts(mOptions3.get(mColumn1.mSelected).get(mColumn2.mSelected)), 0);
            }
        };
    }

    /**
     * options2.get(i) are the choices under options1.get(i), options3.get(i).get(j) those under
     * options2.get(i).get(j). An option shows its getPickerViewText() or else its toString().
     */
    public void setPicker(List<?> options1, List<? extends List<?>> options2,
                          List<? extends List<? extends List<?>>> options3) {
        mOptions2 = options2;
        mOptions3 = options3;
        mColumn1.setItems(texts(options1), 0);
        mColumn1.onChange.run();
    }

    private static List<String> texts(List<?> options) {
        List<String> texts = new ArrayList<>();
        for (Object option : options) {
            texts.add(option instanceof IPickerViewData ? ((IPickerViewData) option).getPickerViewText()
                    : String.valueOf(option));
        }
        return texts;
    }

    @Override
    void onSubmit(View v) {
        if (mListener != null) {
            mListener.onOptionsSelect(mColumn1.mSelected, mColumn2.mSelected, mColumn3.mSelected, v);
        }
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private String title = "";
        private int dividerColor = DEFAULT_DIVIDER_COLOR;
        private int textColorCenter = DEFAULT_TEXT_COLOR_CENTER;
        private int textSize = DEFAULT_TEXT_SIZE;
        private boolean outSideCancelable = true;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String title) {
            this.title = title;
            return this;
        }

        public Builder setDividerColor(int dividerColor) {
            this.dividerColor = dividerColor;
            return this;
        }

        public Builder setTextColorCenter(int textColorCenter) {
            this.textColorCenter = textColorCenter;
            return this;
        }

        public Builder setContentTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder setOutSideCancelable(boolean outSideCancelable) {
            this.outSideCancelable = outSideCancelable;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }
}
