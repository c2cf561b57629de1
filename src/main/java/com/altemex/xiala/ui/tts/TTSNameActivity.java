/*
 * Names a recorded voice and makes it the device's current speaker before merging. A tap stores
 * the name and asks the presenter to update the voice's details. onSuccess then sets the voice as
 * the TTS player, and onSetTTSPlayerSuccess records it as the current TTS id and opens the merge
 * screen at its start step. A failure at either step only shows a toast and leaves the screen open
 * for another try.
 */
package com.altemex.xiala.ui.tts;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.altemex.unikar.karlibrary.model.PronunciationPersonInfo;
import com.altemex.unikar.karlibrary.util.SharedPreferencesUtils;
import com.altemex.xiala.R;
import com.altemex.xiala.constants.BundleConstant;
import com.altemex.xiala.ui.tts.base.BaseTTSActivity;
import com.altemex.xiala.ui.tts.presenter.name.TTSNameListener;
import com.altemex.xiala.ui.tts.presenter.name.TTSNamePresenterImpl;
import com.altemex.xiala.util.ActivityJumpUtils;
import com.altemex.xiala.util.Toaster;

/**
 * 给录好的专属声音命名：保存名字（默认音色），设为设备当前发音人，然后开始合成。
 * The voice is the TTS code in shared preferences, stored when its task was created.
 */
public class TTSNameActivity extends BaseTTSActivity implements TTSNameListener {

    private TTSNamePresenterImpl mTTSNamePresenter;
    private EditText mEtName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View layout = getLayoutInflater().inflate(R.layout.activity_tts_name, null);
        RelativeLayout rl_body = (RelativeLayout) findViewById(R.id.rl_body);
        rl_body.addView(layout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setTitle(getString(R.string.tts_name_title));
        findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_tts_name).setOnClickListener(this);
        mEtName = (EditText) findViewById(R.id.et_tts_name);
        mTTSNamePresenter = new TTSNamePresenterImpl();
        mTTSNamePresenter.addTTSNameListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // Back goes through the base class's give-up popup instead of finishing directly.
                showGiveUpPop();
                break;
            case R.id.btn_tts_name:
                // Trimmed first, so a name of only spaces counts as empty and is refused with a
                // tip.
                String name = mEtName.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    Toaster.showShortToast(this, getString(R.string.tts_name_tips));
                } else if (!judgeClikFast()) {
                    // The tuning screen after the merge starts from the same defaults.
                    PronunciationPersonInfo info = new PronunciationPersonInfo();
                    info.setModeCode(SharedPreferencesUtils.getTtsCode(this));
                    info.setName(name);
                    info.setPitch("50");
                    info.setSpeed("50");
                    info.setVolume("55");
                    // The name is stored locally before the server call, so it stays stored even
                    // if the update then fails.
                    SharedPreferencesUtils.setTTSName(this, name);
                    mTTSNamePresenter.updatePronunciationPerson(info);
                }
                break;
        }
    }

    @Override
    public void onSuccess() {
        // The player is set by the integer form of the stored TTS code, the same code the update
        // sent as a string mode code.
        mTTSNamePresenter.setTTSPlayer(Integer.parseInt(SharedPreferencesUtils.getTtsCode(this)));
    }

    @Override
    public void onSetTTSPlayerSuccess() {
        // The voice becomes the current TTS id only after the device accepts it as player.
        SharedPreferencesUtils.setTTSId(this, SharedPreferencesUtils.getTtsCode(this));
        ActivityJumpUtils.toMergeActivity(this, BundleConstant.ACTION_MEGER_STEP_START);
        // Finishing here means back from the merge screen does not return to naming.
        finish();
    }

    @Override
    public void onSetTTSPlayerFailed(String msg) {
        Toaster.showShortToast(this, msg);
    }

    @Override
    public void onFailed(String message) {
        Toaster.showShortToast(this, message);
    }

    @Override
    protected void onDestroy() {
        // Detached so that late presenter results do not reach a destroyed screen.
        mTTSNamePresenter.removeTTSNameListener(this);
        super.onDestroy();
    }
}
