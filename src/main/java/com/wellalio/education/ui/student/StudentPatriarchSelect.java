/*
 * Lets the user pick or type a label for a student's parent and returns it to the calling screen
 * as an activity result. loadData prefills the edit field from the incoming "text" extra. It also
 * observes patriarchLabels from StudentViewModel and turns each label into a tappable chip in the
 * flow layout; tapping a chip overwrites the field. The toolbar's right button, set up in
 * viewLoaded, shows a toast when the field is empty. Otherwise it sets RESULT_OK with the field
 * under "text" and closes with a vertical animation.
 */
package com.wellalio.education.ui.student;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.wellalio.education.R;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.base.BaseApplication;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.view.SearchTextView;
import com.google.android.material.internal.FlowLayout;

import java.util.List;

@Deprecated
@Route(path = "/App/Student/StudentPatriarchSelect")
public class StudentPatriarchSelect extends BaseActivity {

    /**
     * Holds the chosen label: it is prefilled from the launching intent, overwritten by chip taps
     * and read back when saving.
     */
    private EditText et;

    private TextView btn_right;

    private FlowLayout flowLayout;

    public static final int PATRIARCH_TYPE = 665;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_student_patriarch_select;
    }

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        ToolBarConfig config = new ToolBarConfig();
        // Replaces the toolbar's navigation icon with a close icon; the rest of the config is left
        // as constructed.
        config.navigateId = R.mipmap.icon_close;
        return config;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        et = findViewById(R.id.et);
        // The save button belongs to the shared toolbar layout, so it is found by the toolbar's id
        // rather than one from this screen's layout.
        btn_right = findViewById(R.id.toolbar_common_tv_right);
        flowLayout = findViewById(R.id.flowLayout);
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        btn_right.setText("保存");
        btn_right.setTextColor(BaseApplication.getResColor(R.color.color_blue));
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty rejects only a zero-length field, so text made only of spaces
                // passes and is returned unchanged.
                if (TextUtils.isEmpty(et.getText())) {
                    ToastUtil.show("用户身份不能为空");
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("text", et.getText().toString());
                // The result must be set before finishing, or the caller would not receive the
                // "text" extra.
                setResult(Activity.RESULT_OK, intent);
                baseFinish();
                baseCloseActivityAnim();
            }
        });
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        String text = getIntent().getStringExtra("text");
        et.setText(text);
        ViewModelProviders.of(this).get(StudentViewModel.class).patriarchLabels().observe(this, new Observer<List<String>>() {
            @Override
            public void onChanged(List<String> list) {
                setData(list);
            }
        });
    }

    private void setData(List<String> list) {
        // A failed label request posts null; no chips are added and the field keeps what the
        // intent supplied.
        if (list == null) return;
        for (String s : list) {
            SearchTextView searchTextView = new SearchTextView(getContext());
            searchTextView.setText(s);
            searchTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v instanceof TextView) {
                        CharSequence text = ((TextView) v).getText();
                        et.setText(text.toString());
                    }
                }
            });
            flowLayout.addView(searchTextView);
        }
    }

    @Override
    protected void baseCloseActivityAnim() {
        // Both the save path and any other base-class close use this vertical exit animation.
        closeActivityAnimVertical();
    }

}
