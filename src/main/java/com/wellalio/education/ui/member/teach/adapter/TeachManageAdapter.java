/*
 * Binds each MemberCourseBean to an item_teach_manage row: lesson name, time range, student count,
 * school and classroom, a state badge, tip dots, and remark and task buttons. The buttons are
 * active only for finished lessons. When showAction is 1, each row compares its start day with the
 * row above it in mData, tracked in lastMemberCourseBean, to decide whether to show the date
 * title. After the list is replaced, the owner should call noticeataSetChanged before
 * notifyDataSetChanged. The static formatTime builds the countdown text that the fragment's timer
 * refreshes through setCountDown.
 */
package com.wellalio.education.ui.member.teach.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.wellalio.education.R;
import com.wellalio.education.bean.MemberCourseBean;
import com.wellalio.education.uitls.DateUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Row adapter for lessons. With showAction 1 it adds a date title whenever a row's start day
 * differs from the row above it.
 */
public class TeachManageAdapter extends BaseQuickAdapter<MemberCourseBean, BaseViewHolder> {
    /**
     * The item in the row above the one being bound, used to compare start dates for the date
     * title. Each bind sets it again, so rows rebound alone or while scrolling up compare right.
     */
    MemberCourseBean lastMemberCourseBean;

    /**
     * 1 时按日期分组显示日期标题
     */
    int showAction = 0;
    private boolean isHideRemarkAndTask = false;

    /**
     * The given list becomes the adapter's data, and convert indexes it to find the row above the
     * one being bound.
     */
    public TeachManageAdapter(@Nullable List<MemberCourseBean> data) {
        super(R.layout.item_teach_manage, data);

    }

    /**
     * Forget the item above; the next bind sets it again from its own position.
     */
    public void noticeataSetChanged() {
        lastMemberCourseBean = null;
    }

    /**
     * Only the value 1 changes binding, so set this before the first bind or follow it with a full
     * refresh.
     */
    public void setShowAction(int showAction) {
        this.showAction = showAction;
    }

