/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview): a date picker with year (1900-2100),
 * month and day columns, starting at today.
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Shows year, month and day wheels over 1900 to 2100 starting at today, refills the day wheel
 * whenever the year or month changes, and hands the listener the chosen day at midnight.
 */
public class TimePickerView extends BasePickerView {

    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;

    public enum Type {
        YEAR_MONTH_DAY
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private final OnTimeSelectListener mListener;
    private final Column mYear;
    private final Column mMonth;
    private final Column mDay;

    public TimePickerView(Builder builder) {
        super(builder.context, builder.title, builder.dividerColor, builder.textColorCenter, DEFAULT_TEXT_SIZE,
                builder.outSideCancelable);
        mListener = builder.listener;
        mYear = addColumn();
        mMonth = addColumn();
        mDay = addColumn();
        Calendar today = Calendar.getInstance();
        mYear.setItems(numbers(START_YEAR, END_YEAR, "年"), today.get(Calendar.YEAR) - START_YEAR);
        mMonth.setItems(numbers(1, 12, "月"), today.get(Calendar.MONTH));
        fillDays(today.get(Calendar.DAY_OF_MONTH) - 1);
        Runnable refillDays = new Runnable() {
            @Override
            public void run() {
                fillDays(mDay.mSelected);
            }
        };
        mYear.onChange = refillDays;
        mMonth.onChange = refillDays;
    }

    /**
     * Days of the chosen month, keeping dayIndex where the month has that day.
     */
    private void fillDays(int dayIndex) {
        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(START_YEAR + mYear.mSelected, mMonth.mSelected, 1);
        mDay.setItems(numbers(1, month.getActualMaximum(Calendar.DAY_OF_MONTH), "日"), dayIndex);
    }

    private static List<String> numbers(int from, int to, String unit) {
        List<String> items = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            items.add(i + unit);
        }
        return items;
    }

    /**
     * Hands on the chosen day at 00:00:00.000 local time.
     */
    @Override
    void onSubmit(View v) {
        Calendar date = Calendar.getInstance();
        date.clear();
        date.set(START_YEAR + mYear.mSelected, mMonth.mSelected, mDay.mSelected + 1);
        if (mListener != null) {
            mListener.onTimeSelect(date.getTime(), v);
        }
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private String title = "";
        private int dividerColor = DEFAULT_DIVIDER_COLOR;
        private int textColorCenter = DEFAULT_TEXT_COLOR_CENTER;
        private boolean outSideCancelable = true;

        public Builder(Context context, OnTimeSelectListener listener) {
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

        public Builder setOutSideCancelable(boolean outSideCancelable) {
            this.outSideCancelable = outSideCancelable;
            return this;
        }

        /**
         * Only YEAR_MONTH_DAY is offered here, and it is what the picker shows.
         */
        public Builder setType(Type type) {
            // The type is ignored, and the picker always shows year, month and day wheels, whereas
            // the library's builder uses the type to choose which wheels appear.
            return this;
        }
    }
}
