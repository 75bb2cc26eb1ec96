/*
 * Lists one teacher's classes for a single day in a pull-to-refresh list and opens a course page
 * when an item is tapped. newInstance stores the teacher id and day in the arguments. loadData
 * reads them back and starts a refresh, and the refresh listener runs getData. refreshTimestamp
 * lets the calendar screen switch the day and refresh again. getData observes the view model's
 * result and rebuilds the list that the adapter shows.
 */
package com.wellalio.education.ui.teacher

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.activity.ComponentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.wellalio.education.R
import com.wellalio.education.base.BaseFragment
import com.wellalio.education.bean.ScheduleBean
import com.wellalio.education.bean.ScheduleParentBean
import com.wellalio.education.flutter.gotoCoursePage
import com.wellalio.education.print.ToastUtil
import com.wellalio.education.ui.teacher.adapter.TeacherScheduleAdapter
import com.wellalio.education.uitls.ScreenUtil
import com.wellalio.education.view.EmptyView
import com.wellalio.education.view.pulltorefresh.MyRecyclerView
import com.wellalio.education.view.pulltorefresh.MySwipeRefreshLayout
import com.wellalio.education.view.pulltorefresh.decoration.VerticalDecoration
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import java.util.ArrayList

/**
 * 老师课表 - 列表
 */
class TeacherScheduleList : BaseFragment() {
    private lateinit var recyclerView: MyRecyclerView
    private lateinit var refreshLayout: MySwipeRefreshLayout
    private var timestamp: Long = 0
    /**
     * The LiveData being observed, kept so getData can detach it before asking for another day and
     * an older, slower result cannot replace the newer one.
     */
    private var scheduleData: LiveData<*>? = null
    /**
     * Backs the adapter directly; it is cleared and refilled in place, then the adapter is
     * notified.
     */
    private val list: MutableList<ScheduleBean> = ArrayList()
    private val adapter = TeacherScheduleAdapter(list)
    private var teacherId: String = ""

    override fun getContentViewId(): Int {
        return R.layout.include_refresh
    }

    override fun initView(savedInstanceState: Bundle?) {
        recyclerView = findViewById(R.id.recyclerView)
        refreshLayout = findViewById(R.id.refreshLayout)
    }

    override fun viewLoaded(savedInstanceState: Bundle?) {
        recyclerView.setVertical()
        recyclerView.addItemDecoration(VerticalDecoration(ScreenUtil.getPxByDp(12)))
        recyclerView.setAdapter(adapter)
        adapter.setEmptyView(EmptyView.inflater(activity!!))
        // The empty view stays hidden until the first result arrives, so it does not show while
        // the first load is still running.
        adapter.isUseEmpty(false)
        refreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                getData()
            }
        })
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                if (context == null) return
                // The tapped position indexes straight into list, the same list the adapter
                // displays.
                val scheduleBean = list[position]
                gotoCoursePage(activity!! as ComponentActivity, scheduleBean._id)
            }
        })
    }

    override fun loadData(savedInstanceState: Bundle?) {
        val arguments: Bundle? = getArguments()
        if (arguments != null) {
            teacherId = arguments.getString("teacherId", "")
            timestamp = arguments.getLong("timestamp", 0)
        }
        // Without a teacher id the fragment shows an error and never starts a refresh.
        if (TextUtils.isEmpty(teacherId)) {
            ToastUtil.show(R.string.tips_error)
            return
        }
        // 0 in the arguments means today.
        if (timestamp == 0L) timestamp = System.currentTimeMillis()
        refreshLayout.autoRefresh()
    }

    fun refreshTimestamp(timestamp: Long) {
        // Ignored while the fragment is not attached to an activity, and the stored day is left
        // unchanged.
        if (activity == null) return
        this.timestamp = timestamp
        refreshLayout.autoRefresh()
    }

    /**
     * 刷新
     */
    private fun getData() {
        val viewModel = ViewModelProviders.of(this).get(TeacherViewModel::class.java)
        // Detaching the previous day's LiveData first means only the latest request can update the
        // list.
        scheduleData?.removeObservers(this)
        val data = viewModel.scheduleFromDay(teacherId, timestamp)
        scheduleData = data
        data.observe(this, Observer<ScheduleParentBean> { bean ->
            refreshLayout.setRefreshing(false)
            var hasData = false
            // A null bean, null schemas and empty schemas all count as no data, so the list stays
            // empty and the now-enabled empty view is shown.
            if (bean != null && bean.schemas != null) hasData = !bean.schemas.isEmpty()
            list.clear()
            adapter.isUseEmpty(true)
            if (hasData) list.addAll(bean!!.schemas)
            adapter.notifyDataSetChanged()
        })
    }

    companion object {
        fun newInstance(teacherId: String, timestamp: Long): TeacherScheduleList {
            val fragment = TeacherScheduleList()
            val bundle = Bundle()
            bundle.putLong("timestamp", timestamp)
            bundle.putString("teacherId", teacherId)
            fragment.setArguments(bundle)
            return fragment
        }
    }
}
