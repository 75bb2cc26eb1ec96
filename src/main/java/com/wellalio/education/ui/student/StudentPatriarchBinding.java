/*
 * Lists a student's parents from the StudentDetailsBean in the intent and lets the user open the
 * WeChat binding QR page for any parent who is not yet bound. No network request is made: a
 * refresh only copies the intent's parents into the adapter's list. The confirm button closes the
 * screen, and first opens the student details page when no class id was passed.
 */
package com.wellalio.education.ui.student;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.wellalio.education.R;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.bean.StudentDetailsBean;
import com.wellalio.education.bean.StudentPatriarchBean;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.ui.student.adapter.StudentPatriarchBindingAdapter;
import com.wellalio.education.view.pulltorefresh.MyRecyclerView;
import com.wellalio.education.view.pulltorefresh.MySwipeRefreshLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 家长信息页，绑定微信
 */
@Deprecated
@Route(path = "/App/Student/StudentPatriarchBinding")
public class StudentPatriarchBinding extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    //学生详情数据
    private StudentDetailsBean bean;//学生详情数据
    //班级数据
    private String classesId;
    //--列表
    private MyRecyclerView recyclerView;
    /**
     * The adapter's backing list. It is refilled in place so the adapter keeps the same object.
     */
    private List<StudentPatriarchBean> list = new ArrayList<>();
    private StudentPatriarchBindingAdapter adapter;
    private MySwipeRefreshLayout refreshLayout;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_student_patriarch_binding;
    }

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        return new ToolBarConfig();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.refreshLayout);
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        recyclerView.setVertical();
        adapter = new StudentPatriarchBindingAdapter(list);
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(this);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Parents who are already bound are skipped. The outer bean supplies the student
                // id, because the local bean is the tapped parent.
                if (view.getId() == R.id.student_patriarch_item_tips_wechat) {//绑定微信
                    StudentPatriarchBean bean = list.get(position);
                    if (bean.isBindWechat()) return;
                    //---进入微信绑定页面
                    ARouter.getInstance().build("/App/Student/StudentPatriarchBindingQR")
                            .withString("studentId", StudentPatriarchBinding.this.bean.get_id())
                            .withString("phone", bean.getPhone())
                            .withString("relation", bean.getRelation())
                            .navigation();
                }
            }
        });

        //-----【底部】确定
        findViewById(com.xuebei.system.R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a class id the user is sent on to the student details page; either way
                // this screen then closes.
                if (TextUtils.isEmpty(classesId)) {
                    ARouter.getInstance().build("/App/Student/StudentDetails")
                            .withString("studentId", StudentPatriarchBinding.this.bean.get_id())
                            .navigation();
                }
                baseFinish();
            }
        });
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // May be absent; only the confirm button reads it.
        classesId = getIntent().getStringExtra("classesId");
        bean = (StudentDetailsBean) getIntent().getSerializableExtra("bean");
        // Only the student record is required. A missing parents list is accepted and gives an
        // empty list.
        if (bean == null) {//无效的数据
            ToastUtil.show(R.string.tips_error);
            //--关闭当前activity
            baseFinish();
            return;
        }
        // Asks the refresh layout to refresh instead of filling the list here; the list is filled
        // in onRefresh.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onRefresh() {
        // Clearing first stops repeated refreshes from duplicating rows, and a null parents list
        // leaves the list empty.
        list.clear();
        if (bean.getParents() != null) {
            for (StudentPatriarchBean item : bean.getParents()) {
                list.add(item);
            }
        }
        adapter.notifyDataSetChanged();
        // Ends the spinner once the copy is done, since no request is pending.
        refreshLayout.setRefreshing(false);
    }
}
