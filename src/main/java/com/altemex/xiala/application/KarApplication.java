/*
 * Boots the app's global services when the process starts, reports connectivity changes and
 * receives activity lifecycle events. onCreate stores a global context and the singleton, fixes
 * the resource locale from the device locale, starts the SDKs and the image loader, registers the
 * connectivity receiver and then registers itself for lifecycle callbacks. On each connectivity
 * broadcast, the receiver asks getNetWorkState for a NETWORK_* code and passes it to every
 * listener in a static list that all callers share. getInstance returns null until onCreate has
 * run.
 */
package com.altemex.xiala.application;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.bugtags.library.Bugtags;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.altemex.lib.push.CommonPushManager;
import com.altemex.lib.push.bean.PushParam;
import com.altemex.lib.push.mqtt.ParamConfig;
import com.altemex.unikar.karlibrary.GlobalContext;
import com.altemex.unikar.karlibrary.okhttp.OkHttpUtils;
import com.altemex.unikar.karlibrary.util.SharedPreferencesHelper;
import com.altemex.unikar.karlibrary.util.SharedPreferencesUtils;
import com.altemex.unikar.karlibrary.util.Utils;
import com.altemex.xiala.gangxiang.util.Configuration;
import com.altemex.xiala.util.EasemobHelper;
import com.altemex.xiala.util.Toaster;
import com.altemex.xiala.view.Density;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class KarApplication extends MultiDexApplication implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "KarApplication";
    /**
     * These codes are what getNetWorkState returns and what listeners receive: 1 for Wi-Fi, 0 for
     * mobile, and -1 for no connection or for a connected network of any other type.
     */
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 0;
    public static final int NETWORK_NONE = -1;
    /**
     * This is assigned in onCreate and is static, so getInstance and the receiver's token lookup
     * can reach the application from anywhere.
     */
    private static KarApplication instance;
    /**
     * onReceive and removeOnNetWorkChangeListener both lock on this list object while they walk or
     * change it.
     */
    static List<OnNetWorkChangeListener> netWorkStatusListeners = new ArrayList<OnNetWorkChangeListener>();
    NetWorkBroadcastReceiver netWorkBroadcastRecever;

    public KarApplication() {
    }


    @Override
    public void onCreate() {
        super.onCreate();
        GlobalContext gContext = new GlobalContext();
        gContext.setContext(this);
        MultiDex.install(this);
        Fresco.initialize(this);
        // Until this line runs, getInstance returns null.
        instance = this;
        Density.setDensity(this, 360);
        Locale locale = Locale.getDefault();
        // The device locale is read once here at start-up, so later locale changes do not reach
        // showLanguage through this call.
        showLanguage(locale.getLanguage(), locale.getCountry());
        QbSdk.PreInitCallback preInitCallback = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean b) {
                Log.d(TAG, " onViewInitFinished is " + b);
            }

            @Override
            public void onCoreInitFinished() {

            }
        };
        // The callback passed here only logs whether view initialisation finished, so start-up
        // does not wait for it.
        QbSdk.initX5Environment(getApplicationContext(),preInitCallback);
        ParamConfig.setIsOutNet(true);
        ZXingLibrary.initDisplayOpinion(this);

        Bugtags.start("YOUR_BUGTAGS_APP_KEY", this, 0);
        EasemobHelper.getInstance().initEasemob(getApplicationContext());
        initImageLoader(getApplicationContext());
        netWorkBroadcastRecever = new NetWorkBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netWorkBroadcastRecever, intentFilter);

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        // A KAR folder is created under external storage, along with any missing parent folders,
        // only when it does not already exist.
        File mFile = new File(Environment.getExternalStorageDirectory() + "/KAR/");
        if (!mFile.exists())
            mFile.mkdirs();
        //监听Activity生命周期
        registerActivityLifecycleCallbacks(this);
        Configuration.Build.init(this).perform();
    }

    /**
     * Sets up the global ImageLoader singleton: thread priority NORM_PRIORITY - 2 (5 - 2 = 3),
     * only one size of each image in memory, a disk cache of 50 * 1024 * 1024 = 52,428,800 bytes,
     * a weak-reference memory cache, and LIFO task order so the most recently requested image
     * loads first.
     */
    private void initImageLoader(Context context) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheSize(50 * 1024 * 1024)
                .memoryCache(new WeakMemoryCache())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }

    /**
     * Only the pair language "zh" with country "TW" gives Traditional Chinese and stores a true TW
     * flag. Every other pair, such as "zh"/"HK" or "en"/"US", gives Simplified Chinese and stores
     * false. The locale is written into the resources' configuration so that strings resolve from
     * the matching resource folders.
     */
    protected void showLanguage(String language, String country) {
        Resources resources = getResources();
        android.content.res.Configuration configuration = resources.getConfiguration();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        if (language.equals("zh") && country.equals("TW")) {
            configuration.locale = Locale.TRADITIONAL_CHINESE;
            SharedPreferencesUtils.setTWLanguage(this, true);
        } else {
            configuration.locale = Locale.SIMPLIFIED_CHINESE;
            SharedPreferencesUtils.setTWLanguage(this, false);
        }
        resources.updateConfiguration(configuration, metrics);

    }

    public static KarApplication getInstance() {
        return instance;
    }

    /**
     * Builds the push parameters from the stored access token and the device id, and adds an
     * extras string of the form "ka=" followed by the stored account id, then hands them to the
     * push manager.
     */
    private void initPushClient() {
        PushParam param = new PushParam();
        param.setAppKey("YOUR_PUSH_APP_KEY");//Appkey
        param.setAppSecret("YOUR_PUSH_APP_SECRET");//Appsecret
        param.setToken(SharedPreferencesHelper.getAccessToken(this));
        param.setUdid(Utils.getPhoneID(this));
        param.setExtras("ka="+SharedPreferencesHelper.getAccountId(this));
        CommonPushManager.getInstance().initPushClient(this, param);
    }

    /**
     * Listeners added through addOnNetWorkChangeListener are called on each connectivity broadcast
     * with one of NETWORK_WIFI, NETWORK_MOBILE or NETWORK_NONE.
     */
    public static interface OnNetWorkChangeListener {
        public void onNetWorkStatusChange(int netWorkStatus);
    }

    public class NetWorkBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "NetWorkBroadcastReceiver:" + intent.getAction());
            // This check lets through only the connectivity action that the filter in onCreate
            // registers.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // Any exception during the state lookup or in a listener shows a toast asking for
                // network permissions, and the listeners after it are not called for that
                // broadcast.
                try {
                    int netWorkStatus = getNetWorkState(context);
                    synchronized (netWorkStatusListeners) {
                        for (int i = 0; i < netWorkStatusListeners.size(); i++) {
                            netWorkStatusListeners.get(i).onNetWorkStatusChange(netWorkStatus);
                        }
                    }
                } catch (Exception e) {
                    Toaster.showShortToast(context, "请打开网络相关权限");
                }

            }
        }

        /**
         * 获取当前的网络状态：没有网络-1：WIFI网络1：移动网络0
         *
         * @param context
         * @return
         */
        public int getNetWorkState(Context context) {
            // 结果返回值
            int netWorkState = -1;
            // 获取手机所有连接管理对象
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            // 获取NetworkInfo对象
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            // 注意一：
            // NetworkInfo 对象为空 则代表目前没有数据连接 ；同时需要权限
            // android.Manifest.permission.ACCESS_NETWORK_STATE
            if (networkInfo != null && networkInfo.isConnected()) {
                // 判断token过期时间
                try {
                    // Reads the stored token expiry time (0 if absent) and the access token. When
                    // the current time is not past the expiry and a token exists, it only writes a
                    // debug log, and any exception here is swallowed so the type checks below
                    // still run.
                    SharedPreferences karrobot_shared = getSharedPreferences("karrobot_shared", Context.MODE_PRIVATE);
                    String preToken = SharedPreferencesHelper.getAccessToken(instance);
                    long flushTokenTimestamp = karrobot_shared.getLong("flushToken_timestamp", 0l);
                    if (System.currentTimeMillis() <= flushTokenTimestamp && !TextUtils.isEmpty(preToken)) {
                        Log.d(TAG, "getNetWorkState");
                    }
                } catch (Exception e) {
                }
                // 注意二：
                // 判断WIFI网络是否可用
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    return NETWORK_WIFI;
                }

                // 判断MOBILE网络是否可用
                if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    return NETWORK_MOBILE;
                }
            } else {
                // 注意三：
                // 没有可用网络
                netWorkState = NETWORK_NONE;
            }
            // This is reached with -1 either when there is no connection or when a connected
            // network is neither Wi-Fi nor mobile.
            return netWorkState;
        }

    }

    /**
     * The list is rebuilt if it is null. Duplicates are allowed, so a listener added twice is
     * called twice for each change.
     */
    public void addOnNetWorkChangeListener(OnNetWorkChangeListener listener) {
        if (netWorkStatusListeners == null)
            netWorkStatusListeners = new ArrayList<>();
        netWorkStatusListeners.add(listener);
    }

    /**
     * List.remove drops only the first matching entry, so a listener that was added twice must be
     * removed twice.
     */
    public void removeOnNetWorkChangeListener(OnNetWorkChangeListener listener) {
        synchronized (netWorkStatusListeners) {
            if (netWorkStatusListeners != null)
                netWorkStatusListeners.remove(listener);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Log.d(TAG, "onActivityCreated");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Log.d(TAG, "onActivityStarted");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Log.d(TAG, "onActivityResumed");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.d(TAG, "onActivityPaused");

    }

    @Override
    public void onActivityStopped(Activity activity) {
        Log.d(TAG, "onActivityStopped");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Log.d(TAG, "onActivitySaveInstanceState");
        // Saving an activity's state cancels any toast that OkHttpUtils is showing.
        OkHttpUtils.getInstance().cancelToast();
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Log.d(TAG, "onActivityDestroyed");
    }
}
