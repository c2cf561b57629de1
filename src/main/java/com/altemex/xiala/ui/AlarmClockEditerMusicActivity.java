/*
 * Lets the user pick an alarm ring from a list fetched over HTTP for the given udid, plays each
 * tapped entry through a bound MusicPlayService, and returns the chosen item to the caller.
 * onCreate reads musicId and udid from the intent, sets up the title bar, binds the service and
 * requests the list. The HTTP callback parses the JSON and builds the item list with initDatas;
 * only after that does initView attach the adapter. Tapping a row moves the single checked flag
 * and records checkedData, which the confirm button puts in the "data" extra; onDestroy stops
 * playback and unbinds.
 */
package com.altemex.xiala.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altemex.unikar.karlibrary.model.AlarmMusicInfosBean;
import com.altemex.unikar.karlibrary.okhttp.HttpUtils;
import com.altemex.unikar.karlibrary.okhttp.OkHttpUtils;
import com.altemex.unikar.karlibrary.service.MusicPlayService;
import com.altemex.xiala.R;
import com.altemex.xiala.model.AlarmEditMusicItem;
import com.altemex.xiala.util.JsonParseUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * ClassName：AlarmClockEditerMusicActivity
 * Description:alarm clock ring selection
 */

public class AlarmClockEditerMusicActivity extends BaseActivity {
    /**
     * Passed to setResult only when confirm is pressed after a row was tapped; it is a custom
     * code, not RESULT_OK.
     */
    public static final int RESULT_CODE_ALARM_EDIT_MUSIC = 1001;
    /**
     * Tag sent with the list request and compared in the callback to recognise that response.
     */
    private static final String SEARCH_MUSIC_LIST = "search_music_list";
    private TextView text_title;
    private LinearLayout btn_back;
    private Context mContext;

    private List<AlarmEditMusicItem> alarmEditMusicdatas;
    private ListView lv_alarm_music_edit;
    private MyAdapter mMyAdapter;

    private String udid;
    /**
     * Holds -1 when the caller sent no "musicId" extra; initDatas pre-checks a ring only when this
     * is above zero.
     */
    private int musicId;

    private AlarmMusicInfosBean mAlarmMusicInfosBean;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        Intent intent = getIntent();
        if (intent != null) {
            musicId = intent.getIntExtra("musicId", -1);
            udid = intent.getStringExtra("udid");
        }
        View view = getLayoutInflater().inflate(
                R.layout.activity_alarm_clock_edit_music, null);
        // The inflated page has no parent, so it is added into rl_body with MATCH_PARENT on both
        // sides to fill it.
        RelativeLayout rl_body = (RelativeLayout) findViewById(R.id.rl_body);
        rl_body.addView(view, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_right).setVisibility(View.VISIBLE);
        text_title = (TextView) findViewById(R.id.text_title);
        text_title.setText(getResources().getString(
                R.string.alarm_clock_ring_title));
        btn_back = (LinearLayout) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(clickListener);

        TextView text_right = (TextView) findViewById(R.id.text_right);
        text_right.setVisibility(View.VISIBLE);
        text_right.setText(getResources().getString(
                R.string.alarm_clock_nomal_confirm));
        text_right.setOnClickListener(clickListener);

