/*
 * Lets the user view and edit the baby details tied to one device. onCreate puts the form into the
 * shell body and requests the device info under tag BBINFO. One okCallBack tells replies apart by
 * tag: the BBINFO reply fills the name, gender radio and birthday from the first device entry, and
 * the EDITBBINFO reply sent by save() closes the screen when err is 0. The birthday text also
 * gives the date picker its starting value. Both tags are cancelled in onDestroy so no reply
 * reaches a destroyed screen.
 */
package com.altemex.xiala.ui;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altemex.unikar.karlibrary.model.DeviceUniqueInfo;
import com.altemex.unikar.karlibrary.okhttp.HttpUtils;
import com.altemex.unikar.karlibrary.okhttp.OkHttpUtils;
import com.altemex.xiala.R;
import com.altemex.xiala.model.BindBean;
import com.altemex.xiala.util.JsonParseUtil;
import com.altemex.xiala.util.PopupWindowUtils;
import com.altemex.xiala.util.Toaster;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 设备宝宝信息: the child's name, gender ("男"/"女") and birthday ("yyyy-MM-dd") kept with the
 * device (extras "udid", "dAppkey"). They travel with the device info: read from getdi
 * (babyName, babyGender, babyBirthday beside nickName) and saved through updatedi.
 */
public class DeviceBBInfoActivity extends BaseActivity {
    /**
     * Tags name each request so okCallBack can route its reply and onDestroy can cancel it; the
     * two values must differ.
     */
    private final String BBINFO = "bb_info";
    private final String EDITBBINFO = "edit_bb_info";
    private String udid;
    private EditText et_bb_name;
    private RadioGroup rg_bb_gender;
    private TextView tv_bb_birthday;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with a null parent and then added into rl_body of the BaseActivity layout, with
        // explicit match-parent params.
        View layout = getLayoutInflater().inflate(R.layout.activity_device_bb_info, null);
        RelativeLayout rl_body = (RelativeLayout) findViewById(R.id.rl_body);
        rl_body.addView(layout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setTitle("宝宝信息");
        findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_bb_save).setOnClickListener(this);
        et_bb_name = (EditText) findViewById(R.id.et_bb_name);
        rg_bb_gender = (RadioGroup) findViewById(R.id.rg_bb_gender);
        tv_bb_birthday = (TextView) findViewById(R.id.tv_bb_birthday);
        tv_bb_birthday.setOnClickListener(this);
        // udid is kept for save(); dAppkey is needed only for the lookup below.
        udid = getIntent().getStringExtra("udid");
        DeviceUniqueInfo info = new DeviceUniqueInfo();
        info.setUdid(udid);
        info.setdAppkey(getIntent().getStringExtra("dAppkey"));
        List<DeviceUniqueInfo> list = new ArrayList<>();
        list.add(info);
        // The lookup takes a list, here of one device, so the first entry of the reply is this
        // device.
        HttpUtils.getDeviceInfoNew(this, BBINFO, list, okCallBack);
    }

    @Override
    protected void onDestroy() {
        // Cancelling both tags stops a late reply from touching views or calling finish after the
        // activity is gone.
        OkHttpUtils.getInstance().cancelTag(BBINFO);
        OkHttpUtils.getInstance().cancelTag(EDITBBINFO);
        super.onDestroy();
    }

    @Override
    protected void receivedMsg(String msg) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                leftToRight();
                break;
            case R.id.tv_bb_birthday:
                showDatePicker();
                break;
            case R.id.btn_bb_save:
                save();
                break;
        }
    }

    /**
     * Opens on the birthday shown, or on today when there is none yet.
     */
    private void showDatePicker() {
        Calendar c = Calendar.getInstance();
        // An empty birthday splits into one element, so only a full "yyyy-MM-dd" text moves the
        // calendar; e.g. "2019-03-07" gives year 2019, month index 2 and day 7.
        String[] ymd = tv_bb_birthday.getText().toString().split("-");
        if (ymd.length == 3) {
            // Calendar months are zero-based, hence the minus one.
            c.set(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
        }
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The callback month is zero-based; e.g. year 2019, month 2, day 7 gives
                // "2019-03-07", the form the parser above reads back. Locale.US keeps the digits
                // ASCII.
                tv_bb_birthday.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void save() {
        // The progress dialog is dismissed in onError or by the EDITBBINFO reply.
        PopupWindowUtils.getInstance().showDialog(getString(R.string.changeing), this);
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("udid", udid);
        map.put("babyName", et_bb_name.getText().toString());
        int checked = rg_bb_gender.getCheckedRadioButtonId();
        // With neither button checked the id is -1, and an empty gender is sent.
        map.put("babyGender", checked == R.id.rb_bb_boy ? "男" : checked == R.id.rb_bb_girl ? "女" : "");
        // The birthday is sent as shown, so it is empty if none was ever picked.
        map.put("babyBirthday", tv_bb_birthday.getText().toString());
        HttpUtils.updateDeviceInfo(map, this, EDITBBINFO, okCallBack);
    }

    private OkHttpUtils.OkCallBack okCallBack = new OkHttpUtils.OkCallBack() {
        @Override
        public void onBefore(Request request, Object tag) {
        }

        @Override
        public void onAfter(Object tag) {
        }

        @Override
        public void onError(Call call, Response response, Exception e, Object tag) {
            PopupWindowUtils.getInstance().dismissDialog();
        }

        @Override
        public void onResponse(Object result, Object tag) {
            // The BBINFO branch leaves the dialog alone, since onCreate shows none.
            if (tag.toString().equals(BBINFO)) {
                BBInfoBean bean = JsonParseUtil.json2Object(result.toString(), BBInfoBean.class);
                if (bean != null && bean.devInfoList != null && bean.devInfoList.size() > 0) {
                    BBInfo bb = bean.devInfoList.get(0);
                    et_bb_name.setText(bb.babyName);
                    // Any other gender value leaves the radio group unchanged.
                    if ("男".equals(bb.babyGender)) {
                        rg_bb_gender.check(R.id.rb_bb_boy);
                    } else if ("女".equals(bb.babyGender)) {
                        rg_bb_gender.check(R.id.rb_bb_girl);
                    }
                    tv_bb_birthday.setText(bb.babyBirthday);
                } else {
                    Toaster.showShortToast(DeviceBBInfoActivity.this, "获取宝宝信息失败");
                }
            } else if (tag.toString().equals(EDITBBINFO)) {
                PopupWindowUtils.getInstance().dismissDialog();
                BindBean bindBean = JsonParseUtil.json2Object(result.toString(), BindBean.class);
                // Only err 0 counts as saved; the screen then closes with the same transition as
                // the back button.
                if (bindBean != null && bindBean.getErr() == 0) {
                    Toaster.showShortToast(DeviceBBInfoActivity.this, "保存成功");
                    finish();
                    leftToRight();
                } else {
                    Toaster.showShortToast(DeviceBBInfoActivity.this, "保存失败");
                }
            }
        }
    };

    /**
     * Reply of getdi, read for the baby fields of its first device.
     */
    static class BBInfoBean {
        /**
         * Field names must match the JSON keys for JsonParseUtil to fill them.
         */
        List<BBInfo> devInfoList;
    }

    static class BBInfo {
        String babyName;
        String babyGender;
        String babyBirthday;
    }
}
