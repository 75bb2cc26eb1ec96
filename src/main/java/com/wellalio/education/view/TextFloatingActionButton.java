/*
 * A FrameLayout that inflates view_text_floataction_button and fills its two labels from XML
 * attributes. Only the two-argument constructor inflates and reads attributes; after the
 * single-argument one, text1, text2 and floatButtonLay stay null.
 */
package com.wellalio.education.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.wellalio.education.R;

/**
 * 自定义：FloatingActionButton
 */
public class TextFloatingActionButton extends FrameLayout {
    private TextView text1;
    private TextView text2;
    private View floatButtonLay;

    public TextFloatingActionButton(@NonNull Context context) {
        super(context);
    }

    public TextFloatingActionButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_text_floataction_button, this);
        text1 = findViewById(R.id.text1);
        text2 = findViewById(R.id.text2);
        floatButtonLay = findViewById(R.id.floatButtonLay);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextFloatingActionButton);
        // Indices 1 and 2 of the styleable supply the label texts and index 0 the style. An absent
        // or empty label is set to GONE, so it takes no space.
        String text1Str = typedArray.getString(1);
        if (TextUtils.isEmpty(text1Str)) {
            text1.setVisibility(View.GONE);
        } else {
            text1.setText(text1Str);
        }
        String text2Str = typedArray.getString(2);
        if (TextUtils.isEmpty(text2Str)) {
            text2.setVisibility(View.GONE);
        } else {
            text2.setText(text2Str);
        }
        // The style defaults to 0 when unset, which selects the pink background; any other value
        // keeps the layout's own background.
        int style =  typedArray.getInt(0, 0);
        typedArray.recycle();
        if (style == 0) {
            floatButtonLay.setBackgroundResource(R.drawable.bg_course_float_add_pink);
        }
    }

}
