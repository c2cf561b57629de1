package com.altemex.xiala.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.altemex.unikar.karlibrary.util.SharedPreferencesUtils;
import com.altemex.xiala.R;
import com.altemex.xiala.model.DeviceStatusBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

/**
 * App helpers: input checks, units, device state, time text, keyboard and star signs.
 */
public class Utils {

    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    /** Day of each month on which the next star sign begins. */
    private static final int[] STAR_START_DAY = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
    /** Star signs from Capricorn (early January) round to Capricorn again (late December). */
    private static final String[] STAR_NAMES = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
    private static final int[] STAR_ICONS = {R.drawable.icon_constellation_mojie,
            R.drawable.icon_constellation_shuiping, R.drawable.icon_constellation_shuangyu,
            R.drawable.icon_constellation_baiyang, R.drawable.icon_constellation_jinniu,
            R.drawable.icon_constellation_shuangzi, R.drawable.icon_constellation_juxie,
            R.drawable.icon_constellation_shizi, R.drawable.icon_constellation_chunv,
            R.drawable.icon_constellation_tiancheng, R.drawable.icon_constellation_tianxie,
            R.drawable.icon_constellation_sheshou, R.drawable.icon_constellation_mojie};

    /** A mainland mobile number: 11 digits starting with 13 to 19. */
    public static boolean checkPhoneNum(String phoneNum) {
        return phoneNum != null && PHONE.matcher(phoneNum).matches();
    }

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Whether the cached device status ("device_status") shows the device online. */
    public static boolean getDeviceStatus(Context context, String udid) {
        List<DeviceStatusBean.DeviceStatus> list = JsonParseUtil.json2DeviceStatusArray(
                SharedPreferencesUtils.getDeviceStatus(context));
        if (list != null) {
            for (DeviceStatusBean.DeviceStatus status : list) {
                if (status.getUdid() != null && status.getUdid().equals(udid)) {
                    return status.getOnline() == 1;
                }
            }
        }
        return false;
    }

    /** yyyy-MM-dd HH:mm:ss, the form of the conversation log's startTime. */
    public static String getTimeByLongStr(long time) {
        return format(time, "yyyy-MM-dd HH:mm:ss");
    }

    /** The app's versionCode, or 0 when it cannot be read. */
    public static int getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** Whether Wi-Fi is switched on. */
    public static boolean getWifiState(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager != null && wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED;
    }

    public static void hideInput(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** HH:mm */
    public static String hourTominuteStr(long time) {
        return format(time, "HH:mm");
    }

    public static boolean isNetworkAvailable(Context context) {
        return com.altemex.unikar.karlibrary.util.Utils.isNetworkAvailable(context);
    }

    /** Whether a touch falls outside the focused EditText, so the keyboard should close. */
    public static boolean isShouldHideInput(View v, MotionEvent event) {
        if (v instanceof EditText) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            return !(event.getX() > left && event.getX() < left + v.getWidth()
                    && event.getY() > top && event.getY() < top + v.getHeight());
        }
        return false;
    }

    /** yyyy-MM-dd */
    public static String longToDateStr(long time) {
        return format(time, "yyyy-MM-dd");
    }

    /** yyyy-MM-dd HH, the hour a log entry is grouped under. */
    public static String longToHourStr(long time) {
        return format(time, "yyyy-MM-dd HH");
    }

    public static boolean selfPermissionGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Lowercase hex MD5, as the servers expect passwords. */
    public static String string2md5(String text) {
        return com.altemex.unikar.karlibrary.util.Utils.string2md5(text);
    }

    /** The star sign icon for a birthday. */
    public static int getStar(int month, int day) {
        return STAR_ICONS[starIndex(month, day)];
    }

    /** The star sign name for a birthday, e.g. 5, 21 gives "双子座". */
    public static String getStarName(int month, int day) {
        return STAR_NAMES[starIndex(month, day)];
    }

    private static int starIndex(int month, int day) {
        return day < STAR_START_DAY[month - 1] ? month - 1 : month;
    }

    private static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }
}
