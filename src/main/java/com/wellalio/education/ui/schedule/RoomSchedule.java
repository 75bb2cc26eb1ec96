/*
 * Shows the weekly timetable of one classroom, which arrives in the intent under "roomBean", and
 * lets the user switch weeks or switch rooms. loadData must set roomBean before setRoomData runs,
 * because setRoomData both fetches the schedule by the room's id and fills the room name and month
 * title. getData observes ClassesViewModel.roomSchedule and rewrites each schedule item's content
 * lines before handing the items and terms to the pager. The title is updated in three places: on
 * load and room change, from the pager's week-change callback, and from the date dialog.
 */
package com.wellalio.education.ui.schedule;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.wellalio.education.R;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.bean.ScheduleBean;
import com.wellalio.education.bean.ScheduleParentBean;
import com.wellalio.education.bean.ScheduleRoomListBean;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.listener.OnStringBackListener;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.timetable.TimetableHelper;
import com.wellalio.education.timetable.TimetableListener;
import com.wellalio.education.timetable.TimetableView;
import com.wellalio.education.timetable.TimetableViewPager;
import com.wellalio.education.timetable.TimetableWeekChangeListener;
import com.wellalio.education.ui.classes.ClassesViewModel;
import com.wellalio.education.ui.dialog.DialogCourse;
import com.wellalio.education.ui.dialog.DialogScheduleDate;
import com.wellalio.education.uitls.DateUtils;
import com.wellalio.education.uitls.ScreenUtil;

import java.util.List;

/**
 * 功能描述：教室课表
 */
@Route(path = "/App/Schedule/RoomSchedule")
public class RoomSchedule extends BaseActivity implements View.OnClickListener {

