/*
 * Shows the courses of one day as a pull-to-refresh list and opens a course page when a row is
 * tapped. The refresh listener set in viewLoaded calls getData, which asks StudentViewModel for
 * the schedule of teacherId on timestamp and replaces the list contents when the answer arrives.
 * loadData reads both values from the arguments and starts the first refresh. The parent calendar
 * later calls refreshTimestamp with a picked date to reload the list for that day.
 */
package com.wellalio.education.ui.student.fragment

import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.wellalio.education.R
import com.wellalio.education.base.BaseFragment
import com.wellalio.education.bean.ScheduleBean
import com.wellalio.education.flutter.gotoCoursePage
import com.wellalio.education.print.ToastUtil
import com.wellalio.education.ui.student.StudentViewModel
import com.wellalio.education.ui.student.adapter.StudentScheduleAdapter
import com.wellalio.education.uitls.ScreenUtil
import com.wellalio.education.view.EmptyView
import com.wellalio.education.view.pulltorefresh.MyRecyclerView
import com.wellalio.education.view.pulltorefresh.MySwipeRefreshLayout
import com.wellalio.education.view.pulltorefresh.decoration.VerticalDecoration

class StudentScheduleList : BaseFragment() {

    private lateinit var refreshLayout: MySwipeRefreshLayout
    private lateinit var recyclerView: MyRecyclerView

    private var timestamp: Long = 0
    private var teacherId = ""
    /**
     * Last schedule LiveData observed; kept so getData can detach it before requesting another
     * day.
     */
    private var scheduleData: LiveData<*>? = null
    private val list = mutableListOf<ScheduleBean>()
    /**
     * The adapter holds this same list instance, so clearing and refilling it shows after
     * notifyDataSetChanged.
     */
    private val adapter = StudentScheduleAdapter(list)

    override fun initView(savedInstanceState: Bundle?) {
        recyclerView = findViewById(R.id.recyclerView)
        refreshLayout = findViewById(R.id.refreshLayout)
    }

    override fun viewLoaded(
        savedInstanceState: Bundle?,
    ) {
        recyclerView.setVertical()
        recyclerView.addItemDecoration(VerticalDecoration(ScreenUtil.getPxByDp(12)))
        recyclerView.adapter = adapter
        adapter.setEmptyView(EmptyView.inflater(activity!!))
        // The empty view stays hidden until the first answer, so a list that has not loaded yet is
        // not shown as empty.
        adapter.isUseEmpty(false)
        refreshLayout.setOnRefreshListener {
            getData()
        }
        adapter.setOnItemClickListener { _, _, position: Int ->
            if (context == null) {
                return@setOnItemClickListener
            }
            gotoCoursePage(activity!!, list[position]._id)
        }

    }

    override fun loadData(savedInstanceState: Bundle?) {
        arguments?.let {
            // Reads the id under the key newInstance writes it to; the calendar passes its student
            // id here.
            teacherId = it.getString("teacherId", "")
            timestamp = it.getLong("timestamp", 0)
        }
        // Without an id no request is made, and the list stays blank with its empty view hidden.
        if(TextUtils.isEmpty(teacherId)) {
         ToastUtil.show(R.string.tips_error)
            return
        }
        if (timestamp == 0L) {
            timestamp = System.currentTimeMillis()
        }
        // Starts the first load through the refresh layout instead of calling getData directly.
        refreshLayout.autoRefresh()
    }

    // refresh time
    fun refreshTimestamp(timestamp: Long) {
        // When the fragment is not attached, the call is ignored and timestamp keeps its old
        // value.
        if (activity == null) return
        this.timestamp = timestamp
        refreshLayout.autoRefresh()
    }

    // get 日期的课程表
    private fun getData() {
        // Stops the previous day's observer so a late answer for an older date cannot overwrite
        // this one.
        scheduleData?.removeObservers(this)
        val data = ViewModelProviders.of(this).get(StudentViewModel::class.java).scheduleFromDay(teacherId,timestamp)
        scheduleData = data
        data.observe(this, Observer {
                refreshLayout.isRefreshing = false
                // A null answer, or null or empty schemas, counts as no data: the list is cleared
                // and the now enabled empty view shows.
                val hasData= it != null &&(it.schemas?.isNotEmpty()?:false)
                list.clear()
                adapter.isUseEmpty(true)
                if(hasData) {
                    list.addAll(it.schemas)
                }
                adapter.notifyDataSetChanged()
            })
    }


    companion object {
        /**
         * Stores the id under "teacherId", the key loadData reads.
         */
        fun newInstance(teacherId: String, timestamp: Long): StudentScheduleList {
            val args = Bundle()
            val fragment = StudentScheduleList()
            args.putLong("timestamp", timestamp)
            args.putString("teacherId", teacherId)
            fragment.arguments = args
            return fragment
        }
    }
    override fun getContentViewId(): Int {
        return R.layout.include_refresh
    }
}
