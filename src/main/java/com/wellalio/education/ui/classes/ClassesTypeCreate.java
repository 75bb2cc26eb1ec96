/*
 * Creates a class category or renames an existing one, depending on whether a ClassesTypeListBean
 * arrives as the "bean" extra. loadData sets the button text and heading for the mode and prefills
 * the name. Confirm rejects an empty name, calls ClassesApi to create or edit, and on success
 * opens ClassesManage with FLAG_ACTIVITY_CLEAR_TOP and finishes.
 */
package com.wellalio.education.ui.classes;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.wellalio.education.R;
import com.wellalio.education.api.ClassesApi;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.bean.ClassesTypeListBean;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.okhttp.HttpListener;
import com.wellalio.education.print.ToastUtil;

import okhttp3.Headers;

//班级分类创建/修改
@Route(path = "/App/Classes/ClassesTypeCreate")
public class ClassesTypeCreate extends BaseActivity {

    private EditText et;
    private TextView btn_right;

    /**
     * Null means create mode; otherwise its id identifies the category being edited.
     */
    private ClassesTypeListBean bean;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_classes_type_create;
    }

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        return new ToolBarConfig();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        et = findViewById(R.id.classes_type_create_et);
        btn_right = findViewById(R.id.toolbar_common_tv_right);
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a zero-length name is rejected; a name of spaces passes.
                if (TextUtils.isEmpty(et.getText())) {
                    ToastUtil.show("班级分类不能为空");
                    return;
                }
                showLoading();
                HttpListener listener = new HttpListener() {
                    @Override
                    public void HttpSucceed(String url, Headers headers, Object result) {
                        ToastUtil.show(bean == null ? "班级分类创建成功" : "班级分类修改成功");
                        dismissLoading();
                        // With CLEAR_TOP, an existing ClassesManage in the task is brought back
                        // and the activities above it are closed.
                        ARouter.getInstance().build("/App/Classes/ClassesManage").withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation(getContext());
                        baseFinish();
                    }

                    @Override
                    public void HttpFail(String failCause, String failMsg) {
                        // On failure only the loading view is dismissed, so the typed name stays
                        // for another try.
                        dismissLoading();
                    }
                };
                // The mode is read at click time, so create and edit share one listener.
                if (bean == null) ClassesApi.classesTypeCreate(et.getText().toString(), listener);
                else ClassesApi.classesTypeEdit(et.getText().toString(), bean.get_id(), listener);
            }
        });
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        bean = (ClassesTypeListBean) getIntent().getSerializableExtra("bean");
        btn_right.setText(bean == null ? "创建" : "保存");
        setText(R.id.classes_type_create_tv, bean == null ? "创建班级分类" : "修改班级分类");
        et.setText(bean == null ? "" : bean.getName());
    }

}
