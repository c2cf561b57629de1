/*
 * Shows a device's alarm clocks, selected by the udid extra, as a list. The user can switch each
 * alarm on or off, delete alarms in an edit mode, and open AlarmClockEditerActivity to add or
 * change one. getAlarmList sends the request, and okCallBack stores the parsed reply in
 * mAlarmInfoBean. initData then turns each entry into an AlarmEditMgItem in alarmEditMgDatas, the
 * list MyAdapter draws. When that list holds alarms it ends with an empty placeholder item, which
 * the adapter hides and the edit-mode methods strip and re-add. Toggles and deletions go to the
 * server and each success reloads the list, while a Handler refreshes countdown texts every 30
 * seconds after a successful load.
 */
package com.altemex.xiala.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.altemex.unikar.karlibrary.model.AlarmInfoBean;
import com.altemex.unikar.karlibrary.okhttp.HttpUtils;
import com.altemex.unikar.karlibrary.okhttp.OkHttpUtils;
import com.altemex.xiala.R;
import com.altemex.xiala.model.AlarmEditMgItem;
import com.altemex.xiala.model.ResponseCommonBean;
import com.altemex.xiala.util.ComparatorAlarm;
import com.altemex.xiala.util.JsonParseUtil;
import com.altemex.xiala.util.Toaster;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class AlarmClockMgActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Key under which onItemClick passes the chosen AlarmEditMgItem itself to the editor.
     */
    public static final String INTENT_PARAMETER_TAG = "datas";
    /**
     * Request tags: EDIT_ALARM_BY_ID, DELETE_ALARM and SEARCH_ALARM_LIST each mark one kind of
     * HTTP call. okCallBack.onResponse picks its branch by comparing the tag, and onDestroy
     * cancels a pending list request by its tag.
     */
    public static final String EDIT_ALARM_BY_ID = "edit_alarm_by_id";
    private static final String DELETE_ALARM = "delete_alarm";
    private final String SEARCH_ALARM_LIST = "search_alarm_list";
    ListView lv_alarm_content;
    private RelativeLayout rl_alarm_data;
    /**
     * Rows built from the server list. When non-empty, the last element is an empty
     * AlarmEditMgItem with no id; getCount leaves it out, and the edit-mode filters drop it by its
     * empty id.
     */
    private List<AlarmEditMgItem> alarmEditMgDatas;
    private Context mContext;
    private MyAdapter myAdapter;
    /**
     * Request code for editing an existing alarm, while REQUEST_CODE_START_ALARM_EDIT_ADD is used
     * for creating one. onActivityResult reloads on any result, so these codes do not change what
     * happens on return.
     */
    public static final int REQUEST_CODE_START_ALARM_EDIT = 1000;
    public static final int RESULT_CODE_START_ALARM_EDIT = 1001;
    public static final int REQUEST_CODE_START_ALARM_EDIT_ADD = 1002;
    public static final int RESULT_CODE_START_ALARM_EDIT_ADD = 1003;
    public static final int RESULT_CODE_START_ALARM_EDIT_DELETE = 1004;
    /**
     * True while rows show delete controls; only then does a row click open the editor for that
     * alarm.
     */
    private boolean isAlarmEditing = false;
    private int currentItem = -1;
    /**
     * Last parsed list response. editAlarm looks up and changes its entries by id before sending
     * them.
     */
    private AlarmInfoBean mAlarmInfoBean;
    /**
     * Set by initData to true when the response produced at least one row. The edit-mode methods
     * use it to choose between the list and the empty-state layout.
     */
    private boolean isDataShow = false;
    private LinearLayout ll_alarm_no_data;
    private Button btnAlarmClockMusicNoData;
    private LinearLayout btn_back;
    private TextView text_title;
    private ImageView img_right;
    private TextView text_right;
    /**
     * Ids marked for deletion in edit mode, stored as both key and value, so marking the same id
     * twice keeps one entry. deleteAlarm sends its values, and entering edit mode through
     * img_right clears it.
     */
    private Map<String, String> delete_alarm = new HashMap<>();
    /**
     * Device identifier from the starting intent, passed to every server call and to the editor
     * screen. It stays null when the activity has no intent.
     */
    private String udid;

    /**
     * Shared click handler for the title bar and empty state. img_right enters edit mode with a
     * fresh delete set, text_right sends the collected deletions, and both the empty-state button
     * and iv_create open the editor in add mode.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_back:
                    finish();
                    leftToRight();
                    break;
                case R.id.img_right:
                    delete_alarm.clear();
                    updateViewState();
                    break;
                case R.id.text_right:
                    deleteAlarm();
                    break;
                case R.id.btnAlarmClockMusicNoData:
                    Intent intent = new Intent(AlarmClockMgActivity.this, AlarmClockEditerActivity.class);
                    intent.putExtra("udid", udid);
                    startActivityForResult(intent, REQUEST_CODE_START_ALARM_EDIT_ADD);
                    break;
                case R.id.iv_create:
                    Intent intent1 = new Intent(AlarmClockMgActivity.this, AlarmClockEditerActivity.class);
                    intent1.putExtra("udid", udid);
                    startActivityForResult(intent1, REQUEST_CODE_START_ALARM_EDIT_ADD);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent!=null){
            udid = intent.getStringExtra("udid");
        }
        mContext = this;
        LayoutInflater inflater = getLayoutInflater();
        // The page layout is inflated without a parent and added to rl_body with full-size params.
        // rl_body must therefore already be in the window's view hierarchy when onCreate runs, or
        // findViewById returns null and addView throws.
        View layout = inflater.inflate(R.layout.activity_alarm_clock_nomal, null);
        RelativeLayout rl_body = (RelativeLayout) findViewById(R.id.rl_body);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        rl_body.addView(layout, layoutParams);
        // initView must run before the first request, because the response handler fills
        // alarmEditMgDatas and refreshes myAdapter, and both are created there.
        initView();
        getAlarmList(udid);
    }

    /**
     * Appends one row per server alarm to alarmEditMgDatas, which the caller clears first. Each
     * row gets its on state from isOpen (1 means on), weekday labels, a 上午/下午 label from the hour,
     * the raw time string, music, label and id, and a countdown text from getAlarmTimeDo. Then it
     * chooses between the list and the empty-state layout.
     */
    private void initData() {
        if (mAlarmInfoBean != null && mAlarmInfoBean.getResult() != null) {
            List<AlarmInfoBean.ResultBean.AlarmClockListBean> datas = mAlarmInfoBean.getResult().getAlarmClockList();
            if (datas != null && datas.size() > 0) {
                for (int i = 0; i < datas.size(); i++) {
                    AlarmEditMgItem bean = new AlarmEditMgItem();
                    bean.setRingMusicName(datas.get(i).getRingAudioName());
                    if (datas.get(i).getIsOpen() == 1) {
                        bean.setChecked(true);
                    } else {
                        bean.setChecked(false);
                    }
                    bean.setShowDeleteView(false);
                    bean.setRepeatTimes(datas.get(i).getRepeatTimes());
                    bean.setWeekDays(numberToWeekString(datas.get(i).getWeekList()));
                    // A failed parse leaves date null, so that row keeps no am/pm label.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = null;
                    try {
                        date = sdf.parse(datas.get(i).getExpireTime());
                        System.out.print("data getHours = " + date.getHours() + " ; " + date.getMinutes());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if (date != null) {
                        // Hours 12 to 23 count as afternoon.
                        if (date.getHours() >= 12) {
                            bean.setAmOrPm("下午");
                        } else {
                            bean.setAmOrPm("上午");
                        }
                    }
                    bean.setAlarmClockTime(datas.get(i).getExpireTime());
                    Log.e("tyz123456", "datas.get(i).getExpireTime() = " + datas.get(i).getExpireTime());
                    bean.setMusicId(datas.get(i).getRingAudioId());
                    bean.setMark(datas.get(i).getLabel());
                    // The numeric id is kept as text; editAlarm compares it as a string and
                    // deleteAlarm sends it as one.
                    bean.setAlarmClockId(datas.get(i).getAlarmClockId() + "");
                    String bottomTime = getAlarmTimeDo(date, datas.get(i).getWeekList());
                    if (datas.get(i).getWeekList() != null && !TextUtils.isEmpty(bottomTime)) {
                        // The countdown is stored only when the entry has a week list and the
                        // computed text is non-empty.
                        bean.setCountdownTimer(bottomTime);
                    }
                    // Same rule as in updateDate: only a one-time alarm (empty week list) whose
                    // time is at or before now is shown as off, while repeating alarms keep the
                    // state the server sent.
                    if (datas.get(i).getWeekList() != null && datas.get(i).getWeekList().size() == 0 && isTimeout(datas.get(i).getExpireTime())) {
                        bean.setChecked(false);
                    }
                    alarmEditMgDatas.add(bean);
                }
            }
        }
        // After sorting with ComparatorAlarm, one empty AlarmEditMgItem is appended as a trailing
        // placeholder. MyAdapter.getCount subtracts it, so n alarms give n+1 elements and n
        // visible rows.
        if (alarmEditMgDatas != null && alarmEditMgDatas.size() > 0) {
            isDataShow = true;
            ComparatorAlarm comparator = new ComparatorAlarm();
            Collections.sort(alarmEditMgDatas, comparator);
            alarmEditMgDatas.add(new AlarmEditMgItem());
        } else {
            isDataShow = false;
        }
        // With no rows, the empty-state layout and its add button replace the list and both
        // title-bar actions are hidden. Otherwise the edit icon is shown and the adapter redrawn.
        if (!isDataShow) {
            rl_alarm_data.setVisibility(View.GONE);
            ll_alarm_no_data.setVisibility(View.VISIBLE);
            img_right.setVisibility(View.GONE);
            text_right.setVisibility(View.GONE);
        } else {
            img_right.setVisibility(View.VISIBLE);
            text_right.setVisibility(View.GONE);
            rl_alarm_data.setVisibility(View.VISIBLE);
            ll_alarm_no_data.setVisibility(View.GONE);
            myAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the countdown text from now to the alarm's clock time. Hour and minute differences
     * ignore the date and are brought into the range 0 to 24 hours: a negative minute difference
     * borrows an hour, and an earlier hour wraps to the next day. A 天 day prefix is then added,
     * from getDaysBetween for a repeating alarm or from whole days between now and the alarm date
     * for a one-time alarm.
     */
    private String getAlarmTimeDo(Date date, List<Integer> weeks) {
        Date currentDate = new Date();
        int hours;
        int mins;
        String time = "";
        if (date != null) {
            hours = (date.getHours() - currentDate.getHours());
            mins = (date.getMinutes() - currentDate.getMinutes());
            // Same hour: a later or equal minute counts only in minutes, so 09:30 to 09:45 gives
            // 15. An earlier minute means tomorrow, so 09:30 to 09:10 gives 23 hours and 60−20 =
            // 40 minutes.
            if (hours == 0) {
                if (mins >= 0) {
                    time = String.format(getResources().getString(R.string.alarm_clock_no_minutes), mins + "");
                } else {
                    int min = 60 + mins;
                    int hour = 23;
                    if (min >= 60) {
                        min = 59;
                        time = String.format(getResources().getString(R.string.alarm_clock_domain), hour + "", min + "");
                    } else {
                        time = String.format(getResources().getString(R.string.alarm_clock_domain), hour + "", min + "");
                    }
                }
            } else if (hours > 0) {
                if (mins > 0) {
                    time = String.format(getResources().getString(R.string.alarm_clock_domain), hours + "", mins + "");
                }
                if (mins == 0) {
                    time = String.format(getResources().getString(R.string.alarm_clock_no_hours), hours + "");
                }
                // Borrowing an hour: now 10:50 and alarm 12:10 give hours 2 and mins −40, so 1
                // hour 20 minutes. When the borrow leaves 0 hours only minutes are shown, so 10:50
                // to 11:10 gives 20 minutes.
                if (mins < 0) {
                    int hour = hours - 1;
                    int min = 60 + mins;
                    if (min >= 60) {
                        min = 59;
                    }
                    if (hour > 0)
                        time = String.format(getResources().getString(R.string.alarm_clock_domain), hour + "", min + "");
                    else
                        time = String.format(getResources().getString(R.string.alarm_clock_no_minutes), min + "");
                }
            } else if (hours < 0) {
                // An earlier hour wraps past midnight, so hours −23 to −1 become 1 to 23 remaining
                // hours. Now 23:50 and alarm 00:10 give hours −23 and mins −40, so hour 1, and
                // after the borrow only 20 minutes.
                int hour = 24 + hours;
                if (hour >= 24) {
                    hour = 23;
                }
                if(mins > 0){
                    if (hour > 0) {
                        time = String.format(getResources().getString(R.string.alarm_clock_domain), hour + "", mins + "");
                    }else{
                        time = String.format(getResources().getString(R.string.alarm_clock_no_minutes), mins + "");
                    }
                }
                if(mins == 0 && hour>0){
                    time = String.format(getResources().getString(R.string.alarm_clock_no_hours), hour + "");
                }
                if (mins < 0 && hour > 0) {
                    if (hour == 1) {
                        int min = 60 + mins;
                        if (min >= 60) {
                            min = 59;
                        }
                        time = String.format(getResources().getString(R.string.alarm_clock_no_minutes), min + "");
                    } else {
                        hour = hour - 1;
                        int min = 60 + mins;
                        if (min >= 60) {
                            min = 59;
                        }
                        time = String.format(getResources().getString(R.string.alarm_clock_domain), hour + "", min + "");
                    }
                }
            }
        }
        // Day prefix for a repeating alarm. getDaysBetween counts to the next listed weekday after
        // today; when today's clock time is at or past the alarm's, the hour text already runs
        // into tomorrow, so one day is taken off. If the time is still ahead and today is listed,
        // it rings today and gets no prefix. Example: Monday 08:00, alarm 07:30 on days [1, 3]
        // gives 23 hours 30 minutes, and days 2−1 = 1, so 1天 plus that text.
        if (weeks.size() > 0) {
            int currentHour = (date.getHours() - currentDate.getHours());
            int currentMin = (date.getMinutes() - currentDate.getMinutes());
            int days = getDaysBetween(weeks);
            if (currentHour < 0 || (currentHour == 0 && currentMin <= 0)) {
                days--;
            } else {
                if (weeks.indexOf(getDaysId()) != -1) {
                    return time;
                }
            }
            if (days > 0) {
                time = days + "天" + time;
            }
        } else {
            // One-time alarm: whole days between now and the alarm date, truncated. An alarm less
            // than 24 hours away, or already past, gets no prefix.
            int days = getDiscrepantDays(currentDate, date);
            if (days > 0) {
                time = days + "天" + time;
            }
        }
        return time;
    }
    /**
     * Same arithmetic as the Date overload, but adds the remaining time up as cDate seconds, adds
     * the day offset, and returns now plus that offset formatted as yyyy-MM-dd HH:mm:ss. editAlarm
     * uses it to give an expired repeating alarm its next ring time. Only hours and minutes enter
     * the difference, so the result carries the current second.
     */
    private String getAlarmTimeDo(String alarmTime, List<Integer> weeks) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date ad = null;
        try {
            ad = sdf.parse(alarmTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date currentDate = new Date();
        int hours;
        int mins;
        long cDate = 0;
        if (ad != null) {
            hours = (ad.getHours() - currentDate.getHours());
            mins = (ad.getMinutes() - currentDate.getMinutes());
            if (hours == 0) {
                if (mins > 0)
                    cDate = mins * 60;
                else {
                    int min = 60 + mins;
                    int hour = 23;
                    if (min >= 60) {
                        min = 59;
                        cDate = (hour * 60 * 60) + min * 60;
                    } else {
                        cDate = (hour * 60 * 60) + min * 60;
                    }
                }
            } else if (hours > 0) {
                // Two hours fifteen minutes ahead gives 2·3600 + 15·60 = 8100 seconds.
                if (mins > 0)
                    cDate = hours * 60 * 60 + mins * 60;
                if (mins == 0) {
                    cDate = hours * 60 * 60;
                }
                if (mins < 0) {
                    int hour = hours - 1;
                    int min = 60 + mins;
                    if (min >= 60) {
                        min = 59;
                    }
                    if (hour > 0)
                        cDate = (hour * 60 * 60) + min * 60;
                    else
                        cDate = min * 60;
                }
            } else if (hours < 0) {
                int hour = 24 + hours;
                if (hour >= 24) {
                    hour = 23;
                }
                if (mins > 0) {
                    if (hour > 0) {
                        cDate = (hour * 60 * 60) + (mins * 60);
                    } else {
                        cDate = mins * 60;
                    }
                }
                if (mins == 0 && hour > 0) {
                    cDate = (hour * 60 * 60);
                }
                if (mins < 0 && hour > 0) {
                    if (hour == 1) {
                        int min = 60 + mins;
                        if (min >= 60) {
                            min = 59;
                        }
                        cDate = (min * 60);
                    } else {
                        int min = 60 + mins;
                        if (min >= 60) {
                            min = 59;
                        }
                        cDate = ((hour - 1) * 60 * 60) + (min * 60);
                    }
                }
            }
        }
        // Both branches below read ad, so alarmTime must parse. When today is listed and the time
        // is still ahead, the result is simply now plus cDate, which is later today.
        if (weeks.size() > 0) {
            int currentHour = (ad.getHours() - currentDate.getHours());
            int currentMin = (ad.getMinutes() - currentDate.getMinutes());
            int days = getDaysBetween(weeks);
            if (currentHour < 0 || (currentHour == 0 && currentMin <= 0)) {
                days--;
            } else {
                if (weeks.indexOf(getDaysId()) != -1) {
                    Date date = new Date(currentDate.getTime() + cDate * 1000);
                    SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    return  sd.format(date);
                }
            }
            if (days > 0) {
                // Each extra day adds 86400 seconds. days comes from getDaysBetween and is at most
                // 7 here, so the int product stays small.
                cDate = cDate + (days * 24 * 60 * 60);
            }
        } else {
            int days = getDiscrepantDays(currentDate, ad);
            if (days > 0) {
                cDate = cDate + (days * 24 * 60 * 60);
            }
        }
        Date date = new Date(currentDate.getTime() + cDate * 1000);
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return  sd.format(date);
    }

    /***
     * 计算两个日期之间相差的天数
     */

    private int getDiscrepantDays(Date smdate, Date bdate) {
        // Whole days from smdate to bdate, truncated toward zero by long division: 47 hours gives
        // 1, −5 hours gives 0 and −30 hours gives −1.
        int days;
        long diff = bdate.getTime() - smdate.getTime();
        long diffDays = diff / (24 * 60 * 60 * 1000);
        days = (int) diffDays;
        return days;
    }

    /**
     * Days from today to the first weekday in weeks (0 = Sunday, as getDaysId counts) that falls
     * later this week, checked in list order. If none does, it wraps to the list's first day next
     * week. On Wednesday (3), [1, 5] gives 2, [1, 2] gives 1−3+7 = 5, and [3] gives 7. weeks must
     * be non-empty, which both callers check first.
     */
    private int getDaysBetween(List<Integer> weeks) {
        int currentWeekId = getDaysId();
        int weedDays = 0;
        for (Integer week : weeks) {
            weedDays = week - currentWeekId;
            if (weedDays > 0) {
                return weedDays;
            }
        }
        if (weedDays <= 0) {
            weedDays = (weeks.get(0) - currentWeekId + 7);
        }
        return weedDays;
    }

    /**
     * Maps day numbers 0 to 6 (0 = Sunday) to short Chinese labels in list order, and drops
     * numbers outside that range. weekToNumberString maps back, so a valid list survives the round
     * trip unchanged.
     */
    private ArrayList<String> numberToWeekString(List<Integer> weeks) {
        ArrayList<String> data = new ArrayList<>();
        for (int i = 0; i < weeks.size(); i++) {
            if (weeks.get(i) == 0) {
                data.add("周日");
            }
            if (weeks.get(i) == 1) {
                data.add("周一");
            }
            if (weeks.get(i) == 2) {
                data.add("周二");
            }
            if (weeks.get(i) == 3) {
                data.add("周三");
            }
            if (weeks.get(i) == 4) {
                data.add("周四");
            }
            if (weeks.get(i) == 5) {
                data.add("周五");
            }
            if (weeks.get(i) == 6) {
                data.add("周六");
            }
        }
        return data;
    }

    private List<Integer> weekToNumberString(ArrayList<String> weeks) {
        List<Integer> data = new ArrayList<>();
        for (int i = 0; i < weeks.size(); i++) {
            if (weeks.get(i).equals("周日")) {
                data.add(0);
            }
            if (weeks.get(i).equals("周一")) {
                data.add(1);
            }
            if (weeks.get(i).equals("周二")) {
                data.add(2);
            }
            if (weeks.get(i).equals("周三")) {
                data.add(3);
            }
            if (weeks.get(i).equals("周四")) {
                data.add(4);
            }
            if (weeks.get(i).equals("周五")) {
                data.add(5);
            }
            if (weeks.get(i).equals("周六")) {
                data.add(6);
            }
        }
        return data;
    }

    /**
     * Creates the row list and adapter, and routes list item clicks to this activity. It binds the
     * title-bar views and buttons to clickListener and starts with the list layout visible until
     * the first response decides.
     */
    private void initView() {
        alarmEditMgDatas = new ArrayList<>();
        myAdapter = new MyAdapter();
        lv_alarm_content = (ListView) findViewById(R.id.lv_alarm_content);
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View lastView = inflater.inflate(R.layout.activity_alarm_clock_item, null, false);
        LinearLayout ll_alarm_item_content_last = (LinearLayout) lastView.findViewById(R.id.ll_alarm_item_content_last);
        ImageView iv_delete = (ImageView) lastView.findViewById(R.id.iv_alarm_clock_delete);
        iv_delete.setVisibility(View.GONE);
        ll_alarm_item_content_last.setVisibility(View.VISIBLE);
        lv_alarm_content.setOnItemClickListener(this);
        lv_alarm_content.setAdapter(myAdapter);
        findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_right).setVisibility(View.VISIBLE);
        text_title = (TextView) findViewById(R.id.text_title);
        text_title.setText(getResources().getString(R.string.alarm_clock_nomal_title));
        btn_back = (LinearLayout) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(clickListener);
        img_right = (ImageView) findViewById(R.id.img_right);
        text_right = (TextView) findViewById(R.id.text_right);
        img_right.setVisibility(View.VISIBLE);
        img_right.setImageResource(R.drawable.icon_edit);
        img_right.setOnClickListener(clickListener);
        text_right.setOnClickListener(clickListener);
        btnAlarmClockMusicNoData = (Button) findViewById(R.id.btnAlarmClockMusicNoData);
        btnAlarmClockMusicNoData.setOnClickListener(clickListener);

        rl_alarm_data = (RelativeLayout) findViewById(R.id.rl_alarm_data);
        ll_alarm_no_data = (LinearLayout) findViewById(R.id.ll_alarm_no_data);
        findViewById(R.id.iv_create).setOnClickListener(clickListener);

        rl_alarm_data.setVisibility(View.VISIBLE);
        ll_alarm_no_data.setVisibility(View.GONE);
    }

    /**
     * Reloads the list when a message string received here is JSON whose id is 1009 or 1010. A
     * message that fails to parse or has no id leaves id at −1 and is ignored.
     */
    @Override
    protected void receivedMsg(String data) {
        int id = -1;
        try {
            JsonParser parser = new JsonParser();
            JsonObject object = (JsonObject) parser.parse(data);
            id = object.get("id").getAsInt();
        } catch (Exception e) {

        }
        if (id == 1009 || id == 1010) {
            getAlarmList(udid);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending list request and queued countdown ticks, so neither reaches this
        // activity after it is destroyed.
        super.onDestroy();
        OkHttpUtils.getInstance().cancelTag(SEARCH_ALARM_LIST);
        handler.removeMessages(DEFAULT_ALARM_DELAYED);
    }

    /**
     * Draws alarmEditMgDatas without its trailing placeholder: getCount is size−1, or 0 for an
     * empty list, so positions 0 to size−2 are the real alarms.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return alarmEditMgDatas.size() == 0 ? 0 : alarmEditMgDatas.size() - 1;
        }

        @Override
        public Object getItem(int i) {
            return alarmEditMgDatas.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // View recycling: a new row inflates the item layout and caches its views in a
            // ViewHolder tag, and a recycled row reuses them. Every visibility, text, colour and
            // listener below must therefore be set on each call.
            ViewHolder holder = null;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.activity_alarm_clock_item, viewGroup, false);
                holder.iv_alarm_next = (ImageView) view.findViewById(R.id.iv_alarm_next);
                holder.iv_alarm_switch = (ImageView) view.findViewById(R.id.iv_alarm_switch);
                holder.iv_delete = (ImageView) view.findViewById(R.id.iv_alarm_clock_delete);
                holder.ll_delete = (LinearLayout) view.findViewById(R.id.ll_delete);
                holder.ll_body = (LinearLayout) view.findViewById(R.id.ll_body);
                holder.tv_alarm_time = (TextView) view.findViewById(R.id.tv_alarm_time);
                holder.tv_alarm_morning_after = (TextView) view.findViewById(R.id.tv_alarm_morning_after);
                holder.tv_alarm_days = (TextView) view.findViewById(R.id.tv_alarm_days);
                holder.tv_alarm_function = (TextView) view.findViewById(R.id.tv_alarm_function);
                holder.ll_alarm_item_content_last = (LinearLayout) view.findViewById(R.id.ll_alarm_item_content_last);
                holder.tv_alarm_time_do = (TextView) view.findViewById(R.id.tv_alarm_time_do);
                holder.view_bottom = view.findViewById(R.id.view_bottom);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Index size−2 is the last real row, and only that row shows view_bottom.
            if (i == alarmEditMgDatas.size() - 2) {
                holder.view_bottom.setVisibility(View.VISIBLE);
            } else {
                holder.view_bottom.setVisibility(View.GONE);
            }
            holder.ll_alarm_item_content_last.setVisibility(View.GONE);
            holder.ll_body.setVisibility(View.VISIBLE);
            holder.iv_alarm_switch.setVisibility(View.VISIBLE);
            holder.iv_alarm_next.setVisibility(View.GONE);

            // The clock time is shown in 12-hour form. Hours 13 to 23 lose 12, while 12 stays 12
            // and 0 stays 0, and both parts are zero-padded, so 14:05 shows as 02:05. The 上午/下午
            // label from initData carries the half of the day.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            int h = -1;
            int m = -1;
            try {
                Date date = sdf.parse(alarmEditMgDatas.get(i).getAlarmClockTime());
                h = date.getHours();
                m = date.getMinutes();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            StringBuffer sb = new StringBuffer();
            if (h > 12) {
                h = h - 12;
            }
            if (h < 10) {
                sb.append("0" + h + ":");
            } else {
                sb.append(h + ":");
            }
            if (m > 9) {
                sb.append(m);
            } else {
                sb.append("0" + m);
            }
            holder.tv_alarm_time.setText(sb.toString());
            if (alarmEditMgDatas.get(i).getWeekDays().size() == 0) {
                holder.tv_alarm_days.setText(R.string.alarm_clock_nomal_ring_once);
            } else {
                holder.tv_alarm_days.setText(listToString(alarmEditMgDatas.get(i).getWeekDays()));
            }

            holder.tv_alarm_function.setText(alarmEditMgDatas.get(i).getMark());
            holder.tv_alarm_morning_after.setText(alarmEditMgDatas.get(i).getAmOrPm());
            // A row that is off shows the not-open text instead of its countdown.
            if (!alarmEditMgDatas.get(i).isChecked()) {
                holder.tv_alarm_time_do.setText(getResources().getString(R.string.alarm_clock_not_open));
            } else {
                holder.tv_alarm_time_do.setText(alarmEditMgDatas.get(i).getCountdownTimer());
            }
            // In edit mode the switch gives way to the delete and next icons. Tapping ll_delete
            // records the row's id in delete_alarm and removes the row at once, while the server
            // is told only when text_right calls deleteAlarm.
            if (alarmEditMgDatas.get(i).isShowDeleteView()) {
                holder.iv_alarm_switch.setVisibility(View.GONE);
                holder.iv_delete.setVisibility(View.VISIBLE);
                holder.iv_alarm_next.setVisibility(View.VISIBLE);
                holder.ll_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener captures this call's position i. notifyDataSetChanged
                        // rebinds the rows after each removal, so the next tap uses the shifted
                        // positions.
                        String id = alarmEditMgDatas.get(i).getAlarmClockId();
                        delete_alarm.put(id, id);
                        alarmEditMgDatas.remove(i);
                        myAdapter.notifyDataSetChanged();
                    }
                });
            } else {
                holder.iv_delete.setVisibility(View.GONE);
                holder.iv_alarm_next.setVisibility(View.GONE);
                holder.iv_alarm_switch.setVisibility(View.VISIBLE);
                if (alarmEditMgDatas.get(i).isChecked()) {
                    holder.iv_alarm_switch.setImageResource(R.drawable.btn_lock_on);
                    holder.tv_alarm_time.setTextColor(getResources().getColor(R.color.color_black));
                    holder.tv_alarm_morning_after.setTextColor(getResources().getColor(R.color.color_alarm_eidt_text));
                    holder.tv_alarm_days.setTextColor(getResources().getColor(R.color.color_black));
                    holder.tv_alarm_time_do.setTextColor(getResources().getColor(R.color.color_alarm_eidt_text));
                    holder.tv_alarm_function.setTextColor(getResources().getColor(R.color.color_alarm_eidt_text));
                    holder.tv_alarm_function.setVisibility(View.VISIBLE);
                } else {
                    holder.iv_alarm_switch.setImageResource(R.drawable.btn_lock_off);
                    holder.tv_alarm_time.setTextColor(getResources().getColor(R.color.color_text_light_gray));
                    holder.tv_alarm_morning_after.setTextColor(getResources().getColor(R.color.color_text_light_gray));
                    holder.tv_alarm_days.setTextColor(getResources().getColor(R.color.color_text_light_gray));
                    holder.tv_alarm_time_do.setTextColor(getResources().getColor(R.color.color_text_light_gray));
                    holder.tv_alarm_function.setTextColor(getResources().getColor(R.color.color_text_light_gray));
                    holder.tv_alarm_function.setVisibility(View.INVISIBLE);
                }
                // A tap sends the opposite of the row's current state to editAlarm (1 to open, 0
                // to close). The row changes only after a successful answer triggers a reload.
                holder.iv_alarm_switch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (alarmEditMgDatas.get(i).isChecked()) {
                            editAlarm(i, 0);
                        } else {
                            editAlarm(i, 1);
                        }
                    }
                });
            }
            return view;
        }
    }

    class ViewHolder {
        ImageView iv_alarm_next;
        ImageView iv_alarm_switch;
        ImageView iv_delete;
        LinearLayout ll_delete;
        TextView tv_alarm_time;
        TextView tv_alarm_morning_after;
        TextView tv_alarm_days;
        TextView tv_alarm_function;
        TextView tv_alarm_time_do;
        LinearLayout ll_body;
        LinearLayout ll_alarm_item_content_last;
        View view_bottom;
    }

    /**
     * Enters edit mode and swaps the edit icon for the text_right label. It keeps only rows with
     * an id, which drops the placeholder, marks them to show delete controls, sorts again,
     * re-appends the placeholder and redraws.
     */
    private void updateViewState() {
        img_right.setVisibility(View.GONE);
        text_right.setVisibility(View.VISIBLE);
        text_right.setText(getResources().getString(R.string.alarm_clock_nomal_complete));
        List<AlarmEditMgItem> datas = new ArrayList<>();
        for (AlarmEditMgItem bean : alarmEditMgDatas) {
            if (!TextUtils.isEmpty(bean.getAlarmClockId())) {
                bean.setShowDeleteView(true);
                datas.add(bean);
            }
        }
        alarmEditMgDatas.clear();
        alarmEditMgDatas.addAll(datas);
        ComparatorAlarm comparator = new ComparatorAlarm();
        Collections.sort(alarmEditMgDatas, comparator);
        alarmEditMgDatas.add(new AlarmEditMgItem());
        myAdapter.notifyDataSetChanged();
        isAlarmEditing = true;
        // isDataShow still holds the value from the last initData. An empty list therefore keeps
        // the empty-state layout, and text_right stays visible to leave edit mode.
        if (!isDataShow) {
            rl_alarm_data.setVisibility(View.GONE);
            ll_alarm_no_data.setVisibility(View.VISIBLE);
            img_right.setVisibility(View.GONE);
            text_right.setVisibility(View.VISIBLE);
        } else {
            rl_alarm_data.setVisibility(View.VISIBLE);
            ll_alarm_no_data.setVisibility(View.GONE);
        }
    }

    /**
     * Leaves edit mode without a server call. It filters and re-appends the placeholder as
     * updateViewState does, but clears the delete flags and restores the edit icon. Rows removed
     * with ll_delete stay out of the local list until the next reload.
     */
    private void completeViewEdit() {
        text_right.setVisibility(View.GONE);
        img_right.setVisibility(View.VISIBLE);
        img_right.setImageResource(R.drawable.icon_edit);
        List<AlarmEditMgItem> datas = new ArrayList<>();
        for (AlarmEditMgItem bean : alarmEditMgDatas) {
            if (!TextUtils.isEmpty(bean.getAlarmClockId())) {
                bean.setShowDeleteView(false);
                datas.add(bean);
            }
        }
        alarmEditMgDatas.clear();
        alarmEditMgDatas.addAll(datas);
        ComparatorAlarm comparator = new ComparatorAlarm();
        Collections.sort(alarmEditMgDatas, comparator);
        alarmEditMgDatas.add(new AlarmEditMgItem());
        myAdapter.notifyDataSetChanged();
        isAlarmEditing = false;
        if (!isDataShow) {
            rl_alarm_data.setVisibility(View.GONE);
            ll_alarm_no_data.setVisibility(View.VISIBLE);
            img_right.setVisibility(View.GONE);
            text_right.setVisibility(View.VISIBLE);
        } else {
            rl_alarm_data.setVisibility(View.VISIBLE);
            ll_alarm_no_data.setVisibility(View.GONE);
        }
    }

    /**
     * 判断是否是工作日
     *
     * @param days 周数据
     * @return true 是  false 不是
     */
    private boolean judgeIsWorkDay(List<String> days) {
        // True only for exactly five entries with no 周六 or 周日. Repeated labels count toward the
        // five.
        for (int i = 0; i < days.size(); i++) {
            if ("周六".equals(days.get(i)) || "周日".equals(days.get(i))) {
                return false;
            }
        }
        if (days.size() == 5) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断是否是周末
     *
     * @param days 天数
     * @return true 是 false 不是
     */
    private boolean judgeIsWeekDay(List<String> days) {
        // True only for a two-entry list in which both entries are weekend labels. Each match is
        // counted, so [周六, 周日] and [周六, 周六] both give true.
        int weekendDays = 0;
        boolean isWeekDay = false;
        for (int i = 0; i < days.size(); i++) {
            if ("周六".equals(days.get(i)) || "周日".equals(days.get(i))) {
                weekendDays++;
            }
        }
        if (weekendDays == 2 && days.size() == 2) {
            isWeekDay = true;
        } else {
            isWeekDay = false;
        }
        return isWeekDay;

    }

    /**
     * Builds the row's day text. Seven entries give the everyday string and five weekday-only
     * entries the workday string; otherwise the labels are joined with 、 and the trailing
     * separator is removed. [周一, 周三] becomes 周一、周三, and an empty list returns an empty string.
     */
    private String listToString(List<String> datas) {
        StringBuffer buffer = new StringBuffer();
        int days = 0;
        for (int i = 0; i < datas.size(); i++) {
            buffer.append(datas.get(i) + "、");
            days++;
        }
        if (days == 7) {
            return getResources().getString(R.string.alarm_clock_nomal_everyday);
        } else {
            if (judgeIsWorkDay(datas)) {
                return getResources().getString(R.string.alarm_clock_nomal_workday);
            } else {
                if (buffer.length() > 1) {
                    buffer.deleteCharAt(buffer.length() - 1);
                } else {
                    buffer.append("");
                }
                return buffer.toString();
            }
        }
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position size−1 matches the trailing placeholder and opens the editor in add mode. Any
        // other position opens the editor on that alarm only in edit mode; outside edit mode a row
        // click does nothing.
        if (i == alarmEditMgDatas.size() - 1) {
            Intent intent = new Intent(this, AlarmClockEditerActivity.class);
            intent.putExtra("udid", udid);
            startActivityForResult(intent, REQUEST_CODE_START_ALARM_EDIT_ADD);
            return;
        }
        if (isAlarmEditing) {
            currentItem = i;
            Intent intent = new Intent(this, AlarmClockEditerActivity.class);
            intent.putExtra(INTENT_PARAMETER_TAG, alarmEditMgDatas.get(i));
            intent.putExtra("udid", udid);
            startActivityForResult(intent, REQUEST_CODE_START_ALARM_EDIT);
            rightToLeft();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every return from the editor, whatever the codes, first recomputes the local countdowns
        // and then reloads from the server.
        updateDate();
        getAlarmList(udid);
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * type is the new isOpen value (1 on, 0 off). The matching entry in mAlarmInfoBean is found by
     * comparing the row's string id with each entry's id, and it is changed in place before the
     * request is sent. Nothing is sent when there is no stored response or no entry matches.
     */
    private void editAlarm(int position, int type) {
        String alarmClockTime = alarmEditMgDatas.get(position).getAlarmClockTime();
        AlarmInfoBean.ResultBean.AlarmClockListBean bean = null;
        if (mAlarmInfoBean == null || mAlarmInfoBean.getResult() == null) {
            return;
        }
        for (AlarmInfoBean.ResultBean.AlarmClockListBean data : mAlarmInfoBean.getResult().getAlarmClockList()) {
            if (alarmEditMgDatas.get(position).getAlarmClockId().equals(String.valueOf(data.getAlarmClockId()))) {
                bean = data;
                bean.setIsOpen(type);
                break;
            }
        }
        if (bean == null) {
            return;
        }
        // An alarm whose stored time has already passed gets a new future time before it is sent.
        // A one-time alarm keeps its clock time and moves to tomorrow's date. A
        // repeating alarm moves to its next listed weekday.
        if (isTimeout(bean.getExpireTime())) {
            try {
                Date currentDate = new Date();
                Calendar currentCalendar = Calendar.getInstance();
                currentCalendar.setTime(currentDate);
                Calendar nextCalendar = Calendar.getInstance();
                Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(alarmClockTime);
                nextCalendar.setTime(date);
                // Keeps the alarm's time, and sets the date to today's year and month with the
                // day plus one. A lenient Calendar rolls an overflow such as day 32 into the
                // following month.
                nextCalendar.set(currentCalendar.get(Calendar.YEAR), currentCalendar.get(Calendar.MONTH), currentCalendar.get(Calendar.DAY_OF_MONTH) + 1);
                if (alarmEditMgDatas.get(position).getWeekDays().size() == 0) {
                    bean.setExpireTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(nextCalendar.getTime()));
                } else {
                    bean.setExpireTime(getAlarmTimeDo(alarmClockTime, weekToNumberString(alarmEditMgDatas.get(position).getWeekDays())));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // The answer comes back to okCallBack under EDIT_ALARM_BY_ID, and a success reloads the
        // list.
        HttpUtils.editAlarm(udid, bean, mContext, EDIT_ALARM_BY_ID, okCallBack);
    }

    /**
     * Copies the marked ids from delete_alarm into an array in the map's iteration order; the null
     * check and index bound keep the copy within the array. With nothing marked, it only leaves
     * edit mode locally.
     */
    private void deleteAlarm() {
        String[] alarmIds = new String[delete_alarm.size()];
        int index = 0;
        for (String key : delete_alarm.keySet()) {
            if (delete_alarm.get(key) != null && index < alarmIds.length) {
                alarmIds[index] = delete_alarm.get(key);
                ++index;
            }
        }
        if (alarmIds.length > 0) {
            HttpUtils.deleteAlarm(udid, alarmIds, mContext, DELETE_ALARM, okCallBack);
        } else {
            completeViewEdit();
        }

    }


    /**
     * One callback serves all three request kinds and chooses its branch by tag. Only onResponse
     * acts: onBefore, onAfter and onError are empty, so a failed request shows nothing and leaves
     * the screen as it was.
     */
    private OkHttpUtils.OkCallBack okCallBack = new OkHttpUtils.OkCallBack() {
        @Override
        public void onBefore(Request request, Object tag) {
        }

        @Override
        public void onAfter(Object tag) {
        }

        @Override
        public void onResponse(Object response, Object tag) {
            // A successful delete hides text_right, ends edit mode and reloads, and the reload
            // rebuilds the rows with delete controls off. Another error code shows the server
            // message, and an unparsable body shows a generic delete error.
            if (tag.toString().equals(DELETE_ALARM)) {
                ResponseCommonBean bean = JsonParseUtil.json2Object(response.toString(), ResponseCommonBean.class);
                if (bean != null && bean.getErrorCode() == 0) {
                    text_right.setVisibility(View.GONE);
                    isAlarmEditing = false;
                    getAlarmList(udid);
                } else if (bean != null) {
                    Toaster.showShortToast(mContext, bean.getMessage());
                } else {
                    Toaster.showShortToast(mContext, getResources().getString(R.string.alarm_clock_delete_err));
                }
            } else if (tag.toString().equals(SEARCH_ALARM_LIST)) {
                // On success the rows are rebuilt from scratch and the 30-second countdown timer
                // restarts, replacing any pending tick. Error code 3018 also rebuilds without a
                // toast. Any other error shows the server message and leaves the current rows.
                mAlarmInfoBean = JsonParseUtil.json2Object(response.toString(), AlarmInfoBean.class);
                if (mAlarmInfoBean != null && mAlarmInfoBean.getErrorCode() == 0) {
                    if (alarmEditMgDatas != null && alarmEditMgDatas.size() > 0) {
                        alarmEditMgDatas.clear();
                    }
                    initData();
                    handler.removeMessages(DEFAULT_ALARM_DELAYED);
                    handler.sendEmptyMessageDelayed(DEFAULT_ALARM_DELAYED,30000);
                } else if (mAlarmInfoBean != null) {
                    if (mAlarmInfoBean.getErrorCode() != 3018) {
                        Toaster.showShortToast(AlarmClockMgActivity.this, mAlarmInfoBean.getMessage());
                    } else {
                        alarmEditMgDatas.clear();
                        initData();
                    }
                    Log.e("tyz123456", "alarmInfoBean.getErrorCode() = " + mAlarmInfoBean.getErrorCode());
                } else {
                    Toaster.showShortToast(AlarmClockMgActivity.this, getResources().getString(R.string.alarm_clock_get_alarm_err));
                }
            } else if (tag.toString().equals(EDIT_ALARM_BY_ID)) {
                ResponseCommonBean bean = JsonParseUtil.json2Object(response.toString(), ResponseCommonBean.class);
                if (bean != null && bean.getErrorCode() == 0) {
                    getAlarmList(udid);
                } else if (bean != null) {
                    Toaster.showShortToast(mContext, bean.getMessage());
                } else {
                    Toaster.showShortToast(mContext, getResources().getString(R.string.alarm_clock_update_err));
                }
            }
        }

        @Override
        public void onError(Call call, Response response, Exception e, Object tag) {
        }
    };

    /**
     * Today's weekday as 0 to 6 with 0 = Sunday: Calendar.DAY_OF_WEEK (1 = Sunday up to 7 =
     * Saturday) minus one, which matches the day numbers in the week lists.
     */
    private int getDaysId() {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        int weeks = 0;
        weeks = c.get(Calendar.DAY_OF_WEEK) - 1;
        if (weeks < 0) {
            weeks = 0;
        }
        return weeks;

    }

    private void getAlarmList(String udid) {
        // The result arrives in okCallBack under SEARCH_ALARM_LIST.
        HttpUtils.searchAlarmByUdid(udid, this, SEARCH_ALARM_LIST, okCallBack);
    }


    /**
     * Message code for the countdown refresh tick, which onDestroy removes from the queue.
     */
    private final int DEFAULT_ALARM_DELAYED = 1000;
    /**
     * Recomputes each real row's countdown from its stored time and week labels; the loop stops
     * before the placeholder. It also turns off one-time alarms whose time has passed, without a
     * server call. The timer and onActivityResult call it.
     */
    private void updateDate() {
        if (alarmEditMgDatas != null && alarmEditMgDatas.size() > 0) {
            for (int i = 0; i < alarmEditMgDatas.size() - 1; i++) {
                Date date = null;
                try {
                    date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(alarmEditMgDatas.get(i).getAlarmClockTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                alarmEditMgDatas.get(i).setCountdownTimer(getAlarmTimeDo(date, weekToNumberString(alarmEditMgDatas.get(i).getWeekDays())));
                if (alarmEditMgDatas.get(i).getWeekDays().size() == 0 && isTimeout(alarmEditMgDatas.get(i).getAlarmClockTime())) {
                    alarmEditMgDatas.get(i).setChecked(false);
                }
            }
            myAdapter.notifyDataSetChanged();
        }
    }

    /**
     * True when the parsed time is at or before now, compared in milliseconds, so an exact match
     * counts as passed.
     */
    private boolean isTimeout(String time) {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        Calendar c = Calendar.getInstance();
        calendar.setTime(date);
        try {
            Date ad = sdf.parse(time);
            c.setTime(ad);
            System.out.print("data getHours = " + ad.getHours() + " ; " + ad.getMinutes());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long alarm = c.getTimeInMillis();
        long current = calendar.getTimeInMillis();

        return alarm <= current;
    }

    // Refreshes the countdown texts every 30 seconds
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Removing before re-sending keeps at most one tick queued. The chain starts after a
            // successful list load and stops when onDestroy removes the message.
            if(msg.what == DEFAULT_ALARM_DELAYED){
                updateDate();
                handler.removeMessages(DEFAULT_ALARM_DELAYED);
                handler.sendEmptyMessageDelayed(DEFAULT_ALARM_DELAYED,30000);
            }
        }
    };

}
