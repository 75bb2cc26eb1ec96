/*
 * A label-value row built in code: a fixed key text on the left, and a right-aligned single-line
 * value filling the rest, ellipsized at the end. When inflated from XML, the key and the hint come
 * from the standard text and hint attributes; the setters change them later.
 */
package com.wellalio.education.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * 一行"名称 …… 值"，整行可点击（通常点开选择页）。
 * 布局里用 android:text 写名称，android:hint 写未选值时的提示。
 */
public class KeyValueView extends LinearLayout {

    /**
     * The TypedArray indices 0 and 1 follow the order of this array.
     */
    private static final int[] ATTRS = {android.R.attr.text, android.R.attr.hint};

    private final TextView tvKey;
    private final TextView tvValue;

    public KeyValueView(Context context) {
        this(context, null);
    }

    public KeyValueView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyValueView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(15);
        // The default 15/12 dp padding is applied only when the layout gave no horizontal padding;
        // in that case any vertical padding set in XML is replaced.
        if (getPaddingLeft() == 0 && getPaddingRight() == 0) {
            setPadding(padding, dp(12), padding, dp(12));
        }

        tvKey = new TextView(context);
        tvKey.setTextColor(Color.parseColor("#333333"));
        tvKey.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        addView(tvKey, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        tvValue = new TextView(context);
        tvValue.setTextColor(Color.parseColor("#333333"));
        tvValue.setHintTextColor(Color.parseColor("#999999"));
        tvValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvValue.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        tvValue.setSingleLine(true);
        tvValue.setEllipsize(TextUtils.TruncateAt.END);
        // Width 0 plus weight 1 lets the value take all the width remaining after the key, with a
        // 15 dp gap.
        LayoutParams valueParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        valueParams.leftMargin = padding;
        addView(tvValue, valueParams);

        // There are no attrs when the view is built in code; the key and the hint then stay empty
        // until set.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
            tvKey.setText(a.getText(0));
            tvValue.setHint(a.getText(1));
            a.recycle();
        }
        // The whole row handles clicks; the child views have no listeners of their own.
        setClickable(true);
    }

    public void setKey(String key) {
        tvKey.setText(key);
    }

    /**
     * null 或 "" 时显示提示文字
     */
    public void setValue(String value) {
        // A null or empty value makes the TextView show its hint instead.
        tvValue.setText(value);
    }

    public void setValueTextColor(int color) {
        tvValue.setTextColor(color);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
