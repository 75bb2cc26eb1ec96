/*
 * Shows one category of exception courses, selected by type, as a pull-to-refresh list that the
 * server returns in full on each load. Each row names what is missing (room, teachers or both),
 * and its edit button fetches the course detail and opens the free or term edit screen with
 * startActivityForResult on the host activity. The teacher and classroom tabs push their counts to
 * ExceptionCourseActivity after each load, and the host calls refreshData on all tabs after a
 * successful edit.
 */
package com.wellalio.education.ui.schedule.course;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.wellalio.education.R;
import com.wellalio.education.api.SchoolService;
import com.wellalio.education.base.BaseFragment;
import com.wellalio.education.bean.resp.CourseDetailBean;
import com.wellalio.education.bean.resp.DataResp;
import com.wellalio.education.bean.resp.DisplayTeachersBean;
import com.wellalio.education.bean.resp.ExcCourseBean;
import com.wellalio.education.bean.resp.LeftElementBean;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.uitls.DateUtils;
import com.wellalio.education.uitls.RetrofitHelper;
import com.wellalio.education.uitls.ScreenUtil;
import com.wellalio.education.view.CourseTeacherViewSmall;
import com.wellalio.education.view.EmptyView;
import com.wellalio.education.view.pulltorefresh.MyRecyclerView;
import com.wellalio.education.view.pulltorefresh.MySwipeRefreshLayout;
import com.wellalio.education.view.pulltorefresh.decoration.VerticalDecoration;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnotia.support.engine.retrofit.ResponseListener;
import com.google.android.material.internal.FlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     exception course
 * </pre>
 */
