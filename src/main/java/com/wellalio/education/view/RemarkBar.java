/*
 * Shows a horizontal row of max sticker icons as a score display. init builds the row once at
 * construction, and setData repaints the children so the first N show the "yes" icon and the rest
 * the "no" icon, where N is the parsed, clamped input.
 */
package com.wellalio.education.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.wellalio.education.R;
import com.wellalio.education.base.BaseApplication;

public class RemarkBar extends LinearLayout {

    /**
     * Sets both the number of icons init creates and the upper bound in setData; changing it after
     * construction adds or removes no icons.
     */
    private int max = 5;
    private boolean isEditModel = false;

    public RemarkBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public RemarkBar(Context context) {
        this(context, null);
    }

    public RemarkBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        setShowDividers(SHOW_DIVIDER_MIDDLE);
        // The divider exists only for spacing: it is fully transparent, and its 6dp width becomes
        // the gap between neighbouring icons.
        GradientDrawable dividerDrawable = new GradientDrawable();
        dividerDrawable.setColor(Color.parseColor("#00000000"));
        dividerDrawable.setSize(getPxByDp(6), 1);
        setDividerDrawable(dividerDrawable);

        for (int i = 0; i < max; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(R.mipmap.icon_sticker_yes);
            addView(imageView);
        }
    }


    public void setData(String data) {
        int index;
        // Null or unparseable text falls back to 0, and out-of-range values are clamped to 0..max.
        // For example, "7" with max 5 fills all five icons, while "-2" or "abc" fills none.
        try {
            index = Integer.parseInt(data);
        } catch (Exception e) {
            e.printStackTrace();
            index = 0;
        }
        if (index < 0) index = 0;
        if (index > max) index = max;

        for (int i = 0; i < getChildCount(); i++) {
            ImageView imageView = (ImageView) getChildAt(i);
            if (imageView == null) continue;
            if (i < index) {
                imageView.setImageResource(R.mipmap.icon_sticker_yes);
            } else {
                imageView.setImageResource(R.mipmap.icon_sticker_no);
            }
        }
    }

    /**
     * Uses the application-wide display metrics, so no view context is needed. The result is
     * truncated: 6dp at density 2.75 gives 16.5, which becomes 16px.
     */
    public static int getPxByDp(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, BaseApplication.getInstance().getResources().getDisplayMetrics());
    }


    private class onClickListener implements OnClickListener {
        private int index;

        public onClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View view) {
            setData(String.valueOf(index + 1));
        }
    }


    public boolean isEditModel() {
        return isEditModel;
    }

    public void setEditModel(boolean editModel) {
        isEditModel = editModel;
    }
}
