/*
 * Binds each CourseOrderBean to an item_course_order row: the title, the remaining and bought
 * hours, the fee, the join date, a state badge, dimmed text for finished or deleted orders, and
 * the class-change button. Rows are recycled, so each visibility, alpha and colour is set in both
 * branches. Clicks are handled in two ways. Renew and modify are always passed on to the adapter's
 * child-click listener, which CourseOrder handles. Change is passed on only when the remaining
 * hours parse above zero; otherwise a local listener only shows a toast.
 */
package com.wellalio.education.ui.student.adapter

import android.graphics.Color
import android.text.TextUtils
import android.widget.TextView

import com.wellalio.education.R
import com.wellalio.education.bean.CourseOrderBean
import com.wellalio.education.print.ToastUtil
import com.wellalio.education.uitls.DateUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 已购课程列表
 */
class CourseOrderAdapter(list: List<CourseOrderBean>) :
    BaseQuickAdapter<CourseOrderBean, BaseViewHolder>(R.layout.item_course_order, list) {

    override fun convert(helper: BaseViewHolder, bean: CourseOrderBean) {
        helper.setText(R.id.course_order_item_tv_title, bean.className)
        helper.setText(
            R.id.course_order_item_tv_content,
            String.format("剩余: %s课时", bean.resCourseHour)
        )
        // The fee is divided by 100 for display, so a stored 12345.0 shows as ¥123.45.
        helper.setText(
            R.id.course_order_item_tv_price,
            String.format("支付费用 ¥%.2f", bean.totalCourseFee / 100)
        )
        helper.setText(
            R.id.course_order_item_tv_class,
            String.format("购买%s课时", bean.totalBuyHour)
        )

        helper.setText(
            R.id.course_order_item_tv_date, String.format(
                "加入时间 %s",
                DateUtils.getRuleTime(bean.joinTime, "yyyy.MM.dd")
            )
        )

        // State maps to a badge. "finished" gives 已完成 in grey, and "ongoing" gives 进行中 in white on
        // green. Any other value, including null and "deleted", gives 未开始.
        if (TextUtils.equals("finished", bean.state)) {

            helper.setText(R.id.course_order_item_tv_state, "已完成")
            helper.setTextColor(
                R.id.course_order_item_tv_state,
                Color.parseColor("#8A98AC")
            )
            helper.setBackgroundRes(
                R.id.course_order_item_tv_state,
                R.drawable.bg_course_info_state_finish
            )
        } else {
            if (TextUtils.equals("ongoing", bean.state)) {

                helper.setText(R.id.course_order_item_tv_state, "进行中")
                helper.setTextColor(R.id.course_order_item_tv_state, Color.parseColor("#ffffff"))
                helper.setBackgroundRes(
                    R.id.course_order_item_tv_state,
                    R.drawable.bg_course_info_state_ongoing_green
                )
            } else {
                helper.setText(R.id.course_order_item_tv_state, "未开始")
                helper.setTextColor(R.id.course_order_item_tv_state, Color.parseColor("#ffffff"))
                helper.setBackgroundRes(
                    R.id.course_order_item_tv_state,
                    R.drawable.bg_course_info_state_wait
                )
            }
        }

        // A deleted order hides the state badge and shows the delete tip instead. This overrides
        // the badge set just above.
        if (TextUtils.equals(bean.state, "deleted")) {
            helper.setVisible(R.id.course_order_item_tips_delete, true)
            helper.setVisible(R.id.course_order_item_tv_state, false)
        } else {
            helper.setVisible(R.id.course_order_item_tips_delete, false)
            helper.setVisible(R.id.course_order_item_tv_state, true)
        }
        // Finished and deleted orders dim the title to 0.3.
        if (TextUtils.equals(bean.state, "finished") || TextUtils.equals(
                bean.state,
                "deleted"
            )
        ) {
            helper.setAlpha(R.id.course_order_item_tv_title, 0.3f)
            // The remaining-hours line is dimmed only when no hours are left. A finished order
            // with "3" remaining keeps that line fully visible.
            if (TextUtils.isEmpty(bean.resCourseHour) || TextUtils.equals(bean.resCourseHour, "0")) {
                helper.setAlpha(R.id.course_order_item_tv_content, 0.3f)
            } else {
                helper.setAlpha(R.id.course_order_item_tv_content, 1f)
            }
        } else {
            helper.setAlpha(R.id.course_order_item_tv_title, 1f)
            helper.setAlpha(R.id.course_order_item_tv_content, 1f)
        }

        // Re-registered on every bind, so these two buttons always reach CourseOrder's listener.
        helper.addOnClickListener(R.id.course_order_item_btn_renew)
        helper.addOnClickListener(R.id.course_order_item_btn_modify)

        // Uses the same parse as CourseOrder: empty gives 0, and "0" or a negative value turns the
        // button grey and sets a toast-only click.
        if ((if (TextUtils.isEmpty(bean.resCourseHour)) 0 else bean.resCourseHour.toInt()) <= 0) {
            helper.setTextColor(R.id.course_order_item_btn_change, Color.parseColor("#8A98AC"))
            helper.getView<TextView>(R.id.course_order_item_btn_change).setOnClickListener {
                ToastUtil.show("暂无可调课时")
            }
        } else {
            // With hours left, the button turns blue and its click goes to CourseOrder, which
            // opens the class-change screen.
            helper.setTextColor(R.id.course_order_item_btn_change, Color.parseColor("#ff003dff"))
            helper.addOnClickListener(R.id.course_order_item_btn_change)
        }

    }

}
