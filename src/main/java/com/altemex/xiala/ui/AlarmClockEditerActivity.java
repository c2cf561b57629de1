/*
 * Edits one alarm, or creates one when the launching intent carries no "datas" item. The user
 * picks a time on the TimePicker, repeat days in a bottom popup, a label and a ring. Confirming
 * builds an AlarmClockListBean and passes it to HttpUtils to add or edit; delete passes the alarm
 * id instead. Two pieces of state are shared across the methods: alarmEditMgItem holds the time
 * string, ring and label, and testDates holds the seven day toggles. Every network reply arrives
 * in okCallBack, which sorts it by the tag string given with the request.
 */
package com.altemex.xiala.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.altemex.unikar.karlibrary.model.AlarmInfoBean;
import com.altemex.unikar.karlibrary.model.AlarmMusicInfosBean;
import com.altemex.unikar.karlibrary.okhttp.HttpUtils;
import com.altemex.unikar.karlibrary.okhttp.OkHttpUtils;
import com.altemex.xiala.R;
import com.altemex.xiala.model.AlarmEditItem;
import com.altemex.xiala.model.AlarmEditMgItem;
import com.altemex.xiala.model.AlarmEditMusicItem;
import com.altemex.xiala.model.ResponseCommonBean;
import com.altemex.xiala.util.JsonParseUtil;
import com.altemex.xiala.util.Toaster;
import com.altemex.xiala.view.PopupWindowFromBottomAlarmEdit;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class AlarmClockEditerActivity extends BaseActivity {

    private static final String TAG = "tyz123456";
    private RelativeLayout rl_alarm_clock_edite;

    private TextView tv_alarm_clock_edite_time;
    private EditText et_alarm_clock_edite_maker;

    private RelativeLayout rl_alarm_clock_bell;
    private TextView tv_alarm_clock_edite_bell_name;

    private ImageView iv_alarm_clock_edite_next;

    private TextView text_title;
    private LinearLayout btn_back;

    private Button btn_alarm_clock_delete;

    private PopupWindowFromBottomAlarmEdit popupWindowFromBottomAlarmEdit;

    /**
     * Seven day toggles in Monday-to-Sunday order, built by initData. They may be replaced by the
     * popup's list on confirm. clickBtnComplete turns positions into day ids, so it relies on this
     * order.
     */
    private List<AlarmEditItem> testDates;
    private Context mContext;

    private TimePicker tp_alarm_clock_edit;

    private static final String ADD_ALARM = "add_alarm";
    private static final String UPDATE_ALARM = "update_alarm";
    private static final String DELETE_ALARM = "delete_alarm";

    private static final String SEARCH_MUSIC_LIST = "search_music_list";

    /**
     * Device id read from the launching intent. It is passed to every HttpUtils call and to the
     * ring picker.
     */
    private String udid;

    /**
     * Alarm being edited. It is null until createNewDates when the screen opens for a new alarm,
     * and non-null after onCreate finishes.
     */
    private AlarmEditMgItem alarmEditMgItem;
    private AlarmInfoBean.ResultBean.AlarmClockListBean alarmClockListBean;

    /**
     * Chooses between addAlarm and updateAlarm when the user confirms. It is set in initView from
     * whether an item came in the intent.
     */
    private boolean isCreateAlarm = false;
    private boolean isDateChange = false;

    public static final int RESULT_CODE_ALARM_EDIT_MUSIC = 1001;
    public static final int REQUEST_CODE_ALARM_EDIT_MUSIC = 1000;

    /**
     * Ring returned by the music picker, if any. Its name overrides the stored ring name when
     * saving.
     */
    private AlarmEditMusicItem mAlarmEditMusicItem;

    private AlarmMusicInfosBean mAlarmMusicInfosBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        // Both extras are read before the views are built, because initData and initView branch on
        // whether alarmEditMgItem came in.
        Intent intent = getIntent();
        if (intent != null) {
            alarmEditMgItem = (AlarmEditMgItem) intent.getSerializableExtra("datas");
            udid = intent.getStringExtra("udid");
        }

        View view = getLayoutInflater().inflate(R.layout.activity_alarm_clock_edit, null);
        RelativeLayout rl_body = (RelativeLayout) findViewById(R.id.rl_body);
        rl_body.addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        // Order matters here. initView needs testDates from initData. createNewDates needs the
        // TimePicker from initView. updateDaysView needs the repeat text view, which initView
        // binds near its end.
        initData();
        initView();
        createNewDates();
        updateDaysView(testDates);

        // The ring list reply is handled in okCallBack. It relies on alarmEditMgItem already being
        // non-null, which createNewDates guarantees.
        getMusicList();
    }

    private void initData() {
        testDates = new ArrayList<>();
        // Ids are 1 to 6 for Monday to Saturday and 0 for Sunday, the same numbering getDaysId and
        // the week list sent on save use.
        testDates.add(new AlarmEditItem("周一", false, 1));
        testDates.add(new AlarmEditItem("周二", false, 2));
        testDates.add(new AlarmEditItem("周三", false, 3));
        testDates.add(new AlarmEditItem("周四", false, 4));
        testDates.add(new AlarmEditItem("周五", false, 5));
        testDates.add(new AlarmEditItem("周六", false, 6));
        testDates.add(new AlarmEditItem("周日", false, 0));

        if (alarmEditMgItem != null) {
            // Marks each toggle whose name equals one of the stored weekday names. A name with no
            // match is ignored, and a repeated name just checks the same toggle again.
            for (int i = 0; i < alarmEditMgItem.getWeekDays().size(); i++) {
                for (int j = 0; j < testDates.size(); j++) {
                    if (alarmEditMgItem.getWeekDays().get(i).equals(testDates.get(j).getName())) {
                        testDates.get(j).setChecked(true);
                    }
                }
            }
        }

    }

    private void initView() {

        btn_back = (LinearLayout) findViewById(R.id.btn_back);
        btn_back.setVisibility(View.VISIBLE);

        findViewById(R.id.rl_right).setVisibility(View.VISIBLE);

        text_title = (TextView) findViewById(R.id.text_title);

        et_alarm_clock_edite_maker = (EditText) findViewById(R.id.et_alarm_clock_edite_maker);


        btn_alarm_clock_delete = (Button) findViewById(R.id.btn_alarm_clock_delete);
        btn_alarm_clock_delete.setOnClickListener(clickListener);

        rl_alarm_clock_bell = (RelativeLayout) findViewById(R.id.rl_alarm_clock_bell);
        rl_alarm_clock_bell.setOnClickListener(clickListener);

        tv_alarm_clock_edite_bell_name = (TextView) findViewById(R.id.tv_alarm_clock_edite_bell_name);

        text_title.setText(getResources().getString(R.string.alarm_clock_nomal_edit_alarm));
        btn_back.setOnClickListener(clickListener);

        TextView tv_right = (TextView) findViewById(R.id.text_right);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText(getResources().getString(R.string.alarm_clock_nomal_confirm));
        tv_right.setOnClickListener(clickListener);


        tp_alarm_clock_edit = (TimePicker) findViewById(R.id.tp_alarm_clock_edit);
        tp_alarm_clock_edit.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {

                // Builds the stored alarm date from the picked hour and minute. A time later than
                // now keeps today's date; the same minute or an earlier time moves to tomorrow.
                // Example: picking 7:05 at 8:30 gives hour -1, so tomorrow's date is used.
                Calendar calendar = Calendar.getInstance();
                Date data = new Date();
                calendar.setTime(data);
                int day2 = calendar.get(Calendar.DATE);

                int hour = hourOfDay - data.getHours();
                int mim = minute - data.getMinutes();

                // a time later today stays on today, otherwise it moves to tomorrow
                if (hour > 0 || (hour == 0 && mim > 0)) {
                    calendar.set(Calendar.DATE, day2);
                } else {
                    day2 = day2 + 1;
                    // Calendar is lenient by default, so a day past the month's end rolls into the
                    // next month.
                    calendar.set(Calendar.DATE, day2);
                }

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String dateStr = sdf.format(calendar.getTime());


                StringBuffer sBuffer = new StringBuffer();
                if (alarmEditMgItem != null) {
                    if (alarmEditMgItem != null) {
                        // Hours from 12 on are pm, so 12 itself is stored as pm.
                        if (hourOfDay >= 12) {
                            alarmEditMgItem.setAmOrPm(getResources().getString(R.string.alarm_clock_nomal_pm));
                        } else {
                            alarmEditMgItem.setAmOrPm(getResources().getString(R.string.alarm_clock_nomal_am));
                        }
                    }

                    if (minute < 10) {
                        // Only the minute is zero-padded; the hour is written as is. Example: 7:05
                        // becomes "<date> 7:05:00", and 19:30 becomes "<date> 19:30:00".
                        sBuffer.append(dateStr + " " + hourOfDay + ":" + "0" + minute + ":00");
                    } else {
                        sBuffer.append(dateStr + " " + hourOfDay + ":" + minute + ":00");
                    }
                    alarmEditMgItem.setAlarmClockTime(sBuffer.toString());
                }
            }
        });


        // Editing an existing alarm fills the label, ring name and picker from the item. A new
        // alarm gets the default label text instead.
        if (alarmEditMgItem != null) {
            isCreateAlarm = false;
            et_alarm_clock_edite_maker.setText(alarmEditMgItem.getMark());
            tv_alarm_clock_edite_bell_name.setText(alarmEditMgItem.getRingMusicName());
            et_alarm_clock_edite_maker.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    } else {
                        // When the label field gains focus, the cursor moves to the end of the
                        // existing text.
                        et_alarm_clock_edite_maker.setFocusable(true);
                        et_alarm_clock_edite_maker.setFocusableInTouchMode(true);
                        et_alarm_clock_edite_maker.requestFocus();
                        et_alarm_clock_edite_maker.setSelection(et_alarm_clock_edite_maker.getText().toString().length());
                    }

                }
            });
            String times = alarmEditMgItem.getAlarmClockTime();

            // The stored time must match this pattern for the picker to be set from it.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = null;
            try {
                date = formatter.parse(times);
                System.out.print("data getHours = " + date.getHours() + " ; " + date.getMinutes());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            tp_alarm_clock_edit.setCurrentHour(date.getHours());
            tp_alarm_clock_edit.setCurrentMinute(date.getMinutes());
        } else {
            isCreateAlarm = true;
            et_alarm_clock_edite_maker.setText(getResources().getString(R.string.alarm_clock_nomal_alarm));
        }

        rl_alarm_clock_edite = (RelativeLayout) findViewById(R.id.rl_alarm_clock_edite);
        rl_alarm_clock_edite.setOnClickListener(clickListener);

        iv_alarm_clock_edite_next = (ImageView) findViewById(R.id.iv_alarm_clock_edite_next);
        iv_alarm_clock_edite_next.setOnClickListener(clickListener);

        tv_alarm_clock_edite_time = (TextView) findViewById(R.id.tv_alarm_clock_edite_time);

    }

    /**
     * Function:初始化数据-为AlarmEditMgItem重新赋值
     */
    private void createNewDates() {

        // A new alarm defaults to ring id -1 and the switch on. Its time is now plus one day,
        // keeping the current hour and minute, and the picker is set to those. The week list comes
        // out empty, because initData checks no toggle when no item was passed in.
        if (alarmEditMgItem == null) {
            alarmEditMgItem = new AlarmEditMgItem();
            alarmEditMgItem.setMusicId(-1);
            alarmEditMgItem.setChecked(true);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new java.util.Date());
            int day = calendar.get(Calendar.DATE);
            day = day + 1;
            calendar.set(Calendar.DATE, day);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String dateStr = sdf.format(calendar.getTime());

            Date date = calendar.getTime();

            if (date.getHours() >= 12) {
                alarmEditMgItem.setAmOrPm(getResources().getString(R.string.alarm_clock_nomal_pm));
            } else {
                alarmEditMgItem.setAmOrPm(getResources().getString(R.string.alarm_clock_nomal_am));
            }

            alarmEditMgItem.setAlarmClockTime(dateStr);
            tp_alarm_clock_edit.setCurrentHour(date.getHours());
            tp_alarm_clock_edit.setCurrentMinute(date.getMinutes());

            List<String> cycleDays = new ArrayList<>();
            for (int i = 0; i < testDates.size(); i++) {
                if (testDates.get(i).isChecked()) {
                    cycleDays.add(testDates.get(i).getName());
                }
            }
            alarmEditMgItem.setWeekDays(cycleDays);
        }
    }

    /**
     * One listener serves this screen's views and also the popup's cancel and confirm buttons,
     * because it is handed to the popup constructor in showDatesPop.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_alarm_clock_edite:
                    hideKeyboard();
                    showDatesPop();
                    break;
                case R.id.btn_alarm_edit_cancel://取消弹窗
                    popupWindowFromBottomAlarmEdit.dismiss();
                    break;
                case R.id.btn_alarm_edit_confirm://确认弹窗
                    // The popup's list replaces testDates, so a later reopen and clickBtnComplete
                    // both see the confirmed toggles.
                    testDates = popupWindowFromBottomAlarmEdit.getAlarmDatas();
                    popupWindowFromBottomAlarmEdit.dismiss();
                    updateDaysView(popupWindowFromBottomAlarmEdit.alarmDatas);
                    break;
                case R.id.btn_back://退出
                    finish();
                    leftToRight();
                    break;
                case R.id.btn_alarm_clock_delete://删除
                    // Sends only this alarm's id. The result is handled under DELETE_ALARM in
                    // okCallBack.
                    deleteAlarm(alarmEditMgItem.getAlarmClockId());
                    break;
                case R.id.rl_alarm_clock_bell://闹钟铃声
                    Intent intent = new Intent(AlarmClockEditerActivity.this, AlarmClockEditerMusicActivity.class);
                    intent.putExtra("udid", udid);
                    // The picker receives the current ring id. Its choice comes back through
                    // onActivityResult only with RESULT_CODE_ALARM_EDIT_MUSIC.
                    intent.putExtra("musicId", alarmEditMgItem.getMusicId());
                    startActivityForResult(intent, REQUEST_CODE_ALARM_EDIT_MUSIC);
                    rightToLeft();
                    break;
                case R.id.text_right://完成按钮
                    Log.d(TAG,"text_right");
                    clickBtnComplete();
                    break;

            }
        }
    };

    /***
     * Function:弹出日期选择弹窗
     */
    private void showDatesPop() {
        isDateChange = true;
        // A new popup is built on each open from the current testDates, so unconfirmed changes in
        // an earlier popup are not kept.
        popupWindowFromBottomAlarmEdit = new PopupWindowFromBottomAlarmEdit(mContext, testDates, clickListener);
        popupWindowFromBottomAlarmEdit.showAtLocation((View) findViewById(R.id.iv_alarm_clock_edite_next), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    /**
     * Function:判断是否为工作日
     */
    private boolean judgeIsWorkDay(List<AlarmEditItem> data) {
        // Returns false as soon as Saturday or Sunday is checked. Otherwise it is true only when
        // exactly five days are checked, which in the seven-day list means Monday to Friday.
        int wedCount = 0;
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).isChecked()) {
                wedCount = wedCount + 1;
            }
            // && binds tighter than ||, so this reads as (Saturday and checked) or (Sunday and
            // checked).
            if ("周六".equals(data.get(i).getName()) && data.get(i).isChecked()
                    || "周日".equals(data.get(i).getName()) && data.get(i).isChecked()) {
                return false;
            }
        }
        return wedCount == 5;
    }

    /**
     * Function:判断是否为周末
     */
    private boolean judgeIsWeekDay(List<AlarmEditItem> data) {
        // True only when exactly two days are checked and both are Saturday or Sunday.
        int wedCount = 0;
        int weekCount = 0;

        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).isChecked()) {
                wedCount = wedCount + 1;
                if ("周六".equals(data.get(i).getName()) || "周日".equals(data.get(i).getName())) {
                    weekCount = weekCount + 1;
                }
            }
        }
        return (wedCount == 2) && (weekCount == 2);
    }

    /**
     * Function:更新日期显示
     *
     * @param alarmDatas
     */
    private void updateDaysView(List<AlarmEditItem> alarmDatas) {
        // Joins the checked names in list order, each followed by the "、" separator, and counts
        // them.
        StringBuffer stringBuffer = new StringBuffer();
        int dayCount = 0;
        for (int i = 0; i < alarmDatas.size(); i++) {
            if (alarmDatas.get(i).isChecked()) {
                stringBuffer.append(alarmDatas.get(i).getName() + "、");
                dayCount = dayCount + 1;
            }
        }
        boolean isWorkDay = judgeIsWorkDay(alarmDatas);
        // All checked shows "every day". Monday to Friday shows "workday". Otherwise the joined
        // names are shown with the last separator removed, and with nothing checked the "once"
        // text appears. Example: Monday and Wednesday give "周一、周三".
        if (dayCount == alarmDatas.size()) {
            tv_alarm_clock_edite_time.setText(getResources().getString(R.string.alarm_clock_nomal_everyday));
        } else if (isWorkDay) {
            tv_alarm_clock_edite_time.setText(getResources().getString(R.string.alarm_clock_nomal_workday));
        } else {
            if (stringBuffer.length() > 1) {
                stringBuffer.deleteCharAt(stringBuffer.length() - 1);
            } else {
                stringBuffer.append("");
            }
            if (TextUtils.isEmpty(stringBuffer.toString())) {
                tv_alarm_clock_edite_time.setText(R.string.alarm_clock_nomal_once);
            } else {
                tv_alarm_clock_edite_time.setText(stringBuffer.toString());
            }
        }
    }


    /**
     * Function:点击完成
     */
    private void clickBtnComplete() {

        // Saving stops with a toast when the label is blank after trimming.
        if (TextUtils.isEmpty(et_alarm_clock_edite_maker.getText().toString().trim())){
            Toaster.showShortToast(this,"闹钟标签不能为空");
            return;
        }

        isDateChange = false;

        alarmClockListBean = new AlarmInfoBean.ResultBean.AlarmClockListBean();

        List<Integer> cycleDays = new ArrayList<>();
        if (testDates != null) {
            for (int i = 0; i < testDates.size(); i++) {
                if (testDates.get(i).isChecked()) {
                    // Position 6 is Sunday and maps to 0; the other positions map to position plus
                    // one. Example: checking the first and last toggles sends [1, 0].
                    if (i == 6) {
                        cycleDays.add(0);
                    } else {
                        cycleDays.add(i + 1);
                    }
                }
            }
        }
        alarmClockListBean.setWeekList(cycleDays);

        alarmEditMgItem.setMark(et_alarm_clock_edite_maker.getText().toString());
        alarmClockListBean.setLabel(et_alarm_clock_edite_maker.getText().toString());

        alarmClockListBean.setRingAudioId(alarmEditMgItem.getMusicId());
        alarmClockListBean.setRingAudioName(alarmEditMgItem.getRingMusicName());

        if (mAlarmEditMusicItem != null) {
            alarmEditMgItem.setRingMusicName(mAlarmEditMusicItem.getName());
            alarmClockListBean.setRingAudioName(mAlarmEditMusicItem.getName());
        }

        // No repeat days marks a one-time alarm with repeat count 1. Any checked day sends 0.
        if (cycleDays.size() == 0) {
            alarmEditMgItem.setRepeatTimes(1);
            alarmClockListBean.setRepeatTimes(1);
        } else {
            alarmEditMgItem.setRepeatTimes(0);
            alarmClockListBean.setRepeatTimes(0);
        }

        // The expire time is the next moment the alarm should ring, worked out by getAlarmTimeDo
        // from the stored time and the week list.
        alarmClockListBean.setExpireTime(getAlarmTimeDo(alarmEditMgItem.getAlarmClockTime(), alarmClockListBean.getWeekList()));
        alarmClockListBean.setIsOpen(1);
        alarmClockListBean.setRingAudioId(alarmEditMgItem.getMusicId());

        if (isCreateAlarm) {
            addAlarm();
        } else {
            // The alarm id is kept as a string on the item and must parse as an integer here.
            alarmClockListBean.setAlarmClockId(Integer.valueOf(alarmEditMgItem.getAlarmClockId()));
            updateAlarm();
        }
    }

    /**
     * Returns the next ring time as "yyyy-MM-dd HH:mm:ss". It first finds the seconds from now to
     * the stored hour and minute, rolling to tomorrow when that time has passed today. It then
     * adds whole days, using the week list when there is one and the stored date otherwise.
     */
    private String getAlarmTimeDo(String beforData, List<Integer> weekList) {

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date bData = null;
        try {
            bData = formatter.parse(beforData);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Date currentData = new Date();

        long times = 0;
        if (bData != null) {
            // Example: now 8:30 and alarm 10:15 gives hour 2 and mim -15. The hour>0 branch
            // borrows to 1h45m, which is 6300 seconds.
            int hour = bData.getHours() - currentData.getHours();
            int mim = bData.getMinutes() - currentData.getMinutes();

            if (hour == 0) {
                if (mim > 0) {
                    times = mim * 60;
                } else {
                    // Same hour with no later minute rolls a day. Example: 8:30 to 8:10 gives
                    // 23h40m. An identical minute gives mim 60, which is capped to 59, so 23h59m.
                    mim = 60 + mim;
                    hour = 23;

                    if (mim >= 60){
                        mim = 59;
                    }
                    times = hour * 60 * 60 + mim * 60;
                }
            } else if (hour > 0) {//两个时间相差时分秒
                if (mim > 0) {
                    times = hour * 60 * 60 + mim * 60;
                }
                if (mim == 0) {
                    times = hour * 60 * 60;

                }
                if (mim < 0) {
                    hour = hour - 1;
                    mim = 60 + mim;

                    if (mim >= 60){
                        mim = 59;
                    }
                    if (hour > 0) {
                        times = hour * 60 * 60 + mim * 60;
                    } else {
                        times = mim * 60;
                    }
                }
            } else {
                // An earlier hour wraps to tomorrow. Example: now 8:30 and alarm 7:00 gives hour
                // 23 and mim -30, then (23-1)h + 30m = 22h30m.
                hour = 24 + hour;

                if (hour >= 24){
                    hour = 23;
                }

                if (mim > 0) {
                    if (hour > 0) {
                        times = hour * 60 * 60 + mim * 60;
                    } else {
                        times = mim * 60;
                    }
                }

                if (mim == 0) {
                    if (hour >0){
                        times = hour * 60 * 60;
                    }

                }
                if (mim < 0) {
                    if (hour == 1) {
                        mim = 60 + mim;
                        if (mim >= 60){
                            mim = 59;
                        }
                        times = mim * 60;
                    } else {
                        mim = 60 + mim;
                        if (mim >= 60){
                            mim = 59;
                        }
                        times = (hour - 1) * 60 * 60 + mim * 60;
                    }
                }
            }
        }

        if (weekList.size() > 0) {
            int hour = bData.getHours() - currentData.getHours();
            int mim = bData.getMinutes() - currentData.getMinutes();

            int id = getDaysBetween(weekList);
            // When today's time has passed, times already reaches into tomorrow, so one day less
            // is added. Example: today Wednesday (3) and week list [5] give gap 2, minus 1, which
            // with the rollover lands on Friday.
            if (hour < 0 || (hour == 0 && mim <= 0)) {
                id = id - 1;
            } else {
                // When the time is still ahead today and today is in the week list, the alarm
                // rings today and no days are added.
                int indexDays = weekList.indexOf(getDaysId());

                if (indexDays == -1) {

                } else {
                    Date date = new Date(currentData.getTime() + times * 1000);

                    SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String dateStr = formatter2.format(date);
                    return dateStr;
                }
            }
            if (id > 0) {
                times = times + id * 24 * 60 * 60;
            }

        } else {
            // With no repeat days, whole days between now and the stored date are added. Example:
            // the stored time is tomorrow 10:15 and now is 8:30. That is just over one day, so 1
            // day is added to the 1h45m.
            int day = getDiscrepantDays(currentData, bData);
            if (day>0){
                times = times + day * 24 * 60 * 60;
            }
        }

        Date date = new Date(currentData.getTime() + times * 1000);

        SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateStr = formatter2.format(date);
        return dateStr;
    }

    /**
     * 返回两个时间之间相差的天数
     * @param Dat1
     * @param Dat2
     * @return
     */
    private int getDiscrepantDays(Date Dat1,Date Dat2) {

        // Integer division truncates toward zero, so any gap under a day, or any negative gap,
        // counts as 0 or less.
        return (int) ((Dat2.getTime() - Dat1.getTime())/1000/60/60/24);
    }

    /**
     * 如果是本周再无可以周，就是下一周最接近现在的天数
     * 如果是一周内的一天，就是同一星期距离最近的可以周天数
     * @param weekList
     * @return
     */
    private int getDaysBetween(List<Integer> weekList) {
        //今天星期
        int day = getDaysId();
        int newDay = 0;
        //周列表
        for (Integer integer : weekList) {
            // Adding 7 keeps the gap non-negative before the modulo. Example: today 3 and list [1,
            // 3] gives gaps 5 and 7, so it returns 5.
            int gap = (integer - day + 7) % 7;
            if (gap == 0) {
                gap = 7;
            }
            if (newDay <= 0 || gap < newDay) {
                newDay = gap;
            }
        }
        if (newDay <= 0) {
            newDay = weekList.get(0) - day + 7;
        }
        return newDay;

    }

    /**
     * 获取当前星期几的数字
     *
     * @return
     */
    private int getDaysId() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). Subtracting one gives 0 for
        // Sunday through 6 for Saturday, the same ids as initData.
        int day = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (day < 0) {
            day = 0;
        }
        return day;
    }

    @Override
    protected void receivedMsg(String msg) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a picker result carrying a music item is applied. Other results fall through to the
        // superclass.
        if (requestCode == REQUEST_CODE_ALARM_EDIT_MUSIC && resultCode == RESULT_CODE_ALARM_EDIT_MUSIC) {
            if (data != null) {
                mAlarmEditMusicItem = (AlarmEditMusicItem) data.getSerializableExtra("data");
                if (mAlarmEditMusicItem != null) {
                    updateMusicData(mAlarmEditMusicItem);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void updateMusicData(AlarmEditMusicItem musicData) {
        if (musicData != null) {
            tv_alarm_clock_edite_bell_name.setText(musicData.getName());
            if (alarmEditMgItem != null) {
                // Only the id is stored on the item here; the name is taken from
                // mAlarmEditMusicItem at save time.
                alarmEditMgItem.setMusicId(musicData.getMusicId());
            }
        }
    }

    private void addAlarm() {
        HttpUtils.addAlarm(udid, alarmClockListBean, mContext, ADD_ALARM, okCallBack);
    }

    private void updateAlarm() {
        HttpUtils.editAlarm(udid, alarmClockListBean, mContext, UPDATE_ALARM, okCallBack);
    }

    private void deleteAlarm(String id) {
        String alarmIds[] = new String[1];
        alarmIds[0] = id;
        HttpUtils.deleteAlarm(udid, alarmIds, mContext, DELETE_ALARM, okCallBack);
    }

    /**
     * Shared callback for the add, update, delete and ring-list requests. Each reply is routed by
     * comparing its tag with the request constants.
     */
    private OkHttpUtils.OkCallBack okCallBack = new OkHttpUtils.OkCallBack() {

        @Override
        public void onBefore(Request request, Object tag) {

        }

        @Override
        public void onAfter(Object tag) {
        }

        @Override
        public void onError(Call call, Response response, Exception e, Object tag) {

        }

        @Override
        public void onResponse(Object response, Object tag) {
            if (tag.toString().equals(ADD_ALARM)) {
                ResponseCommonBean responseCommonBean = JsonParseUtil.json2Object(response.toString(), ResponseCommonBean.class);
                // Error code 0 is success. It returns the add result code to the caller and closes
                // the screen. Otherwise it shows the server message, or a fallback text when the
                // reply does not parse.
                if (responseCommonBean != null && responseCommonBean.getErrorCode() == 0) {
                    Intent intent = new Intent();
                    setResult(AlarmClockMgActivity.RESULT_CODE_START_ALARM_EDIT_ADD, intent);
                    finish();
                    leftToRight();
                } else if (responseCommonBean != null){
                    Toaster.showShortToast(mContext, responseCommonBean.getMessage());
                }else {
                    Toaster.showShortToast(mContext, getResources().getString(R.string.alarm_clock_add_err));
                }
            }
            if (tag.toString().equals(UPDATE_ALARM)) {
                ResponseCommonBean responseCommonBean = JsonParseUtil.json2Object(response.toString(), ResponseCommonBean.class);
                if (responseCommonBean != null && responseCommonBean.getErrorCode() == 0) {
                    Intent intent = new Intent();
                    setResult(AlarmClockMgActivity.RESULT_CODE_START_ALARM_EDIT, intent);
                    finish();
                } else if (responseCommonBean != null){
                    Toaster.showShortToast(mContext, responseCommonBean.getMessage());
                }else {
                    Toaster.showShortToast(mContext, getResources().getString(R.string.alarm_clock_edit_err));
                }
            }

            if (tag.toString().equals(DELETE_ALARM)) {
                ResponseCommonBean responseCommonBean = JsonParseUtil.json2Object(response.toString(), ResponseCommonBean.class);
                if (responseCommonBean != null && responseCommonBean.getErrorCode() == 0) {
                    // A successful delete closes the screen with the delete result code and no
                    // data intent.
                    setResult(AlarmClockMgActivity.RESULT_CODE_START_ALARM_EDIT_DELETE);
                    finish();

                } else if (responseCommonBean != null){
                    Toaster.showShortToast(mContext, responseCommonBean.getMessage());
                }else {
                    Toaster.showShortToast(mContext, getResources().getString(R.string.alarm_clock_delete_err));
                }
            }

            if (tag.toString().equals(SEARCH_MUSIC_LIST)) {
                mAlarmMusicInfosBean = JsonParseUtil.json2Object(response.toString(), AlarmMusicInfosBean.class);
                // Checks the stored ring id against the fetched list once it arrives.
                initAlarmMusic(alarmEditMgItem.getMusicId());
            }
        }
    };

    //查询jingle库
    private void getMusicList() {
        HttpUtils.searchAlarmMusicList(udid, this, SEARCH_MUSIC_LIST, okCallBack);
    }

    /**
     * Keeps the alarm's ring when its id is in the fetched list. Otherwise it takes the first
     * entry's id and name and shows that name, so a new alarm's -1 becomes the first ring unless
     * the list holds that id.
     */
    private void initAlarmMusic(int musicId) {
        if (mAlarmMusicInfosBean != null) {
            if (mAlarmMusicInfosBean.getErrorCode() == 0) {
                List<AlarmMusicInfosBean.ResultBean.RingListBean> musicList = mAlarmMusicInfosBean.getResult().getRingList();
                if (musicList != null && musicList.size() > 0) {
                    //判断musicID是否是Jingle库中一首
                    boolean isContain = false;
                    for (int i = 0; i < musicList.size(); i++) {
                        if (musicList.get(i).getId() == musicId) {
                            isContain = true;
                        }
                    }

                    if (!isContain) {
                        alarmEditMgItem.setMusicId(musicList.get(0).getId());
                        alarmEditMgItem.setRingMusicName(musicList.get(0).getName());
                        tv_alarm_clock_edite_bell_name.setText(alarmEditMgItem.getRingMusicName());
                    }

                }

            }
        }
    }

    /**
     * Rotates the list so the element at index comes first, keeping order. Example: index 2 on [a,
     * b, c, d] gives [c, d, a, b].
     */
    private List<AlarmEditItem> sortDates(List<AlarmEditItem> dates, int index) {

        List<AlarmEditItem> data2;
        data2 = new ArrayList<AlarmEditItem>();
        for (int i = index; i < dates.size(); i++) {
            data2.add(dates.get(i));
        }

        for (int i = 0; i < index; i++) {
            data2.add(dates.get(i));
        }

        return data2;
    }
}
