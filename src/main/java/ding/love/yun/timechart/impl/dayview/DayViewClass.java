/*
 * Renders a class day timetable: each group becomes a row labelled with its keyType, holding a
 * nested list of classes, and each class shows a header, a count from getRestCoursesNum, a
 * conflict flag and its courses laid out three per line. Course cells take their background, text
 * and indicator colors from Utils by time and exception state, plus a start time with duration, a
 * room and a teacher summary. Taps on a class header or its empty placeholder report the class
 * key, and taps on a course report that course through the listener.
 */
package ding.love.yun.timechart.impl.dayview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.TimeUtils;
import com.wellalio.education.bean.resp.CoursesBean;
import com.wellalio.education.bean.resp.DisplayTeachersBean;
import com.wellalio.education.bean.resp.LeftElementBean;
import com.wellalio.education.glide.GlideLoadUtils;
import com.mcxtzhang.nestlistview.NestFullListView;
import com.mcxtzhang.nestlistview.NestFullListViewAdapter;
import com.mcxtzhang.nestlistview.NestFullViewHolder;
import com.xuebei.system.R;

import ding.love.yun.timechart.KeyValues;
import ding.love.yun.timechart.KeyValuesListBeanWithTypes;
import ding.love.yun.timechart.Value;
import ding.love.yun.timechart.impl.KeyValuesViewHolder;
import ding.love.yun.timechart.impl.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级日时间定位表
 */
public class DayViewClass extends DayViewWithTypes<LeftElementBean, CoursesBean, String> {

    public DayViewClass(Context context) {
        super(context);
    }

