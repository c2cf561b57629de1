/*
 * Either introduces voice recording or, when opened with the over-person marker, tells the user
 * that no more voices can be made. In the normal case back asks through showGiveUpPop whether to
 * give up, and the create button moves on to recording preparation. In the refusing case the tips
 * text shows the passed result code, the button is relabeled, and any click or the back key just
 * finishes.
 */
package com.altemex.xiala.ui.tts;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altemex.xiala.R;
import com.altemex.xiala.constants.BundleConstant;
import com.altemex.xiala.ui.tts.base.BaseTTSActivity;
import com.altemex.xiala.util.ActivityJumpUtils;

/**
 * 创建专属声音：说明录制要做的准备，或者说明现在不能再创建声音
 */
public class TTSCreateVoiceActivity extends BaseTTSActivity {

    /**
     * True when the resource query refused a new voice (intent_create_voice = bundle_to_over_person).
     * No task was created then, so leaving needs no cancel.
     */
    private boolean isOverPerson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View layout = getLayoutInflater().inflate(R.layout.activity_tts_create_voice, null);
        RelativeLayout rl_body = (RelativeLayout) findViewById(R.id.rl_body);
        rl_body.addView(layout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setTitle(getString(R.string.tts_create_voice_title));
        findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_back).setOnClickListener(this);
        Button btnCreate = (Button) findViewById(R.id.btn_create_voice);
        btnCreate.setOnClickListener(this);

        // The extra must equal BUNDLE_TO_OVER_PERSON; a missing extra gives null, which fails
        // equals and leaves the normal screen.
        isOverPerson = BundleConstant.BUNDLE_TO_OVER_PERSON.equals(
                getIntent().getStringExtra(BundleConstant.INTENT_TO_OVER_PERSON));
        if (isOverPerson) {
            // Defaults to 0 when no code was passed; it fills the format argument of
            // tts_over_person_tips.
            int code = getIntent().getIntExtra(BundleConstant.BUNDLE_TO_OVER_PERSON_RESULT_CODE, 0);
            ((TextView) findViewById(R.id.tv_create_voice_tips)).setText(getString(R.string.tts_over_person_tips, code));
            btnCreate.setText(R.string.tts_over_person_ok);
        }
    }

    @Override
    public void onClick(View v) {
        // Checked before the switch, so both back and the relabeled create button only close the
        // screen.
        if (isOverPerson) {
            finish();
            return;
        }
        switch (v.getId()) {
            case R.id.btn_back:
                showGiveUpPop();
                break;
            case R.id.btn_create_voice:
                ActivityJumpUtils.toTTSRecordPrepareActivity(this);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key then behaves like the on-screen back; in the normal case it goes
        // to the base class.
        if (isOverPerson && keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
