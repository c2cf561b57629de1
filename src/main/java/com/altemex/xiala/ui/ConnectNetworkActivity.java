/*
 * Drives a four-step network-setup wizard in which each step's fragment sits in its own container
 * and reports completion through one shared listener. On each report the activity marks the step
 * done, builds the next fragment with its arguments and hides the finished one. Step two needs
 * Wi-Fi switched on (otherwise a dialog links to Wi-Fi settings) and location permission; it
 * receives the current SSID and a list of 2.4 GHz networks gathered from scan results. The value
 * reported by step two is carried to step four. After step four a dialog either restarts from step
 * two or moves on to adding a device or closing the screen.
 */
package com.altemex.xiala.ui;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altemex.xiala.R;
import com.altemex.xiala.application.KarApplication;
import com.altemex.xiala.interfaces.IConnectNetworkListener;
import com.altemex.xiala.util.Toaster;
import com.altemex.xiala.util.Utils;

import java.util.ArrayList;
import java.util.List;

/** 连接配网 */
public class ConnectNetworkActivity extends BaseActivity{
	
	private LinearLayout btn_back;
	private TextView text_title , text_right;
	private ConnectOneFragment oneFragment;
	private ConnectTwoFragment twoFragment;
	private ConnectThreeFragment threeFragment;
	private ConnectFourFragment fourFragment;
	private WifiManager wifiManager;
	/**
	 * Built from scan results as "SSID#!#type" strings, where type is 0 for WPA, 1 for WEP, 2 for
	 * open and -1 when capabilities are empty; put into step two's arguments as "ssid_list".
	 */
	private ArrayList<String> ssids;
	private SharedPreferences preferences;
	/**
	 * SSID of the connected network, with surrounding quotes stripped on API 17 and above.
	 */
	private String currentSSID;
	// 0.WPA加密 1.WEP加密 2.无加密
	public int currentType = -1;
	/**
	 * The string reported by stepTwoEnd, handed to step four under "ssid_and_password".
	 */
	private String ssidAndPassword;

	private TextView text_step1 , text_step2 , text_step3 , text_step4;
	private ImageView img_conntect1 , img_conntect2 , img_conntect3 , img_conntect4;
	private View space1 , space2 , space3;
	private PopupWindow dialog;
	private PopupWindow wifi_dialog;

	/**
	 * Read only when the user retries from the done dialog: a non-empty value replaces currentSSID
	 * as step two's "current_ssid".
	 */
	public String select_ssid;
	public String select_password;

