/*
 * Robolectric tests for sending a Wi-Fi network and its password to the device as sound. The
 * four-step wizard is driven screen by screen: started() takes each launched intent, and the next
 * step is built from it. Step 2 reads scan results planted on its WifiManager, and step 4 plays
 * the encoded tones. Every PCM buffer the app writes to an AudioTrack is collected in played.
 * heard() feeds those bytes through a shadow AudioRecord to MyRecorder, so the decoded text can be
 * compared with what was sent. Setup installs the media-player behaviour and the speaker listener
 * before each test; teardown removes the listener and any microphone source.
 */
package com.altemex.xiala;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.altemex.unikar.karlibrary.udpsockct.UDPMultiClient;
import com.altemex.unikar.karlibrary.util.AudioParamUtils;
import com.altemex.xiala.ui.AddDeviceActivity;
import com.altemex.xiala.ui.ConnectFourFragment;
import com.altemex.xiala.ui.ConnectNetworkActivity;
import com.altemex.xiala.ui.ConnectNetworkFirstStepActivity;
import com.altemex.xiala.ui.ConnectNetworkFourthStepActivity;
import com.altemex.xiala.ui.ConnectNetworkSecondStepActivity;
import com.altemex.xiala.ui.ConnectNetworkThirdStepActivity;
import com.altemex.xiala.ui.ConnectOneFragment;
import com.altemex.xiala.ui.ConnectThreeFragment;
import com.altemex.xiala.ui.ConnectTwoFragment;
import com.altemex.xiala.ui.LoginActivity;
import com.altemex.xiala.util.MediaPlayerUtils;
import com.example.pcmcodedemo.MyRecorder;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.altemex.xiala.AccountTest.logIn;
import static com.altemex.xiala.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Wi-Fi setup of the device by sound. */
@RunWith(RobolectricTestRunner.class)
public class WifiSetupTest {

