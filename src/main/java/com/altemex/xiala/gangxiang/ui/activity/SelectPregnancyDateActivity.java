/*
 * Asks for a pregnancy date and an optional phone number and submits them as a profile update. On
 * start it loads the member info; if a linked puser username exists, it fills the phone field with
 * it and locks the field. The date comes from a lazily built picker that stores both the display
 * text and a millisecond timestamp. commit sends the timestamp in seconds, and a status-1 reply
 * posts message 4 and closes the screen.
 */
package com.altemex.xiala.gangxiang.ui.activity;

import android.graphics.Color;
import android.view.View;

import butterknife.OnClick;

import com.bigkoo.pickerview.TimePickerView;
import com.altemex.xiala.R;
import com.altemex.xiala.gangxiang.base.BaseActivity;
import com.altemex.xiala.gangxiang.bean.UserInfo;
import com.altemex.xiala.gangxiang.model.ApiService;
import com.altemex.xiala.gangxiang.model.RequestIds;
import com.altemex.xiala.gangxiang.util.EmptyCheck;
import com.altemex.xiala.gangxiang.util.GsonUtils;
import com.altemex.xiala.gangxiang.util.JsonUtil;
import com.altemex.xiala.util.TimeUtil;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class SelectPregnancyDateActivity extends BaseActivity {

    /**
     * Set only by a picker selection; commit treats an empty value as no date chosen.
     */
    private String mTime;
    private TimePickerView mTimePickerView;
    private long mTimeStamp;
    private UserInfo mUserInfo;

    @Override
    public int attachLayoutRes() {
        return R.layout.activity_selelct_pregnancy_date;
    }

    @Override
    public String setTitle() {
        return getString(R.string.szhyrq);
    }

    @Override
    public void init() {
        ApiService.getUserInfo(getLoginName(), mStringCallback, RequestIds.id_getMemberInfo);
    }

    @OnClick({R.id.rl_xzrq, R.id.tj})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_xzrq:
                initTimePickerView();
                break;
            case R.id.tj:
                commit();
                break;
        }
    }

    private void initTimePickerView() {
        // The picker is built on first use and reused afterwards, so the listener and styling are
        // configured only once.
        if (mTimePickerView == null) {
            mTimePickerView = new TimePickerView(new TimePickerView.Builder(mActivity, new TimePickerView.OnTimeSelectListener() {

                @Override
                public void onTimeSelect(Date date, View v){
                    // Keeps the formatted text for display and for the check in commit, and the
                    // raw time for the request.
                    mTime = TimeUtil.getYearMonthDay(date);
                    mTimeStamp = date.getTime();
                    setTvText(R.id.tv_time, mTime);
                    setTvColor(R.id.tv_time, "#313133");
                }
            })

                    .setTitleText("选择日期")
                    .setDividerColor(Color.BLACK)
                    .setTextColorCenter(Color.BLACK)//设置选中项的颜色
                    .setOutSideCancelable(false)
                    .setType(TimePickerView.Type.YEAR_MONTH_DAY));
        }
        mTimePickerView.show();
    }

    private void commit() {
        String phone = getEtString(R.id.sjh);
        if (EmptyCheck.isEmpty(mTime)) {
            showShort(R.string.qxzhyrq);
        } else {
            mLoadingDiaolg.show();
            HashMap<String, String> map = new HashMap<>();
            // Converts milliseconds to whole seconds by integer division; for example, 86,400,500
            // ms becomes "86400".
            map.put("pregnancy_date", mTimeStamp / 1000 + "");
            // A blank phone field is sent as an empty string rather than being left out.
            map.put("pusername", EmptyCheck.isEmpty(phone) ? "" : phone);
            ApiService.updateInfo(map, mStringCallback, RequestIds.id_updateInfo);
        }
    }

    @Override
    public void requestCallBack(String response, int whichRequest) {
        switch (whichRequest) {
            case RequestIds.id_getMemberInfo:
                mUserInfo = GsonUtils.fromJson(response, UserInfo.class);
                // Guards against a missing puser; the field stays editable when there is no
                // username to prefill.
                if (mUserInfo.getInfo().getPuser() != null && !EmptyCheck.isEmpty(mUserInfo.getInfo().getPuser().getUsername())) {
                    setEtText(R.id.sjh, mUserInfo.getInfo().getPuser().getUsername());
                    f(R.id.sjh).setEnabled(false);
                }
                break;
            case RequestIds.id_updateInfo:
                JSONObject jsonObject = JsonUtil.newJson(response);
                // The server's info text is shown for every reply, whether it succeeded or not.
                showShort(jsonObject.optString("info"));
                if (jsonObject.optInt("status") == 1) {
                    mMessageManager.sendMessage(4);
                    finish();
                }
                break;
        }
    }
}
