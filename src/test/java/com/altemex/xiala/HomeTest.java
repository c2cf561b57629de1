/*
 * Tests the home screen reached after logging in: its start-up requests, its four tabs, and the
 * log-out and change-password paths that both end on the login screen. The static helpers are
 * shared with other tests, which call HomeTest.home to get a logged-in home. A helper builds
 * MainActivity from the intent AccountTest.logIn returns, then waits through Flow.await until the
 * app has stored the course member id, and on request opens the Me tab. Replies come back on
 * network threads, so every check polls with Flow.await instead of asserting once.
 */
package com.altemex.xiala;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.altemex.unikar.karlibrary.util.SharedPreferencesHelper;
import com.altemex.unikar.karlibrary.util.SharedPreferencesUtils;
import com.altemex.xiala.gangxiang.ui.activity.MainActivity;
import com.altemex.xiala.gangxiang.ui.fragment.HomePageFragment;
import com.altemex.xiala.gangxiang.ui.fragment.MyDiaryFragment;
import com.altemex.xiala.gangxiang.ui.fragment.UserCenterFragment1;
import com.altemex.xiala.gangxiang.ui.fragment.YunBanFragment;
import com.altemex.xiala.gangxiang.util.SharedUtils;
import com.altemex.xiala.ui.LoginActivity;
import com.altemex.xiala.ui.ResetPasswordActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static com.altemex.xiala.AccountTest.logIn;
import static com.altemex.xiala.AccountTest.smsCode;
import static com.altemex.xiala.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Runs once, before any test in the class, so the servers StandIns.start brings up already
     * answer the first login.
     */
    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    /** Logs in and opens the home it leads to, on the Me tab when asked. */
    static MainActivity home(String phone, String password, boolean meTab) throws Exception {
        // logIn yields an intent whose component is MainActivity (the last test checks this);
        // setup() runs the activity through create, start, resume and visible.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, logIn(phone, password)).setup().get();
        // Waiting here lets any caller open course screens at once, because they ask with the
        // member id.
        memberKnown();
        if (meTab) {
            // rl4 is the fourth tab; its pane holds btn_log_out, which exists only once that
            // pane's view has been inflated, hence the wait.
            home.findViewById(R.id.rl4).performClick();
            Flow.await(() -> home.findViewById(R.id.btn_log_out) != null);
        }
        return home;
    }

    /** The home has learnt the course member id, which the course screens ask with (a user opens them after that). */
    static void memberKnown() throws Exception {
        Flow.await(() -> !SharedUtils.getMemberId().isEmpty());
    }

    /** Waits until the app holds the account's bound devices: the home's panes ask for the status of those it holds when they open. */
    static MainActivity withDevices(MainActivity home) throws Exception {
        // Returns the same activity so a caller can chain this after home(...).
        Flow.await(() -> SharedPreferencesUtils.getUserUdid(home).contains("KAR20170001A7F3"));
        return home;
    }

    /** A view of a popup window (or any window) shown on screen. */
    static View window(int id) {
        // Popups get their own root views, which home.findViewById cannot reach;
        // WindowManagerGlobal lists each attached root, and the first shown match in that order
        // wins, or null when none matches.
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View view = windows.getRootView(name).findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    static void assertBackOnTheLogin(ShadowActivity home, String phone) throws Exception {
        // A one-slot array, because the lambda may only capture effectively final locals; each
        // poll takes one started intent off the queue, so intents for other screens are passed
        // over until a LoginActivity one turns up.
        Intent[] next = new Intent[1];
        Flow.await(() -> (next[0] = home.getNextStartedActivity()) != null
                && LoginActivity.class.getName().equals(next[0].getComponent().getClassName()));
        assertTrue(next[0].getBooleanExtra("show_user_name", false));
        // The login must leave flushToken as an empty string in "karrobot_shared"; a missing key
        // would return null and fail too.
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("karrobot_shared", 0).getString("flushToken", null));
        assertEquals(phone, ((android.widget.EditText) Robolectric.buildActivity(LoginActivity.class, next[0]).setup().get()
                .findViewById(R.id.edit_account)).getText().toString());
    }

    @Test
    public void homeRunsItsStartUpChainAndSwitchesTabs() throws Exception {
        MainActivity home = home("13800000001", "123456", false);
        // course token -> course member -> profile copy; the bound device becomes the current one
        Flow.await(() -> "1".equals(SharedUtils.getMemberId())
                && "KAR20170001A7F3".equals(SharedPreferencesHelper.getUdId(home)));
        // Asks the course backend directly with the access token the app stored, polling until the
        // profile copy carries the nickname.
        Request member = new Request.Builder().url("http://course.backend.example/home/user/get_username_info/username/13800000001")
                .header("Token", SharedPreferencesHelper.getAccessToken(home)).build();
        Flow.await(() -> new OkHttpClient().newCall(member).execute().body().string().contains("小米妈妈"));

        // Visits tabs 2, 3, 4 and ends on 1; await(() -> true) only idles the main looper for one
        // 100 ms step, letting each fragment transaction run.
        for (int tab : new int[]{R.id.rl2, R.id.rl3, R.id.rl4, R.id.rl1}) {
            home.findViewById(tab).performClick();
            Flow.await(() -> true);
        }
        // After the tour there must be four fragments of these classes, and only YunBanFragment,
        // the rl1 pane chosen last, may be visible.
        List<Class<?>> tabs = Arrays.asList(YunBanFragment.class, MyDiaryFragment.class, HomePageFragment.class, UserCenterFragment1.class);
        int opened = 0;
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (tabs.contains(fragment.getClass())) {
                opened++;
                assertEquals(fragment instanceof YunBanFragment, fragment.isVisible());
            }
        }
        assertEquals(4, opened);
    }

    @Test
    public void choosingTheDiaryTabTurnsOnlyItsLabelPink() throws Exception {
        MainActivity home = home("13800000001", "123456", false);
        // the 孕伴 pane's "today" lines, which use the labels' ids tv1/tv2, are shown
        Flow.await(() -> home.findViewById(R.id.ll1) != null);
        home.findViewById(R.id.rl2).performClick();
        int[] tabs = {R.id.rl1, R.id.rl2, R.id.rl3, R.id.rl4};
        int[] labels = {R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4};
        for (int i = 0; i < tabs.length; i++) {
            // ARGB colours: index 1 (rl2) must be 0xFFFF659B, every other label opaque grey
            // 0xFF999999.
            assertEquals(i == 1 ? 0xFFFF659B : 0xFF999999, ((TextView) home.findViewById(tabs[i]).findViewById(labels[i])).getCurrentTextColor());
        }
    }

    @Test
    public void logOutFromTheMeTabClearsTheTokenAndShowsTheLogin() throws Exception {
        MainActivity home = home("13800000001", "123456", true);
        ShadowActivity shadow = shadowOf(home);
        // Empties the queue of screens started during set-up, so only what the log-out starts is
        // left for assertBackOnTheLogin.
        while (shadow.getNextStartedActivity() != null) {
            // screens the home opened itself
        }
        home.findViewById(R.id.btn_log_out).performClick();
        // The log-out button opens a popup; btn_set sits in that popup's window, found through
        // window().
        window(R.id.btn_set).performClick();
        assertBackOnTheLogin(shadow, "13800000001");
    }

    @Test
    public void changePasswordFromTheMeTabLogsOut() throws Exception {
        MainActivity home = home("13800000003", "123456", true);
        home.findViewById(R.id.rl_change_password).performClick();
        ShadowActivity shadow = shadowOf(home);
        Intent change;
        // Skips started screens until the one for ResetPasswordActivity.
        while (!ResetPasswordActivity.class.getName().equals((change = shadow.getNextStartedActivity()).getComponent().getClassName())) {
            // screens the home opened itself
        }
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, change).setup().get();
        type(reset, R.id.edit_code, smsCode(reset, "13800000003"));
        type(reset, R.id.edit_password, "changed7");
        reset.findViewById(R.id.btn_reset_passwd).performClick();
        // The result code is handed back to the home by hand, as returning from the screen would;
        // the home must then log out.
        Flow.await(reset::isFinishing);
        shadow.receiveResult(change, shadowOf(reset).getResultCode(), null);
        assertBackOnTheLogin(shadow, "13800000003");
        // The new password must now work: logIn leads to MainActivity.
        assertEquals(MainActivity.class.getName(), logIn("13800000003", "changed7").getComponent().getClassName());
    }
}
