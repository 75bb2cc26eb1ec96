/*
 * Borderless EditText used as a text block in TaskEditView, with 15sp text, a transparent
 * background and 10dp padding only above and below. Only a Context constructor exists, so
 * instances are built in code.
 */
package com.wellalio.education.view.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.EditText;

import com.wellalio.education.R;
import com.wellalio.education.uitls.ScreenUtil;

@SuppressLint("AppCompatCustomView")
public class TaskTextView extends EditText {
    public TaskTextView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
        setPadding(0, ScreenUtil.getPxByDp(10), 0, ScreenUtil.getPxByDp(10));
        setTextColor(Color.parseColor("#222222"));
        setHintTextColor(Color.parseColor("#D8D8DF"));
    }
}
