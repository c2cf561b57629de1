/*
 * Shows a confirmation screen for a reward, using the amount and title passed in the Intent. A
 * back button closes the screen.
 */
package com.altemex.xiala.gangxiang.ui.activity;

import android.view.View;

import com.altemex.xiala.gangxiang.base.BaseActivity;

public class DaShanSuccessActivity extends BaseActivity {
    /**
     * The two constants are the extra keys that callers must use for the amount and the title.
     */
    public static final String money="money";
    public static final String title="title";
    private String mMoney;
    @Override
    public int attachLayoutRes() {
        return com.altemex.xiala.R.layout.activity_da_shan_success;
    }

    @Override
    public void init() {
        mMoney = getIntent().getStringExtra(DaShanSuccessActivity.money);
        // The amount extra is shown followed by the yuan string resource.
        setTvText(com.altemex.xiala.R.id.money,mMoney+getString(com.altemex.xiala.R.string.yuan));
        setTvText(com.altemex.xiala.R.id.title,getIntent().getStringExtra(DaShanSuccessActivity.title));
        c(com.altemex.xiala.R.id.fh, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the screen is the only action, so it returns to the caller.
                finish();
            }
        });
    }

    @Override
    public String setTitle() {
        return "打赏成功";
    }

    @Override
    public void requestCallBack(String result, int requestID) {

    }
}
