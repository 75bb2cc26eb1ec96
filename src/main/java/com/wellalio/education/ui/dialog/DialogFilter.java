/*
 * Bottom sheet of three icon choices that shows which filter is active and passes the tapped one
 * back as a string. The filter given to the constructor decides which icon is drawn in its
 * selected state when the views load. Each tap reports its key to the OnFilterClickListener and
 * closes the sheet.
 */
package com.wellalio.education.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.wellalio.education.R;
import com.wellalio.education.base.BaseDialog;
import com.wellalio.education.listener.OnFilterClickListener;
import com.wellalio.education.uitls.ScreenUtil;

public class DialogFilter extends BaseDialog implements View.OnClickListener {
    /**
     * Called without a null check on every tap.
     */
    private OnFilterClickListener listener;
    private ImageView imgOne, imgTwo, imgThree;
    /**
     * Current filter key. Only "all" and "noCourse" are matched; any other value, including null,
     * highlights the middle icon.
     */
    private String filter;

    public DialogFilter(Context context, String filter, OnFilterClickListener listener) {
        super(context);
        this.listener = listener;
        this.filter = filter;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.dialog_filter;
    }

    @Override
    protected void initAnimation() {
        getWindow().setWindowAnimations(R.style.popupAnimation);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setBackgroundDrawable(null);
        int width = ScreenUtil.getScreenWidth();
        getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        findViewById(R.id.fold_img).setOnClickListener(this);

        imgOne = (ImageView) findViewById(R.id.img_one);
        imgOne.setOnClickListener(this);
        imgTwo = (ImageView) findViewById(R.id.img_two);
        imgTwo.setOnClickListener(this);
        imgThree = (ImageView) findViewById(R.id.img_three);
        imgThree.setOnClickListener(this);

        // Exactly one icon gets its select image and the other two get their normal image.
        if ("all".equals(this.filter)) {
            imgOne.setImageResource(R.mipmap.icon_all_course_select);
            imgTwo.setImageResource(R.mipmap.icon_has_course_normal);
            imgThree.setImageResource(R.mipmap.icon_no_course_normal);
        } else if ("noCourse".equals(this.filter)) {
            imgOne.setImageResource(R.mipmap.icon_all_course_normal);
            imgTwo.setImageResource(R.mipmap.icon_has_course_normal);
            imgThree.setImageResource(R.mipmap.icon_no_course_select);
        } else {
            imgOne.setImageResource(R.mipmap.icon_all_course_normal);
            imgTwo.setImageResource(R.mipmap.icon_has_course_select);
            imgThree.setImageResource(R.mipmap.icon_no_course_normal);
        }
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The fold icon reports an empty string instead of a filter key, then closes like the
            // others.
            case R.id.fold_img:
                listener.onClick("");
                baseDismiss();
                break;
            // The keys sent back are "all", "hasCourse" and "noCourse", which line up with the
            // values matched when highlighting.
            case R.id.img_one:
                listener.onClick("all");
                baseDismiss();
                break;
            case R.id.img_two:
                listener.onClick("hasCourse");
                baseDismiss();
                break;
            case R.id.img_three:
                listener.onClick("noCourse");
                baseDismiss();
                break;
        }
    }

}
