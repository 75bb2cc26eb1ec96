/*
 * One day's column: a FrameLayout with fixed hourly divider lines plus absolutely positioned
 * course blocks. The constructor draws the dividers once; setData clears old blocks, merges
 * overlapping schedules into single blocks marked with their conflict, and places each by
 * converting times to pixels at height_hour per hour. setStartHour must come before setData,
 * because block offsets are measured from start_hour when blocks are added.
 */
package com.wellalio.education.timetable;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.wellalio.education.R;
import com.wellalio.education.bean.ScheduleBean;
import com.wellalio.education.bean.TeacherListBean;
import com.wellalio.education.uitls.DateUtils;
import com.wellalio.education.uitls.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

class TimetableContentLineView extends FrameLayout {

    private int offset_min = 5;//偏移时间5分钟
    private int height_offset = 5;//分钟偏移量5像素
    /**
     * Pixel height of one hour; every time-to-pixel conversion scales from this.
     */
    private int height_hour = ScreenUtil.getPxByDp(60);
    private int start_hour = TimetableConfig.start_hour;
    private int end_hour = TimetableConfig.end_hour;

    private TimetableListener listener;

    public TimetableContentLineView(Context context) {
        this(context, null);
    }

    public TimetableContentLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimetableContentLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addLine();//添加分割线
        setBackground();
    }

    /**
     * 设置高度
     */
    private void setHeight() {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Needs layout params already set, or getLayoutParams returns null.
        params.height = (height_hour * (end_hour - start_hour));
    }

    /**
     * 添加分割线
     */
    private void addLine() {
        // Uses the range in place at construction, so a later setStartHour does not move these
        // lines. Line i sits below i+1 hour blocks and the i lines above it: with 180px hours and
        // 4px lines, i=0 is at 180 and i=1 at 364.
        int size = end_hour - start_hour;
        for (int i = 0; i < size; i++) {
            View view = new View(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, TimetableConfig.height_content_line);
            params.topMargin = (height_hour * (i + 1)) + (i * TimetableConfig.height_content_line);
            view.setLayoutParams(params);
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            view.setBackgroundResource(R.drawable.line_timetable);
            addView(view);

        }
    }

    private void setBackground() {
    }

    /**
     * 添加文本
     */
    private void addText() {
        if (bean == null) return;
        if (bean.getList() == null) return;

        // Merges in one pass: temp is the block being grown and only it is compared, so items are
        // expected in start-time order. Overlap is strict, so a course ending exactly when the
        // next starts stays separate. For 9:00–10:00 then 9:30–11:00, the first bean itself is
        // widened to 9:00–11:00.
        List<ScheduleBean> beans = new ArrayList<>();
        ScheduleBean temp = null;
        for (final ScheduleBean scheduleBean : bean.getList()) {
            if (scheduleBean == null) continue;

            if (temp != null) {
                if (scheduleBean.getStartTime() < temp.getEndTime() &&
                        scheduleBean.getEndTime() > temp.getStartTime()) {
                    temp.setStartTime(scheduleBean.getStartTime() < temp.getStartTime() ? scheduleBean.getStartTime() : temp.getStartTime());
                    temp.setEndTime(scheduleBean.getEndTime() > temp.getEndTime() ? scheduleBean.getEndTime() : temp.getEndTime());
                    // When both a classroom and a teacher clash, "teacher" is written later and
                    // wins.
                    if (TextUtils.equals(temp.getClassRoomId(), scheduleBean.getClassRoomId()))
                        temp.setConflict("classRoom");
                    if (scheduleBean.getTeachers() != null) {
                        for (final TeacherListBean teacher : scheduleBean.getTeachers()) {
                            if (temp.getTeachers() == null)
                                temp.setTeachers(new ArrayList<>());
                            // New teachers are appended to the merged block; a repeated id marks
                            // the conflict on the block and on that teacher.
                            TeacherListBean tempTeacher = getTeacherBean(temp.getTeachers(), teacher.get_id());
                            if (tempTeacher == null)
                                temp.getTeachers().add(teacher);
                            else {
                                temp.setConflict("teacher");
                                tempTeacher.setConflict(true);
                            }
                        }
                    }
                } else {
                    beans.add(temp);
                    temp = scheduleBean;
                }
            } else {
                temp = scheduleBean;
            }
        }
        if (temp != null)
            beans.add(temp);

        for (final ScheduleBean scheduleBean : beans) {
            if (scheduleBean == null) continue;


            TimetableContentTextView contentText = new TimetableContentTextView(getContext());

            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, getTextHeight(scheduleBean.getEndTime() - scheduleBean.getStartTime()));
            params.setMargins(TimetableConfig.margins_content_text, getMarginTop(scheduleBean.getStartTime()), TimetableConfig.margins_content_text, 0);
            contentText.setLayoutParams(params);

            contentText.setData(scheduleBean);
            contentText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onScheduleClick(scheduleBean);
                }
            });
            addView(contentText);
        }

    }

    /**
     * Returns the first teacher with an equal id; a null list or empty id yields null, so teachers
     * without an id never clash.
     */
    private TeacherListBean getTeacherBean(List<TeacherListBean> beans, String _id) {
        if (beans == null || TextUtils.isEmpty(_id)) return null;
        for (final TeacherListBean bean : beans) {
            if (bean == null) continue;
            if (TextUtils.equals(_id, bean.get_id()))
                return bean;
        }
        return null;
    }

    private void resizeStartTime() {
        // Takes the hour of the first non-null schedule, not the earliest; bean must already be
        // set.
        if (bean.getList() == null) return;
        for (final ScheduleBean scheduleBean : bean.getList()) {
            if (scheduleBean == null) continue;
            int _min = Integer.parseInt(DateUtils.getRuleTime(scheduleBean.getStartTime(), "HH"));
            start_hour = _min;
            break;
        }
    }

    /**
     * 获取文本的上间距
     *
     * @param start
     * @return
     */
    private int getMarginTop(long start) {
        //我们算出这天的毫秒数
        long time = start - DateUtils.getTimeStart(start);
        // time is milliseconds since the value DateUtils.getTimeStart returns, and long division
        // makes the hour term whole. Example with start_hour 6, an 8:30 start, 180px hours and 4px
        // lines: 1530 − 1080 + 2×4 = 458, which is 90px below the bottom of the second divider.
        return (int) (getTextHeight(time) - (start_hour * height_hour) + Math.floor(time / 1000 / 60 / 60 - start_hour) * (TimetableConfig.height_content_line));
    }

    /**
     * 根据时间获取文本高度
     *
     * @param time
     * @return
     */
    private int getTextHeight(long time) {
        // Truncates to whole minutes, then to whole pixels: 45 minutes at 180px per hour gives
        // 135.
        int min = Math.round(time / 1000 / 60);
        return Math.round(min * height_hour / 60);
    }

    private TimetableWeekBean bean;

    public void setData(TimetableWeekBean bean) {
        this.bean = bean;
        // Removing first keeps repeated setData calls from stacking blocks; divider lines stay.
        removeAllText();//移除所有课程块
        addText();
    }

    /**
     * 移除所有课程块
     */
    private void removeAllText() {
        // Children are collected before removal because removing inside the index loop would shift
        // later children and skip some.
        List<View> list = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view == null) continue;
            if (view instanceof TimetableContentTextView) {
                list.add(view);
            }
        }
        for (final View view : list) {
            removeView(view);
        }
    }

    public void setOnTimetableListener(TimetableListener listener) {
        this.listener = listener;
    }

    public void setStartHour(int start_hour) {
        this.start_hour = start_hour;
    }
}
