package com.altemex.xiala;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.altemex.xiala.gangxiang.ui.activity.MainActivity;
import com.altemex.xiala.ui.LoginActivity;
import com.altemex.xiala.ui.RegistAccountActivity;
import com.altemex.xiala.ui.ResetPasswordActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Logs in on the launcher and returns the home it started, or null when it refused. The push channel is one per
     * process, so one that a test before left (with a token that test revoked) may still fail into this screen,
     * which then shows 'token失效' and opens the older home: neither is the log-in's answer.
     */
    static Intent logIn(String phone, String password) throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edit_account, phone);
        type(login, R.id.edit_password, password);
        final ShadowActivity shadow = shadowOf(login);
        while (shadow.getNextStartedActivity() != null) {
            // screens started before this log-in
        }
        ShadowToast.reset();
        login.findViewById(R.id.btn_login).performClick();
        final Intent[] next = new Intent[1];
        Flow.await(() -> {
            for (Intent i; (i = shadow.getNextStartedActivity()) != null; ) {
                if (MainActivity.class.getName().equals(i.getComponent().getClassName())) {
                    next[0] = i;
                    return true;
                }
            }
            // a refusal closes the log-in's waiting popup before its message
            return Flow.toast() != null && HomeTest.window(R.id.text_loading) == null && HomeTest.window(R.id.text_result) == null;
        });
        return next[0];
    }

    /**
     * Asks for an SMS code and returns it once the app has shown the server's answer, as a user
     * types the code only after that (the answer closes any waiting dialog).
     */
    static String smsCode(Activity activity, String phone) throws Exception {
        ShadowToast.reset();
        activity.findViewById(R.id.btn_get_code).performClick();
        Flow.await(() -> Flow.toast() != null && backend.Backend.lastSmsCode(phone) != null);
        return backend.Backend.lastSmsCode(phone);
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("karrobot_shared", Context.MODE_PRIVATE);
    }

    @Test
    public void logInOpensTheHomeAndKeepsTheTokens() throws Exception {
        Intent next = logIn("13800000001", "123456");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800000001", prefs().getString("phone_num", ""));
        assertFalse(prefs().getString("flushToken", "").isEmpty());
        // a stored, unexpired token skips the form
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() throws Exception {
        assertNull(logIn("13800000002", "wrong-password"));
        assertFalse(Flow.toast().isEmpty());
    }

    @Test
    public void showUserNameFillsInTheLastPhone() {
        prefs().edit().putString("phone_num", "13800000003").commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent().putExtra("show_user_name", true)).setup().get();
        assertEquals("13800000003", ((EditText) login.findViewById(R.id.edit_account)).getText().toString());
    }

    @Test
    public void registerLogsInAndOpensTheHome() throws Exception {
        String phone = "13900000077";
        final RegistAccountActivity regist = Robolectric.buildActivity(RegistAccountActivity.class).setup().get();
        type(regist, R.id.edit_account, phone);
        type(regist, R.id.edit_code, smsCode(regist, phone));
        type(regist, R.id.edit_password, "secret1");
        regist.findViewById(R.id.btn_regist).performClick();
        final ShadowActivity shadow = shadowOf(regist);
        final Intent[] next = new Intent[1];
        Flow.await(() -> (next[0] = shadow.getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(phone, prefs().getString("phone_num", ""));
        // the new account's home runs its start-up chain, the copy of its empty profile included
        Robolectric.buildActivity(MainActivity.class, next[0]).setup();
        HomeTest.memberKnown();
        // the course record takes the copy (a profile without a gender is copied as "1")
        okhttp3.Request member = new okhttp3.Request.Builder().url("http://course.backend.example/home/user/get_username_info/username/" + phone)
                .header("Token", com.altemex.unikar.karlibrary.util.SharedPreferencesHelper.getAccessToken(regist)).build();
        Flow.await(() -> new okhttp3.OkHttpClient().newCall(member).execute().body().string().contains("\"sex\":\"1\""));
    }

    @Test
    public void passwordResetThenLogInWithTheNewOne() throws Exception {
        String phone = "13800000003";
        final ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class,
                new Intent().putExtra("type", 0).putExtra("phone_num", phone)).setup().get();
        type(reset, R.id.edit_code, smsCode(reset, phone));
        type(reset, R.id.edit_password, "newpass9");
        reset.findViewById(R.id.btn_reset_passwd).performClick();
        Flow.await(reset::isFinishing);
        assertEquals(1001, shadowOf(reset).getResultCode());
        assertEquals(MainActivity.class.getName(), logIn(phone, "newpass9").getComponent().getClassName());
    }
}
