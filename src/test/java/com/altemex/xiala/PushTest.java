/*
 * Robolectric tests of the app's push channel and what reaches the user through it. Covered are a
 * message to the account shown on the open screen, device online changes in the cached status
 * list, a token refresh after the channel refuses a stale token, and the older home with its
 * logout extra. The update dialog and its download are tested too. Other test classes reuse the
 * static helpers. started finds the next started intent of a class, cachedOnline reads the
 * device's flag from cached JSON, and until repeats a backend action until its effect shows. post
 * sends form requests, and olderHome makes the token stale so that the newer home opens
 * HomeActivity with logout. Backend state changed by a test is restored in its finally block.
 */
package com.altemex.xiala;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.altemex.unikar.karlibrary.util.SharedPreferencesHelper;
import com.altemex.unikar.karlibrary.util.SharedPreferencesUtils;
import com.altemex.xiala.gangxiang.ui.activity.MainActivity;
import com.altemex.xiala.gangxiang.ui.fragment.UserCenterFragment1;
import com.altemex.xiala.ui.AboutActivity;
import com.altemex.xiala.ui.HomeActivity;
import com.altemex.xiala.ui.MyDeviceFragment1;
import com.altemex.xiala.ui.StoryHomeFragment1;
import com.altemex.xiala.ui.UserCenterFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import backend.Devices;
import backend.Push;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Same device id as the one switched in backend.Devices by these tests.
     */
    private static final String UDID = "KAR20170001A7F3";

    /**
     * Starts the backend servers once before this class's tests.
     */
    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    /** The next screen the activity started of the given class (others it opened itself are skipped). */
    static Intent started(Activity from, Class<?> cls) throws Exception {
        ShadowActivity shadow = shadowOf(from);
        Intent[] next = new Intent[1];
        Flow.await(() -> {
            // Takes started intents until one names the class. Skipped intents, including those
            // without a component, are lost. A poll with no match returns false, and the next poll
            // goes on with intents started since.
            for (Intent i; (i = shadow.getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                    next[0] = i;
                    return true;
                }
            }
            return false;
        });
        return next[0];
    }

    /** From the home's Me tab to the About screen, an app screen that takes the push messages while on top. */
    static AboutActivity about(MainActivity home) throws Exception {
        // rl4 is the Me tab. Its about entry is waited for because the tab's contents come after
        // the click.
        home.findViewById(R.id.rl4).performClick();
        Flow.await(() -> home.findViewById(R.id.rl_about_me) != null);
        home.findViewById(R.id.rl_about_me).performClick();
        return Robolectric.buildActivity(AboutActivity.class, started(home, AboutActivity.class)).setup().get();
    }

    /** The online flag of the device in the app's cached status list, or 0. */
    static int cachedOnline(Context c) {
        // Substring checks instead of parsing. Nothing cached, or no UDID in it, gives 0. A
        // "online":1 anywhere gives 1; otherwise "online":2 gives 2. For example, cached JSON
        // holding the UDID and "online":2 returns 2.
        String json = SharedPreferencesUtils.getDeviceStatus(c);
        if (json == null || !json.contains(UDID)) return 0;
        return json.contains("\"online\":1") ? 1 : json.contains("\"online\":2") ? 2 : 0;
    }

    /** Repeats the stand-in's action until the app shows its effect (the app may still be subscribing). */
    static void until(Runnable action, Callable<Boolean> effect) throws Exception {
        Flow.await(() -> {
            // The action runs on every poll, so a publish or switch is sent again until the app
            // shows the effect. Callers must accept it being repeated.
            action.run();
            return effect.call();
        });
    }

    /**
     * kv is read as alternating keys and values, so it must have an even length. An odd count
     * throws on the last key.
     */
    static String post(String url, String... kv) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) form.add(kv[i], kv[i + 1]);
        return new OkHttpClient().newCall(new Request.Builder().url(url).post(form.build()).build()).execute().body().string();
    }

    /**
     * The app's access token is refreshed elsewhere, so the home's next media request answers 0103:
     * the app opens the older home with "logout" (it is not running yet, so it opens).
     */
    static ActivityController<HomeActivity> olderHome(String[] staleToken) throws Exception {
        MainActivity home = HomeTest.home("13800000001", "123456", false);
        // Recorded before the refresh, so callers can wait for the app to move away from it.
        staleToken[0] = SharedPreferencesHelper.getAccessToken(home);
        // Refreshing on the server replaces the token, which leaves the app's copy stale. "0000"
        // is the success code checked.
        assertTrue(post("http://user.backend.example/rest/v1/token/refresh_access_token", "accessToken", staleToken[0])
                .contains("\"0000\""));
        // Tapping rl3 makes the app start HomeActivity, whose logout extra must be true.
        home.findViewById(R.id.rl3).performClick();
        Intent legacy = started(home, HomeActivity.class);
        assertTrue(legacy.getBooleanExtra("logout", false));
        // Built from that intent. The caller owns the returned controller.
        return Robolectric.buildActivity(HomeActivity.class, legacy).setup();
    }

    @Test
    public void pushChannelBringsTheMergeEndToTheOpenScreen() throws Exception {
        MainActivity home = HomeTest.home("13800000001", "123456", false);
        AboutActivity screen = about(home);
        // Published to account 100001 until a window with tv_title appears. The window then shows
        // tts_merge_end_tips, and the taskId is stored as tts_code in karrobot_shared.
        until(() -> Devices.publish(100001, "{\"id\":1013,\"status\":7,\"taskId\":\"task-42\"}"),
                () -> HomeTest.window(R.id.tv_title) != null);
        assertEquals(screen.getString(R.string.tts_merge_end_tips), ((TextView) HomeTest.window(R.id.tv_title)).getText().toString());
        assertEquals("task-42", screen.getSharedPreferences("karrobot_shared", 0).getString("tts_code", null));
        // the merge ends sent until then arrive in order: once a probe sent after them has arrived, the app has taken
        // them all, and none reaches the next test's looper to show a popup on this screen, whose window is gone by then
        DevicesTest.channelUp(screen);
    }

    @Test
    public void deviceSwitchedOnChangesTheCachedStatus() throws Exception {
        // A home built through HomeTest.withDevices; rl3 makes it cache the status, first as the
        // off flag 2.
        MainActivity home = HomeTest.withDevices(HomeTest.home("13800000001", "123456", false));
        try {
            home.findViewById(R.id.rl3).performClick();
            Flow.await(() -> cachedOnline(home) == 2);
            AboutActivity screen = about(home);
            // With About on top, switching the device on and off moves the cached flag 1 and then
            // 2.
            until(() -> Devices.online(UDID, true), () -> cachedOnline(screen) == 1);
            until(() -> Devices.online(UDID, false), () -> cachedOnline(screen) == 2);
        } finally {
            // Leaves the device offline even when an assertion fails.
            Devices.online(UDID, false);
        }
    }

    @Test
    public void tokenErrorOnThePushChannelRefreshesTheAccessToken() throws Exception {
        String[] stale = new String[1];
        HomeActivity old = olderHome(stale).get();
        // registration refused for the stale token: retries, then a refresh with the flush token
        Flow.await(() -> !stale[0].equals(SharedPreferencesHelper.getAccessToken(old)));
        // The renewed token is accepted by the media backend's getka request with err 0.
        String fresh = SharedPreferencesHelper.getAccessToken(old);
        assertTrue(post("http://media.backend.example/csc/user/login/getka", "accessTk", fresh).contains("\"err\":0"));
        // the channel is up again under the new token
        until(() -> Devices.publish(100001, "{\"id\":1013,\"status\":7,\"taskId\":\"task-43\"}"),
                () -> "task-43".equals(old.getSharedPreferences("karrobot_shared", 0).getString("tts_code", null)));
        DevicesTest.channelUp(old); // the merge ends sent until then, taken here (see above)
    }

    @Test
    public void olderHomeOpensWithItsTabsAndItsLogoutExtraLogsOut() throws Exception {
        // The recorded token is not needed here, so a throwaway array is passed.
        ActivityController<HomeActivity> controller = olderHome(new String[1]);
        HomeActivity old = controller.get();
        // Right after setup, the fragment container already holds a fragment.
        assertTrue(old.getFragmentManager().findFragmentById(R.id.layout_fragment) != null);
        Flow.await(() -> true);
        // After tapping the story tab and then the user tab, the three framework fragments for
        // story, device and user center must all exist, with the user center visible.
        for (int tab : new int[]{R.id.btn_story, R.id.btn_user}) {
            old.findViewById(tab).performClick();
            Flow.await(() -> true);
        }
        int opened = 0;
        for (android.app.Fragment f : Arrays.asList(find(old, StoryHomeFragment1.class), find(old, MyDeviceFragment1.class),
                find(old, UserCenterFragment.class))) {
            if (f != null) opened++;
        }
        assertEquals(3, opened);
        assertTrue(find(old, UserCenterFragment.class).isVisible());
        // The support-manager UserCenterFragment1 and its log-out button must be present before
        // the extra is sent.
        Flow.await(() -> old.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof UserCenterFragment1)
                && old.findViewById(R.id.btn_log_out) != null);
        ShadowActivity shadow = shadowOf(old);
        // Drains the screens started so far, so the login check sees only what follows the logout.
        while (shadow.getNextStartedActivity() != null) {
            // screens the home opened itself
        }
        // newIntent delivers the logout extra to the running activity, which must go back to the
        // login screen with the phone number and finish.
        controller.newIntent(new Intent(old, HomeActivity.class).putExtra("logout", true));
        HomeTest.assertBackOnTheLogin(shadow, "13800000001");
        assertTrue(old.isFinishing());
    }

    /**
     * Looks only in the framework manager and returns the base Fragment type, so the results fit
     * the list in the test above.
     */
    private static android.app.Fragment find(HomeActivity home, Class<?> cls) {
        for (android.app.Fragment f : home.getFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return f;
        }
        return null;
    }

    @Test
    public void updateOfferedByTheServerShowsTheDialogAndDownloads() throws Exception {
        // nothing newer than the app: no dialog
        Intent logIn = AccountTest.logIn("13800000001", "123456");
        Robolectric.buildActivity(MainActivity.class, logIn).setup();
        // The first launch must log NOT_NEED_UPDATE under UpdateAgentUtils1 and show no update
        // dialog.
        Flow.await(() -> ShadowLog.getLogsForTag("UpdateAgentUtils1").stream().anyMatch(l -> l.msg.contains("NOT_NEED_UPDATE")));
        assertNull(updateDialog());

        File apk = File.createTempFile("release", ".apk");
        // 50000 bytes from a seeded Random give a file whose content the download is compared
        // against.
        byte[] bytes = new byte[50000];
        new java.util.Random(7).nextBytes(bytes);
        Files.write(apk.toPath(), bytes);
        Push.Release release = new Push.Release();
        release.version = "7";
        release.releaseNote = "修复了若干问题";
        release.file = apk.getPath();
        // Published as version "7" in Push.releases for the second launch, and removed in finally
        // so later tests see no newer release.
        Push.releases().add(release);
        try {
            // The same login intent launched again now gets the update offer.
            MainActivity again = Robolectric.buildActivity(MainActivity.class, logIn).setup().get();
            Flow.await(() -> updateDialog() != null);
            Dialog dialog = updateDialog();
            assertEquals("修复了若干问题", ((TextView) dialog.findViewById(R.id.dialog_promote2)).getText().toString());
            dialog.findViewById(R.id.ok).performClick();
            // The download is expected in the external files dir under the name 7-KAR.apk. It is
            // waited for until it is full length, then compared byte for byte.
            File saved = new File(again.getExternalFilesDir(null), "7-KAR.apk");
            Flow.await(() -> saved.length() == bytes.length);
            assertArrayEquals(bytes, Files.readAllBytes(saved.toPath()));
        } finally {
            Push.releases().remove(release);
        }
    }

    private static Dialog updateDialog() {
        // Only a dialog that is still showing and holds dialog_promote1 counts; otherwise returns
        // null.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.dialog_promote1) != null) return d;
        }
        return null;
    }
}
