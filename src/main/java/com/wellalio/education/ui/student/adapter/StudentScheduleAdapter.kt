/*
 * Binds each ScheduleBean to an item_student_schedule row. A row shows the class name, an HH:mm
 * start–end range, the classroom or a red placeholder, a state badge, and one CourseTeacherView
 * per teacher inside a flow layout. helper is nullable, and when it is null nothing is bound. Rows
 * are recycled, so each branch sets colour and visibility explicitly, and the flow layout is
 * emptied before it is refilled.
 */
package com.wellalio.education.ui.student.adapter

import android.graphics.Color
import android.text.TextUtils
import android.view.View

import com.wellalio.education.R
import com.wellalio.education.bean.ScheduleBean
import com.wellalio.education.bean.TeacherListBean
import com.wellalio.education.uitls.DateUtils
import com.wellalio.education.view.CourseTeacherView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.material.internal.FlowLayout

/**
 * 会员 校历 课程列表
 */
class StudentScheduleAdapter(list: List<ScheduleBean>) :
    BaseQuickAdapter<ScheduleBean, BaseViewHolder>(R.layout.item_student_schedule, list) {
    override fun convert(helper: BaseViewHolder?, bean: ScheduleBean) {
        helper?.let {
            it.setText(R.id.member_course_item_tv_name, bean.className)
            // For example, a start at 9:00 and an end at 10:30 show as "09:00 ~ 10:30".
            it.setText(
                R.id.member_course_item_tv_content, String.format(
                    "%s ~ %s",
                    DateUtils.getRuleTime(bean.startTime, "HH:mm"),
                    DateUtils.getRuleTime(bean.endTime, "HH:mm")
                )
            )


            // An empty or null classroom name shows 暂无上课教室 in red. A real name is shown in grey.
            if (TextUtils.isEmpty(bean.classRoomName)) {
                //暂无上课教室
                it.setText(R.id.member_course_item_tv_address, "暂无上课教室")
                it.setTextColor(R.id.member_course_item_tv_address, Color.parseColor("#ef4c4f"))
            } else {
                it.setText(R.id.member_course_item_tv_address, bean.classRoomName)
                it.setTextColor(R.id.member_course_item_tv_address, Color.parseColor("#505968"))
            }

            // An empty state hides the badge. Otherwise the badge is made visible and the when
            // below picks its text and style.
            if (TextUtils.isEmpty(bean.state)) {
                it.setVisible(R.id.member_course_item_tv_state, false)
            } else {
                it.setVisible(R.id.member_course_item_tv_state, true)
                // Four states are recognised: ongoing, notStarted, finished and countDown.
                // finished reuses the notStarted background, and any other value hides the badge
                // again.
                when (bean.state) {
                    "ongoing" -> {
                        it.setText(R.id.member_course_item_tv_state, "进行中")
                        it.setTextColor(R.id.member_course_item_tv_state, Color.parseColor("#ffffff"))
                        it.setBackgroundRes(
                            R.id.member_course_item_tv_state,
                            R.drawable.bg_member_course_ongoing
                        )
                    }
                    "notStarted" -> {
                        it.setText(R.id.member_course_item_tv_state, "未开始")
                        it.setTextColor(R.id.member_course_item_tv_state, Color.parseColor("#ff8a98ac"))
                        it.setBackgroundRes(
                            R.id.member_course_item_tv_state,
                            R.drawable.bg_member_course_not_started
                        )
                    }
                    "finished" -> {
                        it.setText(R.id.member_course_item_tv_state, "已完成")
                        it.setTextColor(R.id.member_course_item_tv_state, Color.parseColor("#ff8a98ac"))
                        it.setBackgroundRes(
                            R.id.member_course_item_tv_state,
                            R.drawable.bg_member_course_not_started
                        )
                    }
                    "countDown" -> {
                        it.setText(R.id.member_course_item_tv_state, "即将上课")
                        it.setTextColor(R.id.member_course_item_tv_state, Color.parseColor("#ffffff"))
                        it.setBackgroundRes(
                            R.id.member_course_item_tv_state,
                            R.drawable.bg_member_course_count_down
                        )
                    }
                    else -> {
                        it.setVisible(R.id.member_course_item_tv_state, false)
                    }
                }
            }

            // Only finished greys out the name and time. Every other state, including an empty
            // one, resets them to black.
            if (TextUtils.equals(bean.state, "finished")) {
                it.setTextColor(R.id.member_course_item_tv_name, Color.parseColor("#8A98AC"))
                it.setTextColor(R.id.member_course_item_tv_content, Color.parseColor("#8A98AC"))
            } else {
                it.setTextColor(R.id.member_course_item_tv_name, Color.parseColor("#000000"))
                it.setTextColor(R.id.member_course_item_tv_content, Color.parseColor("#000000"))
            }

            val flowLayout: FlowLayout = it.getView(R.id.flowLayout)
            // Without this, a recycled row would keep the previous item's teacher views and add
            // the new ones after them.
            flowLayout.removeAllViews();
            // Null or empty teachers hide the flow layout and show the "no teacher" tip.
            if (bean.teachers.isNullOrEmpty()) {
                flowLayout.visibility = View.GONE
                it.setGone(R.id.dialog_course_tips_teacher, true)
            } else {
                // With at least one teacher, the flow layout is shown and the no-teacher tip is
                // hidden.
                flowLayout.visibility = View.VISIBLE
                it.setGone(R.id.dialog_course_tips_teacher, false)
                bean.teachers?.forEach { teacher: TeacherListBean ->
                    val courseTeacherView = CourseTeacherView(mContext)
                    courseTeacherView.setConflictData(teacher)
                    flowLayout.addView(courseTeacherView)
                }
            }
        }
    }
}
