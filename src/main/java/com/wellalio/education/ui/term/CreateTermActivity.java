/*
 * Creates a new school term or edits an existing one, depending on whether a TermBean arrived in
 * the intent under "bean". The user types a name and picks a date range in SelectDateActivity,
 * whose result fills startTimeL and endTimeL. The ranges of other cached terms are passed to the
 * picker as blocked ranges. The toolbar's right text button validates the form, sends a create or
 * edit request and on success returns RESULT_OK so the opener can reload its list.
 */
package com.wellalio.education.ui.term;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.wellalio.education.R;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.bean.resp.BaseResp;
import com.wellalio.education.bean.resp.TermBean;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.ui.SelectDateActivity;
import com.wellalio.education.uitls.DateUtils;
import com.wellalio.education.uitls.RetrofitHelper;
import com.wellalio.education.view.KeyValueView;
import com.obnotia.support.engine.retrofit.ResponseListener;
import com.maning.calendarlibrary.model.DateScopeBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreateTermActivity extends BaseActivity implements View.OnClickListener {
    KeyValueView xueqiName;
    KeyValueView xueqiTime;
    EditText termName;
    /**
     * null means create mode; getToolBarConfig, viewLoaded and loadData all branch on it.
     */
    TermBean bean;
    @Override
    protected void prepareData(Bundle savedInstanceState) {
        super.prepareData(savedInstanceState);
        bean = (TermBean) getIntent().getSerializableExtra("bean");
    }

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        return new ToolBarConfig(bean != null ? "编辑学期" : "创建学期").rightText("完成");
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_xueqi_create;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        xueqiName = findViewById(R.id.xueqiName);
        xueqiTime = findViewById(R.id.xueqiTime);
        termName = findViewById(R.id.termName);
        // The toolbar's right text view serves as the save button; its listener is set in
        // viewLoaded.
        btn_right = findViewById(R.id.toolbar_common_tv_right);
    }

    /**
     * Selected range bounds; 0 means not chosen yet, and the save check relies on that.
     */
    long startTimeL;
    long endTimeL;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 100 is the date picker started in viewLoaded; it returns both bounds as
        // strings, which are parsed into the long fields here.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            String startTime = data.getStringExtra("startTime");
            String endTime = data.getStringExtra("endTime");

            startTimeL = Long.valueOf(startTime);
            endTimeL = Long.valueOf(endTime);

            xueqiTime.setValue(String.format("%s ~ %s",DateUtils.getRuleTime(startTimeL, "yyyy.MM.dd"), DateUtils.getRuleTime(endTimeL, "yyyy.MM.dd")));

        }
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        final CreateTermActivity activity = this;
        // The current bounds are sent so the picker can open on them; in create mode before any
        // pick both are 0.
        this.xueqiTime.setOnClickListener(v -> {
            Intent intent = new Intent(activity, SelectDateActivity.class);
            intent.putExtra("startTime", startTimeL);
            intent.putExtra("endTime", endTimeL);

            //获取不可选的日期
            List<DateScopeBean> invalidList = new ArrayList<>();
            // In edit mode the term's own range is skipped by id so it can be kept or changed;
            // every other cached term becomes a blocked range.
            if (bean != null) {
                List<TermBean> termList = TermUtils.getAllTerm();
                for (TermBean termBean : termList) {
                    if (!bean.getId().equals(termBean.getId())) {
                        DateScopeBean scopeBean = new DateScopeBean();
                        scopeBean.setEndTime(termBean.getEndTime());
                        scopeBean.setStartTime(termBean.getStartTime());
                        invalidList.add(scopeBean);
                    }
                }
                if (bean != null) {
                    intent.putExtra("termId", bean.getId());
                }
            } else {
                // In create mode every cached term is blocked. TermUtils holds the list saved by
                // TermManageActivity's last refresh.
                List<TermBean> termList = TermUtils.getAllTerm();
                for (TermBean termBean : termList) {
                    DateScopeBean scopeBean = new DateScopeBean();
                    scopeBean.setEndTime(termBean.getEndTime());
                    scopeBean.setStartTime(termBean.getStartTime());
                    invalidList.add(scopeBean);
                }
            }
            intent.putExtra("invalid_scope", (Serializable) invalidList);
            this.startActivityForResult(intent, 100);

        });

        this.btn_right.setOnClickListener(v -> {
            String termNameStr = this.getViewText(R.id.termName);
            if (TextUtils.isEmpty(termNameStr)) {
                ToastUtil.show("请输入学期名称");
                return;
            }

            // Both bounds must be set, either by the picker or by loadData in edit mode.
            if (startTimeL == 0 || endTimeL == 0) {
                ToastUtil.show("请选择学期时间");
                return;
            }

            if (bean == null) {
                this.showLoading();
                Map<String, String> params = new HashMap<>();
                // The start is sent at the first second of its day and the end at the last second
                // of its day, so the whole end date belongs to the term.
                params.put("startTime", DateUtils.getRuleTime(startTimeL, "yyyy-MM-dd") + " 00:00:00");
                params.put("endTime", DateUtils.getRuleTime(endTimeL, "yyyy-MM-dd") + " 23:59:59");
                params.put("name", termNameStr);
                RetrofitHelper.sendRequest(this.schoolService.createTerm(params), new ResponseListener<BaseResp>() {
                    @Override
                    public void onSuccess(BaseResp data) {
                        activity.dismissLoading();
                        ToastUtil.show("学期创建成功");
                        // RESULT_OK tells the opener to refresh; TermManageActivity reloads on it
                        // for request codes 100 and 101.
                        activity.setResult(RESULT_OK);
                        activity.baseFinish();
                    }

                    @Override
                    public void onFail(String code, String message) {
                        // On failure the loading indicator is dismissed and the server's message
                        // shown; the screen stays open so the user can retry.
                        activity.dismissLoading();
                        ToastUtil.show(message);
                    }
                });
            } else {
                this.showLoading();
                Map<String, String> params = new HashMap<>();
                // Edit sends the same fields as create, plus termId.
                params.put("termId", bean.getId());
                params.put("startTime", DateUtils.getRuleTime(startTimeL, "yyyy-MM-dd") + " 00:00:00");
                params.put("endTime", DateUtils.getRuleTime(endTimeL, "yyyy-MM-dd") + " 23:59:59");
                params.put("name", termNameStr);
                RetrofitHelper.sendRequest(this.schoolService.editTerm(params), new ResponseListener<BaseResp>() {
                    @Override
                    public void onSuccess(BaseResp data) {
                        activity.dismissLoading();
                        ToastUtil.show("学期修改成功");
                        activity.setResult(RESULT_OK);
                        activity.baseFinish();
                    }

                    @Override
                    public void onFail(String code, String message) {
                        activity.dismissLoading();
                        ToastUtil.show(message);
                    }
                });
            }

        });
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // In edit mode the form is prefilled and the bounds are copied into the fields, so saving
        // without reopening the picker still passes the range check and keeps the old dates.
        if (bean != null) {
            termName.setText(bean.getName());
            startTimeL = bean.getStartTime();
            endTimeL = bean.getEndTime();
            xueqiTime.setValue(String.format("%s ~ %s",DateUtils.getRuleTime(bean.getStartTime(), "yyyy.MM.dd"), DateUtils.getRuleTime(bean.getEndTime(), "yyyy.MM.dd")));

        }
    }

    private TextView btn_right;

    @Override
    public void onClick(View v) {
    }
}
