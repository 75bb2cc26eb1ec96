/*
 * Shows one week of courses as a list of day rows, each row with its own nested course list. A
 * caller toggles the progress bar around a request and hands the response to setData. setData
 * converts the response into date-keyed rows of sorted courses and binds them to the WeekOneView.
 * That binding colours each day by whether it is today, past or future, and fills in a card for
 * each course. loadData is empty here, so refreshData only fetches when a subclass such as the
 * room fragment overrides loadData.
 */
package com.wellalio.education.ui.timetable.weekone;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.blankj.utilcode.util.TimeUtils;
import com.wellalio.education.R;
import com.wellalio.education.api.SchoolService;
import com.wellalio.education.base.BaseFragment;
import com.wellalio.education.bean.resp.DataResp;
import com.wellalio.education.bean.resp.DisplayTeachersBean;
import com.wellalio.education.bean.resp.WeekOneBean;
import com.wellalio.education.flutter.Flutter_dataKt;
import com.wellalio.education.glide.GlideLoadUtils;
import com.wellalio.education.uitls.RetrofitHelper;
import com.wellalio.education.uitls.TextUtils;
import com.wellalio.education.view.CircleImageView;
import com.mcxtzhang.nestlistview.NestFullListViewAdapter;
import com.mcxtzhang.nestlistview.NestFullViewHolder;

