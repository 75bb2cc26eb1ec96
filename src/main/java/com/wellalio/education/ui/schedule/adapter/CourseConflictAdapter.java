/*
 * Renders each course conflict as a row with the class title and person count, a room line and a
 * time line. Each of these two lines turns red and gains a suffix when the bean's conflict field
 * names that dimension. The row also holds a flow of teacher views rebuilt on every bind.
 */
package com.wellalio.education.ui.schedule.adapter;

import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.wellalio.education.R;
import com.wellalio.education.bean.CourseConflictBean;
import com.wellalio.education.bean.TeacherListBean;
import com.wellalio.education.view.CourseTeacherView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.internal.FlowLayout;

import java.util.List;

public class CourseConflictAdapter extends BaseQuickAdapter<CourseConflictBean, BaseViewHolder> {

    public CourseConflictAdapter(@Nullable List<CourseConflictBean> data) {
        super(R.layout.item_course_conflict, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CourseConflictBean item) {

        // Positional arguments put the class name first and the person count in the parentheses.
        helper.setText(R.id.course_conflict_item_tv_title, String.format("%1$s(%2$s人)", item.getClassName(), item.getPersonNum()));
        // Only the exact value "classRoom" marks the room red. Both branches set a colour, so a
        // recycled row does not keep a stale red from an earlier item.
        if (TextUtils.equals(item.getConflict(), "classRoom")) {
            helper.setText(R.id.course_conflict_item_tv_room, String.format("%s(教室冲突)", item.getClassRoom()));
            helper.setTextColor(R.id.course_conflict_item_tv_room, Color.parseColor("#EF4C4F"));
        } else {
            helper.setText(R.id.course_conflict_item_tv_room, item.getClassRoom());
            helper.setTextColor(R.id.course_conflict_item_tv_room, Color.parseColor("#505968"));
        }
        // Only the exact value "time" marks the date line; the times are shown in both branches.
        if (TextUtils.equals(item.getConflict(), "time")) {
            helper.setText(R.id.course_conflict_item_tv_date, String.format("%s ~ %s(时间冲突)", item.getStartTime(), item.getEndTime()));
            helper.setTextColor(R.id.course_conflict_item_tv_date, Color.parseColor("#EF4C4F"));
        } else {
            helper.setText(R.id.course_conflict_item_tv_date, String.format("%s ~ %s", item.getStartTime(), item.getEndTime()));
            helper.setTextColor(R.id.course_conflict_item_tv_date, Color.parseColor("#505968"));
        }

        FlowLayout flowLayout = helper.getView(R.id.course_conflict_item_flowLayout);
        // Holder views are reused, so old teacher views must be removed or they would pile up
        // across binds.
        flowLayout.removeAllViews();
        // An empty list leaves the flow empty; a null list would throw when iterated.
        List<TeacherListBean> teachers = item.getTeachers();
        for (TeacherListBean teacher : teachers) {
            CourseTeacherView teacherView = new CourseTeacherView(mContext);
            teacherView.setConflictData(teacher);
            flowLayout.addView(teacherView);
        }
    }
}