    /** The PCM the app wrote to its AudioTracks. */
    private final ByteArrayOutputStream played = new ByteArrayOutputStream();
    /**
     * Appends each written buffer while holding the lock on played; played() copies under the same
     * lock and send() resets under it, so no snapshot sees a half-appended buffer.
     */
    private final ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, data, format) -> {
        synchronized (played) {
            played.write(data, 0, data.length);
        }
    };

    @BeforeClass
    public static void servers() throws Exception {
        // Runs once before the first test of this class.
        StandIns.start();
    }

    @Before
    public void radioAndSpeaker() {
        // the host has no media decoder: every source "plays" for 10 s
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10_000, 0));
        // as on a phone, a player started without a source (the steps' videos are left out) reports an error
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        // Added for every test and removed in quiet(), so captured PCM never crosses from one test
        // to the next.
        ShadowAudioTrack.addAudioDataListener(speaker);
        // Step 2 reads the Wi-Fi state; fine location is granted only by the tests that need it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE);
    }

    @After
    public void quiet() {
        ShadowAudioTrack.removeAudioDataListener(speaker);
        // Clearing the source keeps one installed by heard() from feeding a recorder in a later
        // test.
        ShadowAudioRecord.clearSource();
    }

    private static ScanResult network(String ssid, String capabilities, int frequency) {
        // A scan result at -50 dBm whose BSSID ends in the SSID's length: Home gives
        // 02:00:00:00:00:04. Frequencies are in MHz, so 2412, 2437 and 2462 are 2.4 GHz channels
        // and 5180 is a 5 GHz one.
        return ShadowScanResult.newInstance(ssid, "02:00:00:00:00:0" + ssid.length(), capabilities, -50, frequency);
    }

    /** The radio of the screen: what Robolectric's WifiManager gives it as scan results. */
    private static void scanFinds(Activity screen, ScanResult... results) {
        // The varargs are copied into a new ArrayList before being handed to the shadow.
        shadowOf((WifiManager) screen.getSystemService(Context.WIFI_SERVICE)).setScanResults(new ArrayList<>(Arrays.asList(results)));
    }

    private static <T extends Activity> Intent started(Activity from, Class<T> screen) {
        // getNextStartedActivity removes the oldest unread start from the queue, so successive
        // calls see successive launches. The assertion checks that the launch is the expected
        // screen.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The display gives the step's SurfaceView its surface, which starts the step's video and sound. */
    private static Activity surfaceShown(Activity step) {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) step.findViewById(R.id.surface)).getFakeSurfaceHolder();
        // Iterates over a copy so that a callback changing the callback list cannot break the
        // loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        // Format 0 with a 320 by 220 surface, sent after creation.
        holder.emitSurfaceChanged(0, 320, 220);
        return step;
    }

    /** Runs what shows a step and checks that the shared guide player loaded a new sound and plays it. */
    private static <T> T playsItsSound(java.util.concurrent.Callable<T> shown) throws Exception {
        // The shared player's source before the step appears; afterwards the player must be
        // playing a different source, proving the step loaded its own sound instead of keeping the
        // previous one.
        Object before = shadowOf(MediaPlayerUtils.getInstance()).getDataSource();
        T step = shown.call();
        assertTrue(MediaPlayerUtils.getInstance().isPlaying());
        assertNotEquals(before, shadowOf(MediaPlayerUtils.getInstance()).getDataSource());
        return step;
    }

    private static ConnectNetworkSecondStepActivity secondStep(Intent intent, ScanResult... results) {
        ActivityController<ConnectNetworkSecondStepActivity> controller = Robolectric.buildActivity(ConnectNetworkSecondStepActivity.class, intent).create();
        // The activity has only been created at this point, so the scan results are in place
        // before start, post-create and resume run; window focus comes last.
        scanFinds(controller.get(), results);
        return controller.start().postCreate(null).resume().visible().windowFocusChanged(true).get();
    }

    private static List<String> listed(ConnectNetworkSecondStepActivity step) {
        ListView list = step.findViewById(R.id.list_ssid);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built from the adapter with getView instead of being read from laid-out
            // children, so the names come in adapter order even if the list was never drawn.
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.text_wifi_ssid)).getText().toString());
        }
        return names;
    }

    /** Clicks next on step 2 and returns the ssidAndPassword it hands to step 3. */
    private static String handedOn(ConnectNetworkSecondStepActivity step) {
        step.findViewById(R.id.btn_next).performClick();
        return started(step, ConnectNetworkThirdStepActivity.class).getStringExtra("ssidAndPassword");
    }

    /** Taps "send" on step 4 and waits for the end of the tones. */
    private void send(ConnectNetworkFourthStepActivity step) throws Exception {
        synchronized (played) {
            // Clears earlier captures so played() afterwards holds only this send's tones.
            played.reset();
        }
        step.findViewById(R.id.rl_send_waves).performClick();
        // img_waves shows as soon as send is tapped; rl_complete showing marks the end of the
        // tones.
        assertEquals(View.VISIBLE, step.findViewById(R.id.img_waves).getVisibility());
        Flow.await(() -> step.findViewById(R.id.rl_complete).getVisibility() == View.VISIBLE);
    }

    /** What the device's decoder hears: MyRecorder reads the PCM from the microphone and decodes it. */
    private static String heard(byte[] pcm) throws Exception {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private int offset;

            @Override
            public int readInByteArray(byte[] buffer, int at, int size, boolean blocking) {
                // Copies at most what is left of pcm, so the last read may return fewer bytes than
                // asked. After that, every read returns a full buffer of zeros. offset belongs to
                // this source, so each heard() call starts at byte 0.
                int n = Math.min(size, pcm.length - offset);
                if (n <= 0) {
                    Arrays.fill(buffer, at, at + size, (byte) 0); // silence after the tones
                    return size;
                }
                System.arraycopy(pcm, offset, buffer, at, n);
                offset += n;
                return n;
            }
        });
        // A one-element holder, written by the main-looper handler when the decode message
        // arrives.
        String[] words = new String[1];
        MyRecorder recorder = new MyRecorder(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MyRecorder.DECODE_MSG_ID) {
                    words[0] = (String) msg.obj;
                }
            }
        }, RuntimeEnvironment.getApplication());
        recorder.setRecorderParam(AudioParamUtils.getRecordParam());
        try {
            // prepare and start must both succeed; release runs in finally, so the recorder is
            // freed even when the wait or an assertion fails.
            assertTrue(recorder.prepare());
            assertTrue(recorder.start());
            Flow.await(() -> words[0] != null);
        } finally {
            recorder.release();
        }
        return words[0];
    }

    private byte[] played() {
        synchronized (played) {
            return played.toByteArray();
        }
    }

    // the four-step wizard, from the login screen's "connect device"
    @Test
    public void wizardFromTheLoginSendsTheChosenNetworkAndReportsSuccessBack() throws Exception {
        // Step 2 asks for fine location when it lacks it, so the permission is granted before the
        // wizard starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // ljsb on the login screen opens step 1.
        login.findViewById(R.id.ljsb).performClick();

        ConnectNetworkFirstStepActivity first = Robolectric.buildActivity(ConnectNetworkFirstStepActivity.class,
                started(login, ConnectNetworkFirstStepActivity.class)).setup().get();
        // Step 1's sound starts only once its surface is created.
        playsItsSound(() -> surfaceShown(first));
        first.findViewById(R.id.btn_next).performClick();
        Intent toSecond = started(first, ConnectNetworkSecondStepActivity.class);

        ConnectNetworkSecondStepActivity second = playsItsSound(() -> secondStep(toSecond,
                network("Home", "[WPA2-PSK-CCMP][ESS]", 2437),
                network("Home-5G", "[WPA2-PSK-CCMP][ESS]", 5180),
                network("Cafe", "[WEP][ESS]", 2412)));
        // Only the 2.4 GHz networks are listed, in scan order; Home-5G at 5180 MHz is left out.
        assertEquals(Arrays.asList("Home", "Cafe"), listed(second));
        second.findViewById(R.id.layout_select_ssid).performClick();
        ListView list = second.findViewById(R.id.list_ssid);
        // Opening the picker and clicking row 0 fills the SSID field with Home.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals("Home", ((TextView) second.findViewById(R.id.text_wifi_ssid)).getText().toString());
        type(second, R.id.edit_wifi_passwd, "12345678");
        second.findViewById(R.id.btn_next).performClick();
        Intent toThird = started(second, ConnectNetworkThirdStepActivity.class);
        // For a WPA2 network the SSID and password are joined with #!#.
        assertEquals("Home#!#12345678", toThird.getStringExtra("ssidAndPassword"));

        ConnectNetworkThirdStepActivity third = Robolectric.buildActivity(ConnectNetworkThirdStepActivity.class, toThird).setup().get();
        playsItsSound(() -> surfaceShown(third));
        third.findViewById(R.id.btn_next).performClick();
        Intent toFourth = started(third, ConnectNetworkFourthStepActivity.class);

        // Step 4 starts its guide sound when it is set up, with no surface needed.
        ConnectNetworkFourthStepActivity fourth = playsItsSound(() -> Robolectric.buildActivity(ConnectNetworkFourthStepActivity.class, toFourth).setup().get());
        send(fourth);
        assertFalse(MediaPlayerUtils.getInstance().isPlaying()); // the guide stops for the tones
        // The captured tones decode back to exactly the string step 4 received.
        assertEquals("Home#!#12345678", heard(played()));
        fourth.findViewById(R.id.btn_success).performClick();
        // not logged in: success goes straight back, step by step, to the screen that opened the wizard
        assertEquals(1001, shadowOf(fourth).getResultCode());
        assertTrue(fourth.isFinishing());
        Activity[] steps = {third, second, first};
        Intent[] requests = {toFourth, toThird, toSecond};
        Intent result = shadowOf(fourth).getResultIntent();
        // Each earlier step gets the result for the intent that started the step after it. It must
        // finish with the same 1001 and pass its own result intent on to the step before it.
        for (int i = 0; i < steps.length; i++) {
            shadowOf(steps[i]).receiveResult(requests[i], 1001, result);
            assertTrue(steps[i].isFinishing());
            assertEquals(1001, shadowOf(steps[i]).getResultCode());
            result = shadowOf(steps[i]).getResultIntent();
        }
    }

    // the sound-wave code: what step 4 plays is what the device's decoder reads back
    @Test
    public void theTonesStepFourPlaysDecodeBackToTheNetworkAndPassword() throws Exception {
        // Multi-byte characters and a doubled space, 32 bytes in UTF-8.
        String network = "小米的家 WiFi#!#pass  word11";
        ConnectNetworkFourthStepActivity fourth = Robolectric.buildActivity(ConnectNetworkFourthStepActivity.class,
                new Intent().putExtra("ssidAndPassword", network)).setup().get();
        send(fourth);
        byte[] pcm = played();
        // 16 kHz, 16-bit mono: 60 ms per tone, a tone per half byte, plus start and end tones
        assertEquals((network.getBytes("UTF-8").length * 2 + 2) * 960 * 2, pcm.length);
        assertEquals(network, heard(pcm));
        // heard late, after room noise, out of step with the decoder's 20 ms blocks
        ByteArrayOutputStream room = new ByteArrayOutputStream();
        java.util.Random noise = new java.util.Random(9);
        for (int i = 0; i < 1234; i++) {
            // 400 samples of silence, then Gaussian noise with deviation 3000. Each sample is
            // written as its low byte and then its high byte, because write(int) keeps only the
            // low 8 bits.
            short v = (short) (i < 400 ? 0 : noise.nextGaussian() * 3000);
            room.write(v);
            room.write(v >> 8);
        }
        // The tones begin 1234 samples in, which is 3 * 320 + 274 and so not on the boundary of a
        // 320-sample (20 ms) block.
        room.write(pcm, 0, pcm.length);
        assertEquals(network, heard(room.toByteArray()));
    }

    // the older one-screen version goes through its steps to the fourth, which listens for the speaker's answer;
    // leaving it frees that port and the multicast lock
    @Test
    public void olderOneScreenSetupGoesToItsFourthStepAndLeavingFreesItsListener() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // setup() runs the whole start-up lifecycle; the controller is kept so the screen can be
        // torn down later.
        ActivityController<ConnectNetworkActivity> controller = Robolectric.buildActivity(ConnectNetworkActivity.class).setup();
        ConnectNetworkActivity old = controller.get();
        // The first fragment sits in layout_window1, and each next button brings the following
        // fragment into its own container.
        assertTrue(old.getSupportFragmentManager().findFragmentById(R.id.layout_window1) instanceof ConnectOneFragment);
        old.findViewById(R.id.btn_next).performClick();
        Flow.await(() -> old.getSupportFragmentManager().findFragmentById(R.id.layout_window2) instanceof ConnectTwoFragment);
        old.getSupportFragmentManager().findFragmentById(R.id.layout_window2).getView().findViewById(R.id.btn_next).performClick();
        Flow.await(() -> old.getSupportFragmentManager().findFragmentById(R.id.layout_window3) instanceof ConnectThreeFragment);
        old.getSupportFragmentManager().findFragmentById(R.id.layout_window3).getView().findViewById(R.id.btn_next).performClick();
        Flow.await(() -> old.getSupportFragmentManager().findFragmentById(R.id.layout_window4) instanceof ConnectFourFragment);
        // Pausing, stopping and destroying the screen must let go of its listener.
        controller.pause().stop().destroy();
        // Binding a new socket to UDPMultiClient.PORT throws if the port is still held, so opening
        // and closing one checks that it was freed.
        new DatagramSocket(UDPMultiClient.PORT).close();
        // No multicast lock may remain held on the application's WifiManager.
        assertEquals(0, shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).getActiveLockCount());
    }

    // after log-in, success goes on to binding; its result, and a failure, go back as 1001/1002
    @Test
    public void afterLogInSuccessGoesOnToBindingAndFailureGoesBack() throws Exception {
        // A logged-in user changes where step 4's success button leads.
        assertNotNull(logIn("13800000001", "123456"));
        ConnectNetworkFourthStepActivity fourth = Robolectric.buildActivity(ConnectNetworkFourthStepActivity.class,
                new Intent().putExtra("ssidAndPassword", "Home#!#12345678")).setup().get();
        send(fourth);
        fourth.findViewById(R.id.btn_success).performClick();
        Intent bind = started(fourth, AddDeviceActivity.class);
        // Success now opens the binding screen, and step 4 stays open to wait for its result.
        assertFalse(fourth.isFinishing());
        // the binding screen starts without a udid: the user types or scans it
        assertNull(Robolectric.buildActivity(AddDeviceActivity.class, bind).setup().get().getIntent().getStringExtra("udid"));
        // The binding screen's 1002 result with edit_udid comes back to step 4, which ends with
        // 1001 and passes the udid on.
        shadowOf(fourth).receiveResult(bind, 1002, new Intent().putExtra("edit_udid", "KAR20170009B001"));
        assertEquals(1001, shadowOf(fourth).getResultCode());
        assertEquals("KAR20170009B001", shadowOf(fourth).getResultIntent().getStringExtra("edit_udid"));

        Intent toFourth = new Intent().putExtra("ssidAndPassword", "Home#!#12345678");
        // Step 3 is built from this intent; the ssidAndPassword it carries goes on to step 4.
        ConnectNetworkThirdStepActivity third = Robolectric.buildActivity(ConnectNetworkThirdStepActivity.class, toFourth).setup().get();
        third.findViewById(R.id.btn_next).performClick();
        Intent request = started(third, ConnectNetworkFourthStepActivity.class);
        ConnectNetworkFourthStepActivity failed = Robolectric.buildActivity(ConnectNetworkFourthStepActivity.class, request).setup().get();
        send(failed);
        // The fail button ends step 4 with 1002.
        failed.findViewById(R.id.btn_fail).performClick();
        assertEquals(1002, shadowOf(failed).getResultCode());
        shadowOf(third).receiveResult(request, 1002, shadowOf(failed).getResultIntent());
        // Step 3 passes the 1002 on and finishes as well.
        assertEquals(1002, shadowOf(third).getResultCode());
        assertTrue(third.isFinishing());
    }

    // step 2: how the network and password are written for each kind of network
    @Test
    public void passwordAndSecurityDecideWhatIsSent() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // A WPA2 network, a WEP network and an open network, all in the scan.
        ScanResult[] around = {network("Home", "[WPA2-PSK-CCMP][ESS]", 2437), network("Cafe", "[WEP][ESS]", 2412),
                network("Free", "[ESS]", 2462)};
        ConnectNetworkSecondStepActivity step = secondStep(new Intent(), around);
        View next = step.findViewById(R.id.btn_next);
        type(step, R.id.text_wifi_ssid, "Home");
        type(step, R.id.edit_wifi_passwd, "1234567");
        assertFalse(next.isEnabled()); // shorter than a WPA passphrase
        type(step, R.id.edit_wifi_passwd, "");
        // An empty password is allowed again.
        assertTrue(next.isEnabled());
        assertEquals("Home#!#", handedOn(step)); // an empty password is sent as is
        type(step, R.id.text_wifi_ssid, "Cafe");
        type(step, R.id.edit_wifi_passwd, "abcdefgh");
        // For WEP the SSID and password are joined with #$#.
        assertEquals("Cafe#$#abcdefgh", handedOn(step));
        type(step, R.id.text_wifi_ssid, "Free");
        // For an open network the password is appended straight to the SSID, with no separator.
        assertEquals("Freeabcdefgh", handedOn(step));
        type(step, R.id.text_wifi_ssid, "Hidden"); // not in the scan: the connected network's kind, unknown here
        assertEquals("Hidden#!#abcdefgh", handedOn(step));
        type(step, R.id.text_wifi_ssid, "");
        type(step, R.id.edit_wifi_passwd, "abcdefghi"); // the password's watcher enables next again
        // Clears earlier toasts so the toast checked next comes from this click.
        ShadowToast.reset();
        step.findViewById(R.id.btn_next).performClick();
        // An empty SSID gets a toast asking the user to choose the Wi-Fi again, instead of moving
        // to step 3.
        assertEquals("请重新选择wifi", Flow.toast());
    }

    // step 2 without Wi-Fi or without the location permission
    @Test
    public void withoutWifiOrLocationStepTwoAsksForThem() throws Exception {
        WifiManager radio = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // With Wi-Fi off, step 2 offers a window whose btn_set opens the system Wi-Fi settings.
        radio.setWifiEnabled(false);
        ConnectNetworkSecondStepActivity off = secondStep(new Intent());
        HomeTest.window(R.id.btn_set).performClick();
        assertEquals("android.settings.WIFI_SETTINGS", shadowOf(off).getNextStartedActivity().getAction());
        // Wi-Fi is turned back on for the permission case.
        radio.setWifiEnabled(true);

        ConnectNetworkSecondStepActivity asking = secondStep(new Intent(), network("Home", "[WPA2-PSK-CCMP][ESS]", 2437));
        // Fine location was never granted in this test, so step 2 requests it.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(asking).getLastRequestedPermission().requestedPermissions[0]);
        ShadowToast.reset();
        // Answers request code 1 with two denials.
        asking.onRequestPermissionsResult(1, shadowOf(asking).getLastRequestedPermission().requestedPermissions,
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED, android.content.pm.PackageManager.PERMISSION_DENIED});
        assertEquals("请打开定位权限", Flow.toast());
        // A denial shows a toast asking for location permission and closes step 2.
        assertTrue(asking.isFinishing());
    }
}
