/* Stand-in for MNCalendar (com.maning.calendarlibrary, not served by any registry here): only the
 * members this app calls. */
package com.maning.calendarlibrary;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.maning.calendarlibrary.listeners.OnCalendarRangeChooseListener;
import com.maning.calendarlibrary.model.DateScopeBean;
import com.maning.calendarlibrary.model.MNCalendarEventModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Months one under the other in a scrolling list, for choosing a range of days (first tap the
 * start, second tap the end) or, in single-day mode, one day. Days before today (unless old days
 * may be chosen), outside the valid scope or inside a blocked scope are greyed and cannot be
 * chosen, and a range may not run across them: such a second tap starts a new range. The months
 * shown run from today's month (a year earlier when old days may be chosen) for a year, or over
 * the valid scope when one is given, and always include the chosen range. Each day cell carries
 * the tag "yyyy-MM-dd".
 */
public class MNCalendarVertical extends LinearLayout {

    /** The month at the top of the list changed (the Calendar is that month's first day). */
    public interface OnCurrentCalendarListener {
        void onCurrentCalendar(Calendar calendar);
    }

    private final RecyclerView list;
    private final LinearLayoutManager layoutManager;
    private final MonthAdapter adapter = new MonthAdapter();
    private final List<Calendar> months = new ArrayList<>();
    private final Set<String> eventKeys = new HashSet<>();
    private final List<DateScopeBean> blockedScopes = new ArrayList<>();
    private DateScopeBean validScope;
    private boolean singleDay;
    private boolean selectOld;
    private long rangeStart = -1;
    private long rangeEnd = -1;
    private int reportedMonth = RecyclerView.NO_POSITION;

    private OnCalendarRangeChooseListener rangeChooseListener;
    private OnCurrentCalendarListener currentCalendarListener;

    public MNCalendarVertical(Context context) {
        this(context, null);
    }

