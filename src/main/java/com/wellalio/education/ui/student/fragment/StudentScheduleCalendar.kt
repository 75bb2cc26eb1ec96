/*
 * Pairs a month calendar with a child StudentScheduleList that lists the courses of the picked
 * day, and marks the days of the shown month that have courses. loadData reads the student id and
 * a start timestamp from the arguments, selects that date and installs the child list under the
 * tag "fragment", while viewLoaded looks up a child already held under that tag. Date clicks are
 * forwarded to the child through refreshTimestamp. Page changes call getTips, which asks
 * StudentViewModel for one string per day of the shown month and turns each non-empty entry other
 * than "0" into an event marker. Answers for a month the calendar has already left are dropped.
 */
package com.wellalio.education.ui.student.fragment

import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.wellalio.education.R
import com.wellalio.education.base.BaseFragment
import com.wellalio.education.print.ToastUtil
import com.wellalio.education.ui.student.StudentViewModel
import com.wellalio.education.uitls.DateUtils
import com.maning.calendarlibrary.MNCalendar
import com.maning.calendarlibrary.listeners.OnCalendarChangeListener
import com.maning.calendarlibrary.listeners.OnCalendarItemClickListener
import com.maning.calendarlibrary.model.MNCalendarEventModel
import java.text.ParseException
import java.util.Date

class StudentScheduleCalendar : BaseFragment() {

    // 日历控件
    private lateinit var mCalendar: MNCalendar
    /**
     * Child list that receives clicked dates; found by the "fragment" tag in viewLoaded or created
     * in loadData.
     */
    private var fragment: StudentScheduleList? = null
    /**
     * Date to select first, in epoch milliseconds; 0 means none was passed, and loadData then uses
     * the current time. newInstance never sets it, so a calendar made by that factory opens on the
     * current time.
     */
    private var timestamp: Long = 0
    private var studentId=""

    // 日历检测列表
    private val mEventDatas: MutableList<MNCalendarEventModel> = ArrayList()

    // 当前月份提示数据
    private var tipsLiveData: LiveData<*>? = null

    override fun initView(savedInstanceState: Bundle?) {
        mCalendar=findViewById(R.id.calendar)
    }

    override fun viewLoaded(savedInstanceState: Bundle?) {
        // Reuses a child list the child fragment manager already holds, so a restored fragment
        // does not get a second one; the nullable cast gives null when none exists yet.
        fragment =
            childFragmentManager.findFragmentByTag("fragment") as StudentScheduleList?

        mCalendar?.let {
            // 日历选择日期的回调
            it.setOnCalendarItemClickListener(object : OnCalendarItemClickListener {
                override fun onClick(date: Date?) {
                    // Clicks that arrive before the child list exists are dropped, not queued, so
                    // that date is never loaded.
                    if (fragment == null) {
                        return
                    }
                    if (date == null) {
                        return
                    }
                    fragment?.refreshTimestamp(date.time)
                }

                override fun onLongClick(date: Date) {}
            })
        }
        // 翻页监听
        mCalendar.setOnCalendarChangeListener(object : OnCalendarChangeListener {
            override fun onPageChange(date: Date?) {
                // The date passed to the listener is ignored; getTips reads the month from
                // mCalendar.currentDate instead.
                getTips()
            }
        })
    }

    override fun loadData(savedInstanceState: Bundle?) {
        arguments?.let {
            timestamp = it.getLong("timestamp", 0)
            studentId = it.getString("studentId", studentId)
        }
        // Without a student id nothing else is set up: no date is selected and no child list is
        // added.
        if(TextUtils.isEmpty(studentId)) {
         ToastUtil.show(R.string.tips_error)
            return
        }
        if (timestamp == 0L) {
            timestamp = System.currentTimeMillis()
        }

        mCalendar.setSelectDate(Date(timestamp))


        if (fragment == null) {
            // The student id goes into the list's teacherId argument, which is the key
            // StudentScheduleList reads it from.
            fragment = StudentScheduleList.newInstance(studentId, timestamp)
        }
        // Replacing under the same tag keeps one child list in R.id.layout_fragment, even when a
        // restored one was found; commitAllowingStateLoss lets this run after state is saved, and
        // the commit can then be lost on restore.
        childFragmentManager.beginTransaction()
            .replace(R.id.layout_fragment, fragment!!, "fragment")
            .commitAllowingStateLoss()
    }


    // get tips
    private fun getTips() {
        if (mCalendar == null) return
        if (mCalendar.currentDate == null) return
        // Month key of this request, kept so the answer can be checked against the month shown
        // when it arrives.
        val requestMonth = DateUtils.getRuleTime(mCalendar.currentDate.time, "yyyy-MM")
        // Detaches the previous month's LiveData so an answer to an older request no longer
        // reaches this fragment.
        tipsLiveData?.removeObservers(this)
        ViewModelProviders.of(this).get(StudentViewModel::class.java)
            .courseListFromDateTips(mCalendar.currentDate.time,studentId)
            .also { tipsLiveData = it }
            .observe(this,
                Observer { stringList -> // mCalendar is null, or is destroy
                    if (mCalendar == null || mCalendar.currentDate == null ||
                        !TextUtils.equals(requestMonth,
                            DateUtils.getRuleTime(mCalendar.currentDate.time, "yyyy-MM"))) {
                        return@Observer
                    } else {
                        // Markers are rebuilt from scratch for each answer, so days of the
                        // previous month do not stay marked.
                        mEventDatas.clear()
                        // Start of the shown month in epoch ms, got by formatting to yyyy-MM and
                        // parsing back, which drops the day and the time of day.
                        val currentTimeUnix = DateUtils.ToUnixDateLong(
                            DateUtils.getRuleTime(mCalendar.currentDate.time,
                                "yyyy-MM"), "yyyy-MM"
                        )
                        // Entry i stands for day i+1 of the month. For example, i=4 gives the start
                        // of the day at start + 4.5 × 86,400,000 ms, which is the 5th even across a
                        // clock change. An empty entry or "0" means no course that day.
                        for (i in stringList.indices) {
                            // no data;
                            if (TextUtils.isEmpty(stringList[i])) {
                                continue
                            } else
                                if (TextUtils.equals(stringList[i], "0")) {
                                continue
                            } else {
                                val calendarEventModel = MNCalendarEventModel()
                                calendarEventModel.eventDate = Date(DateUtils.getTimeStart(currentTimeUnix + i * 24 * 60 * 60 * 1000L + 12 * 60 * 60 * 1000L))
                                mEventDatas.add(calendarEventModel)

                                try {
                                    mCalendar.setEventDatas(mEventDatas)
                                } catch (e: ParseException) {
                                    e.printStackTrace()
                                }
                            }
                        }
                        try {
                            // Pushes the final list even when no day had courses, so an answer
                            // with no courses clears the markers.
                            mCalendar.setEventDatas(mEventDatas)
                        } catch (e: ParseException) {
                            e.printStackTrace()
                        }
                    }
                })
    }

    companion object {
        /**
         * Stores only the student id, so the calendar opens on the current date.
         */
        fun newInstance(studentId: String): StudentScheduleCalendar {
            val args = Bundle()
            val fragment = StudentScheduleCalendar()
            args.putString("studentId", studentId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_student_schedule_calendar
    }
}
