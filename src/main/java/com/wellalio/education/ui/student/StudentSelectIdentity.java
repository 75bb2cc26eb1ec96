/*
 * Lets the user choose one of two student types, then opens StudentCreate with that choice as
 * stuType. loadData stores the faceId, classesId and faceFileAddress extras, and next forwards
 * them to StudentCreate. The two face values are added only when both are present. The screen
 * finishes after navigating.
 */
package com.wellalio.education.ui.student;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.wellalio.education.R;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.config.ToolBarConfig;

@Route(path = "/App/Student/StudentSelectIdentity")
public class StudentSelectIdentity extends BaseActivity implements View.OnClickListener {


    @Override
    protected int getContentViewId() {
        return R.layout.activity_student_select_identity;
    }

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        return new ToolBarConfig();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        findViewById(R.id.student_select_identity_btn_trial).setOnClickListener(this);
        findViewById(R.id.student_select_identity_btn_official).setOnClickListener(this);
    }

    /**
     * Filled from the launching intent in loadData; each is null when its extra is absent.
     */
    private String faceId, classesId, faceFileAddress;

    @Override
    protected void loadData(Bundle savedInstanceState) {
        faceId = getIntent().getStringExtra("faceId");
        classesId = getIntent().getStringExtra("classesId");
        faceFileAddress = getIntent().getStringExtra("faceFileAddress");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.student_select_identity_btn_official:
                // The official button maps to "formal" and the trial button to "temp".
                next("formal");
                break;
            case R.id.student_select_identity_btn_trial:
                next("temp");
                break;
        }
    }

    private void next(String stuType) {
        // Both face values must be non-empty; if only one is present, neither is forwarded.
        // classesId is passed in both branches, even when null.
        if (!TextUtils.isEmpty(faceId) && !TextUtils.isEmpty(faceFileAddress)) {
            ARouter.getInstance().build("/App/Student/StudentCreate").withString("classesId", classesId)
                    .withString("stuType", stuType).withString("faceId", faceId)
                    .withString("faceFileAddress", faceFileAddress).navigation();
        } else {
            ARouter.getInstance().build("/App/Student/StudentCreate").withString("classesId", classesId)
                    .withString("stuType", stuType).navigation();
        }
        // Finishing here removes this screen from the back stack, so going back from StudentCreate
        // skips it.
        baseFinish();
    }

}
