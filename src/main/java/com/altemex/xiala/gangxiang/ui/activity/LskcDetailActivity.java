package com.altemex.xiala.gangxiang.ui.activity;

import com.altemex.xiala.R;
import com.altemex.xiala.gangxiang.model.ApiService;

/**
 * One course of a teacher ("id"), shown like an institution's course: getLecShow_Show and
 * getLecJieLists answer in the same shapes as the institution calls.
 */
public class LskcDetailActivity extends JiGouCourseDetailActivity {

    @Override
    public String setTitle() {
        return getString(R.string.jskc);
    }

    @Override
    protected void requestDetail() {
        ApiService.getLecShow_Show(mId, mStringCallback, 50);
    }

    @Override
    protected void requestLessons() {
        ApiService.getLecJieLists(mId, 1, 100, mStringCallback, 51);
    }
}
