/* Stand-in for MNCalendar (com.maning.calendarlibrary, not served by any registry here): the day
 * cells and date arithmetic shared by MNCalendar and MNCalendarVertical. */
package com.maning.calendarlibrary;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.maning.calendarlibrary.model.MNCalendarEventModel;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Set;

final class CalendarCells {

    static final int TEXT = Color.parseColor("#333333");
    static final int DISABLED = Color.parseColor("#CCCCCC");
    static final int ACCENT = Color.parseColor("#003DFF");
    static final int IN_RANGE = Color.parseColor("#33003DFF");
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    private CalendarCells() {
    }

    /** Midnight of the day holding this instant. */
    static Calendar dayStart(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /** Midnight of the first day of the month holding this instant. */
    static Calendar monthStart(long millis) {
        Calendar c = dayStart(millis);
        c.set(Calendar.DAY_OF_MONTH, 1);
        return c;
    }

    /** The last millisecond of the day starting at dayStart. */
    static long dayEnd(long dayStart) {
        Calendar c = dayStart(dayStart);
        c.add(Calendar.DAY_OF_MONTH, 1);
        return c.getTimeInMillis() - 1;
    }

    /** yyyy-MM-dd: the tag of a day cell and the key of event days. */
    static String key(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return String.format(Locale.US, "%04d-%02d-%02d", c.get(Calendar.YEAR),
                c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    static void addEventKeys(Set<String> keys, List<MNCalendarEventModel> events) {
        if (events == null) {
            return;
        }
        for (MNCalendarEventModel event : events) {
            if (event != null && event.getEventDate() != null) {
                keys.add(key(event.getEventDate().getTime()));
            }
        }
    }

    static String monthTitle(Calendar month) {
        return String.format(Locale.US, "%d年%02d月", month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1);
    }

    static int dp(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** A row of the seven weekday names, Sunday first. */
    static LinearLayout weekTitles(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (String name : WEEK) {
            TextView tv = new TextView(context);
            tv.setText(name);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(12);
            tv.setTextColor(Color.parseColor("#999999"));
            row.addView(tv, new LinearLayout.LayoutParams(0, dp(context, 32), 1));
        }
        return row;
    }

    /** A row of seven empty day cells. */
    static LinearLayout weekRow(Context context, TextView[] cells, int offset, int cellHeightDp) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < 7; i++) {
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(14);
            cell.setCompoundDrawablePadding(dp(context, 2));
            cells[offset + i] = cell;
            row.addView(cell, new LinearLayout.LayoutParams(0, dp(context, cellHeightDp), 1));
        }
        return row;
    }

    /**
     * Draws one day: its number in textColor on the given background colour (0 for none), with a
     * dot below it when the day has an event.
     */
    static void paint(TextView cell, long day, int textColor, int background, boolean event, boolean round) {
        Context context = cell.getContext();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(day);
        cell.setText(String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
        cell.setTag(key(day));
        cell.setTextColor(textColor);
        if (background == 0) {
            cell.setBackground(null);
        } else {
            GradientDrawable bg = new GradientDrawable();
            bg.setShape(round ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
            bg.setColor(background);
            cell.setBackground(bg);
        }
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(event ? (background == ACCENT ? Color.WHITE : ACCENT) : Color.TRANSPARENT);
        int size = dp(context, 4);
        dot.setBounds(0, 0, size, size);
        cell.setCompoundDrawables(null, null, null, dot);
    }

    /** An unused cell (before the first day of a month). */
    static void clear(TextView cell) {
        cell.setText("");
        cell.setTag(null);
        cell.setBackground(null);
        cell.setCompoundDrawables(null, null, null, null);
    }
}