    /**
     * Binding sets the sign-in state badge first and then lets the lesson progress state overwrite
     * it, so the progress state wins when both are set.
     */
    @Override
    protected void convert(BaseViewHolder helper, MemberCourseBean item) {
        if (showAction == 1) {
            // Formatting to day precision makes two lessons on the same day compare equal even if
            // their hours differ.
            String startDate = DateUtils.getRuleTime(item.getStartTime(), "yyyy年MM月dd日");
            // The layout position counts header rows, so the header count is subtracted to index
            // mData; with one header, layout position 3 is data index 2, which is compared with
            // mData[1].
            int position = helper.getLayoutPosition() - getHeaderLayoutCount();
            // Data row 0 has nothing above it, so the field is null and the title is always shown.
            lastMemberCourseBean = position > 0 ? mData.get(position - 1) : null;
            if (lastMemberCourseBean == null) {
                // In BaseViewHolder, setGone with true makes the view visible and false makes it
                // GONE, so the first row always gets its title.
                helper.setGone(R.id.tvDate, true);
            } else {
                String lastStartDate = DateUtils.getRuleTime(lastMemberCourseBean.getStartTime(), "yyyy年MM月dd日");
                // The title is visible only when the previous row's day string differs, e.g. the
                // first lesson of a new day.
                helper.setGone(R.id.tvDate, !lastStartDate.equals(startDate));
            }
            helper.setText(R.id.tvDate, startDate);
        }
        helper.setText(R.id.member_course_item_tv_name, item.getClassName());
        String startTime = DateUtils.getRuleTime(item.getStartTime(),"HH:mm");
        String endTime = DateUtils.getRuleTime(item.getEndTime(), "HH:mm");
        // For example, 09:00 and 10:30 give "09:00 ~ 10:30".
        String time = String.format("%s ~ %s", startTime, endTime);
        helper.setText(R.id.member_course_item_tv_content, time);

        // A null or empty count shows as "共0人".
        String nums = TextUtils.isEmpty(item.getStuNum()) ? "0" : item.getStuNum();
        helper.setText(R.id.member_course_item_tv_student, String.format("共%s人", nums));

        helper.setText(R.id.member_course_item_tv_school, item.getSchoolName());
        // A missing classroom shows the placeholder after the school address, and the address text
        // turns red instead of gray.
        String addressName = (item.getClassRoomName() == null) ? "暂无上课教室" : item.getClassRoomName();
        String address = String.format("%s %s", item.getSchoolAddr(), addressName);
        TextView addressTextView = helper.getView(R.id.member_course_item_tv_address);
        // Both branches set a color because a recycled row keeps the color from its previous bind.
        if (item.getClassRoomName() == null) {
            addressTextView.setTextColor(Color.parseColor("#EF4C4F"));
        } else {
            addressTextView.setTextColor(Color.parseColor("#505968"));
        }
        helper.setText(R.id.member_course_item_tv_address, address);
        // 课程状态信息
        if (!TextUtils.isEmpty(item.getState())) {
            // These are the defaults for any sign state; a state not listed below hides the badge
            // again in the default branch.
            helper.setVisible(R.id.member_course_item_tv_state, true);
            helper.setTextColor(R.id.member_course_item_tv_state, Color.parseColor("#ffffff"));
            helper.setBackgroundRes(R.id.member_course_item_tv_state, R.drawable.bg_classes_non_table_tips);
            // 签到状态 (waitCommit-待提交,waitCorrect-待批改,waitHomework-待发布作业,waitComment-待点评)
            switch (item.getState()) {
                case "waitSign": // 待签到
                    helper.setText(R.id.member_course_item_tv_state, "待签到");
                    break;
                case "unSignIn": // 未签到
                    helper.setText(R.id.member_course_item_tv_state, "未签到");
                    break;
                case "waitHomework": // 待发布
                    helper.setText(R.id.member_course_item_tv_state, "待发布");
                    break;
                case "waitComment": // 待点评
                    helper.setText(R.id.member_course_item_tv_state, "待点评");
                    break;
                case "waitCommit": // 待提交
                    helper.setText(R.id.member_course_item_tv_state, "待提交");
                    break;
                case "waitCorrect": // 待批改
                    helper.setText(R.id.member_course_item_tv_state, "待批改");
                    break;
                default:
                    helper.setVisible(R.id.member_course_item_tv_state, false);
                    break;
            }
        }
        // 课节状态信息,优先于签到状态展示
        if(!TextUtils.isEmpty(item.getOngoingState())){
            // The badge is made visible again because the sign-state switch may have hidden it for
            // an unknown sign state.
            helper.setVisible(R.id.member_course_item_tv_state, true);
            // 课节状态(notStarted-未开始,countDown-进入倒计时,ongoing-进行中,finished-已完成)
            switch (item.getOngoingState()){
                case "notStarted":// 未开始
                    helper.setText(R.id.member_course_item_tv_state, "未开始");
                    helper.setTextColor(R.id.member_course_item_tv_state, Color.parseColor("#ff8a98ac"));
                    helper.setBackgroundRes(R.id.member_course_item_tv_state, R.drawable.bg_member_course_not_started);
                    break;
                case "countDown":// 进入倒计时
                    // getCountDown holds the milliseconds left, which the fragment's timer
                    // rewrites every second and then rebinds this row.
                    helper.setText(R.id.member_course_item_tv_state, String.format("即将上课%s", formatTime(item.getCountDown())));
                    helper.setTextColor(R.id.member_course_item_tv_state, Color.parseColor("#ffffff"));
                    helper.setBackgroundRes(R.id.member_course_item_tv_state, R.drawable.bg_member_course_count_down);
                    break;
                case "ongoing":// 进行中
                    helper.setText(R.id.member_course_item_tv_state, "进行中");
                    helper.setTextColor(R.id.member_course_item_tv_state, Color.parseColor("#ffffff"));
                    helper.setBackgroundRes(R.id.member_course_item_tv_state, R.drawable.bg_member_course_ongoing);
                    break;
                case "finished":// 已完成
                    helper.setText(R.id.member_course_item_tv_state, "已完成");
                    helper.setTextColor(R.id.member_course_item_tv_state, Color.parseColor("#ffffff"));
                    helper.setBackgroundRes(R.id.member_course_item_tv_state, R.drawable.bg_member_course_finished);
                    break;
            }
        }else if(TextUtils.isEmpty(item.getState())){
            helper.setVisible(R.id.member_course_item_tv_state, false);
        }

        // The remark and task dots set here are hidden again below for lessons that are not
        // finished, so they show only on finished lessons.
        helper.setVisible(R.id.teach_manage_tips_sign_in, item.isSignDot());
        helper.setVisible(R.id.teach_manage_tips_remark, item.isCommentDot());
        helper.setVisible(R.id.teach_manage_tips_task, item.isHomeworkDot());
        // 考勤
        helper.addOnClickListener(R.id.teach_manage_btn_sign_in);
        // 课程卡片 (TeachManageFragment opens the course page)
        helper.addOnClickListener(R.id.member_course_item_linear);
        // Unfinished lessons get gray buttons with the unable icons and no child click, while
        // finished lessons get blue buttons with active icons and registered clicks.
        if (!"finished".equals(item.getOngoingState())) {
            // A recycled row may hold the child clicks that a finished lesson registered.
            helper.setOnClickListener(R.id.teach_manage_btn_remark, null).setOnClickListener(R.id.teach_manage_btn_task, null);
            helper.setTextColor(R.id.teach_manage_tv_remark, Color.parseColor("#505968"));
            helper.setGone(R.id.teach_manage_tips_remark, false);
            TextView view = helper.getView(R.id.teach_manage_tv_remark);
            Drawable drawable = helper.itemView.getResources().getDrawable(R.mipmap.ic_remark_unable);
            // setCompoundDrawables draws with the drawable's own bounds, so without setBounds the
            // icon would have zero size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            view.setCompoundDrawables(drawable, null, null, null);

            helper.setTextColor(R.id.teach_manage_tv_task, Color.parseColor("#505968"));
            helper.setGone(R.id.teach_manage_tips_task, false);
            TextView textView = helper.getView(R.id.teach_manage_tv_task);
            Drawable drawable2 = helper.itemView.getResources().getDrawable(R.mipmap.icon_task_unable);
            drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
            textView.setCompoundDrawables(drawable2, null, null, null);
        } else {
            // Registering the child click here lets the fragment open the remark list only for
            // finished lessons.
            helper.addOnClickListener(R.id.teach_manage_btn_remark);
            helper.setVisible(R.id.teach_manage_tips_remark, item.isCommentDot());
            helper.setTextColor(R.id.teach_manage_tv_remark, Color.parseColor("#003DFF"));
            TextView view = helper.getView(R.id.teach_manage_tv_remark);
            Drawable drawable = helper.itemView.getResources().getDrawable(R.mipmap.icon_remark);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            view.setCompoundDrawables(drawable, null, null, null);

            helper.setTextColor(R.id.teach_manage_tv_task, Color.parseColor("#003DFF"));
            // The task button is clickable only on this finished branch.
            helper.addOnClickListener(R.id.teach_manage_btn_task);
            TextView textView = helper.getView(R.id.teach_manage_tv_task);
            Drawable drawable2 = helper.itemView.getResources().getDrawable(R.mipmap.icon_task);
            drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
            textView.setCompoundDrawables(drawable2, null, null, null);
        }

    }

    /**
     * 格式化时间
     *
     * @param time 毫秒
     */
    public static String formatTime(long time) {
        // A negative remainder is clamped to zero, and zero returns an empty string, so the badge
        // then reads just "即将上课".
        if (time < 0) {
            time = 0;
        }
        if (time == 0) {
            return "";
        }
        return DateUtils.getRuleTime(time + (-8 * 60 * 60 * 1000), "mm:ss");
    }

    /**
     * Stores the flag; the fragment sets it to true when opened from the calendar source.
     */
    public void hiderRemarkAndTaskBtn(boolean hideRemarkAndTask) {
        this.isHideRemarkAndTask = hideRemarkAndTask;
    }
}
