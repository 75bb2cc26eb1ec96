/*
 * One editable row for a teacher's hourly fee, built in code: a round avatar, a name taking the
 * spare width, a decimal fee field, a unit label and a remove text button. setBean binds the row
 * to a TeacherListBean, and the text watcher writes each edit of the fee field back into that
 * bean, so the bean holds the field's trimmed content after every edit. CourseTeacherSettingGroup
 * wires the remove click through setOnRemoveClickListener.
 */
package com.wellalio.education.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.wellalio.education.base.BaseApplication;
import com.wellalio.education.bean.TeacherListBean;
import com.wellalio.education.glide.GlideLoadUtils;

/**
 * 一位老师的课时费：头像、名字、课时费输入框（输入即写回 bean 的 hourFee）、删除。
 */
public class CourseTeacherSettingChild extends LinearLayout {

    private final CircleImageView pic;
    private final TextView tvName;
    private final EditText etFee;
    private final TextView btnRemove;
    /**
     * The bound bean; it is briefly null inside setBean so the text watcher ignores text set by
     * code.
     */
    private TeacherListBean bean;

    public CourseTeacherSettingChild(Context context) {
        this(context, null);
    }

    public CourseTeacherSettingChild(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CourseTeacherSettingChild(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        setPadding(dp(15), dp(10), dp(15), dp(10));

        pic = new CircleImageView(context);
        addView(pic, new LayoutParams(dp(40), dp(40)));

        tvName = new TextView(context);
        tvName.setTextColor(Color.parseColor("#333333"));
        tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvName.setSingleLine(true);
        // Width 0 with weight 1 gives the name all the space left after the fixed-size views.
        LayoutParams nameParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        nameParams.leftMargin = dp(10);
        addView(tvName, nameParams);

        etFee = new EditText(context);
        etFee.setHint("请输入课时费");
        etFee.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        etFee.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        // The keyboard is limited to digits and a decimal point; the value still travels as a
        // string and may be empty.
        etFee.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        etFee.setMinWidth(dp(90));
        addView(etFee, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        TextView unit = new TextView(context);
        unit.setText("元/课时");
        unit.setTextColor(Color.parseColor("#999999"));
        unit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        addView(unit, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        btnRemove = new TextView(context);
        btnRemove.setText("删除");
        btnRemove.setTextColor(Color.parseColor("#FE6B61"));
        btnRemove.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        btnRemove.setPadding(dp(12), dp(6), 0, dp(6));
        addView(btnRemove, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        etFee.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (bean != null) {
                    // The trimmed text is stored as it is, with no number parsing; an emptied
                    // field stores "".
                    bean.setHourFee(s.toString().trim());
                }
            }
        });
    }

    void setBean(TeacherListBean bean) {
        // setText below fires afterTextChanged; with bean cleared, that echo writes nowhere
        // instead of into the previous bean.
        this.bean = null;
        tvName.setText(bean == null ? "" : bean.getName());
        etFee.setText(bean == null ? "" : bean.getHourFee());
        if (bean != null) {
            // A null bean leaves the previous avatar image in place.
            GlideLoadUtils.getInstance().load(BaseApplication.getInstance(), bean.getAvatar(), pic);
        }
        // Bound only after the fields are filled, so later edits go to the new bean.
        this.bean = bean;
    }

    /**
     * Package-private; CourseTeacherSettingGroup supplies the handler.
     */
    void setOnRemoveClickListener(OnClickListener listener) {
        btnRemove.setOnClickListener(listener);
    }

    /**
     * 这一行的老师，hourFee 为输入框当前内容
     */
    public TeacherListBean getBean() {
        return bean;
    }

    private int dp(float value) {
        // Converts dp to pixels and truncates: 15 dp at density 2.75 is 41.25, which becomes 41.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
