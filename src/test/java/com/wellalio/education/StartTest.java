/*
 * Checks the launcher's timed hand-off to the welcome or login screen, and that ARouter routes
 * open their activities under Robolectric.
 */
package com.wellalio.education;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.wellalio.education.config.WelcomeConfig;
import com.wellalio.education.ui.StartActivity;
import com.wellalio.education.ui.WelcomeActivity;
import com.wellalio.education.ui.account.LoginActivity;
import com.wellalio.education.ui.setting.AboutApp;

import org.junit.Test;
import org.robolectric.Robolectric;

/** S1: the launcher's start, and ARouter's routes under Robolectric. */
public class StartTest extends AppHarness {

    @Test
    public void firstStartShowsWelcomeAfterTwoSeconds() {
        // The launcher waits on the main looper's clock. Nothing has started at 1900 ms, the
        // welcome screen has started by 2000 ms, and the launcher finishes itself.
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        idleFor(1900);
        assertNull(nextStarted());
        idleFor(100);
        assertEquals(WelcomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(start.isFinishing());
    }

    @Test
    public void startAfterWelcomeWithoutUserOpensLogin() {
        // Marks the welcome screen as seen, so the same two-second hand-off goes to login instead.
        WelcomeConfig.notifyWelcomeVersion();
        Robolectric.buildActivity(StartActivity.class).setup();
        idleFor(2000);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void routeOpensItsScreen() {
        // route waits for the screen the navigation started, then builds it.
        assertTrue(route("/App/Setting/AboutApp") instanceof AboutApp);
    }
}
