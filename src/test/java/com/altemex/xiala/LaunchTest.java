/*
 * Checks under Robolectric that the running application object is a KarApplication and that the
 * package's launch intent resolves to LoginActivity. It then builds LoginActivity from that same
 * intent and expects a login button and two EditText fields, for account and password.
 */
package com.altemex.xiala;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.altemex.xiala.application.KarApplication;
import com.altemex.xiala.ui.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherStartsUnderKarApplicationAndShowsLoginForm() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof KarApplication);
        // The launch intent is looked up through the package manager, so the test follows the
        // launcher entry of the manifest instead of naming the screen itself.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        // setup() carries the activity through create, start, resume and visible, so its layout is
        // inflated before any view is looked up.
        Activity activity = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        assertNotNull(activity.findViewById(R.id.btn_login));
        assertTrue(activity.findViewById(R.id.edit_account) instanceof EditText);
        assertTrue(activity.findViewById(R.id.edit_password) instanceof EditText);
    }
}
