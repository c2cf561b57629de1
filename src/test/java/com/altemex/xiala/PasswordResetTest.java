package com.altemex.xiala;

import android.content.Intent;

import com.altemex.xiala.gangxiang.ui.activity.MainActivity;
import com.altemex.xiala.ui.ResetPasswordActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.altemex.xiala.AccountTest.logIn;
import static com.altemex.xiala.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PasswordResetTest {

    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    @Test
    public void passwordResetThenLogInWithTheNewOne() throws Exception {
        String phone = "13800000003";
        final ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class,
                new Intent().putExtra("type", 0).putExtra("phone_num", phone)).setup().get();
        reset.findViewById(R.id.btn_get_code).performClick();
        Flow.await(() -> backend.Backend.lastSmsCode(phone) != null);
        type(reset, R.id.edit_code, backend.Backend.lastSmsCode(phone));
        type(reset, R.id.edit_password, "newpass9");
        reset.findViewById(R.id.btn_reset_passwd).performClick();
        Flow.await(reset::isFinishing);
        assertEquals(1001, shadowOf(reset).getResultCode());
        assertEquals(MainActivity.class.getName(), logIn(phone, "newpass9").getComponent().getClassName());
    }
}
