/*
 * Binds one ClassesListBean per row of item_classes_list: teachers, pending-payment count, student
 * counts, remaining lessons, course period, date range and a selection icon. The row whose id
 * matches oldClassId is marked as the current class, with a grey name, a "当前班级" label and its own
 * icon. Every other row gets a black name and a state label chosen from the item's state.
 */
package com.wellalio.education.ui.classes.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.wellalio.education.R;
import com.wellalio.education.bean.ClassesListBean;
import com.wellalio.education.uitls.DateUtils;
import com.wellalio.education.view.ClassesTeacherView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ClassesListAdapter extends BaseQuickAdapter<ClassesListBean, BaseViewHolder> {
    /**
     * Compared with each item's id in convert. A change shows only after the rows are rebound.
     */
    public String oldClassId = "";

    public ClassesListAdapter(@Nullable List<ClassesListBean> data) {
        super(R.layout.item_classes_list, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, ClassesListBean item) {
        ClassesTeacherView teacherView = holder.getView(R.id.classes_list_item_teacher);
        teacherView.setData(item.getTeachers());

        // setGone shows the view when its flag is true and removes it from layout when false. So
        // the select button appears only in edit mode, and the payment tag only when needCharge is
        // not 0.
        holder.setGone(R.id.item_btn_select, item.isEdit());
        holder.setGone(R.id.classes_list_item_tv_needCharge, item.getNeedCharge() != 0);
        // For example, needCharge 3 gives "待缴费 3 人". %d needs an integer value.
        holder.setText(R.id.classes_list_item_tv_needCharge, String.format("待缴费 %d 人", item.getNeedCharge()));
        holder.setText(R.id.classes_list_item_tv_studentInfo, String.format("正式 %s 人/试课 %s 人", item.getFormal(), item.getTemp()));
        // Selected items marked toDel show the delete icon, other selected items show the tick,
        // and unselected items show the empty icon.
        holder.setImageResource(R.id.item_btn_select, item.isSelect() ? (item.isToDel() ? R.mipmap.icon_selected_delete : R.mipmap.icon_select_yes) : R.mipmap.icon_select_no);
        holder.setText(R.id.classes_list_item_tv_name, String.format("%1$s(%2$s人)", item.getName(), item.getRealPersonNum()));
        holder.setText(R.id.classes_list_item_tv_classes, String.format("还有%d节课", item.getHourRest()));
        holder.setText(R.id.classes_list_item_tv_coursePeriod, item.getCoursePeriodsName());
        // %1s and %2s are minimum widths of 1 and 2, not argument positions. The two dates are
        // filled in order and, being longer than those widths, get no padding.
        holder.setText(R.id
                        .classes_list_item_tv_date,
                String.format("%1s - %2s",
                        DateUtils
                                .getRuleTime(item.getStartTime(),
                                        "yyyy.MM.dd"),
                        DateUtils.getRuleTime(item.getEndTime(), "yyyy.MM.dd")));
        //选为当前班级
        if (TextUtils.equals(item.get_id(), oldClassId)) {
            holder.setTextColor(R.id.classes_list_item_tv_name, Color.parseColor("#8A98AC"));
            holder.setGone(R.id.classes_list_item_tv_state, true);
            holder.setText(R.id.classes_list_item_tv_state, "当前班级");
            holder.setBackgroundRes(R.id.classes_list_item_tv_state, R.drawable.bg_classes_end_tips);
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.line_chart_current_class);
            ((TextView) holder.getView(R.id.classes_list_item_tv_name)).setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

        } else {
            // Colour, icon and label are set in both branches because a recycled row would
            // otherwise keep the current-class styling.
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.line_chart);
            ((TextView) holder.getView(R.id.classes_list_item_tv_name)).setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            holder.setTextColor(R.id.classes_list_item_tv_name, Color.parseColor("#000000"));
            // noCourse and end show the label. ongoing sets its text and background but keeps the
            // label gone, as any other state does.
            if (TextUtils.equals(item.getState(), "noCourse")) {
                holder.setGone(R.id.classes_list_item_tv_state, true);
                holder.setText(R.id.classes_list_item_tv_state, "未排课");
                holder.setBackgroundRes(R.id.classes_list_item_tv_state, R.drawable.bg_classes_non_table_tips);
            } else if (TextUtils.equals(item.getState(), "ongoing")) {
                holder.setGone(R.id.classes_list_item_tv_state, false);
                holder.setText(R.id.classes_list_item_tv_state, "进行中");
                holder.setBackgroundRes(R.id.classes_list_item_tv_state, R.drawable.bg_classes_ongoing_tips);
            } else if (TextUtils.equals(item.getState(), "end")) {
                holder.setGone(R.id.classes_list_item_tv_state, true);
                holder.setText(R.id.classes_list_item_tv_state, "已完成");
                holder.setBackgroundRes(R.id.classes_list_item_tv_state, R.drawable.bg_classes_end_tips);
            } else {
                holder.setGone(R.id.classes_list_item_tv_state, false);
            }
        }
    }
}
