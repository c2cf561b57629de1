/*
 * Drives the voice-merge screen through its states. onCreate picks a starting state from the
 * intent extra, and the presenter's callbacks then move the view between the merging panel, the
 * result panel and the step-two fragment. While merging, mQueryStatus asks the presenter for the
 * task status. Each showWaitTips or request-error callback reposts it ten seconds later, so
 * polling lasts only as long as the presenter keeps answering that way. showResult and showStepTwo
 * remove any pending poll. Every show method sets isFailed, which decides what back and the second
 * button do.
 */
package com.altemex.xiala.ui.tts;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altemex.unikar.karlibrary.util.SharedPreferencesUtils;
import com.altemex.xiala.R;
import com.altemex.xiala.constants.BundleConstant;
import com.altemex.xiala.ui.tts.base.BaseTTSActivity;
import com.altemex.xiala.ui.tts.presenter.merge.TTSMergeListener;
import com.altemex.xiala.ui.tts.presenter.merge.TTSMergePresenterImpl;
import com.altemex.xiala.util.Toaster;

/**
 * 合成专属声音。ttsChange 决定显示哪一步：step_start 发起合成，step_one（或没有这个值）查询合成进度，
 * step_two 试听并保存（TTSMergeStepTwoFragment），merge_failed 失败可重试，system_error 系统错误。
 * The task is always the TTS code in shared preferences; every caller stores it before starting
 * this screen.
 */
public class TTSMergeActivity extends BaseTTSActivity implements TTSMergeListener {

    /**
     * The same ten-second interval is used after a progress report and after a failed status
     * request.
     */
    private static final long QUERY_DELAY = 10000L;

