/*
 * TextView styled in code as a removable filter chip: one line ending in an ellipsis, blue text on
 * a filter background, with a remove icon on the right. Every constructor ends in init, which runs
 * after the superclass has applied any XML attributes, so these settings override the size, color,
 * background and drawables given in a layout.
 */
package com.wellalio.education.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.wellalio.education.R;
import com.wellalio.education.base.BaseApplication;
import com.wellalio.education.uitls.ScreenUtil;

@SuppressLint("AppCompatCustomView")
public class FilterCheckTextView extends TextView {

    public FilterCheckTextView(Context context) {
        this(context,null);
    }

    public FilterCheckTextView(Context context,@Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public FilterCheckTextView(Context context,@Nullable AttributeSet attrs,int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init(){
        // A single line with END ellipsizing means a long filter name is cut off with a trailing
        // ellipsis instead of wrapping.
        setLines(1);
        setTextSize(13);
        setGravity(Gravity.CENTER);
        setEllipsize(TextUtils.TruncateAt.END);
        setBackgroundResource(R.drawable.bg_filter_check);
        setCompoundDrawablePadding(ScreenUtil.getPxByDp(10));
        setTextColor(BaseApplication.getResColor(R.color.color_blue));
        // The remove icon is set in the right slot, separated from the text by the 10dp padding
        // set above.
        setCompoundDrawablesWithIntrinsicBounds(0,0, R.mipmap.icon_filter_remove,0);
    }

}
