/*
 * Binds each MemberCourseBean to one row of item_member_course, showing the class name, an HH:mm
 * start–end range, the student count, the school, a composed location line and a state badge
 * chosen from the ongoing-state string. MemberFragment owns the list, rewrites countdown values
 * and states every second and calls notifyDataSetChanged, so convert re-renders from whatever the
 * bean holds at that moment. The sign-in button and the row container are registered as child
 * clicks, and the fragment's OnItemChildClickListener tells them apart by view id.
 */
package com.wellalio.education.ui.member;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.wellalio.education.R;
import com.wellalio.education.bean.MemberCourseBean;
import com.wellalio.education.uitls.DateUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 我的课程适配器
 */
public class MemberCourseAdapter extends BaseQuickAdapter<MemberCourseBean, BaseViewHolder> {
    /**
     * The list becomes the adapter's backing data; MemberFragment passes its own list field and
     * later clears and refills that same instance, so it must not be swapped for another list.
     */
    public MemberCourseAdapter(@Nullable List<MemberCourseBean> data) {
        super(R.layout.item_member_course, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MemberCourseBean data) {
        helper.setText(R.id.member_course_item_tv_name, data.getClassName());
        helper.setText(R.id.member_course_item_tv_content, String.format("%s ~ %s ",
                DateUtils.getRuleTime(data.getStartTime(), "HH:mm"),
                DateUtils.getRuleTime(data.getEndTime(), "HH:mm")));
        // A null or empty student count falls back to "0", so the label reads 共0人 rather than
        // showing a blank count.
        helper.setText(R.id.member_course_item_tv_student, String.format("共%s人", TextUtils.isEmpty(data.getStuNum()) ? "0" : data.getStuNum()));
        helper.setText(R.id.member_course_item_tv_school, data.getSchoolName());
        // Location rules: with both address and classroom the text is "address classroom";
        // classroom only gives the classroom; address only gives the address plus the no-classroom
        // placeholder; neither gives the placeholder alone.
        String address = "暂无上课教室";
        if (!TextUtils.isEmpty(data.getClassRoomName())) {
            address = TextUtils.isEmpty(data.getSchoolAddr()) ? data.getClassRoomName() : data.getSchoolAddr() + " " + data.getClassRoomName();
        } else if (!TextUtils.isEmpty(data.getSchoolAddr())) {
            address = data.getSchoolAddr() + " 暂无上课教室";
        }
        helper.setText(R.id.member_course_item_tv_address, address);
        // The colour depends only on the classroom name, so a row with a school address but no
        // classroom still gets the first colour.
        helper.setTextColor(R.id.member_course_item_tv_address, TextUtils.isEmpty(data.getClassRoomName()) ? Color.parseColor("#ffef4c4f") : Color.parseColor("#505968"));
        // An empty or null state hides the badge entirely; the four known states each set text,
        // text colour and background together.
        if (TextUtils.isEmpty(data.getOngoingState())) {
            helper.setVisible(R.id.member_course_item_tv_state, false);
        } else {
            helper.setVisible(R.id.member_course_item_tv_state, true);
            switch (data.getOngoingState()) {
                case "finished":
                    helper.setText(R.id.member_course_item_tv_state, "已完成");
                    helper.setTextColor(R.id.member_course_item_tv_state, Color.parseColor("#ffffff"));
                    helper.setBackgroundRes(R.id.member_course_item_tv_state, R.drawable.bg_member_course_finished);
                    break;
                case "ongoing":
                    helper.setText(R.id.member_course_item_tv_state, "进行中");
                    helper.setTextColor(R.id.member_course_item_tv_state, Color.parseColor("#ffffff"));
                    helper.setBackgroundRes(R.id.member_course_item_tv_state, R.drawable.bg_member_course_ongoing);
                    break;
                case "notStarted":
                    helper.setText(R.id.member_course_item_tv_state, "未开始");
                    helper.setTextColor(R.id.member_course_item_tv_state, Color.parseColor("#ff8a98ac"));
                    helper.setBackgroundRes(R.id.member_course_item_tv_state, R.drawable.bg_member_course_not_started);
                    break;
                case "countDown":
                    // The countdown text comes from formatTime on the bean's countdown, which the
                    // fragment's timer recomputes each second.
                    helper.setText(R.id.member_course_item_tv_state, String.format("即将上课%s", formatTime(data.getCountDown())));
                    helper.setTextColor(R.id.member_course_item_tv_state, Color.parseColor("#ffffff"));
                    helper.setBackgroundRes(R.id.member_course_item_tv_state, R.drawable.bg_member_course_count_down);
                    break;
            }
        }
        // The sign-in button is shown only for ongoing and countDown; the constant-first equals
        // makes a null state compare false, so it is hidden.
        helper.getView(R.id.course_info_item_btn_sign_in).setVisibility(
                ("ongoing".equals(data.getOngoingState()) || "countDown".equals(data.getOngoingState())) ?
                        View.VISIBLE : View.GONE);
        // Both ids are registered on every bind so recycled rows keep working; the fragment's
        // listener dispatches on these ids.
        helper.addOnClickListener(R.id.course_info_item_btn_sign_in);
        helper.addOnClickListener(R.id.course_info_item_linear);
    }

    /**
     * Negative values are clamped to 0, and 0 returns "", so the badge then reads just 即将上课; any
     * positive value has 28,800,000 ms subtracted before DateUtils.getRuleTime formats it with the
     * mm:ss pattern.
     */
    public static String formatTime(long value) {
        if (value < 0) {
            value = 0;
        }
        if (value == 0) {
            return "";
        } else {
            return DateUtils.getRuleTime(value - 28800000L, "mm:ss");
        }
    }
}