	/**
	 * Given to every step fragment; each callback ticks its step's icon and label, creates the
	 * next fragment in the next container, hides the finished fragment and reveals the spacer
	 * between the two steps.
	 */
	private IConnectNetworkListener networkListener = new IConnectNetworkListener() {

		@Override
		public void stepTwoEnd(String pwd) {
			img_conntect2.setSelected(true);
			text_step2.setText(getString(R.string.connect_two_done));
			
			ssidAndPassword = pwd;
			threeFragment = new ConnectThreeFragment();
			threeFragment.setConnectNetworkListener(networkListener);
			updateFragment(threeFragment, R.id.layout_window3);
			removeFragment(twoFragment);
			space2.setVisibility(View.VISIBLE);
		}

		@Override
		public void stepThreeEnd() {
			img_conntect3.setSelected(true);
			text_step3.setText(getString(R.string.connect_three_done));
			
			fourFragment = new ConnectFourFragment();
			fourFragment.setConnectNetworkListener(networkListener);
			// Arguments are attached before the transaction commits, because a Fragment rejects
			// setArguments once it is active.
			Bundle bundle = new Bundle();
			bundle.putString("ssid_and_password",ssidAndPassword);
			fourFragment.setArguments(bundle);
			updateFragment(fourFragment, R.id.layout_window4);
			removeFragment(threeFragment);
			
			space3.setVisibility(View.VISIBLE);
		}

		@Override
		public void stepOneEnd() {
			// With Wi-Fi off the wizard stays on step one and only the Wi-Fi dialog appears.
			if(!Utils.getWifiState(ConnectNetworkActivity.this)){
				showWIFIUnableDialog();
			}else{
				img_conntect1.setSelected(true);
				text_step1.setText(getString(R.string.connect_one_done));
				twoFragment = new ConnectTwoFragment();
				twoFragment.setConnectNetworkListener(networkListener);
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("ssid_list", ssids);
				bundle.putString("current_ssid", currentSSID);
				twoFragment.setArguments(bundle);
				updateFragment(twoFragment, R.id.layout_window2);
				removeFragment(oneFragment);
				
				space1.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void stepFourEnd() {
			img_conntect4.setSelected(true);
			text_step4.setText(getString(R.string.connect_four_done));
			// Step four ends the wizard, so no new fragment is built; the done dialog decides what
			// happens next.
			showConnectEndDialog();
			removeFragment(fourFragment);
		}
	};
	
	@Override
	protected void receivedMsg(String obj) {}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// This preferences file is read later for "flushToken_timestamp" when the user confirms
		// success.
		preferences = getSharedPreferences("karrobot_shared",
				Context.MODE_PRIVATE);
		View view = getLayoutInflater().inflate(
				R.layout.activity_connect_network, null);
		RelativeLayout rl_body = (RelativeLayout) findViewById(R.id.rl_body);
		rl_body.addView(view, new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		findViewById(R.id.rl_right).setVisibility(View.VISIBLE);
		
		wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
		
		// Paired with the removal in onDestroy; the listener closes the Wi-Fi dialog once the
		// network state changes.
		KarApplication.getInstance().addOnNetWorkChangeListener(onNetWorkChangeListener);

		initLayout();
		// Registered here and unregistered in onDestroy, so scan broadcasts are handled for the
		// whole life of the screen.
		registerReceiver();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs on every return to the screen, including coming back from Wi-Fi settings, so the
		// checks repeat in order: Wi-Fi first, then location permission (which Android requires
		// for scan results), then the scan.
		if(!Utils.getWifiState(this)){
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					showWIFIUnableDialog();
				}
			}, 800);
		}else if(!Utils.selfPermissionGranted(this, Manifest.permission.ACCESS_FINE_LOCATION)
				&& !Utils.selfPermissionGranted(this, Manifest.permission.ACCESS_COARSE_LOCATION)){
			// Requested only when both location permissions are missing; the answer arrives in
			// onRequestPermissionsResult with request code 1.
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
		}else{
			// startScan only starts a scan and its results arrive later through
			// SCAN_RESULTS_AVAILABLE_ACTION; the two calls after it fill the list from the results
			// already cached.
			wifiManager.startScan();
			getWifiList();
			getScanResultsInfo();
		}
	}
	
	private void showWIFIUnableDialog(){
		// Any earlier dialog is closed and dropped first, so repeated calls from onResume and
		// stepOneEnd never stack two dialogs.
		if(wifi_dialog != null){
			if(wifi_dialog.isShowing()){
				wifi_dialog.dismiss();
			}
			wifi_dialog = null;
		}
		
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_wifi_unable, null);
		wifi_dialog = new PopupWindow(view);
		view.findViewById(R.id.btn_set).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
				ConnectNetworkActivity.this.startActivity(intent);
				leftToRight();
				wifi_dialog.dismiss();
			}
		});

		view.findViewById(R.id.text_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				wifi_dialog.dismiss();
			}
		});

		// The popup fills the screen, so a touch anywhere on it closes the dialog.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				wifi_dialog.dismiss();
				return true;
			}
		});

		wifi_dialog.setWidth(LayoutParams.MATCH_PARENT);
		wifi_dialog.setHeight(LayoutParams.MATCH_PARENT);
		wifi_dialog.setTouchable(true);
		wifi_dialog.setFocusable(true);
		wifi_dialog.setOutsideTouchable(true);

		ColorDrawable dw = new ColorDrawable(0);
		wifi_dialog.setBackgroundDrawable(dw);
		View parentView = getWindow().getDecorView();
		wifi_dialog.showAtLocation(parentView, Gravity.CENTER, 0, 0);
	}
	
	private void initLayout(){
	
		btn_back = (LinearLayout)findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		
		text_title = (TextView)findViewById(R.id.text_title);
		text_title.setText(getString(R.string.connect_network));
		
		text_right = (TextView)findViewById(R.id.text_right);
		text_right.setVisibility(View.VISIBLE);
		text_right.setText(getString(R.string.need_help));
		text_right.setOnClickListener(this);
		
		img_conntect1 = (ImageView)findViewById(R.id.img_conntect1);
		img_conntect2 = (ImageView)findViewById(R.id.img_conntect2);
		img_conntect3 = (ImageView)findViewById(R.id.img_conntect3);
		img_conntect4 = (ImageView)findViewById(R.id.img_conntect4);
	
		text_step1 = (TextView)findViewById(R.id.text_step1);
		text_step2 = (TextView)findViewById(R.id.text_step2);
		text_step3 = (TextView)findViewById(R.id.text_step3);
		text_step4 = (TextView)findViewById(R.id.text_step4);
		
		space1 = findViewById(R.id.space1);
		space2 = findViewById(R.id.space2);
		space3 = findViewById(R.id.space3);
		
		// Only step one exists at start; the listener creates each later step as the previous one
		// ends.
		oneFragment = new ConnectOneFragment();
		oneFragment.setConnectNetworkListener(networkListener);
		updateFragment(oneFragment, R.id.layout_window1);
	}
	
	/**
	 * Holds a fragment whose hide transaction threw in removeFragment, so onRestart can hide it
	 * again. onStop clears it, so only a hide that fails while the screen is stopped gets retried.
	 */
	Fragment needHideFragment;
	
	@Override
	protected void onStop() {
		super.onStop();
		
		needHideFragment = null;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		
		if(needHideFragment != null){
			removeFragment(needHideFragment);
			needHideFragment = null;
		}
	}

	private void showConnectEndDialog(){
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_connect_done, null);
		dialog = new PopupWindow(view);

		// Retrying rebuilds step two from the current scan list; the listener then creates steps
		// three and four anew. If Wi-Fi is off the done dialog stays open and the Wi-Fi dialog is
		// shown as well.
		view.findViewById(R.id.text_fail).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//重新配网
				if(!Utils.getWifiState(ConnectNetworkActivity.this)){
					showWIFIUnableDialog();
				}else{
					img_conntect1.setSelected(true);
					text_step1.setText(getString(R.string.connect_one_done));

					twoFragment = new ConnectTwoFragment();

					twoFragment.setConnectNetworkListener(networkListener);
					Bundle bundle = new Bundle();
					bundle.putStringArrayList("ssid_list", ssids);
					// For example select_ssid "Home" preselects "Home"; a null or empty value
					// falls back to the connected network's SSID.
					if (select_ssid != null && !select_ssid.equals("")) {
						bundle.putString("current_ssid", select_ssid);
					} else {
						bundle.putString("current_ssid", currentSSID);
					}
					twoFragment.setArguments(bundle);
					updateFragment(twoFragment, R.id.layout_window2);

					space1.setVisibility(View.VISIBLE);
					leftToRight();
					dialog.dismiss();
				}
			}
		});

		
		view.findViewById(R.id.btn_succ).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A missing key reads as 0, and the current time is always past 0, so without a
				// stored timestamp the user is sent back to the home screen instead of the
				// add-device screen.
				long flushTokenTimestamp = preferences.getLong("flushToken_timestamp" , 0);
				if(System.currentTimeMillis() <= flushTokenTimestamp){
					//添加设备界面
					Intent intent = new Intent(ConnectNetworkActivity.this, AddDeviceActivity.class);
					// Request code 1000 is matched in onActivityResult.
					startActivityForResult(intent, 1000);
					rightToLeft();
				}else{
					//回到首页
					finish();
					leftToRight();
				}
				dialog.dismiss();
			}
		});

		// Touches are consumed without closing the dialog; with outside touches disabled, the user
		// must pick one of the two buttons.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		dialog.setWidth(LayoutParams.MATCH_PARENT);
		dialog.setHeight(LayoutParams.MATCH_PARENT);
		dialog.setTouchable(true);
		dialog.setFocusable(true);
		dialog.setOutsideTouchable(false);
		
		ColorDrawable dw = new ColorDrawable(0);
		dialog.setBackgroundDrawable(dw);
		View parentView = getWindow().getDecorView();
		dialog.showAtLocation(parentView, Gravity.CENTER, 0, 0);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		
		// Result codes 1001 and 1002 from the add-device screen are both passed on to this
		// screen's caller as 1001, with "edit_udid" only when data came back; any other result
		// leaves this screen open.
		if(requestCode == 1000 && (resultCode == 1001 || resultCode == 1002)){
			Intent intent = new Intent();
			if(data != null){
				intent.putExtra("edit_udid", data.getStringExtra("edit_udid"));//上送已增加设备的UDID
			}
			setResult(1001, intent);
			finish();
			leftToRight();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_back:
			finish();
			leftToRight();
			break;

		case R.id.text_right:
			//需要帮助
			Intent intent = new Intent(this, HelpActivity.class);
			// Request code 0 has no branch in onActivityResult, so returning from help changes
			// nothing.
			startActivityForResult(intent, 0);
			rightToLeft();
			break;

		default:
			break;
		}
	}

	// 点击EditText外部收起键盘
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The keyboard check happens only on ACTION_DOWN, and every event still goes to super so
		// views receive their touches.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (Utils.isShouldHideInput(v, ev)) {
				hideKeyboard();
			}
			
			return super.dispatchTouchEvent(ev);
		}

		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void hideKeyboard() {
		try {
			View v = getCurrentFocus();
			if (v != null) {
				InputMethodManager in = (InputMethodManager) getApplicationContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS.
				in.hideSoftInputFromWindow(v.getWindowToken(), 2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onDestroy() {
		// The receiver is unregistered before super.onDestroy; any failure to unregister is
		// swallowed inside unRegisterReceiver.
		unRegisterReceiver();
		super.onDestroy();
		KarApplication.getInstance().removeOnNetWorkChangeListener(onNetWorkChangeListener);
	}
	
	KarApplication.OnNetWorkChangeListener onNetWorkChangeListener = new KarApplication.OnNetWorkChangeListener() {
		@Override
		public void onNetWorkStatusChange(int netWorkState) {
			// Every state except -1 closes the Wi-Fi dialog; -1 leaves it showing.
			if(netWorkState != -1 && wifi_dialog != null)
				wifi_dialog.dismiss();
		}
	};

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		leftToRight();
	}

	private void updateFragment(Fragment _fragment, int _containerViewId) {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// replace swaps out whatever that container holds; since each step has its own container,
		// earlier steps are untouched.
		transaction.replace(_containerViewId, _fragment);
		 rightToLeft();
		transaction.commit();
	}

	private void removeFragment(Fragment _fragment) {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// A null fragment is ignored, so hiding a step that was never created does nothing.
		if (_fragment != null) {
			try {				
				// hide keeps the fragment attached with its view state and only makes it
				// invisible. If commit throws, for instance after the activity state is saved, the
				// fragment is kept in needHideFragment for onRestart.
				transaction.hide(_fragment);
				leftToRight();
				transaction.commit();	
			} catch (Exception e) {
				needHideFragment = _fragment;
				e.printStackTrace();			
			}
		}
	}

	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The filter also lets connectivity and Wi-Fi state broadcasts through, but only scan
			// results trigger work here.
			if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
				// wifi已成功扫描到可用wifi
				getWifiList();
				getScanResultsInfo();
			}
		}
	};

	private int getSecurity(WifiConfiguration config) {
		// Both PSK and EAP/802.1X networks map to 0, the same code as WPA in currentType;
		// otherwise a key in WEP slot 0 gives 1 and no key gives 2.
		if(config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)){  
		    return 0;
		}else if(config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP) || config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)){ 
		    return 0;
		}else{  
			return config.wepKeys[0] != null ? 1 : 2;
		}
	}
	
	private void getWifiList() {
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		/** 获得已配置的所有wifi */
		List<WifiConfiguration> wifiConfiguration = wifiManager.getConfiguredNetworks();
		
		// Reset on each call, so it stays -1 when no saved network matches both the SSID and the
		// network id.
		currentType = -1;
		currentSSID = wifiInfo.getSSID();
		if(wifiConfiguration != null){
			for (WifiConfiguration c : wifiConfiguration) {
				// The match runs before quote stripping, because saved configurations also store
				// UTF-8 SSIDs in quotes.
				if (currentSSID.equals(c.SSID) && wifiInfo.getNetworkId() == c.networkId) {
					currentType = getSecurity(c);
					break;
				}
			}
		}
		
		Log.i("WIFI名字：", "currentSSID111：" + currentSSID);
		
		if (Build.VERSION.SDK_INT >= 17) {
			if (currentSSID.startsWith("\"") && currentSSID.endsWith("\"")) {
				// For example "\"Home\"" becomes "Home".
				currentSSID = currentSSID.substring(1, currentSSID.length() - 1);
			}
		}
		
		// A fresh empty list is created here, so getWifiList must run before getScanResultsInfo,
		// which fills it.
		ssids = new ArrayList<>();
	}

	private void registerReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		registerReceiver(broadcastReceiver, intentFilter);
	}

	private void unRegisterReceiver() {
		try{
			unregisterReceiver(broadcastReceiver);
		}catch (Exception e){}
	}

	public void getScanResultsInfo() {
		ArrayList<ScanResult> scanResults = (ArrayList<ScanResult>) wifiManager.getScanResults();
		Log.i("ScanResult","WIFI：" + (scanResults == null ? 0 : scanResults.size()));
		// Null or empty results leave the list and the step-two adapter unchanged.
		if (scanResults != null && scanResults.size() > 0) {
			ssids.clear();
			for (ScanResult scanResult : scanResults) {
				synchronized (ssids) {
					// WPA is checked first, so a network that advertises both WPA and WEP gets 0.
					// For example "[WPA2-PSK-CCMP][ESS]" gives 0, "[WEP][ESS]" gives 1, "[ESS]"
					// gives 2 and an empty string gives -1.
					int type = -1;
					String encrypt = scanResult.capabilities;
					if(!TextUtils.isEmpty(encrypt)){
						if(encrypt.contains("WPA") || encrypt.contains("wpa")){
							type = 0;
						}else if(encrypt.contains("WEP") || encrypt.contains("wep")){
							type = 1;
						}else{
							type = 2;
						}
					}
					
					// 只保留2.4G频段的wifi
					if (!ssids.contains(scanResult.SSID + "#!#" + type)
							&& !TextUtils.isEmpty(scanResult.SSID)) {
						// Only frequencies strictly between 2400 and 2500 MHz are kept, e.g.
						// channel 6 at 2437 stays while 5180 is dropped.
						if(2400 < scanResult.frequency && scanResult.frequency < 2500){
							ssids.add(scanResult.SSID + "#!#" + type);
						}
					}
				}
			}
			// The adapter is refreshed only once step two exists; before that the list is simply
			// kept for its arguments.
			if (twoFragment != null)
				twoFragment.updateAdapter();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
		switch (requestCode) {
			case 1:
				// Request code 1 comes from onResume. Index 0 is fine location and index 1 is
				// coarse, in request order. Either grant is enough, and denying both closes the
				// screen. An empty result (interrupted request) does nothing.
				if (grantResults.length > 1 && (grantResults[0] == PackageManager.PERMISSION_GRANTED || grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
					// Same sequence as the last branch of onResume: scan, read the current
					// network, then fill the list.
					wifiManager.startScan();
					getWifiList();
					getScanResultsInfo();
				} else if (grantResults.length > 0) {
					Toaster.showShortToast(this, "请打开定位权限");
					finish();
				}
				break;
			default:
				break;
		}
	}
}