    public DayViewClass(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Fills one course cell; kecheng must contain the courseName, courseRoom, courseTearcher,
     * courseLay, indicatorLine and tearchAvatar views.
     */
    final void setCourse(CoursesBean coursesBean, View kecheng) {
        TextView mCourseName = kecheng.findViewById(R.id.courseName);
        TextView mCourseRoom = kecheng.findViewById(R.id.courseRoom);
        TextView mCourseTearcher = kecheng.findViewById(R.id.courseTearcher);
        View mCourseLay = kecheng.findViewById(R.id.courseLay);
        mCourseLay.setBackgroundResource(Utils.getCourseBackground(coursesBean));
        mCourseName.setTextColor(Utils.getCourseFontColor(coursesBean));
        mCourseRoom.setTextColor(Utils.getCourseFontColor(coursesBean));
        mCourseTearcher.setTextColor(Utils.getCourseFontColor(coursesBean));
        View indicatorLine = kecheng.findViewById(R.id.indicatorLine);
        indicatorLine.setBackgroundColor(Utils.getLineColor(coursesBean));

        ImageView tearchAvatar = kecheng.findViewById(R.id.tearchAvatar);

        // Integer division truncates to whole minutes: start 08:00 and end 08:45 differ by
        // 2,700,000 ms, giving 45 and the text 08:00(45分钟); a 90-second course shows 1.
        long span = (coursesBean.getCourseEndTime() - coursesBean.getCourseStartTime()) / 1000 / 60;
        mCourseName.setText(String.format("%s(%s分钟)",
            TimeUtils.millis2String(coursesBean.getCourseStartTime(), "HH:mm"),
            String.valueOf(span)));
        // TextUtils.isEmpty treats null and empty alike, so both show the no-classroom
        // placeholder.
        mCourseRoom.setText(!TextUtils.isEmpty(coursesBean.getCourseClassRoom()) ? coursesBean.getCourseClassRoom() : "暂无上课教室");
        List<DisplayTeachersBean> displayTeachers = coursesBean.getDisplayTeachers();
        // Null or empty teacher lists hide the avatar and show a placeholder; exactly one shows
        // that teacher's name and requests the avatar image; two or more hide the avatar and show
        // the count, for example 3位老师.
        if (displayTeachers == null || displayTeachers.isEmpty()) {
            tearchAvatar.setVisibility(View.GONE);
            mCourseTearcher.setText("暂无上课老师");
        } else {
            if (displayTeachers.size() == 1) {
                tearchAvatar.setVisibility(View.VISIBLE);
                mCourseTearcher.setText(displayTeachers.get(0).getName());
                GlideLoadUtils.getInstance().load(DayViewClass.this, displayTeachers.get(0).getAvatar(), tearchAvatar);
            } else {
                tearchAvatar.setVisibility(View.GONE);
                mCourseTearcher.setText(displayTeachers.size() + "位老师");
            }
        }
    }

    /**
     * Adds nothing; it only forwards to the parent.
     */
    @Override
    public void setCourseList(ArrayList<KeyValuesListBeanWithTypes<LeftElementBean, CoursesBean, String>> keyValues) {
        super.setCourseList(keyValues);
    }

    /**
     * 是否包含当天异常课
     */
    private boolean isContainsExceptionCourse(List<Value<CoursesBean>> values) {
        // Stops at the first course with a classroom or teacher exception; an empty list returns
        // false.
        for (Value<CoursesBean> coursesBeanValue : values) {
            if (coursesBeanValue.content.isClassRoomException() || coursesBeanValue.content.isTeacherException()) {
                return true;
            }
        }
        return false;
    }



    /**
     * Labels the row with keyType, then gives the nested list an adapter over the row's KeyValues
     * groups, one item_timechat_day item per class.
     */
    @Override
    public void initializeViews(int position, KeyValuesListBeanWithTypes<LeftElementBean, CoursesBean, String> keyValues, KeyValuesViewHolder holder) {
        /***
         *  班级
         */
        holder.key.setText(keyValues.keyType);
        /**
         *  课程
         */
        holder.values.setAdapter(new NestFullListViewAdapter<KeyValues<LeftElementBean, CoursesBean>>(R.layout.item_timechat_day, keyValues.KeyValues) {
            @Override
            public void onBind(int pos, KeyValues<LeftElementBean, CoursesBean> bean, NestFullViewHolder holder) {
                // Inside onBind, holder is the nested item's NestFullViewHolder, shadowing the
                // outer row holder; each header tap reports the key of the class it was bound to.
                holder.getView(R.id.classGradleLay).setOnClickListener(v -> {
                    if (dayViewListener != null && dayViewListener != null) {
                        dayViewListener.onKeyClick(bean.key);
                    }
                });
                TextView classGradle = (TextView) holder.getView(R.id.classGradle);
                NestFullListView timechatGird = (NestFullListView) holder.getView(R.id.timechatGird);
                ImageView flag_exception = (ImageView) holder.getView(R.id.flag_exception);
                classGradle.setText(bean.key.getClassName());

                TextView courseNum = (TextView) holder.getView(R.id.courseNum);
                // Example: a remaining count of 3 gives 还有 3 节, and the highlight pattern colors
                // each run of digits with the theme color.
                String numText = String.format("还有 %d 节", bean.key.getRestCoursesNum());
                courseNum.setText(com.wellalio.education.uitls.TextUtils.highlight(getContext(), numText,
                    "[0-9]\\d*", getResources().getColor(R.color.colorTheme), 0, 0));

                flag_exception.setVisibility(bean.key.isConflict() ? View.VISIBLE : View.GONE);
                View noCourse = holder.getView(R.id.noCourse);
                // The empty placeholder reports the class key too, so a class without courses
                // stays tappable.
                noCourse.setOnClickListener(v -> {
                    if (dayViewListener != null && dayViewListener != null) {
                        dayViewListener.onKeyClick(bean.key);
                    }
                });
                // Without values no course adapter is set; the placeholder set below covers that
                // case.
                if (bean.values != null) {
                    // Chunks of three fill one line each: 7 courses give lines of 3, 3 and 1.
                    List<List<Value<CoursesBean>>> values = Utils.splitList(bean.values, 3);
                    timechatGird.setAdapter(new NestFullListViewAdapter<List<Value<CoursesBean>>>(R.layout.item_timechat_day_node, values) {
                        @Override
                        public void onBind(int pos, List<Value<CoursesBean>> value_list, NestFullViewHolder holder) {
                            LinearLayout kecheng1 = (LinearLayout) holder.getView(R.id.kecheng1);
                            LinearLayout kecheng2 = (LinearLayout) holder.getView(R.id.kecheng2);
                            LinearLayout kecheng3 = (LinearLayout) holder.getView(R.id.kecheng3);
                            // Missing slots are INVISIBLE rather than GONE so they keep their
                            // space; a line of 1 shows only kecheng1.
                            kecheng1.setVisibility(value_list.size() >= 1 ? View.VISIBLE : View.INVISIBLE);
                            kecheng2.setVisibility(value_list.size() >= 2 ? View.VISIBLE : View.INVISIBLE);
                            kecheng3.setVisibility(value_list.size() >= 3 ? View.VISIBLE : View.INVISIBLE);
                            if (value_list.size() >= 1) {
                                CoursesBean coursesBean = value_list.get(0).content;
                                setCourse(coursesBean, kecheng1);
                                // The click handler is attached only if a listener exists at bind
                                // time, and checked again at tap time since the field can change;
                                // each handler reports its own captured course.
                                if (dayViewListener != null)
                                    kecheng1.setOnClickListener(v -> {
                                        if (dayViewListener != null) {
                                            dayViewListener.onValueClick(coursesBean);
                                        }
                                    });
                            }
                            if (value_list.size() >= 2) {
                                CoursesBean coursesBean = value_list.get(1).content;
                                setCourse(coursesBean, kecheng2);
                                if (dayViewListener != null)
                                    kecheng2.setOnClickListener(v -> {
                                        if (dayViewListener != null) {
                                            dayViewListener.onValueClick(coursesBean);
                                        }
                                    });
                            }
                            if (value_list.size() >= 3) {
                                CoursesBean coursesBean = value_list.get(2).content;
                                setCourse(coursesBean, kecheng3);
                                if (dayViewListener != null)
                                    kecheng3.setOnClickListener(v -> {
                                        if (dayViewListener != null) {
                                            dayViewListener.onValueClick(coursesBean);
                                        }
                                    });
                            }
                        }
                    });
                }
                // Shown when values is null or empty; otherwise INVISIBLE, still taking up space
                // in the row.
                noCourse.setVisibility(bean.values == null || bean.values.isEmpty() ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }
}
