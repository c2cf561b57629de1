/*
 * Builds one alarm row as a LinearLayout that inflates its own layout, binds its child views and
 * lets callers fill in the time, function, days and morning/after text. The row shows either a
 * next arrow or an on/off switch, chosen by hideNextButton and showNextButton. The switch state
 * lives in isSwitchTrue and reaches the icon only through setAlarmSwitch, which a click on the
 * switch calls after flipping the state.
 */
package com.altemex.xiala.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.altemex.xiala.R;

//闹钟的单个item
public class AlarmClockItemView extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    @Bind(R.id.ll_delete)
    LinearLayout ll_delete;
    @Bind(R.id.tv_alarm_time)
    TextView tv_alarm_time;
    @Bind(R.id.tv_alarm_morning_after)
    TextView tv_alarm_morning_after;
    @Bind(R.id.tv_alarm_function)
    TextView tv_alarm_function;
    @Bind(R.id.tv_alarm_days)
    TextView tv_alarm_days;
    @Bind(R.id.iv_alarm_next)
    ImageView iv_alarm_next;
    @Bind(R.id.iv_alarm_switch)
    ImageView iv_alarm_switch;
    /**
     * Starts false, but the switch icon keeps whatever image the layout gives it until
     * setAlarmSwitch runs.
     */
    private boolean isSwitchTrue = false;

    public AlarmClockItemView(Context context) {
        super(context);
        mContext=context;
        initView();
    }

    public AlarmClockItemView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }


    public AlarmClockItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext=context;
        initView();
    }

    private void initView() {
        // Attaching to this view makes the layout's children children of this row, so the returned
        // view is this row and the bind call finds the ids among them.
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_alarm_clock_item, this, true);
        ButterKnife.bind(this, view);
        // These listener calls need the fields filled by the bind call just above, or they would
        // hit null.
        ll_delete.setOnClickListener(this);
        iv_alarm_next.setOnClickListener(this);
        iv_alarm_switch.setOnClickListener(this);


    }

    public void hideDeleteView() {
        ll_delete.setVisibility(View.GONE);
    }

    public void showDeleteView() {
        ll_delete.setVisibility(View.VISIBLE);

    }
    public void setAlarmTime(String time){
        tv_alarm_time.setText(time);
    }

    public void hideNextButton() {
        iv_alarm_next.setVisibility(View.GONE);
        iv_alarm_switch.setVisibility(View.VISIBLE);
    }

    public void showNextButton() {
        iv_alarm_next.setVisibility(View.VISIBLE);
        iv_alarm_switch.setVisibility(View.GONE);

    }

    public void setAlarmFunction(String function){
        tv_alarm_function.setText(function);
    }
    public void setAlarmDays(String days){
        tv_alarm_days.setText(days);
    }
    public void setAlarmMorningAfter(String morningAfter){
        tv_alarm_morning_after.setText(morningAfter);
    }
    /**
     * setSwitchTrue does not redraw, so callers change the state first and then call this; true
     * shows btn_lock_on and false shows btn_lock_off.
     */
    public void setAlarmSwitch(){
        if (isSwitchTrue()){
            iv_alarm_switch.setImageResource(R.drawable.btn_lock_on);
        }else {
            iv_alarm_switch.setImageResource(R.drawable.btn_lock_off);
        }
    }

    public boolean isSwitchTrue() {
        return isSwitchTrue;
    }

    public void setSwitchTrue(boolean switchTrue) {
        isSwitchTrue = switchTrue;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_alarm_switch:
                // Flips the state and then redraws: a switch showing off (false) becomes true and
                // shows btn_lock_on.
                if (isSwitchTrue()){
                    setSwitchTrue(false);
                }else{
                   setSwitchTrue(true);
                }
                setAlarmSwitch();
                break;
            case R.id.ll_delete:
                break;
        }
    }

}
