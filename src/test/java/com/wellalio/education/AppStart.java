package com.wellalio.education;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellalio.education.ui.StartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the program (not a test): the backend stand-in, then the launcher StartActivity under
 * Robolectric, following the screens it opens and printing what each one shows.
 * Run with: mvn -B -ntp test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
public class AppStart extends AppHarness {

    @Test
    public void run() {
        System.out.println("backend stand-in at " + backend.url());
        Activity screen = Robolectric.buildActivity(StartActivity.class).setup().get();
        show(screen);
        idleFor(2000);
        screen = openNext();
        show(screen);
        screen.findViewById(R.id.welcome_btn_start).performClick();
        show(openNext());
    }

    private static void show(Activity screen) {
        StringBuilder texts = new StringBuilder();
        collect(screen.getWindow().getDecorView(), texts);
        System.out.println("screen " + screen.getClass().getSimpleName() + ":" + texts);
    }

    private static void collect(View v, StringBuilder texts) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            CharSequence h = ((TextView) v).getHint();
            if (t.length() > 0) texts.append(" [").append(t).append(']');
            else if (h != null && h.length() > 0) texts.append(" [").append(h).append("…]");
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts);
    }
}
