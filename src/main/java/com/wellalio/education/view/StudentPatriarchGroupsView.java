/*
 * A vertical list of StudentPatriarchChildView rows separated by divider_height_10. addItem
 * appends a row whose type or phone taps are forwarded to OnStudentPatriarchListener and
 * remembered in lastClick. The caller then supplies the chosen value through setType or setPhone,
 * which write into that last-tapped row. isVerify and getContent walk every row to validate the
 * list and serialize it.
 */
package com.wellalio.education.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.wellalio.education.R;
import com.wellalio.education.base.BaseApplication;

public class StudentPatriarchGroupsView extends LinearLayout {

    public StudentPatriarchGroupsView(Context context) {
        this(context, null);
    }

    public StudentPatriarchGroupsView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StudentPatriarchGroupsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setDividerDrawable(BaseApplication.getResDrawable(R.drawable.divider_height_10));
        setShowDividers(SHOW_DIVIDER_MIDDLE);
    }

    public void addItem() {
        StudentPatriarchChildView childView = new StudentPatriarchChildView(getContext());
        // Each row gets its own listener instance, so removing a row or tracking taps needs no
        // index lookup.
        childView.setListener(new OnStudentPatriarchChildClickListener() {
            @Override
            public void removeClick(StudentPatriarchChildView childView) {
                removeView(childView);
                // lastClick is cleared on any removal, even when a different row was tapped last.
                // Later setType or setPhone calls are then ignored until the next tap.
                lastClick = null;
            }

            @Override
            public void typeClick(StudentPatriarchChildView childView, String params) {
                if (listener != null) {
                    listener.type(childView, params);
                }
                // This assignment runs after the outer listener returns. A setType called
                // synchronously inside listener.type therefore still targets the previously tapped
                // row, or none.
                lastClick = childView;
            }

            @Override
            public void phoneClick(StudentPatriarchChildView childView, String params) {
                if (listener != null) {
                    listener.phone(childView, params);
                }
                lastClick = childView;
            }
        });
        addView(childView);
    }

    public boolean isVerify() {
        // Returns true when there are no rows. The cast requires every child to have been added
        // through addItem.
        for (int i = 0; i < getChildCount(); ++i) {
            StudentPatriarchChildView childAt = (StudentPatriarchChildView) getChildAt(i);
            if (!childAt.isVerify()) {
                return false;
            }
        }
        return true;
    }

    public String getContent() {
        StringBuffer stringBuffer = new StringBuffer();
        // Joins rows in display order as phone-type pairs separated by commas, appending values
        // without escaping. Rows (111, A) and (222, B) give "111-A,222-B".
        for (int i = 0; i < getChildCount(); ++i) {
            StudentPatriarchChildView childAt = (StudentPatriarchChildView) getChildAt(i);
            if (stringBuffer.length() != 0) {
                stringBuffer.append(",");
            }
            stringBuffer.append(childAt.getPhone()).append("-").append(childAt.getType());
        }
        return stringBuffer.toString();
    }

    private OnStudentPatriarchListener listener;

    public void setListener(OnStudentPatriarchListener listener) {
        this.listener = listener;
    }

    public interface OnStudentPatriarchChildClickListener {

        void removeClick(StudentPatriarchChildView childView);

        void typeClick(StudentPatriarchChildView childView, String params);

        void phoneClick(StudentPatriarchChildView childView, String params);

    }

    public interface OnStudentPatriarchListener {

        void type(StudentPatriarchChildView childView, String params);

        void phone(StudentPatriarchChildView childView, String params);

    }

    /**
     * The row most recently tapped on type or phone; null initially and after any removal.
     */
    private StudentPatriarchChildView lastClick;

    public void setType(String type) {
        if (lastClick == null) return;
        lastClick.setType(type);
    }

    public void setPhone(String phone) {
        if (lastClick == null) return;
        lastClick.setPhone(phone);
    }
}
