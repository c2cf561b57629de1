/*
 * Runs the second step of device network setup. It plays a spoken prompt, reads the phone's
 * current Wi-Fi connection and its latest scan results, and offers a drop-down of 2.4 GHz network
 * names. It then hands an encoded "name plus password" string to ConnectNetworkThirdStepActivity.
 * A list refresh always runs getWifiList, then getScanResultsInfo, then initWifi. getWifiList
 * records the connected SSID and its security type and replaces ssids with an empty list.
 * getScanResultsInfo fills ssids with "SSID#!#type" entries. initWifi binds the fields and a new
 * adapter to that list. A refresh starts from onResume, the scan-results broadcast, the
 * network-change listener or a granted location permission. When the third step returns result
 * 1001, this step passes it back to its own caller and closes.
 */
package com.altemex.xiala.ui;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altemex.xiala.R;
import com.altemex.xiala.application.KarApplication;
import com.altemex.xiala.util.MediaPlayerUtils;
import com.altemex.xiala.util.Toaster;
import com.altemex.xiala.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses its own onClick for the next button, the list toggle, the SSID row and the password eye.
 * The anonymous clickListener is attached only to the help text.
 */
public class ConnectNetworkSecondStepActivity extends BaseActivity implements OnClickListener {
    private Button btn_next;
    private LinearLayout btn_back;
    private EditText text_wifi_ssid;// ssid
    private EditText edit_wifi_passwd;// 密码
    private TextView text_ssid;
    TextView text_title;
    /**
     * Network name the user picked from the list or last submitted. When set, initWifi shows it in
     * place of the connected network's name.
     */
    public String select_ssid;
    /**
     * Payload passed to the third step: the SSID, a separator chosen by security type, then the
     * password.
     */
    private String ssidAndPassword;
    private ListView list_ssid;
    private LinearLayout layout_select_wifi_list;
    /**
     * Entries of the form "SSID#!#type". getWifiList swaps in a fresh list on each refresh, and
     * the adapter reads this same list object after initWifi binds it.
     */
    private ArrayList<String> ssids;
    private SSIDListAdapter adapter;
    private WifiManager wifiManager;
    /**
     * Security code of the connected network: 0, 1 or 2 as computed by getSecurity, or -1 when no
     * saved configuration matched the connection.
     */
    public int currentType = -1;
    /**
     * Connected network name; getWifiList strips its surrounding quotes on API 17 and above.
     */
    private String currentSSID;
    /**
     * Last name that initWifi wrote into the SSID field by itself. A later refresh may replace the
     * field only while it still holds this value.
     */
    private String filledSSID;
    private PopupWindow dialog;
    private ImageView ivExpand;
    private ImageView ivExpand2;
    private EditText edit_password;
    private RelativeLayout layout_select_ssid;
    private ImageView ivShowPassword;
    /**
     * Whether the drop-down of scanned networks is open; setWifiSelectedStatus applies it to the
     * views.
     */
    private boolean isExpand = false;

