/*
 * Binds each ScheduleBean of a teacher's schedule list to one row of the item_teacher_schedule
 * layout through BaseQuickAdapter, which calls convert for each visible position. convert fills in
 * the class name, a start-to-end time range, a head count and the classroom. It then shows a state
 * badge chosen from the bean's state string, and dims the name and time when that state is
 * "finished". Every branch sets text, color and visibility explicitly, because row holders are
 * recycled and would otherwise keep values from an earlier bean.
 */
package com.wellalio.education.ui.teacher.adapter

import android.graphics.Color
import android.text.TextUtils

import com.wellalio.education.R
import com.wellalio.education.bean.ScheduleBean
import com.wellalio.education.uitls.DateUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class TeacherScheduleAdapter(
        list: MutableList<ScheduleBean>
) : BaseQuickAdapter<ScheduleBean, BaseViewHolder>(R.layout.item_teacher_schedule, list) {
    override fun convert(helper: BaseViewHolder?, bean: ScheduleBean) {
        helper?.apply {
            setText(R.id.member_course_item_tv_name, bean.className)
            // Formats both times with the same "HH:mm" pattern, so a start of 09:00 and an end of
            // 10:30 give "09:00 ~ 10:30".
            val time = String.format("%s ~ %s",
                    DateUtils.getRuleTime(bean.startTime, "HH:mm"),
                    DateUtils.getRuleTime(bean.endTime, "HH:mm"))
            setText(R.id.member_course_item_tv_content, time)
            // An empty or null realPersonNum is shown as "0", so the count text never has a blank
            // where the number goes.
            val studentNum = String.format("共%s人",
                    if (TextUtils.isEmpty(bean.realPersonNum)) "0" else bean.realPersonNum)
            setText(R.id.member_course_item_tv_student, studentNum)

            // Both branches set the color, so a recycled row that last showed the placeholder does
            // not keep its color when it is reused for a row that has a room.
            if (TextUtils.isEmpty(bean.classRoomName)) {
                setText(R.id.member_course_item_tv_address, "暂无上课教室")
                setTextColor(R.id.member_course_item_tv_address, Color.parseColor("#ef4c4f"))
            } else {
                setText(R.id.member_course_item_tv_address, bean.classRoomName)
                setTextColor(R.id.member_course_item_tv_address, Color.parseColor("#505968"))
            }

            if (TextUtils.isEmpty(bean.state)) {
                //state为空，不显示状态控件
                setVisible(R.id.member_course_item_tv_state, false)
            } else {
                //有值的话就显示控件
                setVisible(R.id.member_course_item_tv_state, true)
                // Visibility was just turned on, so a state outside the four known strings must
                // hide the badge again in the else branch.
                when (bean.state) {
                    //未开始
                    "notStarted" -> {
                        setText(R.id.member_course_item_tv_state, "未开始")
                        setTextColor(R.id.member_course_item_tv_state, Color.parseColor("#ff8a98ac"))
                        setBackgroundRes(R.id.member_course_item_tv_state, R.drawable.bg_member_course_not_started)
                    }
                    //即将上课
                    "countDown" -> {
                        setText(R.id.member_course_item_tv_state, "即将上课")
                        setTextColor(R.id.member_course_item_tv_state, Color.parseColor("#ffffff"))
                        setBackgroundRes(R.id.member_course_item_tv_state, R.drawable.bg_member_course_count_down)
                    }
                    //进行中
                    "ongoing" -> {
                        setText(R.id.member_course_item_tv_state, "进行中")
                        setTextColor(R.id.member_course_item_tv_state, Color.parseColor("#ffffff"))
                        setBackgroundRes(R.id.member_course_item_tv_state, R.drawable.bg_member_course_ongoing)
                    }
                    //已完成
                    "finished" -> {
                        setText(R.id.member_course_item_tv_state, "已完成")
                        setTextColor(R.id.member_course_item_tv_state, Color.parseColor("#ffffff"))
                        setBackgroundRes(R.id.member_course_item_tv_state, R.drawable.bg_member_course_finished)
                    }
                    else -> setVisible(R.id.member_course_item_tv_state, false)
                }
            }

            // TextUtils.equals accepts null, so a bean with no state takes the else branch and
            // gets the default color back.
            if (TextUtils.equals(bean.state, "finished")) {
                setTextColor(R.id.member_course_item_tv_name, Color.parseColor("#8A98AC"))
                setTextColor(R.id.member_course_item_tv_content, Color.parseColor("#8A98AC"))
            } else {
                setTextColor(R.id.member_course_item_tv_name, Color.parseColor("#000000"))
                setTextColor(R.id.member_course_item_tv_content, Color.parseColor("#000000"))
            }
        }
    }
}