    public MNCalendarVertical(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        addView(CalendarCells.weekTitles(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        list = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context);
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                reportCurrentMonth();
            }
        });
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        buildMonths();
    }

    public void setOnCalendarRangeChooseListener(OnCalendarRangeChooseListener listener) {
        this.rangeChooseListener = listener;
    }

    public void setOnCurrentCalendarListener(OnCurrentCalendarListener listener) {
        this.currentCalendarListener = listener;
    }

    /** Adds event dots to these days. */
    public void addEventDatas(ArrayList<MNCalendarEventModel> events) {
        CalendarCells.addEventKeys(eventKeys, events);
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows start..end as chosen (both may be null for none), blocks the days of the invalid
     * scopes and, when valid is given, every day outside it.
     */
    public void setSelectSection(Date start, Date end, List<DateScopeBean> invalid, DateScopeBean valid) {
        rangeStart = start == null ? -1 : CalendarCells.dayStart(start.getTime()).getTimeInMillis();
        rangeEnd = start == null || end == null ? -1 : CalendarCells.dayStart(end.getTime()).getTimeInMillis();
        blockedScopes.clear();
        if (invalid != null) {
            blockedScopes.addAll(invalid);
        }
        validScope = valid != null && valid.getStartTime() != 0 && valid.getEndTime() != 0 ? valid : null;
        buildMonths();
        if (start != null) {
            setStartDate(start);
        }
    }

    /** One tap chooses one day (reported as start and end). */
    public void setSingleDay(boolean singleDay) {
        this.singleDay = singleDay;
        adapter.notifyDataSetChanged();
    }

    /** Whether days before today can be chosen. */
    public void setSelectOld(boolean selectOld) {
        this.selectOld = selectOld;
        buildMonths();
    }

    /** Scrolls the list to the month of this date. */
    public void setStartDate(Date date) {
        if (date == null) {
            return;
        }
        long target = CalendarCells.monthStart(date.getTime()).getTimeInMillis();
        for (int i = 0; i < months.size(); i++) {
            if (months.get(i).getTimeInMillis() == target) {
                layoutManager.scrollToPositionWithOffset(i, 0);
                return;
            }
        }
    }

    private void buildMonths() {
        long now = System.currentTimeMillis();
        Calendar first = CalendarCells.monthStart(now);
        if (selectOld) {
            first.add(Calendar.MONTH, -12);
        }
        Calendar last = CalendarCells.monthStart(now);
        last.add(Calendar.MONTH, 11);
        if (validScope != null) {
            first = CalendarCells.monthStart(validScope.getStartTime());
            last = CalendarCells.monthStart(validScope.getEndTime());
        }
        if (rangeStart >= 0 && rangeStart < first.getTimeInMillis()) {
            first = CalendarCells.monthStart(rangeStart);
        }
        if (rangeEnd >= 0 && rangeEnd > last.getTimeInMillis()) {
            last = CalendarCells.monthStart(rangeEnd);
        }
        months.clear();
        Calendar month = (Calendar) first.clone();
        while (!month.after(last)) {
            months.add((Calendar) month.clone());
            month.add(Calendar.MONTH, 1);
        }
        reportedMonth = RecyclerView.NO_POSITION;
        adapter.notifyDataSetChanged();
    }

    private void reportCurrentMonth() {
        int position = layoutManager.findFirstVisibleItemPosition();
        if (position == RecyclerView.NO_POSITION || position >= months.size() || position == reportedMonth) {
            return;
        }
        reportedMonth = position;
        if (currentCalendarListener != null) {
            currentCalendarListener.onCurrentCalendar((Calendar) months.get(position).clone());
        }
    }

    private boolean isEnabled(long day) {
        long end = CalendarCells.dayEnd(day);
        if (!selectOld && end < System.currentTimeMillis()) {
            return false;
        }
        if (validScope != null && (end < validScope.getStartTime() || day > validScope.getEndTime())) {
            return false;
        }
        for (DateScopeBean scope : blockedScopes) {
            if (scope != null && day <= scope.getEndTime() && end >= scope.getStartTime()) {
                return false;
            }
        }
        return true;
    }

    /** Whether every day from start to end can be chosen. */
    private boolean isOpenRange(long start, long end) {
        Calendar day = CalendarCells.dayStart(start);
        while (day.getTimeInMillis() <= end) {
            if (!isEnabled(day.getTimeInMillis())) {
                return false;
            }
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return true;
    }

    private void onDayClick(long day) {
        if (!isEnabled(day)) {
            return;
        }
        if (singleDay) {
            rangeStart = day;
            rangeEnd = day;
            adapter.notifyDataSetChanged();
            if (rangeChooseListener != null) {
                rangeChooseListener.onRangeDate(new Date(day), new Date(day));
            }
            return;
        }
        if (rangeStart < 0 || rangeEnd >= 0 || day < rangeStart || !isOpenRange(rangeStart, day)) {
            rangeStart = day;
            rangeEnd = -1;
            adapter.notifyDataSetChanged();
            return;
        }
        rangeEnd = day;
        adapter.notifyDataSetChanged();
        if (rangeChooseListener != null) {
            rangeChooseListener.onRangeDate(new Date(rangeStart), new Date(rangeEnd));
        }
    }

    private class MonthHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final LinearLayout[] rows = new LinearLayout[6];
        final TextView[] cells = new TextView[42];
        final long[] days = new long[42];

        MonthHolder(LinearLayout view) {
            super(view);
            Context context = view.getContext();
            title = new TextView(context);
            title.setTextSize(15);
            title.setTextColor(CalendarCells.TEXT);
            int pad = CalendarCells.dp(context, 12);
            title.setPadding(pad, pad, pad, pad / 2);
            view.addView(title);
            for (int r = 0; r < rows.length; r++) {
                rows[r] = CalendarCells.weekRow(context, cells, r * 7, 44);
                view.addView(rows[r], new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            for (int i = 0; i < cells.length; i++) {
                final int index = i;
                cells[i].setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (days[index] >= 0) {
                            onDayClick(days[index]);
                        }
                    }
                });
            }
        }
    }

    private class MonthAdapter extends RecyclerView.Adapter<MonthHolder> {

        @Override
        public MonthHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LinearLayout view = new LinearLayout(parent.getContext());
            view.setOrientation(VERTICAL);
            view.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new MonthHolder(view);
        }

        @Override
        public void onBindViewHolder(MonthHolder holder, int position) {
            Calendar month = months.get(position);
            holder.title.setText(CalendarCells.monthTitle(month));
            long today = CalendarCells.dayStart(System.currentTimeMillis()).getTimeInMillis();
            int lead = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
            int length = month.getActualMaximum(Calendar.DAY_OF_MONTH);
            Calendar day = (Calendar) month.clone();
            for (int i = 0; i < holder.cells.length; i++) {
                TextView cell = holder.cells[i];
                if (i < lead || i >= lead + length) {
                    holder.days[i] = -1;
                    CalendarCells.clear(cell);
                    continue;
                }
                long millis = day.getTimeInMillis();
                holder.days[i] = millis;
                boolean edge = millis == rangeStart || millis == rangeEnd;
                boolean inside = rangeStart >= 0 && rangeEnd >= 0 && millis > rangeStart && millis < rangeEnd;
                int color;
                if (edge) {
                    color = Color.WHITE;
                } else if (!isEnabled(millis)) {
                    color = CalendarCells.DISABLED;
                } else if (millis == today) {
                    color = CalendarCells.ACCENT;
                } else {
                    color = CalendarCells.TEXT;
                }
                int background = edge ? CalendarCells.ACCENT : inside ? CalendarCells.IN_RANGE : 0;
                CalendarCells.paint(cell, millis, color, background,
                        eventKeys.contains(CalendarCells.key(millis)), false);
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
            int weeks = (lead + length + 6) / 7;
            for (int r = 0; r < holder.rows.length; r++) {
                holder.rows[r].setVisibility(r < weeks ? VISIBLE : GONE);
            }
        }

        @Override
        public int getItemCount() {
            return months.size();
        }
    }
}