    /**
     * The back and next cases are reached only if those ids are wired to this listener; initView
     * registers it on tv_help alone.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_back:
                    finish();
                    leftToRight();
                    break;

                case R.id.btn_next:
                    Intent intent = new Intent(ConnectNetworkSecondStepActivity.this, ConnectNetworkThirdStepActivity.class);
                    startActivityForResult(intent, 1000);
                    rightToLeft();
                    break;

                case R.id.tv_help:
                    showHelpPop(view);
                    break;
            }

        }
    };

    /**
     * The views must exist before any refresh, so initView runs first. The listener and receiver
     * registered here are removed in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_network_second_step);
        initView();
        wifiManager = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
        // The application singleton keeps this listener, and through it the activity, until
        // onDestroy removes it.
        KarApplication.getInstance().addOnNetWorkChangeListener(onNetWorkChangeListener);
        registerReceiver();

        findViewById(R.id.back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText("配置设备网络（2/4）");
    }

    private void initView() {
        btn_next = (Button) findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);
        btn_next.setEnabled(true);
        findViewById(R.id.tv_help).setOnClickListener(clickListener);

        ivExpand = (ImageView) findViewById(R.id.ivExpand);
        text_wifi_ssid = (EditText) findViewById(R.id.text_wifi_ssid);
        edit_wifi_passwd = (EditText) findViewById(R.id.edit_wifi_passwd);
        layout_select_wifi_list = (LinearLayout) findViewById(R.id.layout_select_wifi_list);
        text_ssid = (TextView) findViewById(R.id.text_ssid);
        list_ssid = (ListView) findViewById(R.id.list_ssid);

        ivExpand2 = (ImageView) findViewById(R.id.ivExpand2);
        ivShowPassword = (ImageView) findViewById(R.id.ivShowPassword);
        edit_password = (EditText) findViewById(R.id.edit_wifi_passwd);
        layout_select_ssid = (RelativeLayout) findViewById(R.id.layout_select_ssid);
    }

    /**
     * Resets the shared player, loads the step audio from assets, prepares it synchronously and
     * starts it. onResume calls this, so the prompt replays each time the screen returns.
     */
    public void playAudio() {
        MediaPlayerUtils.getInstance().setAudioStreamType(AudioManager.STREAM_MUSIC);
        MediaPlayerUtils.getInstance().setLooping(false);

        //设置prepare准备
        AssetFileDescriptor fileDescriptor = null;
        try {
            fileDescriptor = getAssets().openFd("sound_step2.wav");
            // MediaPlayer accepts a new data source only from its idle state, which reset puts it
            // in.
            MediaPlayerUtils.getInstance().reset();
            MediaPlayerUtils.getInstance().setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
            MediaPlayerUtils.getInstance().prepare();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The asset descriptor is closed in every case, whether loading succeeded or threw.
            if (fileDescriptor != null) {
                try {
                    fileDescriptor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        MediaPlayerUtils.getInstance().start();  //开始
        //播放发生错误回调监听
        MediaPlayerUtils.getInstance().setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false tells MediaPlayer the error is not handled, so it goes on to
                // invoke the completion listener.
                return false;
            }
        });

        //播放完成回调监听
        MediaPlayerUtils.getInstance().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

            }
        });
    }

    /**
     * Pauses the shared player so the prompt stops when the user leaves; the next onResume plays
     * it again from the start.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (MediaPlayerUtils.getInstance().isPlaying()) {
            MediaPlayerUtils.getInstance().pause();
        }
    }


    /**
     * Both removals are wrapped so a failure while tearing down is swallowed instead of crashing
     * the finish.
     */
    public void onDestroy() {
        super.onDestroy();
        try {
            unRegisterReceiver();
            KarApplication.getInstance().removeOnNetWorkChangeListener(onNetWorkChangeListener);
        } catch (Exception e) {

        }
    }

    /**
     * Builds a new full-screen help popup on each call, with a scrollable answer text. Tapping
     * Cancel or anywhere on the popup's root view dismisses it.
     */
    private void showHelpPop(View view) {
        View popView = LayoutInflater.from(this).inflate(R.layout.dialog_connect_wifi_help, null);
        TextView tv_tip = (TextView) popView.findViewById(R.id.tv_tip);
        tv_tip.setVisibility(View.VISIBLE);

        TextView tvCancel = (TextView) popView.findViewById(R.id.tvCancel);
        TextView tv_anwser = (TextView) popView.findViewById(R.id.tv_anwser);
        TextView tv_question = (TextView) popView.findViewById(R.id.tv_question);
        tv_anwser.setText(getString(R.string.dialog_connect_wifi_two_context));
        tv_anwser.setMovementMethod(ScrollingMovementMethod.getInstance());
        tv_question.setText(getString(R.string.dialog_connect_wifi_two_title));
        mHelpPopBottom = new PopupWindow(popView);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHelpPopBottom.dismiss();
            }
        });
        popView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mHelpPopBottom.dismiss();
                return true;
            }
        });
        mHelpPopBottom.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mHelpPopBottom.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mHelpPopBottom.setTouchable(true);
        mHelpPopBottom.setFocusable(true);
        mHelpPopBottom.setOutsideTouchable(true);
        // Colour 0 gives the popup a fully transparent background over the screen.
        ColorDrawable dw = new ColorDrawable(0);
        mHelpPopBottom.setBackgroundDrawable(dw);
        mHelpPopBottom.setAnimationStyle(R.style.Animations_GrowFromBottom);
        mHelpPopBottom.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    /**
     * Handles Back on key-down without calling super: it finishes with the slide-out animation and
     * returns false.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            leftToRight();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Request 1000 is the third step. Result 1001 makes this step copy edit_udid, when present,
     * into its own result 1001 and close, so the whole chain unwinds to the caller. Any other
     * result leaves this screen open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1000:
                if (resultCode == 1001) {//返回
                    Intent rIntent = new Intent();
                    if (data != null) {
                        rIntent.putExtra("edit_udid", data.getStringExtra("edit_udid"));
                    }
                    setResult(1001, rIntent);
                    finish();
                    leftToRight();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        leftToRight();
    }

    /**
     * Current Wi-Fi-unavailable popup; showWIFIUnableDialog replaces it and the network listener
     * dismisses it.
     */
    private PopupWindow wifi_dialog;

    /**
     * Dismisses and drops any earlier popup, then shows a full-screen one with a button to the
     * system Wi-Fi settings. Outside touches do not count, but a touch on its own root view
     * dismisses it.
     */
    private void showWIFIUnableDialog() {
        if (wifi_dialog != null) {
            if (wifi_dialog.isShowing()) {
                wifi_dialog.dismiss();
            }
            wifi_dialog = null;
        }
        View wifi_view = LayoutInflater.from(this).inflate(R.layout.dialog_wifi_unable, null);
        wifi_dialog = new PopupWindow(wifi_view);
        Button btn_set = (Button) wifi_view.findViewById(R.id.btn_set);
        btn_set.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent wifiSettingsIntent = new Intent("android.settings.WIFI_SETTINGS");
                startActivity(wifiSettingsIntent);
                leftToRight();
                wifi_dialog.dismiss();
            }
        });
        TextView text_back = (TextView) wifi_view.findViewById(R.id.text_back);
        text_back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                wifi_dialog.dismiss();
                // Only this path clears the field; the other dismissals leave wifi_dialog set.
                wifi_dialog = null;
            }
        });
        wifi_view.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                wifi_dialog.dismiss();
                return true;
            }
        });
        wifi_dialog.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        wifi_dialog.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        wifi_dialog.setTouchable(true);
        wifi_dialog.setFocusable(true);
        wifi_dialog.setOutsideTouchable(false);
        ColorDrawable dw = new ColorDrawable(0);
        wifi_dialog.setBackgroundDrawable(dw);
        wifi_dialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        // Clearing isShow makes onWindowFocusChanged show this popup at most once per activity
        // instance.
        isShow = false;
    }

    @Override
    protected void receivedMsg(String msg) {

    }

    /**
     * Shows the Wi-Fi popup when the window gains focus, Utils.getWifiState reports false and the
     * popup has not been shown yet.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && !Utils.getWifiState(this) && isShow) {
            showWIFIUnableDialog();
        }
    }

    boolean isShow = true;

    /**
     * Replays the prompt, then refreshes the list only when Wi-Fi is reported on. The refresh runs
     * when either location permission is granted; otherwise both permissions are requested under
     * code 1.
     */
    @Override
    protected void onResume() {
        super.onResume();
        playAudio();
        if (!Utils.getWifiState(this)) {
            return;
        }

        if (Utils.selfPermissionGranted(this, Manifest.permission.ACCESS_FINE_LOCATION)
                || Utils.selfPermissionGranted(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            // startScan works in the background. The immediate refresh uses cached results, and
            // the SCAN_RESULTS_AVAILABLE broadcast triggers a second refresh once new results
            // arrive.
            wifiManager.startScan();
            getWifiList();
            getScanResultsInfo();
        } else {
            // 请求用户授权
            ActivityCompat.requestPermissions(this, new
                    String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
        }


    }

    /**
     * Maps a saved configuration to the codes used by the scan parsing. WPA-PSK, WPA-EAP or
     * IEEE8021X give 0, a set first WEP key gives 1, and anything else gives 2. This makes
     * currentType and the list entries comparable.
     */
    private int getSecurity(WifiConfiguration config) {
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
            return 0;
        }
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP) || config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
            return 0;
        }
        return (config.wepKeys[0] != null) ? 1 : 2;
    }

    /**
     * Finds the saved configuration with both the same SSID and the same network id as the live
     * connection, and takes its security code. It then strips the quotes and starts a new empty
     * ssids list for getScanResultsInfo to fill.
     */
    private void getWifiList() {
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        List<WifiConfiguration> wifiConfiguration = wifiManager.getConfiguredNetworks();
        currentType = -1;
        currentSSID = wifiInfo.getSSID();
        if (wifiConfiguration != null) {
            for (WifiConfiguration config : wifiConfiguration) {
                // Both names still carry their quotes at this point, so they are compared before
                // the stripping below.
                if ((currentSSID != null) && (currentSSID.equals(config.SSID)) && (wifiInfo.getNetworkId() == config.networkId)) {
                    currentType = getSecurity(config);
                    break;
                }
            }
        }
        if (Build.VERSION.SDK_INT >= 17) {
            if (currentSSID != null) {
                if (currentSSID.startsWith("\"") && currentSSID.endsWith("\"")) {
                    // For example, "\"Home\"" becomes "Home". A name without both quotes is kept
                    // as is.
                    currentSSID = currentSSID.substring(1, currentSSID.length() - 1);
                }
            }
        }
        ssids = new ArrayList<String>();
    }

    /**
     * 注册广播
     */
    private void registerReceiver() {
        // Listens for four actions, but the receiver acts only on scan results.
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        registerReceiver(broadcastReceiver, filter);
    }

    /**
     * Status -1 is ignored. Any other status dismisses the Wi-Fi popup when one exists; otherwise
     * it rescans and rebuilds the list. Because dismiss leaves wifi_dialog set, later changes keep
     * taking the dismiss branch until the popup's back text clears it.
     */
    KarApplication.OnNetWorkChangeListener onNetWorkChangeListener = new KarApplication.OnNetWorkChangeListener() {

        @Override
        public void onNetWorkStatusChange(int status) {
            Log.e("tyz123456", "onNetWorkChangeListener status = " + status);
            if (status != -1) {
                if (wifi_dialog != null) {
                    wifi_dialog.dismiss();

                } else {
                    wifiManager.startScan();
                    getWifiList();
                    getScanResultsInfo();

                }
            }

        }
    };

    /**
     * 卸载广播
     */
    private void unRegisterReceiver() {
        try {
            unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {

        }
    }

    /**
     * Rebuilds the list each time the system delivers fresh scan results.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
                getWifiList();
                getScanResultsInfo();
            }
        }
    };

    /**
     * Converts scan results into list entries and rebinds the views. A thrown exception or a null
     * result shows the location-permission toast and closes the screen.
     */
    public void getScanResultsInfo() {
        ArrayList<ScanResult> scanResults = null;

        try {
            scanResults = (ArrayList<ScanResult>) wifiManager.getScanResults();
        } catch (Exception e) {
            Toaster.showShortToast(this, "请打开定位权限");
            finish();
            return;
        }

        if (scanResults == null) {//权限没有给的时候为空
            Toaster.showShortToast(this, "请打开定位权限");
            finish();
            return;
        }
        Log.i("ScanResult", "WIFI：" + scanResults.size());
        // An empty scan leaves the list unchanged; getWifiList has already reset it.
        if (scanResults.size() > 0) {
            ssids.clear();
        }
        for (ScanResult scanResult : scanResults) {
            synchronized (ssids) {
                // -1 is kept when the capabilities string is empty.
                int sourceType = -1;
                final String srcCapabilities = scanResult.capabilities;
                if (!TextUtils.isEmpty(srcCapabilities)) {
                    // WPA is checked before WEP, so a string containing both gives 0. For example,
                    // "[WPA2-PSK-CCMP][ESS]" gives 0, "[WEP][ESS]" gives 1 and "[ESS]" gives 2.
                    if (srcCapabilities.contains("WPA") || srcCapabilities.contains("wpa")) {
                        sourceType = 0;
                    } else if (srcCapabilities.contains("WEP") || srcCapabilities.contains("wep")) {
                        sourceType = 1;
                    } else {
                        sourceType = 2;
                    }
                }
                // Skips repeats of the same name and type, hidden networks with empty names, and
                // any frequency outside 2401–2499 MHz. For example, an access point at 2437
                // becomes "Home#!#0", while one at 5180 is dropped.
                if (!ssids.contains(scanResult.SSID + "#!#" + sourceType)) {
                    if (!TextUtils.isEmpty(scanResult.SSID)) {
                        if (2400 < scanResult.frequency && scanResult.frequency < 2500) {
                            ssids.add(scanResult.SSID + "#!#" + sourceType);
                        }
                    }
                }
            }
        }

        // Runs even when nothing was added, so the fields and adapter are always rebound.
        initWifi();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (grantResults == null || grantResults.length == 0) {

                } else {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                            || grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        wifiManager.startScan();
                        getWifiList();
                        getScanResultsInfo();
                    } else {
                        Toaster.showShortToast(this, "请打开定位权限");
                        finish();
                    }
                }
                break;
        }
    }

    /**
     * Binds listeners and fills the SSID field and label. Priority goes to select_ssid. The
     * connected name is used only when the field is empty or still equals filledSSID, so a name
     * the user typed survives a refresh. It then attaches a new adapter over the current ssids
     * list.
     */
    private void initWifi() {
        ivExpand.setOnClickListener(this);
        ivShowPassword.setOnClickListener(this);
        edit_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    ivShowPassword.setVisibility(View.VISIBLE);
                } else {
                    ivShowPassword.setVisibility(View.GONE);
                }
            }
        });
        layout_select_ssid.setOnClickListener(this);
        if (!TextUtils.isEmpty(select_ssid)) {
            text_wifi_ssid.setText(select_ssid);
        } else {
            // For example, the field was auto-filled with "Home" and the phone moves to "Office",
            // so the field becomes "Office". If the user had typed "Guest", the field stays
            // "Guest".
            if (!TextUtils.isEmpty(currentSSID) && (TextUtils.isEmpty(text_wifi_ssid.getText())
                    || text_wifi_ssid.getText().toString().equals(filledSSID))) {
                text_wifi_ssid.setText(currentSSID);
                filledSSID = currentSSID;
            }
        }
        // The password watcher can override the SSID watcher's enable state; whichever field
        // changed last decides.
        edit_wifi_passwd.addTextChangedListener(mTextWatcher);
        if (!TextUtils.isEmpty(text_wifi_ssid.getText().toString().trim())) {
            btn_next.setEnabled(true);
        }
        text_wifi_ssid.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    btn_next.setEnabled(true);
                } else {
                    btn_next.setEnabled(false);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        if (!TextUtils.isEmpty(select_ssid)) {
            text_ssid.setText(select_ssid);
        } else {
            if (!TextUtils.isEmpty(currentSSID)) {
                text_ssid.setText(currentSSID);
            }
        }

        adapter = new SSIDListAdapter();
        adapter.setData(ssids);
        list_ssid.setAdapter(adapter);
        list_ssid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Shows the name part of the tapped entry in the field and label and remembers it.
                // It also clears the password and closes the drop-down.
                String select = adapter.ssids.get(position);
                text_wifi_ssid.setText(getSSID(select));
                select_ssid = getSSID(select);
                text_ssid.setText(getSSID(select));
                edit_wifi_passwd.setText("");
                isExpand = false;
                setWifiSelectedStatus(isExpand);
            }
        });
    }

    /**
     * Keeps the list's visibility and both arrow icons' selected state in step with the flag.
     */
    private void setWifiSelectedStatus(boolean isExpand) {
        if (isExpand) {
            layout_select_wifi_list.setVisibility(View.VISIBLE);
            ivExpand.setSelected(true);
            ivExpand2.setSelected(true);
        } else {
            layout_select_wifi_list.setVisibility(View.GONE);
            ivExpand.setSelected(false);
            ivExpand2.setSelected(false);
        }
    }


    /**
     * The next button is enabled for an empty password or one of at least 8 trimmed characters.
     * For example, "abc" disables it, while "" and "abcdefgh" enable it.
     */
    private void changeConnectButtonState() {
        if (TextUtils.isEmpty(edit_wifi_passwd.getText().toString().trim())) {
            btn_next.setEnabled(true);
        } else if (edit_wifi_passwd.getText().toString().trim().length()>7){
            btn_next.setEnabled(true);
        }else {
            btn_next.setEnabled(false);
        }
    }

    TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            changeConnectButtonState();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Help popup from showHelpPop, kept so its own listeners can dismiss it.
     */
    PopupWindow mHelpPopBottom;



    /**
     * 拆分ssid
     */
    private String getSSID(String ssid) {
        String[] ss = ssid.split("#!#");
        if (!TextUtils.isEmpty(ss[0])) {
            return ss[0];
        }

        return "";
    }


    /**
     * Returns the text after the first separator, such as "0", "1", "2" or "-1", which onClick
     * compares as a string.
     */
    private String getSSIdCapabilities(String ssid) {
        String[] ss = ssid.split("#!#");
        if (!TextUtils.isEmpty(ss[1])) {
            return ss[1];
        }

        return "";
    }


    /**
     * Shows the scanned entries by name only. setData keeps a reference to the given list rather
     * than copying it, and the row id is the position.
     */
    public class SSIDListAdapter extends BaseAdapter {
        private ArrayList<String> ssids = new ArrayList<String>();

        private void setData(ArrayList<String> ssids) {
            this.ssids = ssids;
        }

        @Override
        public int getCount() {
            return ssids.size();
        }

        @Override
        public Object getItem(int position) {
            return ssids.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses recycled rows through the ViewHolder tag and inflates a new row only when none is
         * given.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            View view = null;
            if (convertView == null) {
                vh = new ViewHolder();
                view = LayoutInflater.from(ConnectNetworkSecondStepActivity.this).inflate(R.layout.item_ssid, null);
                vh.text_wifi_ssid = (TextView) view.findViewById(R.id.text_wifi_ssid);
                view.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
                view = convertView;
            }
            String ssid = ssids.get(position);
            if (!TextUtils.isEmpty(ssid)) {
                vh.text_wifi_ssid.setText(getSSID(ssid));
            }
            return view;
        }

        private class ViewHolder {
            TextView text_wifi_ssid;
        }
    }

    /**
     * Redraws rows after the shared list changes in place.
     */
    public void updateAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * For next, a scanned entry with the same name sets the separator. Type "0" gives "#!#", "1"
     * gives "#$#", and other types join name and password with no separator. A name not in the
     * list falls back to currentType, which uses "#$#" for 1 and "#!#" for every other value.
     * Request 1000 returns to onActivityResult.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                select_ssid = text_wifi_ssid.getText().toString();
                if (ssids != null && ssids.size() > 0) {
                    for (int k = 0; k < ssids.size(); k++) {
                        if (getSSID(ssids.get(k)).equals(select_ssid)) {
                            if (getSSIdCapabilities(ssids.get(k)).equals("0")) {
                                // For example, "Home#!#0" with password "abcdefgh" yields
                                // "Home#!#abcdefgh".
                                ssidAndPassword = select_ssid + "#!#" + edit_wifi_passwd.getText().toString();
                            } else if (getSSIdCapabilities(ssids.get(k)).equals("1")) {
                                ssidAndPassword = select_ssid + "#$#" + edit_wifi_passwd.getText().toString();
                            } else {
                                // For example, an open network "Cafe#!#2" with no password yields
                                // just "Cafe".
                                ssidAndPassword = select_ssid + edit_wifi_passwd.getText().toString();
                            }

                            Intent intent = new Intent(this, ConnectNetworkThirdStepActivity.class);
                            intent.putExtra("ssidAndPassword", ssidAndPassword);
                            startActivityForResult(intent, 1000);
                            rightToLeft();
                            return;
                        }
                    }
                }
                if (select_ssid == null || select_ssid.equals("")) {
                    Toaster.showShortToast(this, "请重新选择wifi");
                    return;
                }
                // currentType describes the connected network, whatever name was typed.
                if (currentType == 0) {
                    ssidAndPassword = select_ssid + "#!#" + edit_wifi_passwd.getText().toString();
                } else if (currentType == 1) {
                    ssidAndPassword = select_ssid + "#$#" + edit_wifi_passwd.getText().toString();
                } else {
                    ssidAndPassword = select_ssid + "#!#" + edit_wifi_passwd.getText().toString();
                }

                Intent intent = new Intent(this, ConnectNetworkThirdStepActivity.class);
                intent.putExtra("ssidAndPassword", ssidAndPassword);
                startActivityForResult(intent, 1000);
                rightToLeft();
                break;

            // The arrow toggles the drop-down, while tapping the SSID row only opens it.
            case R.id.ivExpand:
                isExpand = !isExpand;
                setWifiSelectedStatus(isExpand);
                break;

            case R.id.layout_select_ssid:
                isExpand = true;
                setWifiSelectedStatus(isExpand);
                break;

            case R.id.ivShowPassword:
                // The identity check against the shared instance decides the current mode. Any
                // other transformation, including the layout's initial one, counts as hidden, so
                // the first tap reveals the password. The cursor is moved back to the end after
                // each switch.
                if (edit_password.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
                    //密码显示为黑色圆点，
                    ivShowPassword.setSelected(false);
                    edit_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    edit_password.setSelection(edit_password.getText().toString().length());
                } else {
                    ivShowPassword.setSelected(true);
                    edit_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    edit_password.setSelection(edit_password.getText().toString().length());
                }
                break;
        }
    }
}
