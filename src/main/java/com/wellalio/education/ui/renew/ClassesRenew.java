/*
 * Shows a class's students in two five-column grids, one backed by list_no and the other by
 * list_yes, each with its own ClassesDetailsInfoStudentAdapter. Only the list_no grid reacts to
 * taps, and a tap opens the StudentRenew route with no extras. loadData puts one fixed student
 * into list_no, and list_yes stays empty.
 */
package com.wellalio.education.ui.renew;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.wellalio.education.R;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.bean.StudentListBean;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.ui.classes.adapter.ClassesDetailsInfoStudentAdapter;
import com.wellalio.education.view.pulltorefresh.MyRecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/App/Renew/ClassesRenew")
public class ClassesRenew extends BaseActivity {

    private MyRecyclerView recyclerView_yes, recyclerView_no;
    /**
     * The adapters are built on these list objects, so updates must change the lists in place and
     * then notify; assigning a new list would leave the grids showing the old one.
     */
    private List<StudentListBean> list_no = new ArrayList<>(), list_yes = new ArrayList<>();
    private ClassesDetailsInfoStudentAdapter adapter_no, adapter_yes;

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        return new ToolBarConfig();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_classes_renew;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        recyclerView_no = findViewById(R.id.classes_renew_recyclerView_no);
        recyclerView_yes = findViewById(R.id.classes_renew_recyclerView_yes);
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        recyclerView_no.setGridLayout(5);
        adapter_no = new ClassesDetailsInfoStudentAdapter(list_no);
        recyclerView_no.setAdapter(adapter_no);

        recyclerView_yes.setGridLayout(5);
        adapter_yes = new ClassesDetailsInfoStudentAdapter(list_yes);
        recyclerView_yes.setAdapter(adapter_yes);

        // No tap listener is attached to recyclerView_yes, so its items do nothing when tapped.
        recyclerView_no.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped position is not used, so every student opens the same screen with no
                // data passed.
                ARouter.getInstance().build("/App/Renew/StudentRenew").navigation();
            }
        });
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        StudentListBean studentBean = new StudentListBean();
        studentBean.set_id("1321231231");
        studentBean.setAvatar("");
        studentBean.setName("本地写死");
        list_no.add(studentBean);
        // Needed because list_no was changed directly after the adapter was attached.
        adapter_no.notifyDataSetChanged();
    }
}
