/* Stand-in for MNCalendar (com.maning.calendarlibrary, not served by any registry here): only the
 * members this app calls. */
package com.maning.calendarlibrary;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.maning.calendarlibrary.listeners.OnCalendarChangeListener;
import com.maning.calendarlibrary.listeners.OnCalendarItemClickListener;
import com.maning.calendarlibrary.model.MNCalendarEventModel;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A month calendar: a title with ‹ and › to page between months, the weekday names and a 6 x 7
 * grid of days (the neighbouring months' days greyed). Tapping a day selects it and reports it;
 * days outside the click interval are greyed and cannot be tapped. Days with events get a dot.
 * Each day cell carries the tag "yyyy-MM-dd".
 */
public class MNCalendar extends LinearLayout {

    private final TextView title;
    private final TextView[] cells = new TextView[42];
    private final long[] cellDays = new long[42];
    private final Set<String> eventKeys = new HashSet<>();

    private Calendar month = CalendarCells.monthStart(System.currentTimeMillis());
    private long selectedDay = -1;
    private long clickStart = Long.MIN_VALUE;
    private long clickEnd = Long.MAX_VALUE;

    private OnCalendarItemClickListener itemClickListener;
    private OnCalendarChangeListener changeListener;

    public MNCalendar(Context context) {
        this(context, null);
    }

    public MNCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        TextView prev = arrow(context, "‹", "上个月", -1);
        TextView next = arrow(context, "›", "下个月", 1);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(16);
        title.setTextColor(CalendarCells.TEXT);
        int headerHeight = CalendarCells.dp(context, 44);
        header.addView(prev, new LayoutParams(headerHeight, headerHeight));
        header.addView(title, new LayoutParams(0, headerHeight, 1));
        header.addView(next, new LayoutParams(headerHeight, headerHeight));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(CalendarCells.weekTitles(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        for (int row = 0; row < 6; row++) {
            addView(CalendarCells.weekRow(context, cells, row * 7, 40),
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        for (int i = 0; i < cells.length; i++) {
            final int index = i;
            cells[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDayClick(cellDays[index]);
                }
            });
            cells[i].setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    long day = cellDays[index];
                    if (!isClickable(day)) {
                        return false;
                    }
                    if (itemClickListener != null) {
                        itemClickListener.onLongClick(new Date(day));
                    }
                    return true;
                }
            });
        }
        render();
    }

    private TextView arrow(Context context, String text, String description, final int step) {
        TextView arrow = new TextView(context);
        arrow.setText(text);
        arrow.setContentDescription(description);
        arrow.setGravity(Gravity.CENTER);
        arrow.setTextSize(22);
        arrow.setTextColor(CalendarCells.TEXT);
        arrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar target = (Calendar) month.clone();
                target.add(Calendar.MONTH, step);
                showMonth(target);
            }
        });
        return arrow;
    }

    public void setOnCalendarItemClickListener(OnCalendarItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnCalendarChangeListener(OnCalendarChangeListener listener) {
        this.changeListener = listener;
    }

    /** Marks these days with a dot (replacing the previous marks). */
    public void setEventDatas(List<MNCalendarEventModel> events) throws ParseException {
        eventKeys.clear();
        CalendarCells.addEventKeys(eventKeys, events);
        render();
    }

    /** Selects this day and shows its month (a page change). */
    public void setSelectDate(Date date) {
        if (date == null) {
            return;
        }
        selectedDay = CalendarCells.dayStart(date.getTime()).getTimeInMillis();
        showMonth(CalendarCells.monthStart(date.getTime()));
    }

    /** Only the days from start to end (epoch ms, whole days) can be tapped. */
    public void setCalendarClickInterval(long start, long end) {
        clickStart = CalendarCells.dayStart(start).getTimeInMillis();
        clickEnd = end;
        render();
    }

    /** The first day of the month shown. */
    public Date getCurrentDate() {
        return month.getTime();
    }

    private boolean isClickable(long day) {
        return day >= clickStart && day <= clickEnd;
    }

    private void onDayClick(long day) {
        if (!isClickable(day)) {
            return;
        }
        selectedDay = day;
        Calendar dayMonth = CalendarCells.monthStart(day);
        if (dayMonth.getTimeInMillis() != month.getTimeInMillis()) {
            showMonth(dayMonth);
        } else {
            render();
        }
        if (itemClickListener != null) {
            itemClickListener.onClick(new Date(day));
        }
    }

    private void showMonth(Calendar target) {
        month = target;
        render();
        if (changeListener != null) {
            changeListener.onPageChange(getCurrentDate());
        }
    }

    private void render() {
        title.setText(CalendarCells.monthTitle(month));
        long today = CalendarCells.dayStart(System.currentTimeMillis()).getTimeInMillis();
        Calendar day = (Calendar) month.clone();
        day.add(Calendar.DAY_OF_MONTH, -(day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
        int shownMonth = month.get(Calendar.MONTH);
        for (int i = 0; i < cells.length; i++) {
            long millis = day.getTimeInMillis();
            cellDays[i] = millis;
            boolean inMonth = day.get(Calendar.MONTH) == shownMonth;
            boolean selected = millis == selectedDay;
            int color;
            if (selected) {
                color = Color.WHITE;
            } else if (!inMonth || !isClickable(millis)) {
                color = CalendarCells.DISABLED;
            } else if (millis == today) {
                color = CalendarCells.ACCENT;
            } else {
                color = CalendarCells.TEXT;
            }
            CalendarCells.paint(cells[i], millis, color, selected ? CalendarCells.ACCENT : 0,
                    eventKeys.contains(CalendarCells.key(millis)), true);
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }
}