    /**
     * Room being shown; replaced when a room is picked in the change-room dialog, and getData
     * reads its id, so it must be non-null before any load.
     */
    private ScheduleRoomListBean roomBean;
    /**
     * tv_date holds the shown month as "yyyy年MM月" text, and onClick parses that same text back
     * into a time, so the display and parse patterns must stay identical.
     */
    private TextView tv_date,tv_roomName;
    private TimetableViewPager timetableViewPager;
    /**
     * Dialog is reused across taps so only one instance is created per activity.
     */
    private ChangeRoom dialog_change_room;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_room_schedule;
    }

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        return new ToolBarConfig();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tv_date = findViewById(R.id.toolbar_common_title);
        tv_roomName = findViewById(R.id.tv_roomName);
        timetableViewPager = findViewById(R.id.timetableViewPager);
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        // Places the downward indicator icon at the end of the title with a 5dp gap.
        tv_date.setCompoundDrawablePadding(ScreenUtil.getPxByDp(5));
        tv_date.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.icon_indicator_bottom_black,0);

        // Looks the dialog up by the tag it is shown with, so a fragment the manager already holds
        // is reused instead of a second one being added.
        dialog_change_room = (ChangeRoom) getSupportFragmentManager().findFragmentByTag("dialog_change_room");
        timetableViewPager.setViewModel(TimetableView.VIEW_MODEL.SIMPLITY);
        timetableViewPager.setOnTimetableListener(new TimetableListener() {
            @Override
            public void onBlankScheduleClick(long time) {
            }

            @Override
            public void onScheduleClick(ScheduleBean bean) {
                DialogCourse.newInstance(bean).show(getSupportFragmentManager(),"dialog_course");
            }
        });
        timetableViewPager.setOnTimetableWeekChangeListener(new TimetableWeekChangeListener() {
            @Override
            public void onWeekChange(long unixTime) {
                // Keeps the title in step with the pager as the user swipes between weeks.
                tv_date.setText(DateUtils.getRuleTime(unixTime,"yyyy年MM月"));
            }
        });

        tv_date.setOnClickListener(this);
        tv_roomName.setOnClickListener(this);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        roomBean = (ScheduleRoomListBean) getIntent().getSerializableExtra("roomBean");
        // Without a room there is nothing to load, so the screen closes; the return stops
        // setRoomData from dereferencing a null roomBean.
        if (roomBean == null){
            ToastUtil.show(R.string.tips_error);
            baseFinish();
            return;
        }
        setRoomData();
    }

    private void setRoomData(){
        //获取数据
        getData();
        //更改教室名称，日期
        tv_roomName.setText(roomBean.getName());
        // The title is reset to the month of the current clock time, not the month of the pager's
        // week, after every load or room switch.
        tv_date.setText(DateUtils.getRuleTime(System.currentTimeMillis(),"yyyy年MM月"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.toolbar_common_title:
                //日期选择
                new DialogScheduleDate(getContext(), DateUtils.ToUnixDate(tv_date.getText().toString(),"yyyy年MM月"), new OnStringBackListener() {
                    @Override
                    public void onStringBack(String msg) {
                        if (timetableViewPager == null || TextUtils.isEmpty(msg)){
                            return;
                        }
                        // msg is parsed as a long time value, and Long.parseLong throws
                        // NumberFormatException on non-numeric text; the title only changes when
                        // the pager accepts the week.
                        if (timetableViewPager.setCurrentWeek(Long.parseLong(msg))){
                            tv_date.setText(DateUtils.getRuleTime(msg,"yyyy年MM月"));
                        }
                    }
                }).show();
                break;
            case R.id.tv_roomName:
                if (dialog_change_room == null){
                    dialog_change_room = ChangeRoom.newInstance();
                }
                // The listener is set on every open, so a dialog created here or found by tag both
                // report back to this activity.
                dialog_change_room.setOnChangeRoomListner(new ChangeRoom.ChangeRoomListener() {
                    @Override
                    public void ChangeRoom(ScheduleRoomListBean bean) {
                        // A null pick is ignored; otherwise the room is swapped and both data and
                        // labels are reloaded.
                        if (bean == null){
                            return;
                        }
                        roomBean = bean;
                        setRoomData();
                    }
                });
                dialog_change_room.show(getSupportFragmentManager(),"dialog_change_room");
                break;
        }
    }

    /**
     * 获取数据
     */
    private void getData(){
        // The loading indicator is dismissed on the first result, before the null checks, so a
        // null result still hides it.
        showLoading();
        ViewModelProviders.of(this).get(ClassesViewModel.class)
                .roomSchedule(roomBean.get_id(), TimetableHelper.getCurrentWeekStartTime())
                .observe(this, new Observer<ScheduleParentBean>() {
                    @Override
                    public void onChanged(ScheduleParentBean bean) {
                        dismissLoading();
                        if (bean == null || timetableViewPager == null){
                            return;
                        }
                        List<ScheduleBean> schemas = bean.getSchemas();
                        if (schemas == null) return;
                        // Each item's content lines are cleared first so that a repeated delivery
                        // does not append duplicates; an item with one teacher gets four lines
                        // (start time as "HH:mm", class name, head count with "人", the teacher's
                        // name), with three teachers the last line is "3个老师", and with none it
                        // stops at three lines.
                        for (ScheduleBean scheduleBean : schemas) {
                            if (scheduleBean == null)continue;
                            scheduleBean.getContentList().clear();
                            scheduleBean.getContentList().add(DateUtils.getRuleTime(scheduleBean.getStartTime(),"HH:mm"));
                            scheduleBean.getContentList().add(scheduleBean.getClassName());
                            scheduleBean.getContentList().add(String.format("%s人",scheduleBean.getRealPersonNum()));
                            if (scheduleBean.getTeachers() == null || scheduleBean.getTeachers().isEmpty())continue;
                            scheduleBean.getContentList().add(scheduleBean.getTeachers().size() == 1 ? scheduleBean.getTeachers().get(0).getName() : String.format("%s个老师",scheduleBean.getTeachers().size()));
                        }
                        timetableViewPager.setList(schemas,bean.getTerms());
                    }
                });
    }
}
