/*
 * Shows one teacher's details: a header with avatar, name, class types, counts and phone, above a
 * list of that teacher's classes. loadData reads the teacherId extra and starts a refresh, and
 * onRefresh asks TeacherViewModel for the teacher info, which fills both the header and the shared
 * class list. Header buttons open the schedule and money pages through ARouter, and tapping a
 * class row opens a Flutter page through PageRouter. The phone shown in the header is kept in a
 * field, so the call/copy dialog uses the number from the latest successful load.
 */
package com.wellalio.education.ui.teacher;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.wellalio.education.R;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.bean.ClassesListBean;
import com.wellalio.education.bean.TeacherDetailsBean;
import com.wellalio.education.config.LoginHelper;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.flutter.PageRouter;
import com.wellalio.education.glide.GlideLoadUtils;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.ui.teacher.adapter.TeacherClassesAdapter;
import com.wellalio.education.uitls.CallUtils;
import com.wellalio.education.uitls.ScreenUtil;
import com.wellalio.education.view.CircleImageView;
import com.wellalio.education.view.EmptyView;
import com.wellalio.education.view.pulltorefresh.MyRecyclerView;
import com.wellalio.education.view.pulltorefresh.MySwipeRefreshLayout;
import com.wellalio.education.view.pulltorefresh.decoration.VerticalDecoration;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/App/Teacher/TeacherDetails")
public class TeacherDetails extends BaseActivity  implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Backing list handed to the adapter, so the clear, addAll and notifyDataSetChanged calls in
     * updateTeacherInfo change the rows in place.
     */
    private List<ClassesListBean> list = new ArrayList<>();
    private TeacherClassesAdapter adapter;
    private MyRecyclerView recyclerView;
    private MySwipeRefreshLayout refreshLayout;
    private String teacherId;
    private View headerView;
    /**
     * Stays null until setTeacherInfo runs after a successful load.
     */
    private String phone;

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        return new ToolBarConfig();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_teacher_details;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.refreshLayout);
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        recyclerView.setVertical();
        recyclerView.addItemDecoration(new VerticalDecoration(ScreenUtil.getPxByDp(15), false));
        adapter = new TeacherClassesAdapter(list);
        recyclerView.setAdapter(adapter);
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.header_teacher_details, null);
        adapter.addHeaderView(headerView);
        adapter.setEmptyView(EmptyView.inflater(getContext()));
        // The header stays visible while the empty view shows. The empty view is turned off until
        // the first response, so the placeholder does not appear before loading ends;
        // updateTeacherInfo turns it back on.
        adapter.setHeaderAndEmpty(true);
        adapter.isUseEmpty(false);
        headerView.findViewById(R.id.btn_teacher_table).setOnClickListener(this);
        headerView.findViewById(R.id.btn_teacher_money).setOnClickListener(this);
        headerView.findViewById(R.id.teacher_details_tv_phone).setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Positions at or past the class count are ignored. For example, with 3 classes a
                // position of 3 returns without opening anything.
                if (position >= list.size()){
                    return;
                }
                if (!TextUtils.isEmpty(teacherId)){
                    // This local map shadows the teacherId field, which is why the field is read
                    // through TeacherDetails.this on the next line.
                    Map<String, Object> teacherId=new HashMap<>();
                    teacherId.put("tearcheId", TeacherDetails.this.teacherId);
                    teacherId.put("classId",list.get(position).get_id());
                    teacherId.put("token",LoginHelper.getToken());
                    PageRouter.openPageByUrl(getContext(), "manager/teacher/signDetail",teacherId);
                }
            }
        });
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // Without an id the screen shows an error toast and closes, so no request is ever made
        // with an empty teacherId.
        teacherId = getIntent().getStringExtra("teacherId");
        if (TextUtils.isEmpty(teacherId)) {
            ToastUtil.show(R.string.tips_error);
            baseFinish();
            return;
        }
        // The request itself is only made in onRefresh.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_teacher_table:
                ARouter.getInstance().build("/App/Teacher/TeacherSchedule").withString("teacherId", teacherId).navigation();
                break;
            case R.id.btn_teacher_money:
                ARouter.getInstance().build("/App/Teacher/TeacherMoney").withString("teacherId", teacherId).navigation();
                break;
            case R.id.teacher_details_tv_phone:
                // Item 0 places a call and item 1 copies the number, following the order of the
                // two labels.
                new AlertDialog.Builder(this).setItems(new String[]{"拨打电话", "复制号码"}, (di, i) -> {
                    if (i == 0) {
                        CallUtils.callGlobal(getContext(), phone);
                    }
                    if (i == 1) {
                        CallUtils.copy(phone);
                    }
                }).show();
                break;
        }
    }

    private void updateTeacherInfo() {
        // The ViewModel is scoped to this activity, so it outlives configuration changes.
        TeacherViewModel model = ViewModelProviders.of(this).get(TeacherViewModel.class);
        model.teacherInfo(teacherId).observe(this, res -> {
            // Refresh stops on every response, whether it succeeded or failed.
            refreshLayout.setRefreshing(false);
            // A null response counts as a failure. The list is still cleared and the empty view
            // enabled, so the screen shows the header with the empty view. The header keeps its
            // earlier values, because setTeacherInfo is skipped.
            boolean success = res != null;
            list.clear();
            adapter.isUseEmpty(true);
            if (success) {
                setTeacherInfo(res);
                // A teacher with no class list gets the empty view below the header instead of
                // rows.
                if (res.getClassList() != null) {
                    list.addAll(res.getClassList());
                }
            }
            adapter.notifyDataSetChanged();
        });
    }

    private void setTeacherInfo(TeacherDetailsBean bean) {
        // Returns early before the header is inflated in viewLoaded, so it never touches missing
        // views.
        if (bean == null || headerView == null) {
            return;
        }
        CircleImageView headImage = headerView.findViewById(R.id.teacher_details_pic);
        // Only the bind state "notBind" gets a 2dp red border. Any other value, including null,
        // sets the border width to 0.
        if (TextUtils.equals(bean.getBindState(), "notBind")) {
            headImage.setBorderColor(Color.parseColor("#FE6B61"));
            headImage.setBorderWidth(ScreenUtil.getPxByDp(2));
        } else {
            headImage.setBorderWidth(0);
        }
        GlideLoadUtils.getInstance().load(this, bean.getAvatar(), headImage);
        setText(headerView, R.id.teacher_details_tv_name, bean.getName());
        setText(headerView, R.id.teacher_details_tv_type, bean.getClassTypeNames());
        setText(headerView, R.id.teacher_details_tv_classNum, bean.getClassNum());
        setText(headerView, R.id.teacher_details_tv_hourTotal, bean.getHourRest());
        setText(headerView, R.id.teacher_details_tv_totalRenew, bean.getRenew());
        // Caches the number for the phone dialog in onClick.
        phone = bean.getPhone();
        setText(headerView, R.id.teacher_details_tv_phone, bean.getPhone());
    }

    @Override
    public void onRefresh() {
        // Each pull reloads both the header and the class list from a single request.
        updateTeacherInfo();
    }
}
