/*
 * A single-line, centered TextView styled as a search-history chip: 13sp text, ellipsized at the
 * end, drawn over bg_search_history in a fixed color.
 */
package com.wellalio.education.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.wellalio.education.R;

@SuppressLint("AppCompatCustomView")
public class SearchTextView extends TextView {

    public SearchTextView(Context context) {
        this(context, null);
    }

    public SearchTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // One line combined with END ellipsizing cuts long text off with an ellipsis instead of
        // wrapping it.
        setLines(1);
        // A bare number here is read as sp, so the size follows the user's font scale.
        setTextSize(13);
        setEllipsize(TextUtils.TruncateAt.END);
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.drawable.bg_search_history);
        setTextColor(Color.parseColor("#FF8A98AC"));
    }
}
