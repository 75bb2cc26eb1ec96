/*
 * Binds one teacher's row of a day timetable. The header shows the teacher's name, avatar,
 * remaining-course count and conflict flag, and that teacher's courses follow three to a nested
 * row. initializeViews overrides DayView's row hook, and setCourse fills each course card. In
 * these cards the third text field shows the classroom, and the per-card avatar is always hidden,
 * so the teacher appears only in the row header.
 */
package ding.love.yun.timechart.impl.dayview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.TimeUtils;
import com.wellalio.education.bean.resp.CoursesBean;
import com.wellalio.education.bean.resp.LeftElementBean;
import com.wellalio.education.glide.GlideLoadUtils;
import com.mcxtzhang.nestlistview.NestFullListViewAdapter;
import com.mcxtzhang.nestlistview.NestFullViewHolder;
import com.xuebei.system.R;

import ding.love.yun.timechart.KeyValues;
import ding.love.yun.timechart.Value;
import ding.love.yun.timechart.impl.Utils;

import java.util.List;

public class DayviewTeacher extends DayView<LeftElementBean, CoursesBean> {
    public DayviewTeacher(Context context) {
        super(context);
    }

    public DayviewTeacher(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Fills one course card with the background, font and line colours that Utils derives for the
     * course. It then writes the start time with the duration, the class name and the classroom
     * name, and each text falls back to a placeholder when empty.
     */
    final void setCourse(CoursesBean coursesBean, View view) {
        TextView courseName = (TextView) view.findViewById(R.id.courseName);
        TextView courseRoom = (TextView) view.findViewById(R.id.courseRoom);
        TextView courseClass = (TextView) view.findViewById(R.id.courseTearcher);
        view.findViewById(R.id.courseLay).setBackgroundResource(Utils.getCourseBackground(coursesBean));
        courseName.setTextColor(Utils.getCourseFontColor(coursesBean));
        courseRoom.setTextColor(Utils.getCourseFontColor(coursesBean));
        courseClass.setTextColor(Utils.getCourseFontColor(coursesBean));
        view.findViewById(R.id.indicatorLine).setBackgroundColor(Utils.getLineColor(coursesBean));

        ImageView courseTearcherImg = (ImageView) view.findViewById(R.id.tearchAvatar);
        // Converts milliseconds to whole minutes with truncation. For example, a 10:00 to 11:30
        // course spans 5,400,000 ms and shows 10:00(90分钟).
        long duration = (coursesBean.getCourseEndTime() - coursesBean.getCourseStartTime()) / 1000 / 60;

        String courseNameTxt = String.format("%s(%s分钟)",
                TimeUtils.millis2String(coursesBean.getCourseStartTime(), "HH:mm"), String.valueOf(duration));
        courseName.setText(courseNameTxt);

        String courseRoomTxt = !TextUtils.isEmpty(coursesBean.getCourseClassName()) ?
                coursesBean.getCourseClassName() : "暂无上课班级";
        courseRoom.setText(courseRoomTxt);

        // The view looked up as courseTearcher carries the classroom name here. It has its own
        // placeholder for a null or empty name.
        String courseClassTxt = !TextUtils.isEmpty(coursesBean.getCourseClassRoomName()) ?
                coursesBean.getCourseClassRoomName() : "暂无上课教室";

        // Hidden on every card, because the teacher's avatar is shown in the row header instead.
        courseTearcherImg.setVisibility(View.GONE);
        courseClass.setText(courseClassTxt);
    }

    @Override
    public void initializeViews(final int position,
                                final KeyValues<LeftElementBean, CoursesBean> keyValuesBean,
                                KeyValuesViewHolder holder) {
        // The header shows the teacher from the key. The avatar is made visible on each bind and
        // loaded from the key's avatar value.
        holder.key.setText(keyValuesBean.key.getName());
        holder.tearchAvatar.setVisibility(View.VISIBLE);
        GlideLoadUtils.getInstance().load(getContext(), keyValuesBean.key.getAvatar(), holder.tearchAvatar);

        // The digit pattern highlights the count in the theme colour; for example, 12 gives 还有 12
        // 节 with 12 coloured.
        String txt = String.format("还有 %d 节", keyValuesBean.key.getRestCoursesNum());
        String monthKey = "[0-9]\\d*";
        holder.courseNum.setText(com.wellalio.education.uitls.TextUtils.highlight(getContext(), txt, monthKey,
                getResources().getColor(R.color.colorTheme), 0,0));
        holder.flag_exception.setVisibility(keyValuesBean.key.isConflict() ? View.VISIBLE : View.GONE);
        // Attached only if a listener exists at bind time. The lambda re-reads the field on tap
        // and does nothing if it is null by then.
        if (dayViewListener != null) {
            holder.key_lay.setOnClickListener(view -> {
                if (dayViewListener != null) {
                    dayViewListener.onKeyClick(keyValuesBean.key);
                }
            });
        }

        // Values are chunked for the three-slot node layout, with one chunk per nested row.
        final List<List<Value<CoursesBean>>> splitValues = Utils.splitList(keyValuesBean.values, 3);

        holder.noCourse.setVisibility(keyValuesBean.values != null && !keyValuesBean.values.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        // Tapping the no-course placeholder reports the teacher key, the same as tapping the
        // header.
        holder.noCourse.setOnClickListener(view -> {
            if (dayViewListener != null) {
                if (dayViewListener != null) {
                    dayViewListener.onKeyClick(keyValuesBean.key);
                }
            }
        });

        // No courses: the placeholder stays VISIBLE, the nested list is hidden and no nested adapter is set.
        if (keyValuesBean.values == null || keyValuesBean.values.isEmpty()) {
            holder.values.setVisibility(View.GONE);
            return;
        }
        // Set in this branch as well, so the list's visibility follows the current row whichever
        // branch last ran for this holder.
        holder.values.setVisibility(View.VISIBLE);



        holder.values.setAdapter(new NestFullListViewAdapter<List<Value<CoursesBean>>>(R.layout.item_timechat_day_node, splitValues) {
            @Override
            public void onBind(int i, List<Value<CoursesBean>> valueList, NestFullViewHolder nestFullViewHolder) {
                // Slots past the chunk's size are INVISIBLE rather than GONE, so they keep their
                // share of the row. A chunk of one shows only the first slot.
                LinearLayout course1 = (LinearLayout) nestFullViewHolder.getView(R.id.kecheng1);
                LinearLayout course2 = (LinearLayout) nestFullViewHolder.getView(R.id.kecheng2);
                LinearLayout course3 = (LinearLayout) nestFullViewHolder.getView(R.id.kecheng3);
                course1.setVisibility(valueList.size() >= 1 ? View.VISIBLE : View.INVISIBLE);
                course2.setVisibility(valueList.size() >= 2 ? View.VISIBLE : View.INVISIBLE);
                course3.setVisibility(valueList.size() >= 3 ? View.VISIBLE : View.INVISIBLE);

                // Each shown slot is filled by setCourse and reports its own course via
                // onValueClick. Only the first three entries of a chunk can appear.
                if (valueList.size() >= 1) {
                    CoursesBean coursesBean = valueList.get(0).content;
                    setCourse(coursesBean, course1);
                    if (dayViewListener != null) {
                        course1.setOnClickListener(v -> {
                            if (dayViewListener != null) {
                                dayViewListener.onValueClick(coursesBean);
                            }
                        });
                    }
                }
                if (valueList.size() >= 2) {
                    CoursesBean coursesBean = valueList.get(1).content;
                    setCourse(coursesBean, course2);
                    if (dayViewListener != null) {
                        course2.setOnClickListener(v -> {
                            if (dayViewListener != null) {
                                dayViewListener.onValueClick(coursesBean);
                            }
                        });
                    }
                }
                if (valueList.size() >= 3) {
                    CoursesBean coursesBean = valueList.get(2).content;
                    setCourse(coursesBean, course3);
                    if (dayViewListener != null) {
                        course3.setOnClickListener(v -> {
                            if (dayViewListener != null) {
                                dayViewListener.onValueClick(coursesBean);
                            }
                        });
                    }
                }
            }
        });
    }
}
