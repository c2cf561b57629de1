/*
 * Shown when there is no alarm yet. It fills the body with a placeholder layout, shows a title and
 * a back button, and hides the right side of the title bar. One click listener handles both
 * buttons: back closes the screen, and the other button opens AlarmClockEditerActivity to add an
 * alarm.
 */
package com.altemex.xiala.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altemex.xiala.R;

/**
 * ClassName：AlarmClockEditerMusicNoDataActivity
 * Description:no clock
 */

public class AlarmClockEditerMusicNoDataActivity extends BaseActivity {
    private TextView text_title;
    private LinearLayout btn_back;
    private Context mContext;
    private Button btnAlarmClockMusicNoData;

    /**
     * Request code used when opening the alarm editor from this screen.
     */
    public static final int REQUEST_CODE_START_ALARM_EDIT_ADD= 1002;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        View view = getLayoutInflater().inflate(
                R.layout.activity_alarm_clock_edit_music_no_data, null);
        RelativeLayout rl_body = (RelativeLayout) findViewById(R.id.rl_body);
        rl_body.addView(view, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        initView();
    }

    private void initView() {
        findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_right).setVisibility(View.GONE);
        text_title = (TextView) findViewById(R.id.text_title);
        text_title.setText(getResources().getString(
                R.string.alarm_clock_nomal_title));
        btn_back = (LinearLayout)findViewById(R.id.btn_back);
        btn_back.setOnClickListener(clickListener);

        btnAlarmClockMusicNoData = (Button)findViewById(R.id.btnAlarmClockMusicNoData);
        btnAlarmClockMusicNoData.setOnClickListener(clickListener);
    }



    @Override
    protected void receivedMsg(String data) {
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_back:
                    AlarmClockEditerMusicNoDataActivity.this.finish();
                    break;

                case R.id.btnAlarmClockMusicNoData:

                    Intent intent = new Intent(AlarmClockEditerMusicNoDataActivity.this,
                            AlarmClockEditerActivity.class);
                    // The editor is launched for a result, but finish() follows at once, so this
                    // screen is gone and pressing back in the editor does not return here.
                    AlarmClockEditerMusicNoDataActivity.this.startActivityForResult(
                            intent, REQUEST_CODE_START_ALARM_EDIT_ADD);
                    AlarmClockEditerMusicNoDataActivity.this.finish();
                    break;
            }
        }
    };

}
