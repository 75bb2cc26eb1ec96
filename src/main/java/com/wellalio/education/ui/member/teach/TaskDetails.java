/*
 * Deprecated read-only screen that shows a single task passed in the intent extra "bean": its
 * name, its course time range and its content. The content JSON is parsed into an array of
 * TaskPublishRequestParam and handed to a TaskEditView that has editing turned off.
 */
package com.wellalio.education.ui.member.teach;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.wellalio.education.R;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.base.BaseApplication;
import com.wellalio.education.bean.ClassesTaskBean;
import com.wellalio.education.bean.TaskPublishRequestParam;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.uitls.DateUtils;
import com.wellalio.education.view.task.TaskEditView;

@Deprecated
@Route(path = "/App/Member/TaskDetails")
public class TaskDetails extends BaseActivity {
    private TaskEditView taskView;


    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        ToolBarConfig toolBarConfig = new ToolBarConfig();
        toolBarConfig.title = "作业详情";
        return toolBarConfig;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        taskView = findViewById(R.id.taskEditView);
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        taskView.setEditModel(false);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // Without the task bean, the screen shows an error and closes.
        ClassesTaskBean bean = (ClassesTaskBean) getIntent().getSerializableExtra("bean");
        if (bean == null) {
            ToastUtil.show(R.string.tips_error);
            baseFinish();
            return;
        }
        setText(R.id.tv_title, bean.getName());
        setText(R.id.tv_date, String.format("%s ~ %s", DateUtils.getRuleTime(bean.getCourseStartTime(), "yyyy.MM.dd EEE HH:mm"), DateUtils.getRuleTime(bean.getCourseEndTime(), "HH:mm")));
        // The content string is parsed with the shared Gson instance; Gson gives null for a null
        // or empty string.
        TaskPublishRequestParam[] list = BaseApplication.getGson().fromJson(bean.getContent(), TaskPublishRequestParam[].class);
        // When parsing gives null, the title and date stay shown and the content view is left
        // empty.
        if (list == null) {
            return;
        }
        taskView.setData(list);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_task_details;
    }
}