    private View mLlMergeIng;
    private View mLlMergeResult;
    private ProgressBar mPbMerge;
    private TextView mTvMergeWait;
    private TextView mTvMergeResult;
    private Button mBtnMergeRetry;
    private Button mBtnMergeBack;
    private TTSMergePresenterImpl mTTSMergePresenter;
    /**
     * True while the failed result shows: only then does back offer giving up (cancelling) the task.
     */
    private boolean isFailed;
    /**
     * A no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread, so mQueryStatus runs where it may touch views.
     */
    private Handler mHandler = new Handler();
    /**
     * One shared Runnable, so removeCallbacks(mQueryStatus) cancels a pending poll whichever path
     * posted it; it reads the TTS code from preferences again on each run.
     */
    private Runnable mQueryStatus = new Runnable() {
        @Override
        public void run() {
            mTTSMergePresenter.queryMergeTtsTaskStatus(SharedPreferencesUtils.getTtsCode(TTSMergeActivity.this));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen's own layout goes into rl_body, which comes from the content set up in
        // super.onCreate, so that call must come first.
        View layout = getLayoutInflater().inflate(R.layout.activity_tts_merge, null);
        RelativeLayout rl_body = (RelativeLayout) findViewById(R.id.rl_body);
        rl_body.addView(layout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_back).setOnClickListener(this);
        mLlMergeIng = findViewById(R.id.ll_merge_ing);
        mLlMergeResult = findViewById(R.id.ll_merge_result);
        mPbMerge = (ProgressBar) findViewById(R.id.pb_merge);
        mTvMergeWait = (TextView) findViewById(R.id.tv_merge_wait);
        mTvMergeResult = (TextView) findViewById(R.id.tv_merge_result);
        mBtnMergeRetry = (Button) findViewById(R.id.btn_merge_retry);
        mBtnMergeRetry.setOnClickListener(this);
        mBtnMergeBack = (Button) findViewById(R.id.btn_merge_back);
        mBtnMergeBack.setOnClickListener(this);
        mTTSMergePresenter = new TTSMergePresenterImpl();
        // Registered before any start or query below, since their results arrive only through this
        // listener.
        mTTSMergePresenter.addMergeListeners(this);

        // A missing or unknown extra falls through to the final else and starts polling.
        String step = getIntent().getStringExtra(BundleConstant.INTENT_TO_TTS_MERGE);
        if (BundleConstant.ACTION_MEGER_STEP_TWO.equals(step)) {
            showStepTwo();
        } else if (BundleConstant.ACTION_MEGER_STEP_FAILED.equals(step)) {
            showFailed();
        } else if (BundleConstant.ACTION_MEGER_SYSTEM_ERROR.equals(step)) {
            onSystemError();
        } else if (BundleConstant.ACTION_MEGER_STEP_START.equals(step)) {
            startMerge(false);
        } else {
            // step_one, or a notification whose status is still merging (it carries no ttsChange)
            showMerging();
            // post runs the first query right after onCreate returns, with no delay, and later
            // polls reuse the same Runnable.
            mHandler.post(mQueryStatus);
        }
    }

    /**
     * retry is true when a failed merge is started again.
     */
    private void startMerge(boolean retry) {
        showMerging();
        // Only the retry button passes true; the start from onCreate passes false.
        mTTSMergePresenter.startMergeTTSTask(SharedPreferencesUtils.getTtsCode(this), retry);
    }

    private void showMerging() {
        // With isFailed cleared, back simply finishes while the merge runs.
        isFailed = false;
        setTitle(getString(R.string.tts_merge_title));
        mLlMergeResult.setVisibility(View.GONE);
        mLlMergeIng.setVisibility(View.VISIBLE);
    }

    private void showFailed() {
        showResult(getString(R.string.tts_merge_failed_tips), true);
    }

    private void showResult(String tips, boolean failed) {
        isFailed = failed;
        // Stops polling so that a status answer still in flight cannot later replace the result
        // shown here.
        mHandler.removeCallbacks(mQueryStatus);
        setTitle(getString(R.string.tts_merge_title));
        mLlMergeIng.setVisibility(View.GONE);
        mLlMergeResult.setVisibility(View.VISIBLE);
        mTvMergeResult.setText(tips);
        mBtnMergeRetry.setVisibility(failed ? View.VISIBLE : View.GONE);
        // When failed, the second button offers giving up and cancels the task in onClick;
        // otherwise it leads to the voice list.
        mBtnMergeBack.setText(failed ? R.string.tts_merge_give_up : R.string.tts_merge_back);
    }

    private void showStepTwo() {
        isFailed = false;
        mHandler.removeCallbacks(mQueryStatus);
        setTitle(getString(R.string.tts_merge_audition_title));
        mLlMergeIng.setVisibility(View.GONE);
        mLlMergeResult.setVisibility(View.GONE);
        // commitAllowingStateLoss lets this run from a presenter callback that arrives after the
        // activity's state was saved; the fragment gets the edit flag and mode code from this
        // screen's intent.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_merge_step_two, TTSMergeStepTwoFragment.newInstance(
                        getIntent().getBooleanExtra(BundleConstant.FROM_TTS_MERGE_IS_EDIT, false),
                        getIntent().getStringExtra(BundleConstant.TTS_PLAYER_MODECODE)))
                .commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                goBack();
                break;
            case R.id.btn_merge_retry:
                startMerge(true);
                break;
            case R.id.btn_merge_back:
                // Giving up a failed voice cancels its task; the base class then opens the list.
                if (isFailed) {
                    cancelMergeTtsTask();
                } else {
                    jumpToTTSPlayerList();
                }
                break;
        }
    }

    /**
     * A merge goes on on the server after leaving (the list and the 1013 push follow it), so only
     * the failed result asks before cancelling.
     */
    private void goBack() {
        if (isFailed) {
            showGiveUpPop();
        } else {
            finish();
        }
    }

    /**
     * The hardware back key goes through goBack, like the title-bar button; returning true stops
     * the default finish from also running.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStartMergeSuccess() {
        // The presenter goes straight on to the status query instead.
    }

    @Override
    public void onStartMergeFailed(String message) {
        Toaster.showShortToast(this, message);
        showFailed();
    }

    /**
     * A null message is a failed merge; any other is a request error, and the query is tried
     * again.
     */
    @Override
    public void onMergeStatusFailed(String message) {
        if (message == null) {
            showFailed();
        } else {
            Toaster.showShortToast(this, message);
            // Request errors keep polling at the same interval, with no limit on the number of
            // retries.
            mHandler.postDelayed(mQueryStatus, QUERY_DELAY);
        }
    }

    @Override
    public void onMergeStatusOk() {
        showStepTwo();
    }

    @Override
    public void onSystemError() {
        // A system error uses the non-failed result, so no retry button shows and back just
        // finishes.
        showResult(getString(R.string.tts_merge_system_error), false);
    }

    @Override
    public void showWaitTips(int waitNum, int waitTime, int percent) {
        // Each progress report also schedules the next poll. waitNum, waitTime and percent fill
        // tts_merge_wait's three format arguments in that order, so percent 40 sets the bar to 40.
        mPbMerge.setProgress(percent);
        mTvMergeWait.setText(getString(R.string.tts_merge_wait, waitNum, waitTime, percent));
        mHandler.postDelayed(mQueryStatus, QUERY_DELAY);
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending poll, not only mQueryStatus, before the listener is
        // detached.
        mHandler.removeCallbacksAndMessages(null);
        mTTSMergePresenter.removeMergeListeners(this);
        super.onDestroy();
    }
}
