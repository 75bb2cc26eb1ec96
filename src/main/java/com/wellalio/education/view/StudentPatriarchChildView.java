/*
 * One row holding a contact type and a phone number, used as a child of
 * StudentPatriarchGroupsView. Taps on the type, the phone or the remove button go to the listener
 * the parent supplies. The parent then writes chosen values back through setType and setPhone.
 * Each setter refreshes the left icons, so an empty field shows a grey icon.
 */
package com.wellalio.education.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.wellalio.education.R;

public class StudentPatriarchChildView extends LinearLayout implements View.OnClickListener {

    public StudentPatriarchChildView(Context context) {
        this(context, null);
    }

    public StudentPatriarchChildView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StudentPatriarchChildView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Both fields are filled by init during construction; the getters and isVerify dereference
     * them without checks.
     */
    private TextView tv_type, tv_phone;

    private void init() {
        // With attachToRoot true, the inflated views go under this LinearLayout and the returned
        // root is this view itself.
        View rootView = LayoutInflater.from(getContext())
                .inflate(R.layout.view_student_patriarch_child, this, true);
        tv_type = rootView.findViewById(R.id.tv_type);
        tv_phone = rootView.findViewById(R.id.tv_phone);
        tv_type.setOnClickListener(this);
        tv_phone.setOnClickListener(this);
        rootView.findViewById(R.id.btn_remove).setOnClickListener(this);
    }

    private StudentPatriarchGroupsView.OnStudentPatriarchChildClickListener listener;

    public void setListener(StudentPatriarchGroupsView.OnStudentPatriarchChildClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Each tap passes this row and the field's current text, so the receiver can update
        // exactly this row. Taps are ignored while no listener is set.
        switch (view.getId()) {
            case R.id.tv_type:
                if (listener != null) {
                    listener.typeClick(this, tv_type.getText().toString());
                }
                break;
            case R.id.tv_phone:
                if (listener != null) {
                    listener.phoneClick(this, tv_phone.getText().toString());
                }
                break;
            case R.id.btn_remove:
                if (listener != null) {
                    listener.removeClick(this);
                }
                break;
        }
    }

    /**
     * A row is complete only when both fields hold text. Whitespace alone counts as filled.
     */
    public boolean isVerify() {
        return !TextUtils.isEmpty(tv_type.getText().toString()) &&
                !TextUtils.isEmpty(tv_phone.getText().toString());
    }

    public void setType(String type) {
        if (tv_type == null) return;
        tv_type.setText(type);
        notifyDrawable();
    }

    public void setPhone(String phone) {
        if (tv_phone == null) return;
        tv_phone.setText(phone);
        notifyDrawable();
    }

    /**
     * Both fields are redrawn after either setter. The type field always keeps its right-side
     * indicator icon.
     */
    private void notifyDrawable() {
        if (tv_type != null) {
            tv_type.setCompoundDrawablesWithIntrinsicBounds(
                    TextUtils.isEmpty(tv_type.getText()) ?
                            R.mipmap.icon_student_patriarch_type_gray :
                            R.mipmap.icon_student_patriarch_name, 0, R.mipmap.icon_indicator_chart, 0);
        }
        if (tv_phone != null) {
            tv_phone.setCompoundDrawablesWithIntrinsicBounds(
                    TextUtils.isEmpty(tv_phone.getText()) ?
                            R.mipmap.icon_student_patriarch_phone_gray :
                            R.mipmap.icon_student_patriarch_phone, 0, 0, 0);
        }
    }

    public String getType() {
        return tv_type.getText().toString();
    }

    public String getPhone() {
        return tv_phone.getText().toString();
    }
}
