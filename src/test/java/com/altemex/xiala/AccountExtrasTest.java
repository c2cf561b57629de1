/*
 * Robolectric tests that reach each account screen as a user would, from the launcher's links,
 * then type into fields, tap controls and wait with Flow.await for answers that arrive later.
 * Every test relies on the one StandIns.start call for the class. The helpers fromLogIn, pickZone
 * and zoneShown sit beside type, smsCode and logIn from AccountTest. A test that sets a password
 * checks it at the end by logging in with it. Outcomes are read from toasts, visibility, result
 * codes and the next activity started.
 */
package com.altemex.xiala;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.altemex.xiala.gangxiang.ui.activity.MainActivity;
import com.altemex.xiala.ui.AbroadRegistAccountActivity;
import com.altemex.xiala.ui.ConnectNetworkFirstStepActivity;
import com.altemex.xiala.ui.LoginActivity;
import com.altemex.xiala.ui.RegistAccountActivity;
import com.altemex.xiala.ui.ResetPasswordActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static com.altemex.xiala.AccountTest.logIn;
import static com.altemex.xiala.AccountTest.smsCode;
import static com.altemex.xiala.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The area-code picker of the password reset and the overseas sign-up. */
@RunWith(RobolectricTestRunner.class)
public class AccountExtrasTest {

    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    /** Opens the screen the launcher's control starts, after typing the phone there. */
    private static Intent fromLogIn(int control, String phone) {
        // setup() runs the activity through create, start and resume, so the views exist before
        // typing.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edit_account, phone);
        login.findViewById(control).performClick();
        return shadowOf(login).getNextStartedActivity();
    }

    /** Opens the area list and taps the row at pos, as shown on screen. */
    private static void pickZone(ResetPasswordActivity reset, int pos) throws Exception {
        reset.findViewById(R.id.rl_zone_description).performClick();
        ListView list = (ListView) reset.findViewById(R.id.list);
        // Waits until the list is visible and has laid out both rows, so getChildAt(pos) returns a
        // view; in these tests row 1 switches the code to +886.
        Flow.await(() -> list.isShown() && list.getChildCount() == 2);
        list.getChildAt(pos).performClick();
    }

    private static String zoneShown(ResetPasswordActivity reset) {
        return ((TextView) reset.findViewById(R.id.tv_zone_description_num)).getText().toString();
    }

    @Test
    public void resetUnder886ChosenInThePicker() throws Exception {
        String phone = "0912345678";
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class,
                fromLogIn(R.id.text_forget_password, phone)).setup().get();
        // a tap on the overlay closes the list unchosen
        reset.findViewById(R.id.rl_zone_description).performClick();
        assertTrue(reset.findViewById(R.id.ll_select_area).isShown());
        reset.findViewById(R.id.ll_select_area).performClick();
        assertEquals(View.GONE, reset.findViewById(R.id.ll_select_area).getVisibility());
        // Closing the overlay leaves the default code in place.
        assertEquals("+86", zoneShown(reset));

