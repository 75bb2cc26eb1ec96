/*
 * Binds per-term course summaries to item_course_info rows: a date-range title, period name,
 * sign-in counts, a state badge, the teachers in a flow layout, and a sign-in button. The third
 * counter depends on the viewer: teachers see remaining lessons (waitTeachNum), others see days
 * off (dayOff). Finished courses ("end") get a 已完成 badge, and their title and counters are dimmed
 * to 30% opacity. Taps on the sign-in button are not handled here; they go to the item-child click
 * listener the owner registers on the adapter.
 */
package com.wellalio.education.ui.student.adapter;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.wellalio.education.R;
import com.wellalio.education.bean.TeacherCourseInfoBean;
import com.wellalio.education.bean.TeacherListBean;
import com.wellalio.education.uitls.DateUtils;
import com.wellalio.education.view.CourseTeacherView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.internal.FlowLayout;

import java.util.List;

public class CourseInfoAdapter extends BaseQuickAdapter<TeacherCourseInfoBean, BaseViewHolder> {

    public CourseInfoAdapter(@Nullable List<TeacherCourseInfoBean> data) {
        super(R.layout.item_course_info, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TeacherCourseInfoBean bean) {
        // The term title is filled only when both dates are non-empty, else cleared. Each date is reformatted
        // as yyyy.MM.dd and joined with a dash.
        if (!TextUtils.isEmpty(bean.getStartTime()) && !TextUtils.isEmpty(bean.getEndTime())) {
            helper.setText(R.id.course_info_item_tv_title, String.format("学期%s-%s",
                    DateUtils.getRuleTime(bean.getStartTime(), "yyyy.MM.dd"),
                    DateUtils.getRuleTime(bean.getEndTime(), "yyyy.MM.dd")));
        } else {
            helper.setText(R.id.course_info_item_tv_title, "");
        }
        // The period name is set exactly as given, with no "0" or empty fallback, unlike the
        // counters below.
        helper.setText(R.id.course_info_item_tv_coursePeriod, bean.getCoursePeriodsName());
        helper.setText(R.id.course_info_item_tv_signInNum, TextUtils.isEmpty(bean.getSignInNum()) ? "0" : bean.getSignInNum());
        helper.setText(R.id.course_info_item_tv_notSignInNum, TextUtils.isEmpty(bean.getNotSignInNum()) ? "0" : bean.getNotSignInNum());
        // Label and value are switched together so a recycled row never pairs a teacher label with
        // a day-off number, or the reverse.
        if (bean.isTeacher()) {
            helper.setText(R.id.course_info_item_title_waitTeachNum, "剩余课时");
            helper.setText(R.id.course_info_item_tv_waitTeachNum, TextUtils.isEmpty(bean.getWaitTeachNum()) ? "0" : bean.getWaitTeachNum());
        } else {
            helper.setText(R.id.course_info_item_title_waitTeachNum, "请假数");
            helper.setText(R.id.course_info_item_tv_waitTeachNum, TextUtils.isEmpty(bean.getDayOff()) ? "0" : bean.getDayOff());
        }
        // Any state other than "end" or "ongoing", null included, falls through to the not-started
        // badge; each branch sets both text and background.
        if (TextUtils.equals(bean.getState(), "end")) {//课程结束
            helper.setText(R.id.course_info_item_tips, "已完成");
            helper.setBackgroundRes(R.id.course_info_item_tips, R.drawable.bg_course_info_state_end);
        } else if (TextUtils.equals(bean.getState(), "ongoing")) {//进行中
            helper.setText(R.id.course_info_item_tips, "进行中");
            helper.setBackgroundRes(R.id.course_info_item_tips, R.drawable.bg_course_info_state_ongoing);
        } else {//未开始
            helper.setText(R.id.course_info_item_tips, "未开始");
            helper.setBackgroundRes(R.id.course_info_item_tips, R.drawable.bg_course_info_state_wait);
        }
        FlowLayout flowLayout = helper.getView(R.id.course_info_item_flowLayout);
        // Cleared on every bind, even when the teacher list is null, so a recycled row never keeps
        // another course's teachers.
        flowLayout.removeAllViews();
        if (bean.getTeachersInfo() != null) {
            for (TeacherListBean item : bean.getTeachersInfo()) {
                // Null entries are skipped, so a list of two teachers and one null yields two
                // child views.
                if (mContext != null && item != null) {
                    CourseTeacherView courseTeacherView = new CourseTeacherView(mContext);
                    courseTeacherView.setData(item);
                    flowLayout.addView(courseTeacherView);
                }
            }
        }

        //课程结束时用alpha置灰
        helper.setAlpha(R.id.course_info_item_tv_title, TextUtils.equals(bean.getState(), "end") ? 0.3f : 1f);
        // Only the title and three counters are dimmed; the period name and badge keep full
        // opacity. Each call sets 1 for other states, so recycled rows are not left faded.
        helper.setAlpha(R.id.course_info_item_tv_signInNum, TextUtils.equals(bean.getState(), "end") ? 0.3f : 1f);
        helper.setAlpha(R.id.course_info_item_tv_notSignInNum, TextUtils.equals(bean.getState(), "end") ? 0.3f : 1f);
        helper.setAlpha(R.id.course_info_item_tv_waitTeachNum, TextUtils.equals(bean.getState(), "end") ? 0.3f : 1f);

        // Registers the button for item-child clicks; the adapter's item-child click listener
        // receives the view and the row position.
        helper.addOnClickListener(R.id.course_info_item_btn_sign_in);
    }
}
