/*
 * One course block: a vertical, centered LinearLayout whose children are single-line labels
 * separated by a divider drawable. setData clears the labels, picks a background from the
 * schedule's state and the current time, then adds a conflict label if any and as many content
 * lines as the block's duration allows.
 */
package com.wellalio.education.timetable;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.wellalio.education.R;
import com.wellalio.education.base.BaseApplication;
import com.wellalio.education.bean.ScheduleBean;
import com.wellalio.education.uitls.ScreenUtil;

@SuppressLint("AppCompatCustomView")
class TimetableContentTextView extends LinearLayout {

    public TimetableContentTextView(Context context) {
        this(context, null);
    }

    public TimetableContentTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimetableContentTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 设置背景
     *
     * @param color 传入的颜色
     */
    private void setBackground(String color) {
        // Rounded 2dp corners; the color must be a string Color.parseColor accepts, or it throws.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(ScreenUtil.getPxByDp(2));
        drawable.setColor(Color.parseColor(color));
        setBackground(drawable);
    }

    /**
     * 初始化
     */
    private void init() {
        setGravity(Gravity.CENTER);
        setOrientation(VERTICAL);
        setShowDividers(SHOW_DIVIDER_MIDDLE);
        setDividerDrawable(BaseApplication.getResDrawable(R.drawable.divider_timetable_text));

        setPadding(TimetableConfig.padding_content_text, TimetableConfig.padding_content_text, TimetableConfig.padding_content_text, TimetableConfig.padding_content_text);
    }

    private ScheduleBean bean;

    public void setData(ScheduleBean bean) {
        this.bean = bean;
        // Old labels are removed so a rebind does not stack them; a null bean leaves the block
        // empty with its previous background.
        removeAllViews();
        if (bean == null) return;

        // Checks run in priority order: classroom clash, teacher clash, ended, no classroom name,
        // no teachers, not yet started, otherwise in progress. So an ended course with no
        // classroom shows as ended, not in the conflict color.
        long now = System.currentTimeMillis();
        //设置背景
        if (TextUtils.equals(bean.getConflict(), "classRoom")) {
            setText("教室冲突");
            setBackground(TimetableConfig.bg_content_text_conflict);
        } else if (TextUtils.equals(bean.getConflict(), "teacher")) {
            setText("老师冲突");
            setBackground(TimetableConfig.bg_content_text_conflict);
        } else if (bean.getEndTime() < now) {//结束
            setBackground(TimetableConfig.bg_content_text_invalid);
        } else if (TextUtils.isEmpty(bean.getClassRoomName())) {//这个课表没有添加教室
            setBackground(TimetableConfig.bg_content_text_conflict);
        } else if (bean.getTeachers() == null || bean.getTeachers().isEmpty()) {
            setBackground(TimetableConfig.bg_content_text_conflict);
        } else if (bean.getStartTime() > now) {//即将开始的
            if (TextUtils.equals(bean.getType(), "temp"))
                setBackgroundColor(Color.parseColor("#9E74F7"));
            else
                setBackground(TimetableConfig.bg_content_text);
        } else {//在上课中
            setBackground(TimetableConfig.bg_content_text_ing);
        }

        //设置多少个
        int _max = 0;
        // Line count by duration: under 10 minutes or no content shows none, up to 30 minutes one,
        // up to an hour at most two, longer all. Example: 45 minutes with three entries shows two.
        // getContentList must not be null.
        long offset = bean.getEndTime() - bean.getStartTime();
        if (bean.getContentList().isEmpty() || offset < 10 * 60 * 1000) {//没有内容展示
            _max = 0;
        } else if (offset <= 30 * 60 * 1000) {//半小时
            _max = 1;
        } else if (offset <= 1 * 60 * 60 * 1000) {//1小时
            if (bean.getContentList().size() < 2) {
                _max = bean.getContentList().size();
            } else {
                _max = 2;
            }
        } else {
            _max = bean.getContentList().size();
        }
        // Empty entries are skipped but still use up one of the _max slots; a conflict label added
        // above is not counted.
        for (int i = 0; i < _max; i++) {
            String time = bean.getContentList().get(i);
            if (TextUtils.isEmpty(time)) continue;
            setText(time);
        }

    }

    /**
     * 设置文本
     *
     * @param text
     */
    private void setText(String text) {
        if (TextUtils.isEmpty(text)) return;
        TimetableText tv = new TimetableText(getContext());
        tv.setText(text);
        addView(tv);
    }

    private class TimetableText extends TextView {

        public TimetableText(Context context) {
            this(context, null);
        }

        public TimetableText(Context context, @Nullable AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public TimetableText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            init();
        }

        /**
         * Single line with an ellipsis at the end, so long text is cut to fit the block width.
         */
        private void init() {
            setLines(1);
            setEllipsize(TextUtils.TruncateAt.END);
            setGravity(Gravity.CENTER);
            setTextSize(TypedValue.COMPLEX_UNIT_PX, TimetableConfig.size_content_text);
            setTextColor(Color.parseColor(TimetableConfig.color_content_text));
        }
    }
}