        pickZone(reset, 1);
        assertEquals("+886", zoneShown(reset));
        assertEquals(View.GONE, reset.findViewById(R.id.list).getVisibility());
        // smsCode returns only after the app has shown the server's answer.
        type(reset, R.id.edit_code, smsCode(reset, phone));
        type(reset, R.id.edit_password, "taipei88");
        assertTrue(reset.findViewById(R.id.btn_reset_passwd).isEnabled());
        reset.findViewById(R.id.btn_reset_passwd).performClick();
        // The screen finishes only after the server's reply, hence the wait.
        Flow.await(reset::isFinishing);
        assertEquals(1001, shadowOf(reset).getResultCode());
        // logIn returns the home intent only when the new password is accepted.
        assertEquals(MainActivity.class.getName(), logIn(phone, "taipei88").getComponent().getClassName());
    }

    @Test
    public void theZoneDecidesThePhoneCheck() throws Exception {
        // Nine digits, so it fails the check under 86 that the test describes.
        String phone = "091234567";
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class,
                fromLogIn(R.id.text_forget_password, phone)).setup().get();
        // The button is enabled; the number is judged only on the click.
        assertTrue(reset.findViewById(R.id.btn_get_code).isEnabled());
        // under 86 only a mainland mobile number passes, and nothing is asked of the server
        ShadowToast.reset();
        reset.findViewById(R.id.btn_get_code).performClick();
        // The refusal happens at once, so no wait is needed before reading the toast.
        assertEquals(reset.getString(R.string.phone_num_wrong), Flow.toast());
        // under 886 the same number goes to the server, which knows no such account
        pickZone(reset, 1);
        ShadowToast.reset();
        reset.findViewById(R.id.btn_get_code).performClick();
        Flow.await(() -> Flow.toast() != null);
        assertEquals("该账号未注册", Flow.toast());
        // No code was issued for the number under either area code.
        assertNull(backend.Backend.lastSmsCode(phone));
    }

    @Test
    public void overseasSignUpReturnsToTheLogIn() throws Exception {
        String phone = "0987654321";
        // The sign-up link needs no phone typed.
        Intent toRegist = fromLogIn(R.id.text_regist, "");
        RegistAccountActivity regist = Robolectric.buildActivity(RegistAccountActivity.class, toRegist).setup().get();
        ShadowActivity registShadow = shadowOf(regist);
        regist.findViewById(R.id.text_abroad_regist).performClick();
        // The overseas screen is started for a result; its request code is matched when the result
        // comes back below.
        ShadowActivity.IntentForResult abroadIntent = registShadow.getNextStartedActivityForResult();
        assertEquals(1000, abroadIntent.requestCode);
        AbroadRegistAccountActivity abroad = Robolectric.buildActivity(AbroadRegistAccountActivity.class,
                abroadIntent.intent).setup().get();
        // The overseas screen starts with 886 already filled in.
        assertEquals("886", ((TextView) abroad.findViewById(R.id.edit_zone)).getText().toString());
        type(abroad, R.id.edit_account, phone);
        type(abroad, R.id.edit_code, smsCode(abroad, phone));
        // a space inside the password is refused on the screen; nothing reaches the server
        type(abroad, R.id.edit_password, "ab cd12");
        ShadowToast.reset();
        abroad.findViewById(R.id.btn_regist).performClick();
        assertEquals("密码至少6位，且不可出现空格", Flow.toast());
        // The screen stays open after the refusal, so the same code can be reused.
        assertFalse(abroad.isFinishing());
        // so the number is still free: the same code signs it up with a valid password
        type(abroad, R.id.edit_password, "abroad1");
        abroad.findViewById(R.id.btn_regist).performClick();
        Flow.await(abroad::isFinishing);
        assertEquals(1001, shadowOf(abroad).getResultCode());

        // receiveResult looks up the request code by the starting intent and delivers the result
        // as onActivityResult would; the sign-up screen then opens the log-in and finishes.
        registShadow.receiveResult(abroadIntent.intent, shadowOf(abroad).getResultCode(), null);
        Intent next = registShadow.getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(regist.isFinishing());
        // Logging in with the overseas number proves the account was created.
        assertEquals(MainActivity.class.getName(), logIn(phone, "abroad1").getComponent().getClassName());
    }

    @Test
    public void registerLinksAndResetBack() throws Exception {
        // Built without an intent, as when opened directly.
        RegistAccountActivity regist = Robolectric.buildActivity(RegistAccountActivity.class).setup().get();
        // The top-right control opens the first step of the network setup.
        regist.findViewById(R.id.img_right).performClick();
        assertEquals(ConnectNetworkFirstStepActivity.class.getName(),
                shadowOf(regist).getNextStartedActivity().getComponent().getClassName());
        regist.findViewById(R.id.text_login).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(regist).getNextStartedActivity().getComponent().getClassName());
        assertTrue(regist.isFinishing());

        // Back closes the reset screen without a result code being checked.
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        reset.findViewById(R.id.btn_back).performClick();
        assertTrue(reset.isFinishing());
    }
}
