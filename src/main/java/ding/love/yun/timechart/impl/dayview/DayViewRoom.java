/*
 * Binds one room's row of a day timetable. The header shows the room, its remaining-course count
 * and a conflict flag, and the day's courses follow three to a nested row. initializeViews
 * overrides DayView's row hook and builds a nested adapter over Utils.splitList chunks. setCourse
 * fills each course card. The header, the placeholder and each card forward taps to
 * dayViewListener when one is set.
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
import com.wellalio.education.bean.resp.DisplayTeachersBean;
import com.wellalio.education.bean.resp.LeftElementBean;
import com.wellalio.education.glide.GlideLoadUtils;
import com.mcxtzhang.nestlistview.NestFullListViewAdapter;
import com.mcxtzhang.nestlistview.NestFullViewHolder;
import com.xuebei.system.R;

import ding.love.yun.timechart.KeyValues;
import ding.love.yun.timechart.Value;
import ding.love.yun.timechart.impl.Utils;

import java.util.List;

public class DayViewRoom extends DayView<LeftElementBean, CoursesBean> {
    public DayViewRoom(Context context) {
        super(context);
    }

    public DayViewRoom(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Fills one course card found inside view. The background, text colours and indicator colour
     * all come from Utils for this course, and then the start time, duration, class name and
     * teacher summary are written. Every id looked up here must exist in the card layout.
     */
    final void setCourse(CoursesBean coursesBean, View view) {
        TextView courseName = (TextView) view.findViewById(R.id.courseName);
        TextView courseRoom = (TextView) view.findViewById(R.id.courseRoom);
        TextView teacherName = (TextView) view.findViewById(R.id.courseTearcher);
        ImageView courseTearcherImg = (ImageView) view.findViewById(R.id.tearchAvatar);
        view.findViewById(R.id.courseLay).setBackgroundResource(Utils.getCourseBackground(coursesBean));
        courseName.setTextColor(Utils.getCourseFontColor(coursesBean));
        courseRoom.setTextColor(Utils.getCourseFontColor(coursesBean));
        teacherName.setTextColor(Utils.getCourseFontColor(coursesBean));
        view.findViewById(R.id.indicatorLine).setBackgroundColor(Utils.getLineColor(coursesBean));

        // Timestamps are in milliseconds, so dividing by 1000 and then 60 gives whole minutes,
        // truncated. For example, 09:00 to 09:45 is 2,700,000 ms, which gives 45, and a 90-second
        // span gives 1.
        long duration = (coursesBean.getCourseEndTime() - coursesBean.getCourseStartTime()) / 1000 / 60;

        // Produces the start time followed by the minutes, for example 09:00(45分钟).
        String courseNameTxt = String.format("%s(%s分钟)",
                TimeUtils.millis2String(coursesBean.getCourseStartTime(), "HH:mm"), String.valueOf(duration));
        courseName.setText(courseNameTxt);

        // The courseRoom view shows the course's class name, and a null or empty name falls back
        // to the fixed placeholder.
        String courseRoomTxt = !TextUtils.isEmpty(coursesBean.getCourseClassName()) ?
                coursesBean.getCourseClassName() : "暂无上课班级";
        courseRoom.setText(courseRoomTxt);

        List<DisplayTeachersBean> teacher = coursesBean.getDisplayTeachers();
        // One teacher shows a name and avatar, several show only a count such as 3位老师 with the
        // avatar hidden, and null or empty shows the placeholder with the avatar hidden. Avatar
        // visibility is set in every branch, so no branch depends on its earlier state.
        if (teacher != null && !teacher.isEmpty()) {
            if (teacher.size() == 1) {
                courseTearcherImg.setVisibility(View.VISIBLE);
                teacherName.setText(teacher.get(0).getName());
                GlideLoadUtils.getInstance().load(this, teacher.get(0).getAvatar(), courseTearcherImg);
            } else {
                courseTearcherImg.setVisibility(View.GONE);
                teacherName.setText(teacher.size() + "位老师");
            }
        } else {
            courseTearcherImg.setVisibility(GONE);
            teacherName.setText("暂无上课老师");
        }
    }

    @Override
    public void initializeViews(final int position,
                                final KeyValues<LeftElementBean, CoursesBean> keyValuesBean,
                                KeyValuesViewHolder holder) {
        holder.key.setText(keyValuesBean.key.getClassRoomName());

        // With 5 remaining courses the text is 还有 5 节; the pattern matches each run of digits, so
        // only the number takes the theme colour.
        String txt = String.format("还有 %d 节", keyValuesBean.key.getRestCoursesNum());
        String monthKey = "[0-9]\\d*";
        holder.courseNum.setText(com.wellalio.education.uitls.TextUtils.highlight(getContext(), txt, monthKey,
                getResources().getColor(R.color.colorTheme), 0, 0));

        holder.flag_exception.setVisibility(keyValuesBean.key.isConflict() ? View.VISIBLE : View.GONE);
        // The listener is attached only if one exists at bind time. The lambda reads the field
        // again on tap, so a listener cleared later makes the tap do nothing.
        if (dayViewListener != null) {
            holder.key_lay.setOnClickListener(view -> {
                if (dayViewListener != null) {
                    dayViewListener.onKeyClick(keyValuesBean.key);
                }
            });
        }

        // Groups the day's values for the three-slot node layout, with one chunk per nested row.
        final List<List<Value<CoursesBean>>> splitValues = Utils.splitList(keyValuesBean.values, 3);
        //设置是否有课
        holder.noCourse.setVisibility(keyValuesBean.values != null && !keyValuesBean.values.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        // Tapping the empty placeholder reports the key, just as tapping the header does.
        holder.noCourse.setOnClickListener(view -> {
            if (dayViewListener != null) {
                if (dayViewListener != null) {
                    dayViewListener.onKeyClick(keyValuesBean.key);
                }
            }
        });

        // With no courses the noCourse placeholder above is VISIBLE, the nested list is hidden, and
        // binding stops before a nested adapter is set.
        if (keyValuesBean.values == null || keyValuesBean.values.isEmpty()) {
            holder.values.setVisibility(View.GONE);
            return;
        }
        // VISIBLE is set here as well, so the list state does not depend on which branch last ran
        // for this holder.
        holder.values.setVisibility(View.VISIBLE);

        holder.values.setAdapter(new NestFullListViewAdapter<List<Value<CoursesBean>>>(R.layout.item_timechat_day_node, splitValues) {
            @Override
            public void onBind(int i, List<Value<CoursesBean>> valueList, NestFullViewHolder nestFullViewHolder) {
                // Slots beyond the chunk's size are INVISIBLE rather than GONE, so they still take
                // their space in the row. A chunk of two leaves only the third slot blank.
                LinearLayout course1 = (LinearLayout) nestFullViewHolder.getView(R.id.kecheng1);
                LinearLayout course2 = (LinearLayout) nestFullViewHolder.getView(R.id.kecheng2);
                LinearLayout course3 = (LinearLayout) nestFullViewHolder.getView(R.id.kecheng3);
                course1.setVisibility(valueList.size() >= 1 ? View.VISIBLE : View.INVISIBLE);
                course2.setVisibility(valueList.size() >= 2 ? View.VISIBLE : View.INVISIBLE);
                course3.setVisibility(valueList.size() >= 3 ? View.VISIBLE : View.INVISIBLE);

                // Each filled slot gets its course and a tap handler that reports that course
                // through onValueClick. Entries past the third in a chunk are never shown.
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
