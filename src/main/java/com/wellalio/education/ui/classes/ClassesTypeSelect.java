/*
 * Shows every class category in a three-column grid and returns the tapped one inside the
 * ClassesFilterParam received as extra "param". loadData reads that param, loads all categories
 * through ClassesViewModel.classesTypeAll and marks the entry matching the param's current
 * category. A tap writes the chosen category into the same param, returns it as RESULT_OK under
 * "param" and closes the screen with the vertical animation. Without the param the screen shows an
 * error toast and closes before any request is made.
 */
package com.wellalio.education.ui.classes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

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

//班级类型筛选
@Route(path = "/App/Classes/ClassesTypeSelect")
public class ClassesTypeSelect extends BaseActivity {
    private MyRecyclerView recyclerView;
    private ClassesTypeSelectAdapter adapter;
    private List<ClassesTypeListBean> list = new ArrayList<>();
    /**
     * The caller's filter. It is mutated with the chosen category and sent back whole, so its
     * other fields return unchanged.
     */
    private ClassesFilterParam param;

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        ToolBarConfig config = new ToolBarConfig();
        config.navigateId = R.mipmap.icon_close;
        return config;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_classes_type_select;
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
                Intent intent = new Intent();
                // The tapped category replaces any previously chosen one, even when it was already
                // marked selected.
                param.setClassesType(list.get(position));
                Bundle bundle = new Bundle();
                bundle.putSerializable("param", param);
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK, intent);
                baseFinish();
                baseCloseActivityAnim();
            }
        });
    }

    @Override
    protected void baseCloseActivityAnim() {
        closeActivityAnimVertical();
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        param = (ClassesFilterParam) getIntent().getSerializableExtra("param");
        if (param == null) {
            ToastUtil.show(R.string.tips_error);
            baseFinish();
            baseCloseActivityAnim();
            return;
        }
        showLoading();
        ClassesViewModel model = ViewModelProviders.of(this).get(ClassesViewModel.class);
        model.classesTypeAll().observe(this, new Observer<List<com.wellalio.education.bean.ClassesTypeListBean>>() {
            @Override
            public void onChanged(List<com.wellalio.education.bean.ClassesTypeListBean> classesTypeListBeans) {
                dismissLoading();
                // A null or empty response leaves the grid empty.
                boolean hasTypes = classesTypeListBeans != null && !classesTypeListBeans.isEmpty();
                list.clear();
                if (hasTypes) {
                    list.addAll(classesTypeListBeans);
                }
                // currentTypeFound records whether the type already in the filter was found and
                // marked.
                boolean currentTypeFound = false;
                // Marks every entry whose id equals the param's current category id;
                // TextUtils.equals also treats two null ids as equal.
                if (param.getClassesType() != null) {
                    for (ClassesTypeListBean bean : list) {
                        if (TextUtils.equals(bean.get_id(), param.getClassesType().get_id())) {
                            bean.setSelect(true);
                            currentTypeFound = true;
                        }
                    }
                }
                // When nothing matched, the first entry is marked only if its id is null or empty.
                // For example, a null current category with entries whose ids are "" and "a" marks
                // the first entry. A current id that is not in the list, with a non-empty first
                // id, leaves nothing marked.
                if(!currentTypeFound&&!list.isEmpty()&&TextUtils.isEmpty(list.get(0).get_id())){
                    list.get(0).setSelect(true);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }
}
