/*
 * Offers seven fixed class-time options in a three-column grid, preselects those whose ids appear
 * in the ClassesFilterParam it was started with, and lets the user toggle them. Confirm writes the
 * selected options back into that param and finishes with RESULT_OK. loadData uses the adapter
 * created in viewLoaded, so viewLoaded must run first.
 */
package com.wellalio.education.ui.classes;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.wellalio.education.R;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.bean.ClassesFilterParam;
import com.wellalio.education.bean.ClassesTypeListBean;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.ui.classes.adapter.ClassesTypeSelectAdapter;
import com.wellalio.education.uitls.ScreenUtil;
import com.wellalio.education.view.pulltorefresh.MyRecyclerView;
import com.wellalio.education.view.pulltorefresh.decoration.GridDecoration;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

//上课时间选择
@Route(path = "/App/Classes/ClassesTimeSelect")
public class ClassesTimeSelect extends BaseActivity {

    private MyRecyclerView recyclerView;

    private ClassesFilterParam param;

    /**
     * Holds the seven options built in loadData; it is empty when the adapter is bound in
     * viewLoaded.
     */
    private List<ClassesTypeListBean> list = new ArrayList<>();
    private ClassesTypeSelectAdapter adapter;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_classes_time_select;
    }

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        ToolBarConfig config = new ToolBarConfig();
        config.navigateId = R.mipmap.icon_close;
        return config;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        recyclerView = findViewById(R.id.recyclerView);
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        recyclerView.setGridLayout(3);
        adapter = new ClassesTypeSelectAdapter(list);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new GridDecoration(ScreenUtil.getPxByDp(7)));

        recyclerView.addOnItemTouchListener(new OnItemClickListener() {

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the flag is toggled; nothing is written to param until confirm.
                list.get(position).setSelect(!list.get(position).isSelect());
                adapter.notifyItemChanged(position);
            }
        });

        findViewById(com.xuebei.system.R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The param's time list is replaced, and the selected option beans themselves are
                // added, each with its select flag true.
                param.getClassesTimes().clear();
                for (ClassesTypeListBean bean : list)
                    if (bean!=null&&bean.isSelect()) param.getClassesTimes().add(bean);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("param", param);
                intent.putExtras(bundle);
                ClassesTimeSelect.this.setResult(RESULT_OK, intent);
                ClassesTimeSelect.this.baseFinish();
                ClassesTimeSelect.this.baseCloseActivityAnim();
            }
        });
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        param = (ClassesFilterParam) getIntent().getSerializableExtra("param");
        // Without a param there is nothing to return into, so the screen shows an error toast and
        // closes.
        if (param == null) {
            ToastUtil.show(R.string.tips_error);
            baseFinish();
            baseCloseActivityAnim();
            return;
        }

        // Option ids "1" to "7" are what get compared with the ids already in param.
        list.add(new ClassesTypeListBean("1", "周一"));
        list.add(new ClassesTypeListBean("2", "周二"));
        list.add(new ClassesTypeListBean("3", "周三"));
        list.add(new ClassesTypeListBean("4", "周四"));
        list.add(new ClassesTypeListBean("5", "周五"));
        list.add(new ClassesTypeListBean("6", "周六"));
        list.add(new ClassesTypeListBean("7", "周末"));

        //判断是否有被选中的
        List<String> ids = new ArrayList<>();
        // A null time list in param leaves every option unselected.
        if (param.getClassesTimes() != null)
            for (ClassesTypeListBean bean : param.getClassesTimes())
                ids.add(bean.get_id());

        // Matching is by id string; a param holding id "3" marks the third option selected.
        for (ClassesTypeListBean bean : list)
            if (bean != null&&!TextUtils.isEmpty(bean.get_id()) && ids.contains(bean.get_id()))
                bean.setSelect(true);

        // The options were added after the adapter was bound, so the grid must be told to refresh.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void baseCloseActivityAnim() {
        closeActivityAnimVertical();
    }
}