        //bind Music Server
        bindMusicServer();
        // The request does not wait for the service connection; a tap before the service connects
        // skips playback through the null check in playMusic.
        getMusicList();

    }


    public MusicPlayService musicPlayService;
    public ServiceConnection serviceConn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            musicPlayService = ((MusicPlayService.MusicBinder) service).getService();
            if (musicPlayService == null) {
                return;
            }
            // Set on each connection, before any tap can reach the service through playMusic.
            musicPlayService.setPlay_one_flag(true);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };
    /**
     * bind MusicServer
     */
    private void bindMusicServer() {
        Intent intent = new Intent(getApplicationContext(), MusicPlayService.class);
        // The service is started as well as bound, so unbindService in onDestroy alone does not
        // end its lifetime.
        startService(intent);
        bindService(intent, serviceConn, BIND_AUTO_CREATE);
    }



    /**
     * Rebuilds alarmEditMusicdatas from the parsed response, copying each ring's name, id, audio
     * URL and length. It requires mAlarmMusicInfosBean and its result to be set. For example, with
     * musicId 7 and ring ids [3, 7, 9], only the second item starts checked; with musicId -1, none
     * do.
     */
    private void initDatas() {

        alarmEditMusicdatas = new ArrayList<AlarmEditMusicItem>();
        List<AlarmMusicInfosBean.ResultBean.RingListBean> ringList = mAlarmMusicInfosBean.getResult().getRingList();
        for (int i = 0; i < ringList.size(); i++) {
            AlarmEditMusicItem bean = new AlarmEditMusicItem();
            bean.setName(ringList.get(i).getName());
            bean.setMusicId(ringList.get(i).getId());
            bean.setUrl(ringList.get(i).getAudioUrl());
            bean.setTime(ringList.get(i).getLength());
            if (musicId > 0 && musicId == ringList.get(i).getId()) {
                bean.setChecked(true);
            } else {
                bean.setChecked(false);
            }
            alarmEditMusicdatas.add(bean);

        }
    }

    private void initView() {
        lv_alarm_music_edit = (ListView) findViewById(R.id.lv_alarm_music_edit);
        // The adapter keeps this same list object, so its datas and alarmEditMusicdatas refer to
        // the same items.
        mMyAdapter = new MyAdapter(alarmEditMusicdatas);
        lv_alarm_music_edit.setAdapter(mMyAdapter);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_back:
                    finish();
                    leftToRight();
                    break;
                case R.id.text_right:

                    // If no row was tapped, checkedData is null and the activity closes without
                    // setting a result, even when a ring was pre-checked from musicId.
                    if (checkedData != null) {
                        Intent intent = new Intent();
                        intent.putExtra("data", checkedData);
                        setResult(RESULT_CODE_ALARM_EDIT_MUSIC, intent);
                    }
                    finish();
                    leftToRight();
                    break;

            }
        }
    };

    /**
     * The last item the user tapped. Only the row click handler sets it, so it stays null until a
     * tap.
     */
    private AlarmEditMusicItem checkedData;

    public class MyAdapter extends BaseAdapter {

        private List<AlarmEditMusicItem> datas;

        public MyAdapter(List<AlarmEditMusicItem> datas) {
            this.datas = datas;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a new row is inflated only when convertView is null, and its
            // holder is cached in the view's tag for reuse.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.activity_alarm_edit_music_listitem, parent, false);
                viewHolder.name = (TextView) convertView
                        .findViewById(R.id.tv_alarm_edit_music_item_name);
                viewHolder.time = (TextView) convertView
                        .findViewById(R.id.tv_alarm_edit_music_item_time);
                viewHolder.state = (ImageView) convertView
                        .findViewById(R.id.iv_alarm_edit_music_item);
                viewHolder.rl_context = (RelativeLayout) convertView.findViewById(R.id.rl_context);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.name.setText(datas.get(position).getName());
            viewHolder.time.setText(datas.get(position).getTime());
            // The icon is reset on every bind, because a recycled row may still show a different
            // item's state.
            if (datas.get(position).isChecked()) {
                viewHolder.state.setImageResource(R.drawable.device_icon_select2);
            } else {
                viewHolder.state.setImageResource(R.drawable.device_icon_select1);
            }
            final ViewHolder finalViewHolder = viewHolder;
            // The listener is replaced on every bind so that it captures this row's current
            // position.
            viewHolder.rl_context.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping an unchecked row clears every checked item, checks this one, stores
                    // it as checkedData and redraws the list. Tapping an already checked row
                    // changes nothing. In both cases the ring's URL is played.
                    if (!datas.get(position).isChecked()) {
                        finalViewHolder.state.setImageResource(R.drawable.device_icon_select2);
                        for (int i = 0; i < alarmEditMusicdatas.size(); i++) {
                            if (alarmEditMusicdatas.get(i).isChecked()) {
                                alarmEditMusicdatas.get(i).setChecked(false);
                                datas.get(i).setChecked(false);
                            }
                        }
                        alarmEditMusicdatas.get(position).setChecked(true);
                        datas.get(position).setChecked(true);
                        checkedData = alarmEditMusicdatas.get(position);
                        mMyAdapter.notifyDataSetChanged();
                    }

                    playMusic(datas.get(position).getUrl());
                }
            });

            return convertView;
        }
    }

    /**
     * Does nothing until onServiceConnected has set musicPlayService.
     */
    private void playMusic(String url) {
        if (musicPlayService != null) {
            musicPlayService.playMusic(url);
        }
    }

    class ViewHolder {
        TextView name;
        TextView time;
        ImageView state;
        RelativeLayout rl_context;
    }

    private void getMusicList() {
        HttpUtils.searchAlarmMusicList(udid,this, SEARCH_MUSIC_LIST, mBuddyCallBack);

    }

    /**
     * Only onResponse acts; errors, start and finish of a request are ignored, so a failed request
     * leaves the list empty.
     */
    private OkHttpUtils.OkCallBack mBuddyCallBack = new OkHttpUtils.OkCallBack() {
        @Override
        public void onResponse(Object ResultSets, Object tag) {

            // The list is built only for the SEARCH_MUSIC_LIST tag. If parsing returns null or
            // errorCode is not 0, no adapter is ever attached.
            if (tag.toString().equals(SEARCH_MUSIC_LIST)) {
                mAlarmMusicInfosBean = JsonParseUtil.json2Object(ResultSets.toString(), AlarmMusicInfosBean.class);
                if (mAlarmMusicInfosBean != null) {
                    if (mAlarmMusicInfosBean.getErrorCode() == 0) {
                        initDatas();
                        initView();
                    }
                }

            }

        }

        public void onError(Call call, Response response, Exception e, Object tag) {

        }

        public void onBefore(Request request, Object tag) {

        }

        public void onAfter(Object tag) {

        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any exception from stopping or unbinding is swallowed, for example unbindService
        // throwing when the connection is not registered.
        try {
            if (musicPlayService != null) {
                musicPlayService.stop();
            }
            unbindService(serviceConn);
        } catch (Exception e) {

        }
    }

    @Override
    protected void receivedMsg(String data) {
    }
}
