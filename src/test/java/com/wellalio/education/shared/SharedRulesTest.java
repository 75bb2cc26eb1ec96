/*
 * Checks shared helpers outside any real screen. DateUtils is tested for parse and format round
 * trips, day comparisons and empty results on bad input; CharacterParser for initials; MPermission
 * for how it dispatches results to the methods annotated with the matching request code. The
 * permission test uses the nested Screen activity, whose methods record each callback in order, so
 * one list comparison covers the whole sequence.
 */
package com.wellalio.education.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.wellalio.education.permission.MPermission;
import com.wellalio.education.permission.annotation.OnMPermissionDenied;
import com.wellalio.education.permission.annotation.OnMPermissionGranted;
import com.wellalio.education.permission.annotation.OnMPermissionNeverAskAgain;
import com.wellalio.education.uitls.CharacterParser;
import com.wellalio.education.uitls.DateUtils;

import com.wellalio.education.AppHarness;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The shared rules the screens rest on: dates, pinyin letters, the permission dispatch. */
public class SharedRulesTest extends AppHarness {

    @Test
    public void datesParseFormatAndCompareByDay() {
        // Parses and formats with the same pattern in the default time zone, so the round trip has
        // to give back the input unchanged.
        long t = DateUtils.ToUnixDateLong("2020-03-05 09:30", "yyyy-MM-dd HH:mm");
        assertEquals("2020-03-05 09:30", DateUtils.getRuleTime(String.valueOf(t), "yyyy-MM-dd HH:mm"));
        assertEquals(DateUtils.ToUnixDateLong("2020-03-05", "yyyy-MM-dd"), DateUtils.getTimeStart(t));
        // 9 hours and 30 minutes: 9 * 3600 + 30 * 60 = 34200 seconds.
        assertEquals(34200, DateUtils.HHmm2Second("09:30"));
        // From 09:30, 14 hours later is 23:30 on the same day, while 15 hours later is 00:30 on
        // the next day.
        assertTrue(DateUtils.isToday(t, t + 14 * 3600_000L));
        assertFalse(DateUtils.isToday(t, t + 15 * 3600_000L));
        // At exactly 09:30 on day t that time counts as expired; a full day ahead, even 00:00 is
        // not yet expired.
        assertTrue(DateUtils.isTimeExpired(t, "09:30"));
        assertFalse(DateUtils.isTimeExpired(System.currentTimeMillis() + 86_400_000L, "00:00"));
        // what a user leaves empty or mistypes gives empty values, never an exception
        assertEquals("", DateUtils.getRuleTime("", "yyyy-MM-dd"));
        assertEquals("", DateUtils.ToUnixDate("not a date", "yyyy-MM-dd"));
        assertEquals(0, DateUtils.HHmm2Second("9点"));
        assertFalse(DateUtils.isTimeExpired(0, "09:30"));
    }

    @Test
    public void namesGiveTheirPinyinInitials() {
        CharacterParser parser = CharacterParser.getInstance();
        assertEquals("zs", parser.getSelling("张三"));
        assertEquals("lmm", parser.getSelling("李明明"));
        assertEquals("Tom", parser.getSelling("Tom"));
        // Digits pass through unchanged and Latin letters keep their case; only Chinese characters
        // become initials.
        assertEquals("1b", parser.getSelling("1班"));
    }

    public static class Screen extends Activity {
        /**
         * The names of the callbacks that ran, in the order they ran.
         */
        final List<String> calls = new ArrayList<>();

        @OnMPermissionGranted(7)
        public void granted() {
            calls.add("granted");
        }

        @OnMPermissionDenied(7)
        public void denied() {
            calls.add("denied");
        }

        @OnMPermissionNeverAskAgain(7)
        public void neverAsk() {
            calls.add("never");
        }
    }

    @Test
    public void permissionResultsReachTheAnnotatedMethods() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        String[] camera = {Manifest.permission.CAMERA};
        // The permission is not granted yet, so request() asks the system and no annotated method
        // runs.
        MPermission.with(screen).setRequestCode(7).permissions(camera).request();
        assertTrue(screen.calls.isEmpty()); // asked the system
        // Granted goes to granted(); denied with no rationale flag goes to neverAsk(); denied
        // after the rationale flag is set goes to denied().
        MPermission.onRequestPermissionsResult(screen, 7, camera, new int[]{PackageManager.PERMISSION_GRANTED});
        MPermission.onRequestPermissionsResult(screen, 7, camera, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        MPermission.onRequestPermissionsResult(screen, 7, camera, new int[]{PackageManager.PERMISSION_DENIED});
        // Once the permission is held, request() calls the granted method directly without asking
        // the system.
        shadowOf(screen).grantPermissions(Manifest.permission.CAMERA);
        MPermission.with(screen).setRequestCode(7).permissions(camera).request();
        assertEquals("[granted, never, denied, granted]", screen.calls.toString());
    }
}
