/*
 * Checks the first launch: once the splash activity has run four seconds of main-looper work it
 * starts LoginActivity, which, built from that intent, has username and password fields.
 */
package com.syrero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.syrero.activityes.LoginActivity;
import com.syrero.activityes.Startup_image;
import com.syrero.celtpayroll.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void freshInstallOpensLoginAfterSplash() {
        Startup_image splash = Robolectric.buildActivity(Startup_image.class).setup().get();
        // idleFor advances the looper clock, so any post delayed by up to four seconds runs at
        // once.
        shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertNotNull((EditText) login.findViewById(R.id.et_username));
        assertNotNull((EditText) login.findViewById(R.id.et_password));
    }
}
