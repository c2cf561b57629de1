/*
 * Base activity for the TTS step screens that lets the user abandon a merge task. It creates a
 * cancel-task presenter in onCreate, listens to it, and unregisters in onDestroy. The back key and
 * showGiveUpPop open a full-screen confirm popup, and confirming either finishes at once or asks
 * the server to cancel. Either cancel result then opens the speaker list. The activity finishes on
 * that result only when the popup sent the cancel, as tracked by mFinishOnCancelResult.
 */
package com.altemex.xiala.ui.tts.base;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.altemex.unikar.karlibrary.util.SharedPreferencesUtils;
import com.altemex.xiala.R;
import com.altemex.xiala.ui.BaseActivity;
import com.altemex.xiala.ui.tts.presenter.cancle.TTSCancleTaskListener;
import com.altemex.xiala.ui.tts.presenter.cancle.TTSCancleTaskPresenterImpl;
import com.altemex.xiala.util.ActivityJumpUtils;

/**
 * 对应步骤的activity的基类
 */

public class BaseTTSActivity extends BaseActivity implements TTSCancleTaskListener {

    /**
     * Created in onCreate, so cancelMergeTtsTask and the popup's confirm button must not run
     * before onCreate has.
     */
    private TTSCancleTaskPresenterImpl mTTSCancleTaskPresenter;

    /**
     * Set when the give-up popup asked the server to cancel, so the result callback finishes this activity.
     */
    private boolean mFinishOnCancelResult;

    @Override
    protected void receivedMsg(String msg) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTTSCancleTaskPresenter = new TTSCancleTaskPresenterImpl();
        mTTSCancleTaskPresenter.addTTSCancleTaskListener(this);
    }

    /**
     * Sends a cancel for the code stored in preferences without setting mFinishOnCancelResult, so
     * either result opens the speaker list but leaves this activity open.
     */
    protected void cancelMergeTtsTask() {
        mTTSCancleTaskPresenter.cancelMergeTtsTask(SharedPreferencesUtils.getTtsCode(this));
    }

    /**
     * 跳转到发音人列表页面
     */
    protected void jumpToTTSPlayerList() {
        ActivityJumpUtils.toTTSChangeActivity(this);
    }

    /**
     * 显示放弃弹框
     */
    protected void showGiveUpPop() {
        showGiveUpPop(null, false);
    }

    /**
     * 显示放弃弹框
     */
    protected void showGiveUpPop(String tips, final boolean isNotNeedServer) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_wifi_unable, null);
        final PopupWindow dialog = new PopupWindow(view);
        Button ok = view.findViewById(R.id.btn_set);
        ok.setText(R.string.sure);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A true isNotNeedServer closes the activity with no server call. Otherwise the
                // flag is set before the request, so the later result callback finishes the
                // activity. For example, showGiveUpPop() passes false, so confirming goes to the
                // server.
                if (!isNotNeedServer) {
                    mFinishOnCancelResult = true;
                    mTTSCancleTaskPresenter.cancelMergeTtsTask(SharedPreferencesUtils.getTtsCode(BaseTTSActivity.this));
                } else {
                    finish();
                }
                dialog.dismiss();
            }
        });
        TextView title = view.findViewById(R.id.tv_title);
        // A null or empty tips falls back to the default merge tip text.
        if (TextUtils.isEmpty(tips)) {
            title.setText(R.string.tts_merge_dialog_tips);
        } else {
            title.setText(tips);
        }
        TextView giveUp = view.findViewById(R.id.text_back);
        giveUp.setText(R.string.cancel);
        giveUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Touches that no child view consumes dismiss the popup.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dialog.dismiss();
                return true;
            }
        });
        dialog.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setTouchable(true); // 设置popupwindow可点击
        dialog.setFocusable(true);
        dialog.setOutsideTouchable(true); // 设置popupwindow外部可点击
        dialog.setBackgroundDrawable(new ColorDrawable(0x00000000));
        dialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for every key, so default key handling never runs and back shows the
        // give-up popup instead of leaving.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                showGiveUpPop();
                break;
        }
        return true;
    }

    @Override
    public void onCancelMergeSuccess() {
        Log.d("baseTTS", "onCancelMergeSuccess");
        // Only a successful cancel overwrites the stored tts code with an empty string; a failed
        // one keeps it.
        SharedPreferencesUtils.setTTSCode(this, "");
        jumpToTTSPlayerList();
        if (mFinishOnCancelResult) {
            finish();
        }
    }

    @Override
    public void onCancelMergeFailed(String message) {
        Log.d("baseTTS", "onCancelMergeFailed");
        jumpToTTSPlayerList();
        if (mFinishOnCancelResult) {
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops late network results from calling into a destroyed activity.
        mTTSCancleTaskPresenter.removeTTSCancleTaskListener(this);
    }
}
