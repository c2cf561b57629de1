/*
 * Collects a star rating and free-text advice for the finished voice and submits them through
 * TTSEvaluatePresenterImpl. The activity registers as the presenter's listener in onCreate and
 * unregisters in onDestroy. The presenter answers through onEvaluteSuccess, which toasts and goes
 * to the speaker list, or onEvaluateFailed, which only toasts so the user can submit again. The
 * on-screen back button and the back key both go to that same list.
 */
package com.altemex.xiala.ui.tts;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.altemex.xiala.R;
import com.altemex.xiala.ui.tts.base.BaseTTSActivity;
import com.altemex.xiala.ui.tts.presenter.evaluate.TTSEvaluateListener;
import com.altemex.xiala.ui.tts.presenter.evaluate.TTSEvaluatePresenterImpl;
import com.altemex.xiala.util.Toaster;
import com.altemex.xiala.view.RatingBar;

/**
 * 评价合成的专属声音：星级和建议，提交后回到发音人列表
 */
public class TTSEvaluateActivity extends BaseTTSActivity implements TTSEvaluateListener {

    private TTSEvaluatePresenterImpl mTTSEvaluatePresenter;
    private EditText mEtAdvise;
    /**
     * Starts at the layout's initial rating (rating_star_step), since setting it fires no callback.
     */
    private int mStar = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View layout = getLayoutInflater().inflate(R.layout.activity_tts_evaluate, null);
        RelativeLayout rl_body = (RelativeLayout) findViewById(R.id.rl_body);
        rl_body.addView(layout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setTitle(getString(R.string.tts_evaluate_title));
        findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_tts_evaluate).setOnClickListener(this);
        mEtAdvise = (EditText) findViewById(R.id.et_tts_advise);
        ((RatingBar) findViewById(R.id.rb_tts_evaluate)).setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                // The float rating is cut to an int, so 3.5 stars would be sent as 3.
                mStar = (int) ratingCount;
            }
        });
        mTTSEvaluatePresenter = new TTSEvaluatePresenterImpl();
        mTTSEvaluatePresenter.addTTSEvaluateListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                jumpToTTSPlayerList();
                break;
            case R.id.btn_tts_evaluate:
                // Submission is skipped when judgeClikFast returns true; the advice is sent as
                // typed, untrimmed and possibly empty.
                if (!judgeClikFast()) {
                    mTTSEvaluatePresenter.userFeedback(mEtAdvise.getText().toString(), mStar);
                }
                break;
        }
    }

    /**
     * The voice is already merged and saved here, so back leaves for the list without the give-up
     * popup.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            jumpToTTSPlayerList();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onEvaluteSuccess() {
        Toaster.showShortToast(this, getString(R.string.tts_evaluate_success));
        jumpToTTSPlayerList();
    }

    @Override
    public void onEvaluateFailed(String message) {
        Toaster.showShortToast(this, message);
    }

    @Override
    protected void onDestroy() {
        // Pairs with addTTSEvaluateListener in onCreate, so the presenter stops reporting to this
        // activity once it is destroyed.
        mTTSEvaluatePresenter.removeTTSEvaluateListener(this);
        super.onDestroy();
    }
}