import ding.love.yun.timechart.KeyValues;
import ding.love.yun.timechart.Value;
import ding.love.yun.timechart.impl.Utils;
import ding.love.yun.timechart.impl.weekone.WeekOneView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class WeekOneFragment extends BaseFragment {

    /**
     * Only one of loading and weekOneView is shown at a time. The two methods below swap them.
     */
    ProgressBar loading;
    WeekOneView weekOneView;
    String week;
    /**
     * In-flight flag for subclasses. It stops a second request from starting while one is still
     * pending.
     */
    boolean isRequest = false;
    /**
     * Each fragment instance builds its own service proxy when it is constructed.
     */
    SchoolService schoolService = RetrofitHelper.createService(SchoolService.class);

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public boolean getIsRequest() {
        return isRequest;
    }

    public void setIsRequest(boolean request) {
        isRequest = request;
    }

    WeekOneBean weekOneBean;

    public WeekOneBean getWeekOneBean() {
        return weekOneBean;
    }

    @Override
    protected void initView(Bundle bundle) {
        loading = (ProgressBar) findViewById(R.id.loading);
        weekOneView = (WeekOneView) findViewById(R.id.weekOneView);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_week_one;
    }

    @Override
    protected void viewLoaded(Bundle bundle) {


    }

    @Override
    protected void loadData(Bundle bundle) {

    }

    /**
     * Hides the week view while data is being fetched.
     */
    public void showLoadingProgressBar(){
        loading.setVisibility(View.VISIBLE);
        weekOneView.setVisibility(View.GONE);
    }

    /**
     * setData calls this first, so the list becomes visible as soon as a response is bound.
     */
    public void hideLoadingProgressBar(){
        loading.setVisibility(View.GONE);
        weekOneView.setVisibility(View.VISIBLE);
    }


    /**
     * Opens the course page for the tapped course id. The host activity is passed along.
     */
    public void showDetailDialog(String id){
        Flutter_dataKt.gotoCoursePage(getActivity(),id,true);
    }


    /**
     * Builds one KeyValues per day. The key is the day's date string and the values are that day's
     * courses, each wrapped in a Value, in the same day order as the response.
     */
    ArrayList<KeyValues<String,WeekOneBean.DataBean.DayCoursesBean>> convert( DataResp<WeekOneBean> weeekBeanResp){
        ArrayList<KeyValues<String,WeekOneBean.DataBean.DayCoursesBean>> keyValues = new ArrayList<>();
        List<WeekOneBean.DataBean> beans = weeekBeanResp.getData().getData();
        for (WeekOneBean.DataBean bean:beans) {
            KeyValues<String,WeekOneBean.DataBean.DayCoursesBean>  keyValue = new KeyValues<>();
            keyValue.key = bean.getDate();
            List<WeekOneBean.DataBean.DayCoursesBean> courseList = bean.getDayCourses();
            // Sorts the response's own list in place, using DayCoursesBean's natural ordering.
            // DayCoursesBean must therefore be Comparable.
            Collections.sort(courseList);
            Value<WeekOneBean.DataBean.DayCoursesBean> dayCoursesBeanValue;
            for (WeekOneBean.DataBean.DayCoursesBean courseBean:courseList) {
                dayCoursesBeanValue = new Value<>(courseBean);
                keyValue.values.add(dayCoursesBeanValue);
            }
            keyValues.add(keyValue);
        }

        return keyValues;
    }

    /**
     * Picks the colour for the day header. Today gets the theme colour, a date before now gets the
     * old colour, and a later date gets black.
     */
    final int getFontColor(Date date){
        int color;
        long sysTime = System.currentTimeMillis();
        if(TimeUtils.isToday(date)){
            //今天
            color =  R.color.colorTheme;
        }else {
            // The parsed date is midnight of its day, so any day before today lands here. Today
            // never reaches this branch because isToday is checked first.
            if(date.getTime()<sysTime){
                color = R.color.color_old;
            }else {
                //以后
                color =  R.color.color_000000;
            }
        }
        return color;
    }

    /**
     * Same choice as getFontColor, except that future days use a different grey-blue shade for the
     * smaller course-count text.
     */
    final int getSamllFontColor(Date date){
        int color;
        long sysTime = System.currentTimeMillis();
        if(TimeUtils.isToday(date)){
            //今天
            color =  R.color.colorTheme;
        }else {
            if(date.getTime()<sysTime){
                color = R.color.color_old;
            }else {
                //以后
                color =  R.color.color_ff475363;
            }
        }

        return color;
    }

    /**
     * Must run on the UI thread with views already found by initView. The adapter callbacks below
     * capture keyValues, and they bind each row from it lazily.
     */
    protected void setData(DataResp<WeekOneBean> weeekBeanResp){
        hideLoadingProgressBar();
        ArrayList<KeyValues<String, WeekOneBean.DataBean.DayCoursesBean>> keyValues = convert(weeekBeanResp);
        weekOneView.setCourseListKeyValues(keyValues, new WeekOneView.WeekOneViewAdapter<String, WeekOneBean.DataBean.DayCoursesBean>() {
            @Override
            public void initializeViews(int position, KeyValues<String, WeekOneBean.DataBean.DayCoursesBean> keyValue, WeekOneView.ViewHolder viewHolder) {
                long sysTime = System.currentTimeMillis();
                // The key must be in yyyy-MM-dd form. That is the format the response dates are
                // expected to use.
                Date date = TimeUtils.string2Date(keyValue.key,"yyyy-MM-dd");
                String week = TimeUtils.getChineseWeek(date).replace("星期","周");
                // Header text is the weekday name with its prefix shortened, followed by month/day
                // in brackets.
                viewHolder.datetime.setText(week+"("+TimeUtils.date2String(date,"MM/dd")+")");
                // Resources.getColor turns the colour resource id from getFontColor into an actual
                // colour value.
                viewHolder.datetime.setTextColor(WeekOneFragment.this.getResources().getColor(getFontColor(date)));
                viewHolder.courseNum.setTextColor(WeekOneFragment.this.getResources().getColor(getSamllFontColor(date)));
                String courseNumsStr = "共 %d 节";
                // The date is midnight, so today also counts as past here. Today's count is
                // therefore plain, while only later days get the number highlighted in the theme
                // colour.
                if(date.getTime()<sysTime){
                    viewHolder.courseNum.setText(String.format(courseNumsStr,keyValue.values.size()));
                }else {
                    viewHolder.courseNum.setText(TextUtils.highlightNumber(getContext(),String.format(courseNumsStr,keyValue.values.size()),getResources().getColor(R.color.colorTheme)));
                }

                // An empty day shows the no-course placeholder and hides the nested list. The
                // visibility set here also decides which branch runs next.
                viewHolder.noCourse.setVisibility((keyValue.values == null||keyValue.values.isEmpty())?View.VISIBLE:View.GONE);
                if(viewHolder.noCourse.getVisibility()==View.GONE){
                    viewHolder.courseList.setVisibility(View.VISIBLE);
                    // keyValues.get(position) is the same row as keyValue. Its Value list feeds
                    // one item_timechat_day_node_one card per course.
                    NestFullListViewAdapter<Value<WeekOneBean.DataBean.DayCoursesBean>> nestFullListViewAdapter = new NestFullListViewAdapter<Value<WeekOneBean.DataBean.DayCoursesBean>>(R.layout.item_timechat_day_node_one, keyValues.get(position).values) {

                        @Override
                        public void onBind(int pos, Value<WeekOneBean.DataBean.DayCoursesBean> dayCoursesBeanValue, NestFullViewHolder holder) {
                            WeekOneBean.DataBean.DayCoursesBean courseBean = dayCoursesBeanValue.content;
                            TextView courseName = (TextView) holder.getView(R.id.courseName);
                            TextView courseRoom = (TextView) holder.getView(R.id.courseRoom);
                            TextView courseTeacher = (TextView) holder.getView(R.id.courseTearcher);
                            CircleImageView tearchAvatar = (CircleImageView) holder.getView(R.id.tearchAvatar);
                            View courseLay = holder.getView(R.id.courseLay);
                            courseLay.setBackgroundResource(Utils.getCourseBackground(courseBean));
                            courseName.setTextColor(Utils.getCourseFontColor(courseBean));
                            courseRoom.setTextColor(Utils.getCourseFontColor(courseBean));
                            courseTeacher.setTextColor(Utils.getCourseFontColor(courseBean));
                            View line = holder.getView(R.id.indicatorLine);
                            line.setBackgroundColor(Utils.getLineColor(courseBean));
                            // Start and end are epoch milliseconds. Dividing by 1000 and then 60
                            // truncates to whole minutes, so a difference of 2,759,999 ms shows as
                            // 45.
                            long timeTemp = courseBean.getCourseEndTime() - courseBean.getCourseStartTime();
                            long duration = timeTemp/1000/60;
                            // The card title is the start time in HH:mm followed by the duration
                            // in minutes.
                            courseName.setText(String.format("%s(%s分钟)",TimeUtils.millis2String(courseBean.getCourseStartTime(),"HH:mm"),String.valueOf(duration)));
                            // An empty or null classroom name is replaced by placeholder text.
                            courseRoom.setText(!android.text.TextUtils.isEmpty(courseBean.getCourseClassRoomName())?courseBean.getCourseClassRoomName():"暂无上课教室");
                            List<DisplayTeachersBean> teachersBeans = courseBean.getTeachers();
                            // One teacher shows a name and a loaded avatar. Several teachers show
                            // only a count with the avatar hidden. A null or empty list shows
                            // placeholder text.
                            if(teachersBeans!=null&&!teachersBeans.isEmpty()){
                                if(teachersBeans.size()==1){
                                    tearchAvatar.setVisibility(View.VISIBLE);
                                    courseTeacher.setText(teachersBeans.get(0).getName());
                                    GlideLoadUtils.getInstance().load(getActivity(), teachersBeans.get(0).getAvatar(),tearchAvatar);
                                }else {
                                    tearchAvatar.setVisibility(View.GONE);
                                    courseTeacher.setText(teachersBeans.size() + "位老师");
                                }
                            }else {
                                tearchAvatar.setVisibility(View.GONE);
                                courseTeacher.setText("暂无上课老师");
                            }
                            // Each card opens its own course by id. courseBean is captured per
                            // bind, so recycled cards get the current course.
                            courseLay.setOnClickListener((v) -> {
                                showDetailDialog(courseBean.getId());
                            });
                        }
                    };
                    viewHolder.courseList.setAdapter(nestFullListViewAdapter);
                }else {
                    viewHolder.courseList.setVisibility(View.GONE);
                }

            }
        });
    }



    /**
     * Passes a null bundle. Overrides of loadData must accept that.
     */
    public void refreshData(){
        loadData(null);
    }
}
