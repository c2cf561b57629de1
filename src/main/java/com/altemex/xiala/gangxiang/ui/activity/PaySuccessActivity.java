/*
 * Shows the amount paid, taken from the "money" intent extra, and offers a view that closes the
 * screen. When the activity pauses while finishing, it sends message 6 through mMessageManager. It
 * sends no requests, and requestCallBack is empty.
 */
package com.altemex.xiala.gangxiang.ui.activity;

import android.view.View;

import com.altemex.xiala.R;
import com.altemex.xiala.gangxiang.base.BaseActivity;

/**
 * 支付成功界面
 */

public class PaySuccessActivity extends BaseActivity {
    /**
     * Callers use this key to put the amount into the intent.
     */
    public static final String money = "money";
    private String mMoney;

    @Override
    public void init() {
        mMoney = getIntent().getStringExtra(money);
        // If the extra is missing, mMoney is null and the text reads "null" followed by the
        // currency string.
        setTvText(R.id.money, mMoney + getString(R.string.yuan));
        c(R.id.fh, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
    }


    @Override
    public String setTitle() {
        return getString(R.string.zfcg);
    }

    @Override
    public void requestCallBack(String result, int requestType) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The message is sent only when the activity is actually closing, not when another screen
        // just covers it.
        if(isFinishing()){
            mMessageManager.sendMessage(6);
        }
    }

    @Override
    public int attachLayoutRes() {
        return R.layout.activity_pay_success;
    }
}
