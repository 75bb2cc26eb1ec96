/*
 * Shows a month calendar for one teacher above a TeacherScheduleList fragment that lists the
 * classes for the chosen day. loadData reads the teacher id and start day from the intent, selects
 * that day and attaches the list fragment under the tag "fragment". Tapping a day passes its time
 * to the fragment through refreshTimestamp. Turning to another month calls getTips, which marks
 * the days of that month that have classes.
 */
package com.wellalio.education.ui.teacher

import android.os.Bundle
import android.text.TextUtils

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.alibaba.android.arouter.facade.annotation.Route
import com.wellalio.education.R
import com.wellalio.education.base.BaseActivity
import com.wellalio.education.config.ToolBarConfig
import com.wellalio.education.print.ToastUtil
import com.wellalio.education.uitls.DateUtils
import com.maning.calendarlibrary.MNCalendar
import com.maning.calendarlibrary.listeners.OnCalendarChangeListener
import com.maning.calendarlibrary.listeners.OnCalendarItemClickListener
import com.maning.calendarlibrary.model.MNCalendarEventModel

import java.text.ParseException
import java.util.ArrayList
import java.util.Date

/**
 * 老师课表 - 日历
 */
@Route(path = "/App/Teacher/TeacherSchedule")
class TeacherScheduleCalendar : BaseActivity() {
    /**
     * Found by tag in viewLoaded or created in loadData; while it is null, a tapped day refreshes
     * nothing.
     */
    private var fragment: TeacherScheduleList? = null
    private lateinit var mCalendar: MNCalendar
    /**
     * Day to show first, in epoch milliseconds; 0 from the intent means today.
     */
    private var timestamp: Long = 0
    private val mEventDatas = ArrayList<MNCalendarEventModel>()
    private var teacherId: String = ""
    /**
     * The tips LiveData being observed, kept so getTips can detach it before observing a new month
     * and an older month's result cannot overwrite the markers.
     */
    private var tipsData: LiveData<*>? = null
    override fun getToolBarConfig(savedInstanceState: Bundle?): ToolBarConfig {
        val config = ToolBarConfig()
        config.title = "教学课表"
        return config
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_teacher_schedule_calendar
    }

    override fun initView(savedInstanceState: Bundle?) {
        mCalendar = findViewById(R.id.calendar)
    }

    override fun viewLoaded(savedInstanceState: Bundle?) {
        // Picks up a fragment already attached under the tag, so loadData reuses it instead of
        // creating another.
        fragment = supportFragmentManager.findFragmentByTag("fragment") as TeacherScheduleList?
        mCalendar.setOnCalendarItemClickListener(object : OnCalendarItemClickListener {
            override fun onClick(date: Date?) {
                if (fragment != null && date != null) fragment!!.refreshTimestamp(date.time)
            }

            override fun onLongClick(date: Date) {}
        })
        mCalendar.setOnCalendarChangeListener(object : OnCalendarChangeListener {
            override fun onPageChange(date: Date?) {
                getTips()
            }
        })
    }

    override fun loadData(savedInstanceState: Bundle?) {
        timestamp = intent.getLongExtra("timestamp", 0)
        teacherId = intent.getStringExtra("teacherId") ?: ""
        // Without a teacher id nothing can be loaded, so the screen shows an error and closes
        // before the calendar or fragment is set up.
        if (TextUtils.isEmpty(teacherId)) {
            ToastUtil.show(R.string.tips_error)
            baseFinish()
            baseCloseActivityAnim()
            return
        }
        if (timestamp == 0L) timestamp = System.currentTimeMillis()
        mCalendar.setSelectDate(Date(timestamp))
        if (fragment == null) fragment = TeacherScheduleList.newInstance(teacherId, timestamp)
        val transaction = supportFragmentManager.beginTransaction()
        // Replacing under the same tag keeps a single list fragment in the container, and
        // commitAllowingStateLoss does not throw if state was already saved.
        transaction.replace(R.id.layout_fragment, fragment!!, "fragment").commitAllowingStateLoss()
    }

    /**
     * 获取课程列表 有课程的日期 标记
     */
    private fun getTips() {
        if (mCalendar.currentDate == null) return
        val viewModel = ViewModelProviders.of(this).get(TeacherViewModel::class.java)
        tipsData?.removeObservers(this)
        val tips = viewModel.courseListFromDateTips(mCalendar.currentDate.time, teacherId)
        tipsData = tips
        tips.observe(this,
                Observer<List<String>> { list ->
                    if (mCalendar.currentDate == null) return@Observer
                    mEventDatas.clear()
                    // Formatting the shown date as yyyy-MM and parsing it back gives the first day
                    // of that month, from which day offsets are counted.
                    val date = DateUtils.getRuleTime(mCalendar.currentDate.time, "yyyy-MM")
                    val monthStart = DateUtils.ToUnixDateLong(date, "yyyy-MM")
                    for (i in 0 until list.size) {
                        val tip = list[i]
                        // Each entry stands for one day of the month by its position, and an empty
                        // entry or "0" means no classes; for example, entry 4 holding "2" marks
                        // monthStart plus 4 days, the fifth of the month.
                        if (!TextUtils.isEmpty(tip) && !TextUtils.equals(tip, "0")) {
                            val model = MNCalendarEventModel()
                            // one entry per day, counted from the first day of the month
                            model.eventDate = Date(monthStart + i * 24L * 60 * 60 * 1000)
                            mEventDatas.add(model)
                            try {
                                mCalendar.setEventDatas(mEventDatas)
                            } catch (e: ParseException) {
                                e.printStackTrace()
                            }
                        }
                    }
                    // Runs again after the loop so the calendar is updated even when no day is
                    // marked, which replaces the previous month's markers.
                    try {
                        mCalendar.setEventDatas(mEventDatas)
                    } catch (e: ParseException) {
                        e.printStackTrace()
                    }
                })
    }
}
