/*
 * Shows per-term week statistics as labelled sections of week cards. Each section comes from one
 * map entry: its key is the heading and its items fill a ScrollGirdView. Each card reads its year
 * and week from the item's week string and takes its background and text colour from the terms
 * given with the map. The two colour helpers apply the same rule: they find the first term that
 * overlaps the week and has a known state. The listener is read when a card is bound, so it gets
 * click and creation callbacks for cards bound after it is set.
 */
package com.wellalio.education.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellalio.education.R;
import com.wellalio.education.bean.resp.TermBean;
import com.wellalio.education.bean.resp.WeekCourseStatisItemBean;
import com.wellalio.education.uitls.DateUtils;
import com.wellalio.education.uitls.WeekUtils;

import ding.love.yun.support_uilib.adapter.BaseListAdapter;
import ding.love.yun.support_uilib.widget.ScrollGirdView;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeekCourseSchemaStatisView extends LinearLayout {

    /**
     * Replaced on each setWeekCourseStatisMap call. Section order follows HashMap iteration, which
     * is not sorted by key.
     */
    HashMap<String, List<WeekCourseStatisItemBean>> WeekCourseStatisMap = new HashMap<>();
    /**
     * May stay null; every use checks it first, so cards then simply get no callbacks.
     */
    WeekStatisViewListenr weekStatisViewListenr;

    public WeekCourseSchemaStatisView(Context context) {
        super(context);
    }

    public WeekCourseSchemaStatisView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public void setWeekStatisViewListenr(WeekStatisViewListenr weekStatisViewListenr) {
        this.weekStatisViewListenr = weekStatisViewListenr;
    }

    /**
     * onWeekCreate fires each time a card is bound, so a recycled card view can be reported again
     * with a different year and week.
     */
    public interface WeekStatisViewListenr {
        void onWeek(int year, int week);

        void onWeekCreate(View root_view, int year, int week);
    }

    /**
     * Null until setWeekCourseStatisMap runs. While null, both helpers return their defaults.
     */
    List<TermBean> termBeans;

    /**
     * Returns the default text colour unless some term overlaps this week and has state "ongoing",
     * "finished" or "unstart". A term with any other state is passed over and the loop moves on to
     * the next term.
     */
    final int getFontColor(int year, int week) {
        int color = Color.parseColor("#475363");
        if (termBeans != null) {
            String mondayString = WeekUtils.getStartDayOfWeekNo(year, week);
            String sundayString = WeekUtils.getEndDayOfWeekNo(year, week);
            long mondayTime = DateUtils.ToUnixDateLong(mondayString, "yyyy-MM-dd");
            long sundayTime = DateUtils.ToUnixDateLong(sundayString, "yyyy-MM-dd");
            // Adds one day (86,400,000 ms) to Sunday's start time, so the whole Sunday counts as
            // inside the week in the "now" check.
            long sundayEndTime = sundayTime + 24L * 60 * 60 * 1000;
            // The first term that matches an overlap case and has a known state sets the colour,
            // and the break stops the loop. Later overlapping terms are not consulted.
            for (TermBean termBean :
                    termBeans) {
                // First overlap case: the week lies strictly inside the term. All comparisons are
                // strict, so a Monday exactly equal to the term start fails this test.
                if ((mondayTime > termBean.getStartTime() && sundayTime < termBean.getEndTime())) {
                    if ("ongoing".equals(termBean.getState())) {
                        long localTime = System.currentTimeMillis();
                        color = Color.parseColor("#003DFF");
                        // An ongoing term gets one colour, and a different colour only if the
                        // current time falls strictly between Monday's start and the end of
                        // Sunday.
                        if (mondayTime < localTime && localTime < sundayEndTime) {
                            color = Color.parseColor("#0DA986");
                        }
                        break;
                    } else if ("finished".equals(termBean.getState())) {
                        color = Color.parseColor("#8A98AC");
                        break;
                    } else if ("unstart".equals(termBean.getState())) {
                        color = Color.parseColor("#5600FF");
                        break;
                    }
                } else if (mondayTime < termBean.getStartTime() && sundayTime > termBean.getStartTime()) {
                    if ("ongoing".equals(termBean.getState())) {
                        long localTime = System.currentTimeMillis();
                        color = Color.parseColor("#003DFF");
                        if (mondayTime < localTime && localTime < sundayEndTime) {
                            color = Color.parseColor("#0DA986");
                        }
                        break;
                    } else if ("finished".equals(termBean.getState())) {
                        color = Color.parseColor("#8A98AC");
                        break;
                    } else if ("unstart".equals(termBean.getState())) {
                        color = Color.parseColor("#5600FF");
                        break;
                    }
                } else if (mondayTime < termBean.getEndTime() && sundayTime > termBean.getEndTime()) {
                    if ("ongoing".equals(termBean.getState())) {
                        long localTime = System.currentTimeMillis();
                        color = Color.parseColor("#003DFF");
                        if (mondayTime < localTime && localTime < sundayEndTime) {
                            color = Color.parseColor("#0DA986");
                        }
                        break;
                    } else if ("finished".equals(termBean.getState())) {
                        color = Color.parseColor("#8A98AC");
                        break;
                    } else if ("unstart".equals(termBean.getState())) {
                        color = Color.parseColor("#5600FF");
                        break;
                    }
                }
            }
        }
        return color;
    }

    /**
     * Uses the same term matching as getFontColor but returns a drawable resource. Unlike the
     * colour, an ongoing term outside the current week gets its own drawable rather than a shared
     * one.
     */
    final int getRootBackground(int year, int week) {
        int backgroud = R.drawable.bg_week_tongji_white;
        String mondayString = WeekUtils.getStartDayOfWeekNo(year, week);
        String sundayString = WeekUtils.getEndDayOfWeekNo(year, week);
        long mondayTime = DateUtils.ToUnixDateLong(mondayString, "yyyy-MM-dd");
        long sundayTime = DateUtils.ToUnixDateLong(sundayString, "yyyy-MM-dd");
        // Computed before the null check, so the WeekUtils and DateUtils calls run even when there
        // are no terms.
        long sundayEndTime = sundayTime + 24L * 60 * 60 * 1000;
        if (termBeans != null) {
            for (TermBean termBean :
                    termBeans) {
                if ((mondayTime > termBean.getStartTime() && sundayTime < termBean.getEndTime())) {
                    if ("ongoing".equals(termBean.getState())) {
                        long localTime = System.currentTimeMillis();
                        if (mondayTime < localTime && localTime < sundayEndTime) {
                            backgroud = R.drawable.bg_week_tongji_green;
                        } else {
                            backgroud = R.drawable.bg_week_tongji_nostart;
                        }
                        break;
                    } else if ("finished".equals(termBean.getState())) {
                        backgroud = R.drawable.bg_week_tongji_finish;
                        break;
                    } else if ("unstart".equals(termBean.getState())) {
                        backgroud = R.drawable.bg_week_tongji_next;
                        break;
                    }
                } else if (mondayTime < termBean.getStartTime() && sundayTime > termBean.getStartTime()) {
                    if ("ongoing".equals(termBean.getState())) {
                        long localTime = System.currentTimeMillis();
                        if (mondayTime < localTime && localTime < sundayEndTime) {
                            backgroud = R.drawable.bg_week_tongji_green;
                        } else {
                            backgroud = R.drawable.bg_week_tongji_nostart;
                        }
                        break;
                    } else if ("finished".equals(termBean.getState())) {
                        backgroud = R.drawable.bg_week_tongji_finish;
                        break;
                    } else if ("unstart".equals(termBean.getState())) {
                        backgroud = R.drawable.bg_week_tongji_next;
                        break;
                    }
                } else if (mondayTime < termBean.getEndTime() && sundayTime > termBean.getEndTime()) {
                    if ("ongoing".equals(termBean.getState())) {
                        long localTime = System.currentTimeMillis();
                        if (mondayTime < localTime && localTime < sundayEndTime) {
                            backgroud = R.drawable.bg_week_tongji_green;
                        } else {
                            backgroud = R.drawable.bg_week_tongji_nostart;
                        }
                        break;
                    } else if ("finished".equals(termBean.getState())) {
                        backgroud = R.drawable.bg_week_tongji_finish;
                        break;
                    } else if ("unstart".equals(termBean.getState())) {
                        backgroud = R.drawable.bg_week_tongji_next;
                        break;
                    }
                }
            }
        }
        return backgroud;
    }

    /**
     * Each call inflates and appends a new section for every map entry. Sections added by earlier
     * calls are not removed. The terms must be stored before the adapters bind cards, because the
     * helpers read the field at bind time.
     */
    public void setWeekCourseStatisMap(List<TermBean> termBeans, HashMap<String, List<WeekCourseStatisItemBean>> weekCourseStatisMap) {

        this.WeekCourseStatisMap = weekCourseStatisMap;
        this.termBeans = termBeans;
        for (Map.Entry<String, List<WeekCourseStatisItemBean>> entry : WeekCourseStatisMap.entrySet()) {
            System.out.println("key = " + entry.getKey() + ", value = " + entry.getValue());
            // Inflated with a null parent, so the section takes LinearLayout's default layout
            // params when it is added.
            final View view = LayoutInflater.from(getContext()).inflate(R.layout.view_week_course_statis, null);
            TextView datetime = view.findViewById(R.id.datetime);
            datetime.setText(entry.getKey());
            ScrollGirdView listView = view.findViewById(R.id.weekScrollGirdView);
            // Collections.sort reorders the caller's own list in place, using the items' natural
            // ordering, before the adapter sees it.
            List<WeekCourseStatisItemBean> weekCourseStatisItemBeanList = entry.getValue();
            //排序
            Collections.sort(weekCourseStatisItemBeanList);
            //设置适配器
            listView.setAdapter(new BaseListAdapter<WeekCourseStatisItemBean, ViewHolder>(weekCourseStatisItemBeanList, getContext()) {
                @Override
                public int getItemLayout() {
                    return R.layout.item_week_tongji_value;
                }

                @Override
                public ViewHolder getViewHolder(View view) {
                    return new ViewHolder(view);
                }

                @Override
                public void initializeViews(int position, WeekCourseStatisItemBean weekCourseStatisItemBean, ViewHolder holder) {
                    // A count of 0 or less shows the fixed no-course text. A positive count is
                    // formatted into the sentence.
                    holder.courseInfo.setText(weekCourseStatisItemBean.getCourseNum() > 0 ? String.format("有 %d 节课程", weekCourseStatisItemBean.getCourseNum()) : "暂无课程");
                    String weekStr = weekCourseStatisItemBean.getWeek();
                    // The week string is expected to be two numbers joined by "-", such as "N-7":
                    // the first part is the year, the second the week. Integer.valueOf throws on
                    // non-numeric parts, and a string with no "-" throws on index 1.
                    String[] weekStrList = weekStr.split("-");
                    int textColor = Color.parseColor("#475363");
                    if (weekStrList != null) {
                        // year and week are effectively final locals, so the click lambda below
                        // captures the values for this binding only.
                        int year = Integer.valueOf(weekStrList[0]);
                        int week = Integer.valueOf(weekStrList[1]);
                        holder.week.setText(String.format("第%d周", week));
                        holder.root_view.setBackgroundResource(getRootBackground(year, week));
                        holder.weekTime.setText(WeekUtils.getStartDayOfWeekNoNoYear(year, week) + "~" + WeekUtils.getEndDayOfWeekNoNoYear(year, week));
                        textColor = getFontColor(year, week);
                        // The click listener is replaced at each binding, so a recycled card
                        // always reports the week it currently shows.
                        holder.root_view.setOnClickListener(view1 -> {
                            if (weekStatisViewListenr != null) {
                                weekStatisViewListenr.onWeek(year, week);
                            }
                        });
                        if (weekStatisViewListenr != null) {
                            weekStatisViewListenr.onWeekCreate(holder.root_view, year, week);
                        }
                    }
                    // All three labels share one colour, the default or the one getFontColor
                    // picked.
                    holder.week.setTextColor(textColor);
                    holder.weekTime.setTextColor(textColor);
                    holder.courseInfo.setTextColor(textColor);
                }
            });
            // Sections stack in the order the map's entries are visited.
            this.addView(view);
        }

    }


    /**
     * Caches the four views looked up by id once per inflated item, for reuse across bindings.
     */
    protected class ViewHolder {
        View root_view;
        TextView week;
        TextView weekTime;
        TextView courseInfo;

        public ViewHolder(View contentView) {
            this.week = (TextView) contentView.findViewById(R.id.week);
            this.weekTime = (TextView) contentView.findViewById(R.id.weekTime);
            this.courseInfo = (TextView) contentView.findViewById(R.id.courseInfo);
            this.root_view = contentView.findViewById(R.id.root_view);
        }
    }
}
