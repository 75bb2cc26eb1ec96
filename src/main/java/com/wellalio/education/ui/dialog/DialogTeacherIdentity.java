/*
 * Bottom-sheet dialog that lets the user pick teacher identities from a comma-separated string and
 * hands back the new choice as another comma-separated string. The constructor stores the incoming
 * identities. loadData parses them to decide whether the admin row or the master row is visible
 * and which boxes start checked. Clicks toggle the admin and teacher boxes, and the OK button
 * builds the result in backCall before the dialog closes, counting only rows that are both visible
 * and checked.
 */
package com.wellalio.education.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckedTextView;

import com.wellalio.education.R;
import com.wellalio.education.base.BaseDialog;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.uitls.ScreenUtil;

import java.util.Arrays;
import java.util.List;

/**
 * 教师身份弹窗
 */
public class DialogTeacherIdentity extends BaseDialog implements View.OnClickListener {

    private OnTeacherIdentityCheckLinstener listener;
    private CheckedTextView check_admin, check_master, check_teacher;
    /**
     * Comma-separated identity tokens such as "teacher,admin". When null or empty, loadData
     * returns at once and every row keeps the state the layout gives it.
     */
    private String identitys;

    public DialogTeacherIdentity(Context context, String identitys, OnTeacherIdentityCheckLinstener listener) {
        super(context);
        this.listener = listener;
        this.identitys = identitys;
    }

    @Override
    protected void initAnimation() {
        getWindow().setWindowAnimations(R.style.popupAnimation);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setBackgroundDrawable(null);
        // Full screen width with wrap-content height, anchored to the bottom, so the dialog spans
        // the screen edge to edge.
        int screenWidth = ScreenUtil.getScreenWidth();
        getWindow().setLayout(screenWidth, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void initView(Bundle bundle) {
        check_admin = findViewById(R.id.check_admin);
        check_master = findViewById(R.id.check_master);
        check_teacher = findViewById(R.id.check_teacher);
    }

    @Override
    protected void viewLoaded(Bundle bundle) {
        // Only the admin and teacher rows get click handling here. The master row keeps whatever
        // checked state the layout gives it.
        check_admin.setOnClickListener(this);
        check_teacher.setOnClickListener(this);
        findViewById(R.id.dialog_btn_cancel).setOnClickListener(this);
        findViewById(R.id.dialog_btn_ok).setOnClickListener(this);
    }

    @Override
    protected void loadData(Bundle bundle) {
        if (TextUtils.isEmpty(identitys)) return;
        // Tokens are compared exactly after splitting on commas, so in "master, teacher" the token
        // " teacher" with its leading space does not match "teacher".
        List<String> list = Arrays.asList(identitys.split(","));
        // A master identity swaps the admin row for the master row. Otherwise the admin row shows
        // and starts checked when "admin" is present.
        if (list.contains("master")) {
            check_admin.setVisibility(View.GONE);
            check_master.setVisibility(View.VISIBLE);
        } else {
            check_admin.setVisibility(View.VISIBLE);
            check_master.setVisibility(View.GONE);
            if (list.contains("admin")) {
                check_admin.setChecked(true);
            }
        }
        if (list.contains("teacher")) {
            check_teacher.setChecked(true);
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.dialog_teacher_identity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_btn_cancel:
                baseDismiss();
                break;
            case R.id.dialog_btn_ok:
                backCall();
                baseDismiss();
                break;
            case R.id.check_admin:
                // Toggling admin is refused while the original identities include master. This
                // reads the constructor value, not the current checkboxes.
                if (null != identitys && Arrays.asList(identitys.split(",")).contains("master")) {
                    ToastUtil.show("已经是校长身份");
                    return;
                }
                check_admin.setChecked(!check_admin.isChecked());
                break;
            case R.id.check_teacher:
                check_teacher.setChecked(!check_teacher.isChecked());
                break;
            default:
                break;
        }
    }

    /**
     * Builds the result in the fixed order teacher, master, admin, adding a comma only after
     * something is already appended. For example, teacher and admin checked with master hidden
     * gives "teacher,admin", and nothing checked gives an empty string.
     */
    private void backCall() {
        StringBuilder builder = new StringBuilder();
        if (check_teacher.getVisibility() == View.VISIBLE && check_teacher.isChecked()) {
            builder.append("teacher");
        }
        if (check_master.getVisibility() == View.VISIBLE && check_master.isChecked()) {
            builder.append(TextUtils.isEmpty(builder) ? "" : ",");
            builder.append("master");
        }
        if (check_admin.getVisibility() == View.VISIBLE && check_admin.isChecked()) {
            builder.append(TextUtils.isEmpty(builder) ? "" : ",");
            builder.append("admin");
        }
        // The listener is optional. Without one, OK just closes the dialog.
        if (null != listener) {
            listener.onBack(builder.toString());
        }
    }

    public interface OnTeacherIdentityCheckLinstener {
        void onBack(String identitys);
    }
}
