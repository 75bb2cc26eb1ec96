/*
 * Shows one student's purchased course orders in a pull-to-refresh list and opens a renew,
 * class-change or modify screen from the buttons on each row. loadData reads studentId and a
 * StudentDetailsBean from the intent; if either is missing it shows an error toast and closes, and
 * otherwise it calls autoRefresh. A pull-down refresh calls getCourseOrderList, which observes the
 * ViewModel's result and refills the list the adapter was built on. Every child screen is opened
 * with request code 0, and a RESULT_OK return or a new intent calls autoRefresh again.
 */
package com.wellalio.education.ui.student

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.wellalio.education.R
import com.wellalio.education.base.BaseActivity
import com.wellalio.education.bean.CourseOrderBean
import com.wellalio.education.bean.StudentDetailsBean
import com.wellalio.education.bean.StudentListBean
import com.wellalio.education.config.ToolBarConfig
import com.wellalio.education.print.ToastUtil
import com.wellalio.education.ui.student.adapter.CourseOrderAdapter
import com.wellalio.education.uitls.ScreenUtil
import com.wellalio.education.view.EmptyView
import com.wellalio.education.view.pulltorefresh.MyRecyclerView
import com.wellalio.education.view.pulltorefresh.MySwipeRefreshLayout
import com.wellalio.education.view.pulltorefresh.decoration.VerticalDecoration
import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * 订单 列表
 */
@Route(path = "/App/Student/CourseOrder")
class CourseOrder : BaseActivity() {

    private var studentId: String? = null
    private var bean: StudentDetailsBean? = null
    /**
     * The adapter is built on this same list object. getCourseOrderList clears and refills it in
     * place before calling notifyDataSetChanged, instead of giving the adapter a new list.
     */
    private val list = mutableListOf<CourseOrderBean>()
    private val adapter: CourseOrderAdapter = CourseOrderAdapter(list)
    private var isFirst = true

    override fun getContentViewId(): Int = R.layout.activity_course_order

    override fun getToolBarConfig(savedInstanceState: Bundle?): ToolBarConfig {
        return ToolBarConfig().apply {
            backgroundDrawableResource = R.drawable.bg_gray
        }
    }

    private lateinit var recyclerView: MyRecyclerView
    private lateinit var refreshLayout: MySwipeRefreshLayout

    override fun initView(savedInstanceState: Bundle?) {
        recyclerView = findViewById(R.id.recyclerView)
        refreshLayout = findViewById(R.id.refreshLayout)
    }

    override fun viewLoaded(savedInstanceState: Bundle?) {
        //设置列表样式
        recyclerView.setVertical()
        recyclerView.addItemDecoration(VerticalDecoration(ScreenUtil.getPxByDp(20)))
        recyclerView.adapter = adapter
        // The empty view is attached but switched off by isUseEmpty(false), so a blank list shows
        // no empty placeholder before the first load. getCourseOrderList switches it on once a
        // result arrives.
        adapter.emptyView = EmptyView.inflater(context)
        adapter.setHeaderAndEmpty(true)
        adapter.isUseEmpty(false)

        // Gets the child clicks that CourseOrderAdapter registers. Renew and modify are registered
        // on every row; change is registered only when the row has remaining hours above zero.
        adapter.onItemChildClickListener =
            BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
                if (position < list.size && list[position] != null) {
                    when (view.id) {

                        // Request code 0 sends a RESULT_OK return through onActivityResult, which
                        // reloads the orders.
                        R.id.course_order_item_btn_renew -> {
                            //续费
                            ARouter.getInstance().build("/App/Classes/ClassesStudentInfo")
                                .withString("classesId", list[position].classId)
                                .withString("studentId", studentId)
                                .navigation(this, 0)

                        }
                        R.id.course_order_item_btn_change -> {
                            // loadData has already closed the screen when bean is null, so
                            // normally this check always passes.
                            if (bean != null) {
                                val studentListBean = StudentListBean()
                                studentListBean._id = bean!!._id
                                studentListBean.avatar = bean!!.avatar
                                studentListBean.name = bean!!.name
                                // An empty or null resCourseHour gives 0, and "12" gives 12. A
                                // non-numeric string makes toInt throw.
                                studentListBean.resCourseHour =
                                    if (TextUtils.isEmpty(list[position].resCourseHour)) 0 else list[position].resCourseHour?.toInt()
                                        ?: 0
                                // Puts this screen's own route in the bean passed to the
                                // class-change screen.
                                studentListBean.router_path = "/App/Student/CourseOrder"
                                //调班
                                ARouter.getInstance().build("/App/Classes/ClassesChangeType")
                                    .withSerializable("studentBean", studentListBean)
                                    .withString("oldClassesId", list[position].classId)
                                    .navigation(this, 0)
                            }
                        }
                        // Passes the whole serialized order row, not just its id.
                        R.id.course_order_item_btn_modify -> {
                            //修改
                            ARouter.getInstance().build("/App/Student/CourseModify")
                                .withString("studentId", studentId)
                                .withSerializable("bean", list[position])
                                .navigation(this, 0)
                        }
                    }
                }
            }

        refreshLayout.setOnRefreshListener {
            //下拉刷新
            getCourseOrderList()
        }
    }

    override fun loadData(savedInstanceState: Bundle?) {
        studentId = intent.getStringExtra("studentId")
        bean = intent.getSerializableExtra("bean") as StudentDetailsBean?

        if (TextUtils.isEmpty(studentId) || bean == null) {
            ToastUtil.show(R.string.tips_error)
            baseFinish()
            baseCloseActivityAnim()
            return
        }
        refreshLayout.autoRefresh()
    }

    private fun getCourseOrderList() {
        //获取订单列表
        ViewModelProviders.of(this).get(StudentViewModel::class.java).courseOrderList(studentId!!)
            .observe(this, Observer<List<CourseOrderBean>> {
                // From here on, an empty result shows the EmptyView instead of a blank list.
                adapter.isUseEmpty(true)
                list.clear()
                // A null result leaves the list cleared, so the empty view appears.
                if (it != null) {
                    list.addAll(it)
                }
                // Stops the refresh spinner whether or not the result holds any data.
                refreshLayout.isRefreshing = false
                adapter.notifyDataSetChanged()
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request code is not checked, because all three navigations use 0. Any successful
        // return reloads the list.
        if (resultCode == Activity.RESULT_OK) {
            refreshLayout.autoRefresh()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Reloads the orders whenever the activity receives a new intent.
        if (refreshLayout != null) {
            refreshLayout.autoRefresh()
        }
    }

}
