package com.altemex.xiala;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.altemex.unikar.karlibrary.util.SharedPreferencesHelper;
import com.altemex.xiala.gangxiang.ui.activity.MainActivity;
import com.altemex.xiala.ui.AddDeviceActivity;
import com.altemex.xiala.ui.AlarmClockMgActivity;
import com.altemex.xiala.ui.AddNewDeviceActivity;
import com.altemex.xiala.ui.BindUserManageActivity;
import com.altemex.xiala.ui.ConnectNetworkFirstStepActivity;
import com.altemex.xiala.ui.ConnectNetworkFourthStepActivity;
import com.altemex.xiala.ui.DeviceBBInfoActivity;
import com.altemex.xiala.ui.DeviceDetailInfoActivity;
import com.altemex.xiala.ui.DeviceInfoActivity;
import com.altemex.xiala.ui.HelpActivity;
import com.altemex.xiala.ui.MyDeviceFragment2;
import com.altemex.xiala.ui.ScanQRCodeActivity;
import com.altemex.xiala.ui.TtsChangeActivity;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import backend.Devices;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static com.altemex.xiala.AccountTest.logIn;
import static com.altemex.xiala.PushTest.post;
import static com.altemex.xiala.PushTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics gives bitmaps real pixels, which the QR picture decoded by the scanner and the
 * cover width read back from the server both depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DevicesTest {

    /**
     * Counts the numbers made in this run and is added to the phone suffix, so two sign-ups in the
     * same second still get different numbers.
     */
    private static int users;
    /** The intent that started the screen open() or settings() built last. */
    private static Intent last;

    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    /** A phone number signed up on the user centre just now (password 123456). */
    static String newUser() throws Exception {
        // Seconds modulo 100000, times 1000, plus the counter: at second 1234567 with users 0 this
        // gives 34567000, so the number is 13934567000. The suffix stays within eight digits only
        // while the counter is below 1000.
        String phone = String.format("139%08d", (System.currentTimeMillis() / 1000 % 100000) * 1000 + users++);
        post("http://user.backend.example/rest/v2/phone/send_phone_code", "userCell", phone);
        // Registration counts as successful only when the reply contains uc_0000. The password is
        // sent in the same hashed form that session() uses to log in.
        assertTrue(post("http://user.backend.example/rest/v2/phone/register_user", "userCell", phone,
                "phoneCode", backend.Backend.lastSmsCode(phone), "password", "e14fcd72fc01736928c70c08a0328de5").contains("uc_0000"));
        return phone;
    }

    /** What another phone of the same account does: binds a device nobody has bound. */
    static void boundElsewhere(Activity app, String udid) throws Exception {
        // Builds the request by string concatenation, so the token and account id are placed in
        // the JSON unescaped, exactly as SharedPreferencesHelper stores them.
        String tcl = "{\"token\":\"" + SharedPreferencesHelper.getAccessToken(app) + "\"}";
        String data = "{\"karAccount\":" + SharedPreferencesHelper.getAccountId(app) + ",\"udid\":\"" + udid + "\",\"dAppkey\":\"YOUR_DEVICE_APPKEY\"}";
        // The assertion stops the test here if the backend refuses, so a failed binding never
        // shows up later as a card that just fails to appear.
        assertTrue(post("http://media.backend.example/csc/user/direct_bind", "reportJsonStr",
                "{\"tcl\":" + tcl + ",\"data\":" + data + "}").contains("\"errorCode\":0"));
    }

    /** The home's device pane (home tab, "my devices"), once its cards are loaded. */
    static MyDeviceFragment2 devices(MainActivity home) throws Exception {
        // Clicks the home tab first, then waits for the "my devices" row to exist, because that
        // row is only present after the tab has switched.
        home.findViewById(R.id.rl3).performClick();
        Flow.await(() -> home.findViewById(R.id.rl_wdsb) != null);
        home.findViewById(R.id.rl_wdsb).performClick();
        // A one-element array lets the lambda below store the fragment it finds, since a lambda
        // cannot assign to a local variable.
        MyDeviceFragment2[] pane = new MyDeviceFragment2[1];
        Flow.await(() -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                // Only a fragment whose view already exists is kept; if several match, the last
                // one in the manager's list wins.
                if (f instanceof MyDeviceFragment2 && f.getView() != null) pane[0] = (MyDeviceFragment2) f;
            }
            // The cards count as loaded once the loading view rl_load is GONE; until then the
            // pager may still hold old cards or none at all.
            return pane[0] != null && pane[0].getView().findViewById(R.id.rl_load).getVisibility() == View.GONE;
        });
        return pane[0];
    }

    /** The names on the cards, first card first; the last is the add card. */
    static List<String> cards(MyDeviceFragment2 pane) {
        ViewPager pager = (ViewPager) pane.getView().findViewById(R.id.viewPager);
        List<String> names = new ArrayList<>();
        // Reads the pager's children from last to first. card() uses the same reversal, so index i
        // means the same view in both helpers.
        for (int i = pager.getChildCount() - 1; i >= 0; i--) {
            names.add(((TextView) pager.getChildAt(i).findViewById(R.id.tvDeviceName)).getText().toString());
        }
        return names;
    }

    static View card(MyDeviceFragment2 pane, int index) {
        ViewPager pager = (ViewPager) pane.getView().findViewById(R.id.viewPager);
        // With three children, index 0 maps to child 2 and index 2 to child 0, matching the order
        // cards() returns.
        return pager.getChildAt(pager.getChildCount() - 1 - index);
    }

    /**
     * The app receives pushes: a probe (an id the app ignores) is sent to the account's apps until one
     * arrives, as the app subscribes only after it reports the channel up, and a push sent before that is lost.
     */
    static void channelUp(Activity app) throws Exception {
        // nanoTime makes each mark unique, so a log line left by an earlier probe in the same run
        // cannot end this wait.
        String mark = "probe" + System.nanoTime();
        int ka = Integer.parseInt(SharedPreferencesHelper.getAccountId(app));
        // The probe is published again and again until a log under MqttTransportChannel contains
        // the mark. That proves the app is subscribed, and after this a real push is no longer
        // lost.
        PushTest.until(() -> Devices.publish(ka, "{\"id\":0,\"probe\":\"" + mark + "\"}"),
                () -> ShadowLog.getLogsForTag("MqttTransportChannel").stream().anyMatch(l -> l.msg.contains(mark)));
        // the channel logs a push on arrival and hands it to the main looper: one more round handles those before it
        Flow.await(() -> true);
    }

    static void awaitCards(MyDeviceFragment2 pane, String... names) throws Exception {
        // The wait compares the exact list, order and the trailing add card included, so a card
        // that is extra or out of place keeps it waiting.
        List<String> want = java.util.Arrays.asList(names);
        Flow.await(() -> cards(pane).equals(want));
    }

    /** Home, device pane, the settings of the first card. */
    static DeviceInfoActivity settings(MainActivity home, MyDeviceFragment2 pane) throws Exception {
        // The settings button sits on the card at index 0, so the settings always belong to the
        // first card as cards() orders them.
        card(pane, 0).findViewById(R.id.iv_set).performClick();
        // Stored in last so the test can later hand the settings' result back to home against the
        // intent that started them.
        last = started(home, DeviceInfoActivity.class);
        return loaded(Robolectric.buildActivity(DeviceInfoActivity.class, last).setup().get());
    }

    /**
     * The settings once both their answers are shown: the device's state (its card, sleep time, voice) and its info,
     * which also closes any popup of the app's one popup helper. The layout shows 无存储卡 before.
     */
    static DeviceInfoActivity loaded(DeviceInfoActivity info) throws Exception {
        // Both conditions are needed, because each of the two server answers fills a different
        // view. Waiting on only one could let a popup from the other answer still be open.
        Flow.await(() -> !"无存储卡".equals(((TextView) info.findViewById(R.id.tv_sd)).getText().toString())
                && ((TextView) info.findViewById(R.id.edit_device_nick_name)).getText().length() > 0);
        return info;
    }

    static <T extends Activity> T open(Activity from, View control, Class<T> cls) throws Exception {
        // Each call overwrites last, so a test that needs an earlier intent must copy it before
        // opening another screen.
        control.performClick();
        last = started(from, cls);
        return Robolectric.buildActivity(cls, last).setup().get();
    }

    /** Binds the udid typed on the add screen and hands its result back to the screen that asked. */
    static void bind(AddNewDeviceActivity add, String udid, String code) throws Exception {
        ((EditText) add.findViewById(R.id.et_udid)).setText(udid);
        // Clears earlier toasts, so any toast read after this belongs to this bind attempt.
        ShadowToast.reset();
        add.findViewById(R.id.btn_bind).performClick();
        // A null code means the device has no administrator and binds on the first press.
        // Otherwise the code row appears and the button has to be pressed a second time.
        if (code != null) {
            Flow.await(() -> add.findViewById(R.id.ll_code).getVisibility() == View.VISIBLE);
            ((EditText) add.findViewById(R.id.et_code)).setText(code);
            // press() waits past the double-tap guard; a plain click right after the first one
            // would be ignored.
            press(add, R.id.btn_bind);
        }
        // Returns only once the screen is finishing, which it does after a successful bind; a
        // refused bind leaves the screen open.
        Flow.await(add::isFinishing);
    }

    static void write(File file, Bitmap picture) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, and the quality argument of 100 has no effect on it, so the QR modules
        // and the cover's pixels are written exactly.
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png.toByteArray());
        }
    }

    /** A click after the app's guard against double taps (one second) has passed. */
    static void press(Activity screen, int id) throws Exception {
        // 1100 ms leaves 100 ms of margin over the one-second guard.
        Thread.sleep(1100);
        screen.findViewById(id).performClick();
    }

    /** Access token and kar account of a phone number, as its own app would get them. */
    static String[] session(String phone) throws Exception {
        // If the reply has no flushToken, replaceAll finds no match and returns the whole reply
        // unchanged, so the next request fails instead of this line.
        String flush = post("http://user.backend.example/rest/v1/user/login", "account", phone,
                "password", "e14fcd72fc01736928c70c08a0328de5").replaceAll(".*\"flushToken\":\"([^\"]*)\".*", "$1");
        String token = post("http://user.backend.example/rest/v1/token/get_access_token", "flushToken", flush)
                .replaceAll(".*\"accessToken\":\"([^\"]*)\".*", "$1");
        // The kar account is taken as digits only, so the regex ignores the JSON around it; the
        // same no-match rule as above applies here.
        String ka = post("http://media.backend.example/csc/user/login/getka", "accessTk", token).replaceAll(".*\"account\":(\\d+).*", "$1");
        return new String[]{token, ka};
    }

    static Intent result(Activity finished) {
        // This is the intent the finished screen passed to setResult; callers forward it to the
        // opener's receiveResult.
        return shadowOf(finished).getResultIntent();
    }

    // the bound devices as cards; they reload on push 1011 and on a network change; the chosen card becomes current
    @Test
    public void cardsShowTheBoundDevicesAndTheChosenOneBecomesCurrent() throws Exception {
        // A newly signed-up user owns no devices, so the add card is the only card at the start.
        MainActivity home = HomeTest.home(newUser(), "123456", false);
        MyDeviceFragment2 pane = devices(home);
        awaitCards(pane, "添加新设备");
        // Subscribing comes first because each binding below reaches the app only as a push 1011,
        // and a push sent earlier would be lost.
        channelUp(home);
        // the stand-in tells the account's apps of each binding by push 1011
        boundElsewhere(home, "KAR20170004D0E6");
        awaitCards(pane, "设备D0E6", "添加新设备");
        boundElsewhere(home, "KAR20170005E1F7");
        awaitCards(pane, "设备D0E6", "设备E1F7", "添加新设备");
        // The first device bound became the current one without the user choosing it.
        assertEquals("KAR20170004D0E6", SharedPreferencesHelper.getUdId(home));

        // Choosing a card updates the stored udid and appkey at once, as the assertions right
        // after the click show, while the selection icons change later.
        card(pane, 1).findViewById(R.id.rl_set).performClick();
        assertEquals("KAR20170005E1F7", SharedPreferencesHelper.getUdId(home));
        assertEquals("YOUR_DEVICE_APPKEY", SharedPreferencesHelper.getDeviceAppkey(home));
        // The chosen card shows seibei11 and every other card seibei13; the wait covers the time
        // until the pane redraws.
        Flow.await(() -> shadowOf(((ImageView) card(pane, 1).findViewById(R.id.iv_select)).getDrawable()).getCreatedFromResId()
                == R.drawable.seibei11);
        assertEquals(R.drawable.seibei13, shadowOf(((ImageView) card(pane, 0).findViewById(R.id.iv_select)).getDrawable()).getCreatedFromResId());
        // the current device leads the cards when they load again
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // A network-change broadcast makes the cards reload, and now the chosen device E1F7 comes
        // first.
        awaitCards(pane, "设备E1F7", "设备D0E6", "添加新设备");
    }

    // a card follows its device switched on and off (1005) and its play state (1006) without leaving the home
    @Test
    public void cardFollowsTheDeviceOnlineAndPlayPushes() throws Exception {
        // The fixed administrator account already has device A7F3 bound, so its card is shown
        // without any binding step.
        MainActivity home = HomeTest.withDevices(HomeTest.home("13800000001", "123456", false));
        MyDeviceFragment2 pane = devices(home);
        awaitCards(pane, "小米的音箱", "添加新设备");
        Flow.await(() -> PushTest.cachedOnline(home) == 2);
        channelUp(home);
        // The finally block switches the device off again even if a wait fails, so tests that
        // follow see it offline as before.
        try {
            Devices.online("KAR20170001A7F3", true);
            Flow.await(() -> "Wi-Fi良好".equals(netStatus(pane)));
            Devices.publish("KAR20170001A7F3", "{\"id\":1006,\"udid\":\"KAR20170001A7F3\",\"status\":1}");
            // The play state is read from the pane's status list rather than a view, because the
            // 1006 push for status 1 changes that list.
            Flow.await(() -> pane.deviceStatusList.get(0).getPlaying() == 1);
            Devices.online("KAR20170001A7F3", false);
            Flow.await(() -> "未连接设备".equals(netStatus(pane)));
        } finally {
            Devices.online("KAR20170001A7F3", false);
        }
    }

    static String netStatus(MyDeviceFragment2 pane) {
        return ((TextView) card(pane, 0).findViewById(R.id.tv_netstatus)).getText().toString();
    }

    // the add card, a QR code picture read by the zxing stand-in, and the new card
    @Test
    public void qrCodeOfADeviceBindsItAndItsCardShows() throws Exception {
        MainActivity home = HomeTest.home(newUser(), "123456", false);
        MyDeviceFragment2 pane = devices(home);
        awaitCards(pane, "添加新设备");
        // With no devices, index 0 is the add card, which holds the add button.
        card(pane, 0).findViewById(R.id.ivDeviceAdd).performClick();
        Intent toAdd = started(home, AddNewDeviceActivity.class);
        AddNewDeviceActivity add = Robolectric.buildActivity(AddNewDeviceActivity.class, toAdd).setup().get();
        ScanQRCodeActivity scan = open(add, add.findViewById(R.id.btn_scan), ScanQRCodeActivity.class);
        // Copied here because the next open() would overwrite last, and the scan's result must be
        // matched to this intent.
        Intent toScan = last;
        shadowOf(scan).setCallingActivity(new ComponentName(add, AddNewDeviceActivity.class)); // started for its result

        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr.png");
        // Writes a 300 by 300 QR image of the udid, the picture the album pick below returns.
        write(picture, CodeUtils.createImage("KAR20170002B8C4", 300, 300, null));
        scan.findViewById(R.id.btn_album).performClick();
        // The album button starts a picker with ACTION_PICK; the test answers it with the file's
        // URI instead of a real gallery.
        Intent pick = shadowOf(scan).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The scanner reads the picture and finishes straight away, so its result is ready to pass
        // on.
        assertTrue(scan.isFinishing());
        shadowOf(add).receiveResult(toScan, Activity.RESULT_OK, result(scan));
        // The add screen puts the scanned udid into the udid field, ready for the bind button.
        assertEquals("KAR20170002B8C4", ((EditText) add.findViewById(R.id.et_udid)).getText().toString());

        add.findViewById(R.id.btn_bind).performClick();
        Flow.await(add::isFinishing);
        // 1001 is the code the add screen returns after a direct bind; home reloads its cards when
        // it receives it.
        assertEquals(1001, shadowOf(add).getResultCode());
        shadowOf(home).receiveResult(toAdd, 1001, result(add));
        awaitCards(pane, "设备B8C4", "添加新设备");
    }

    // the Wi-Fi wizard's end opens the binding; a device with an administrator takes its code
    @Test
    public void wizardEndBindsADeviceByItsIdentificationCode() throws Exception {
        MainActivity home = HomeTest.home(newUser(), "123456", false);
        MyDeviceFragment2 pane = devices(home);
        awaitCards(pane, "添加新设备");
        card(pane, 0).findViewById(R.id.ivDeviceAdd).performClick();
        Intent toAdd = started(home, AddNewDeviceActivity.class);
        AddNewDeviceActivity add = Robolectric.buildActivity(AddNewDeviceActivity.class, toAdd).setup().get();
        // The connect button opens the wizard's first step; its intent is kept so the fourth
        // step's result can be given back to add.
        add.findViewById(R.id.btn_connect).performClick();
        Intent toWizard = started(add, ConnectNetworkFirstStepActivity.class);

        // the wizard's last step (WifiSetupTest runs the steps before it): the device heard the network
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10_000, 0));
        // Emulating invalid states makes a media call in a wrong state behave as on a device
        // instead of failing the test, and the 10-second media length lets the fourth step's audio
        // prepare.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        // The fourth step is built directly with the Wi-Fi name and password extra that the
        // earlier steps would pass to it.
        ConnectNetworkFourthStepActivity fourth = Robolectric.buildActivity(ConnectNetworkFourthStepActivity.class,
                new Intent().putExtra("ssidAndPassword", "Home#!#12345678")).setup().get();
        fourth.findViewById(R.id.btn_success).performClick();
        Intent toBind = started(fourth, AddDeviceActivity.class);
        AddDeviceActivity bind = Robolectric.buildActivity(AddDeviceActivity.class, toBind).setup().get();
        // Device A7F3 has an administrator, so binding needs its identification code and runs
        // through both presses in bind().
        bind(bind, "KAR20170001A7F3", "731902");
        assertEquals(1001, shadowOf(bind).getResultCode());
        shadowOf(fourth).receiveResult(toBind, 1001, result(bind));
        // The fourth step passes the bound udid on under edit_udid.
        assertEquals("KAR20170001A7F3", result(fourth).getStringExtra("edit_udid"));

        shadowOf(add).receiveResult(toWizard, 1001, result(fourth));
        // The add screen turns the wizard's 1001 into 1002 for home, so home can tell a bind that
        // went through the wizard from a direct bind.
        assertEquals(1002, shadowOf(add).getResultCode());
        shadowOf(home).receiveResult(toAdd, 1002, result(add));
        // The card shows the name the server keeps for the device, not the default name made from
        // the udid.
        awaitCards(pane, "小米的音箱", "添加新设备");
    }

    // rules of binding: a device already mine, an unknown udid, a wrong identification code
    @Test
    public void bindingRefusesAKnownBindingAnUnknownUdidAndAWrongCode() throws Exception {
        HomeTest.home(newUser(), "123456", false);
        // The add screen is built without an intent, so nothing is returned to a caller here; only
        // toasts and finishing are checked.
        AddNewDeviceActivity add = Robolectric.buildActivity(AddNewDeviceActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.et_udid)).setText("KAR20170001A7F3");
        add.findViewById(R.id.btn_bind).performClick();
        Flow.await(() -> add.findViewById(R.id.ll_code).getVisibility() == View.VISIBLE);
        ((EditText) add.findViewById(R.id.et_code)).setText("000000");
        ShadowToast.reset();
        // The second press sends the wrong code; refused with the bind-failure toast, the screen
        // stays open for another try.
        press(add, R.id.btn_bind);
        Flow.await(() -> add.getString(R.string.add_device_bind_fail).equals(Flow.toast()));
        assertFalse(add.isFinishing());

        ((EditText) add.findViewById(R.id.et_udid)).setText("KAR2017NOSUCH");
        ShadowToast.reset();
        // The unknown udid goes through a second press after the guard and is refused by the
        // server with its own message.
        press(add, R.id.btn_bind);
        Flow.await(() -> "设备不存在，请检查设备编号".equals(Flow.toast()));

        // the device's administrator, on the same phone after logging out
        RuntimeEnvironment.getApplication().getSharedPreferences("karrobot_shared", 0).edit().putString("flushToken", "").commit();
        // Logging in as the administrator, with the flush token cleared above, replaces the first
        // user's session on this phone.
        HomeTest.home("13800000001", "123456", false);
        AddNewDeviceActivity mine = Robolectric.buildActivity(AddNewDeviceActivity.class).setup().get();
        ((EditText) mine.findViewById(R.id.et_udid)).setText("KAR20170001A7F3");
        ShadowToast.reset();
        mine.findViewById(R.id.btn_bind).performClick();
        // A device already bound to this account is refused before any code is asked for.
        Flow.await(() -> mine.getString(R.string.add_device_already_bound).equals(Flow.toast()));
        assertFalse(mine.isFinishing());
    }

    // device settings: rename and cover on the details, sleep time, unbind
    @Test
    public void settingsRenameSetSleepTimeChangeCoverAndUnbind() throws Exception {
        MainActivity home = HomeTest.home(newUser(), "123456", false);
        // Binding before the pane opens puts the card in the first load, so no push or channelUp
        // is needed.
        boundElsewhere(home, "KAR20170006F2A8");
        MyDeviceFragment2 pane = devices(home);
        awaitCards(pane, "设备F2A8", "添加新设备");
        DeviceInfoActivity info = settings(home, pane);
        Intent toInfo = last;
        // Before any rename, the nickname shown is the udid itself.
        assertEquals("KAR20170006F2A8", ((TextView) info.findViewById(R.id.edit_device_nick_name)).getText().toString());

        // details: nickname
        DeviceDetailInfoActivity detail = open(info, info.findViewById(R.id.rl_modify_cover), DeviceDetailInfoActivity.class);
        Intent toDetail = last;
        // The firmware version showing means the details screen has received the device info.
        Flow.await(() -> "1.0.8".equals(((TextView) detail.findViewById(R.id.tv_firmware_version)).getText().toString()));
        detail.findViewById(R.id.ll_name).performClick();
        ((EditText) HomeTest.window(R.id.et_title)).setText("客厅的音箱");
        HomeTest.window(R.id.btn_set).performClick();
        Flow.await(() -> "客厅的音箱".equals(((TextView) detail.findViewById(R.id.edit_device_nick_name)).getText().toString()));

        // details: cover photo, from the gallery through the cropper
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        detail.findViewById(R.id.rl_modify_cover).performClick();
        ShadowActivity shadow = shadowOf(detail);
        Bitmap cover = Bitmap.createBitmap(345, 375, Bitmap.Config.ARGB_8888);
        cover.eraseColor(0xff3366cc);
        // The cropper's output file is prepared here, because the empty crop result below makes
        // the app read this file.
        write(new File(Environment.getExternalStorageDirectory(), "temp.jpg"), cover);
        // text2 is the gallery choice in the popup; what it starts is taken from the shadow as the
        // next activity.
        HomeTest.window(R.id.text2).performClick();
        Intent gallery = shadow.getNextStartedActivity();
        shadow.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        Intent crop = shadow.getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop aspect ratio equals the bitmap's 345 by 375 size.
        assertEquals("345:375", crop.getIntExtra("aspectX", 0) + ":" + crop.getIntExtra("aspectY", 0));
        ShadowToast.reset();
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent());
        // The success toast shows after the app has uploaded the cropped file.
        Flow.await(() -> "设备封面成功".equals(Flow.toast()));
        detail.findViewById(R.id.btn_back).performClick();
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // Returning the details' result makes the settings show the new nickname.
        shadowOf(info).receiveResult(toDetail, Activity.RESULT_OK, result(detail));
        Flow.await(() -> "客厅的音箱".equals(((TextView) info.findViewById(R.id.edit_device_nick_name)).getText().toString()));
        String coverUrl = coverOf(home, "KAR20170006F2A8");
        byte[] served = new OkHttpClient().newCall(new Request.Builder().url(coverUrl).build()).execute().body().bytes();
        // A width of 345 shows the server now serves the uploaded picture and not an earlier
        // cover.
        assertEquals(345, BitmapFactory.decodeByteArray(served, 0, served.length).getWidth());

        // sleep time: 60 minutes
        info.findViewById(R.id.rl_device_sleep).performClick();
        // Row 4 is the 60-minute choice; clickRow clicks a view freshly built by the adapter.
        clickRow((ListView) HomeTest.window(R.id.lv_time), 4);
        // the app's loading popup stays until the server has taken the new time
        Flow.await(() -> sleepChoiceClosed() && HomeTest.window(R.id.text_loading) == null);
        info.findViewById(R.id.btn_back).performClick();
        // Going back from settings after changes returns 1001, which makes home reload the cards.
        assertEquals(1001, shadowOf(info).getResultCode());
        shadowOf(home).receiveResult(toInfo, 1001, result(info));
        DeviceInfoActivity again = settings(home, pane);
        // Replaced because the reopened settings were started by a new intent, and the unbind
        // result must match it.
        toInfo = last;
        again.findViewById(R.id.rl_device_sleep).performClick();
        ListView rows = (ListView) HomeTest.window(R.id.lv_time);
        View row = rows.getAdapter().getView(4, null, rows);
        // The selected mark on row 4 after reopening shows the server kept 60 minutes.
        assertEquals(R.drawable.device_icon_select2, shadowOf(((ImageView) row.findViewById(R.id.iv_select)).getDrawable()).getCreatedFromResId());

        // unbind
        again.findViewById(R.id.rl_ubind).performClick();
        // btn_set confirms the unbind in the popup.
        HomeTest.window(R.id.btn_set).performClick();
        Flow.await(again::isFinishing);
        assertEquals(1001, shadowOf(again).getResultCode());
        // Unbinding the only device leaves an empty current udid.
        assertEquals("", SharedPreferencesHelper.getUdId(home));
        shadowOf(home).receiveResult(toInfo, 1001, result(again));
        awaitCards(pane, "添加新设备");
    }

    /** The cover address the server keeps for the device (its device info, as the app reads it). */
    static String coverOf(Activity app, String udid) throws Exception {
        String tcl = "{\"token\":\"" + SharedPreferencesHelper.getAccessToken(app) + "\"}";
        String reply = post("http://media.backend.example/csc/v1/user/login/getdi", "tcl", tcl,
                "target", "[{\"udid\":\"" + udid + "\",\"dAppkey\":\"YOUR_DEVICE_APPKEY\"}]");
        // If the reply has no avatarURL, the whole reply comes back unchanged, so the download in
        // the caller fails.
        return reply.replaceAll(".*\"avatarURL\":\"([^\"]*)\".*", "$1");
    }

    static boolean sleepChoiceClosed() {
        return HomeTest.window(R.id.lv_time) == null;
    }

    static void clickRow(ListView list, int position) {
        // The row comes from the adapter's getView, not from the screen, so the click works
        // whether or not that row is laid out.
        list.getAdapter().getView(position, null, list).findViewById(R.id.rl_info).performClick();
    }

    // rule: a device that reports no sleep support is not offered the choice
    @Test
    public void sleepTimeOfADeviceWithoutItIsRefused() throws Exception {
        MainActivity home = HomeTest.home(newUser(), "123456", false);
        boundElsewhere(home, "KAR20170003C9D5");
        MyDeviceFragment2 pane = devices(home);
        awaitCards(pane, "设备C9D5", "添加新设备");
        DeviceInfoActivity info = settings(home, pane);
        ShadowToast.reset();
        info.findViewById(R.id.rl_device_sleep).performClick();
        // The toast is there right after the click, so refusing the choice needs no server call.
        assertEquals("您的设备还不支持这个功能", Flow.toast());
        assertTrue(sleepChoiceClosed());
    }

    // bound users: the administrator lists them and removes a member; baby info; help
    @Test
    public void administratorRemovesAMemberAndKeepsTheBabyInfo() throws Exception {
        // The member is signed up and logged in outside the app, so only its token and account are
        // needed.
        String[] member = session(newUser());
        String memberToken = member[0], memberKa = member[1];

        MainActivity home = HomeTest.home(newUser(), "123456", false);
        boundElsewhere(home, "KAR20170007A3B9");
        // bind3 with the device's identification code joins the member to A3B9, which home's user
        // administers after boundElsewhere. The response is closed, and its body is not read.
        new OkHttpClient().newCall(new Request.Builder().url("http://media.backend.example/csc/user/bind3?karAccount=" + memberKa
                + "&idenCode=240986&token=" + memberToken + "&mobileUdid=x").build()).execute().close();
        MyDeviceFragment2 pane = devices(home);
        awaitCards(pane, "设备A3B9", "添加新设备");
        DeviceInfoActivity info = settings(home, pane);

        BindUserManageActivity users = open(info, info.findViewById(R.id.rl_bind_user_manage), BindUserManageActivity.class);
        ListView list = (ListView) users.findViewById(R.id.lv_user);
        // Two rows: the administrator and the member.
        Flow.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // The manage action on the right is visible only to the administrator.
        assertEquals(View.VISIBLE, users.findViewById(R.id.rl_right).getVisibility());
        // The first click switches the list to selection mode; the second click below removes the
        // ticked rows.
        users.findViewById(R.id.text_right).performClick();
        // the administrator's own row cannot be ticked
        list.getAdapter().getView(0, null, list).findViewById(R.id.rl_info).performClick();
        list.getAdapter().getView(1, null, list).findViewById(R.id.rl_info).performClick();
        // The label counts ticked rows, so one means the administrator's click above ticked
        // nothing.
        assertEquals("移除(1)", ((TextView) users.findViewById(R.id.text_right)).getText().toString());
        users.findViewById(R.id.text_right).performClick();
        Flow.await(() -> list.getAdapter().getCount() == 1);
        assertEquals(users.getString(R.string.bind_manager_own), // the administrator stays
                ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_title)).getText().toString());

        DeviceBBInfoActivity baby = open(info, info.findViewById(R.id.rl_bb), DeviceBBInfoActivity.class);
        ((EditText) baby.findViewById(R.id.et_bb_name)).setText("豆豆");
        baby.findViewById(R.id.rb_bb_girl).performClick();
        ((TextView) baby.findViewById(R.id.tv_bb_birthday)).setText("2016-08-09");
        baby.findViewById(R.id.btn_bb_save).performClick();
        Flow.await(baby::isFinishing);
        DeviceBBInfoActivity again = open(info, info.findViewById(R.id.rl_bb), DeviceBBInfoActivity.class);
        Flow.await(() -> "豆豆".equals(((EditText) again.findViewById(R.id.et_bb_name)).getText().toString()));
        // Reopening the baby screen and reading the saved name, gender and birthday shows they
        // were stored, not just kept on screen.
        assertEquals(R.id.rb_bb_girl, ((android.widget.RadioGroup) again.findViewById(R.id.rg_bb_gender)).getCheckedRadioButtonId());
        assertEquals("2016-08-09", ((TextView) again.findViewById(R.id.tv_bb_birthday)).getText().toString());

        // the rows to the other screens
        int[] rows = {R.id.rlSolution, R.id.rl_alarm_clock_mg, R.id.rl_change_tts_model_mg, R.id.rl_modify_wifi};
        Class<?>[] screens = {HelpActivity.class, AlarmClockMgActivity.class, TtsChangeActivity.class, ConnectNetworkFirstStepActivity.class};
        // Each row must start exactly the screen at the same index in the parallel arrays.
        for (int i = 0; i < rows.length; i++) {
            info.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        }
    }

    // rule: a member sees the bound users but cannot manage them
    @Test
    public void aMemberSeesTheBoundUsersWithoutTheManageAction() throws Exception {
        MainActivity home = HomeTest.home(newUser(), "123456", false);
        String ka = SharedPreferencesHelper.getAccountId(home);
        // Code 731902 joins the new user as a member of A7F3, whose administrator is the fixed
        // account.
        new OkHttpClient().newCall(new Request.Builder().url("http://media.backend.example/csc/user/bind3?karAccount=" + ka
                + "&idenCode=731902&token=" + SharedPreferencesHelper.getAccessToken(home) + "&mobileUdid=x").build()).execute().close();
        Intent manage = new Intent(home, BindUserManageActivity.class).putExtra("udid", "KAR20170001A7F3").putExtra("dAppkey", "YOUR_DEVICE_APPKEY");
        BindUserManageActivity users = Robolectric.buildActivity(BindUserManageActivity.class, manage).setup().get();
        ListView list = (ListView) users.findViewById(R.id.lv_user);
        // At least two rows, because other tests in the run may also have joined members to this
        // device.
        Flow.await(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
        // A member gets no manage action.
        assertEquals(View.GONE, users.findViewById(R.id.rl_right).getVisibility());
        // the administrator heads the list
        assertEquals("小米妈妈", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.name)).getText().toString());
    }
}