public class ExceptionCourseFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Used by goDetail; getData creates its own service instance instead.
     */
    SchoolService schoolService = RetrofitHelper.createService(SchoolService.class);

    private MyRecyclerView recyclerView;
    private MySwipeRefreshLayout refreshLayout;


    private ExceptionCourseAdapter adapter;
    private List<ExcCourseBean> list = new ArrayList<>();
    /**
     * Sent as the category query and compared against "teacher" and "classRoom" to pick the count
     * setter.
     */
    String type = "all";

    /**
     * Returns this so the host can create and configure the fragment in one expression; it must
     * run before the first load.
     */
    public ExceptionCourseFragment setType(String type) {
        this.type = type;
        return this;
    }

    /**
     * 获取课程列表数据
     */
    private void getData() {
        RetrofitHelper.sendRequest(RetrofitHelper.createService(SchoolService.class).getExceptionCourses(type), new ResponseListener<DataResp<List<ExcCourseBean>>>() {
            @Override
            public void onSuccess(DataResp<List<ExcCourseBean>> data) {
                // The empty view is enabled only once a reply arrives, so it never shows before
                // the first load (viewLoaded starts with it off).
                adapter.isUseEmpty(true);
                refreshLayout.setRefreshing(false);
                // Each load replaces the whole list; there is no paging, and the adapter shares
                // this list instance.
                list.clear();
                list.addAll(data.getData());
                adapter.notifyDataSetChanged();
                // The "all" tab takes no branch here and reports no count; the cast assumes the
                // host is ExceptionCourseActivity.
                if (!"all".equals(type)) {
                    if ("teacher".equals(type)) {
                        ((ExceptionCourseActivity) getActivity()).setTeacherExceptionNumber(list.size());
                    } else if ("classRoom".equals(type)) {
                        ((ExceptionCourseActivity) getActivity()).setRoomExceptionNumber(list.size());
                    }
                }
            }

            @Override
            public void onFail(String code, String msg) {
                // On failure the spinner stops and the previous rows stay on screen.
                refreshLayout.setRefreshing(false);
                ToastUtil.show(msg);
            }
        });
    }

    @Override
    public void onRefresh() {
        getData();
    }

    /**
     * Called by the host after an edit; it uses the same auto refresh as loadData.
     */
    public void refreshData() {
        refreshLayout.autoRefresh();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Only looks up the views; adapter and listener wiring happens in viewLoaded.
        recyclerView = (MyRecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (MySwipeRefreshLayout) findViewById(R.id.refreshLayout);

    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        recyclerView.setVertical();
        recyclerView.addItemDecoration(new VerticalDecoration(ScreenUtil.getPxByDp(15)));

        // The adapter is backed by the field list, so getData's clear and addAll plus
        // notifyDataSetChanged are enough to update rows.
        adapter = new ExceptionCourseAdapter(R.layout.item_exception_course, list);
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(new EmptyView(getContext(), "暂无数据记录", R.mipmap.icon_classes_type_nodata));
        adapter.setHeaderFooterEmpty(true, true);
        adapter.isUseEmpty(false);
        // Pull-to-refresh goes through onRefresh to getData.
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        refreshLayout.autoRefresh();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_exception;
    }


    @Override
    public void onLoadMoreRequested() {

    }


    /**
     * Binds one exception course: a class label with its type, a time span that shows the date
     * only for the start, and a branch per missing item that sets the conflict texts, the teacher
     * tip and the teacher flow.
     */
    private class ExceptionCourseAdapter extends BaseQuickAdapter<ExcCourseBean, BaseViewHolder> {

        public ExceptionCourseAdapter(int layoutResId, @Nullable List<ExcCourseBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ExcCourseBean item) {
            helper.setText(R.id.className, String.format("%s(%s)", item.getClassName(), item.getClassTypeName()));
            helper.setText(R.id.timeInfo, String.format("%s ~ %s", DateUtils.getRuleTime(item.getStartTime(), "yyyy.MM.dd EEE HH:mm"), DateUtils.getRuleTime(item.getEndTime(), "HH:mm")));
            // Neither room nor teachers: both texts report the gap, the tip is shown and the flow
            // is hidden.
            if (TextUtils.isEmpty(item.getClassRoomName()) && (item.getTeachers() == null || item.getTeachers().isEmpty())){
                helper.setText(R.id.conflictName, "暂无上课教室、老师");
                helper.setText(R.id.conflictTypeName, "教室和老师缺失");
                helper.setText(R.id.classroom,  "暂无上课教室");
                helper.getView(R.id.dialog_course_tips_teacher).setVisibility(View.VISIBLE);
                FlowLayout flowLayout = helper.getView(R.id.flowLayout);
                flowLayout.setVisibility(View.GONE);
            } else if (TextUtils.isEmpty(item.getClassRoomName()) && (item.getTeachers() != null || !item.getTeachers().isEmpty())){
                helper.setText(R.id.conflictName, "暂无上课教室");
                helper.setText(R.id.conflictTypeName, "教室缺失");
                helper.getView(R.id.dialog_course_tips_teacher).setVisibility(View.GONE);
                helper.setText(R.id.classroom, "暂无上课教室");
                if (item.getTeachers() != null) {
                    FlowLayout flowLayout = helper.getView(R.id.flowLayout);
                    flowLayout.setVisibility(View.VISIBLE);
                    // Rows are recycled, so old teacher views are removed before this row's
                    // teachers are added.
                    flowLayout.removeAllViews();
                    for (DisplayTeachersBean displayTeachersBean : item.getTeachers()) {
                                            CourseTeacherViewSmall courseTeacherViewSmall = new CourseTeacherViewSmall(getContext());
                                            courseTeacherViewSmall.setData(displayTeachersBean);
                                            flowLayout.addView(courseTeacherViewSmall);
                    }
                }
            } else if (!TextUtils.isEmpty(item.getClassRoomName()) && (item.getTeachers() == null || item.getTeachers().isEmpty())){
                helper.setText(R.id.conflictName, "暂无上课老师");
                helper.setText(R.id.conflictTypeName, "老师缺失");
                helper.getView(R.id.dialog_course_tips_teacher).setVisibility(View.VISIBLE);
                helper.setText(R.id.classroom,  item.getClassRoomName());
                FlowLayout flowLayout = helper.getView(R.id.flowLayout);
                flowLayout.setVisibility(View.GONE);
            }

            // The room text turns to the error color whenever the room name is empty, whichever
            // branch ran.
            helper.setTextColor(R.id.classroom, TextUtils.isEmpty(item.getClassRoomName()) ? getResources().getColor(R.color.color_edit_line_error) : Color.parseColor("#ff505968"));
            helper.getView(R.id.editException).setOnClickListener(v -> {
                goDetail(item);
            });
        }
    }

    /**
     * Loads the full course detail first, because the edit screens need the complete detail rather
     * than the list item. A "free" type opens CourseFreeEditActivity and any other type opens
     * CourseTermEditActivity. LeftElementBean carries the list item's class name and type name
     * along with the detail.
     */
    protected void goDetail(ExcCourseBean item) {
        showLoading();
        RetrofitHelper.sendRequest(schoolService.getCourseSchemaDetail(item.getId()), new ResponseListener<DataResp<CourseDetailBean>>() {
            @Override
            public void onSuccess(DataResp<CourseDetailBean> data) {
                dismissLoading();
                CourseDetailBean courseDetailBean = data.getData();
                Intent intent = new Intent(getContext(), "free".equals(courseDetailBean.getType()) ? CourseFreeEditActivity.class : CourseTermEditActivity.class);
                LeftElementBean leftElementBean = new LeftElementBean();
                leftElementBean.setClassTypeName(item.getClassTypeName());
                leftElementBean.setClassName(item.getClassName());
                intent.putExtra("leftElementBean", leftElementBean);
                intent.putExtra("courseDetailBean", courseDetailBean);
                // the activity refreshes all tabs when this request returns RESULT_OK
                getActivity().startActivityForResult(intent, 100);
            }

            @Override
            public void onFail(String code, String msg) {
                dismissLoading();
                ToastUtil.show(msg);
            }
        });
    }
}
