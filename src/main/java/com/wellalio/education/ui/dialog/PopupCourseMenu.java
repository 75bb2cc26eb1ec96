/*
 * Shows a four-button course menu whose labels depend on a type string given when it is shown.
 * show and show1 position the window, store the type and then call loadData, which hides two
 * buttons and relabels the other two. The type field is the state shared between the show methods
 * and loadData. onClick sends code 0 to 3, matching btn_0 to btn_3, and closes the window.
 */
package com.wellalio.education.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wellalio.education.R;
import com.wellalio.education.base.BaseApplication;
import com.wellalio.education.base.BasePopupWindow;
import com.wellalio.education.listener.onPopupClickListener;
import com.wellalio.education.uitls.ScreenUtil;

public class PopupCourseMenu extends BasePopupWindow implements View.OnClickListener {

    /**
     * These map to btn_0 through btn_3. loadData dereferences them, so viewLoaded must have
     * assigned them before either show method runs.
     */
    private TextView tv_edit_all, tv_edit_current, tv_delete_all, tv_delete_current;

    private onPopupClickListener listener;
    /**
     * Only the exact value "period" picks the lesson wording. Null or any other string falls to
     * the course wording.
     */
    private String type;

    public PopupCourseMenu(Context context, onPopupClickListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * Gravity TOP|RIGHT measures x from the right edge and y from the top edge of the window that
     * holds the view. The view only supplies that window.
     */
    public void show1(View view, String type, int x,int y){
        showAtLocation(view, Gravity.TOP|Gravity.RIGHT, x,y);
        // The type is stored before loadData, so the labels match this call's type. Reversing
        // these two lines would show the previous call's labels.
        this.type = type;
        loadData();
    }

    public void show(View view, String type){
        // Anchors the menu just below the view, lined up with its left edge.
        showAsDropDown(view);
        this.type = type;
        loadData();
    }

    @Override
    protected void initView() {
        setWidth(ScreenUtil.getPxByDp(140));
        // The size is a fixed 140 by 180 dp.
        setHeight(ScreenUtil.getPxByDp(180));
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setBackgroundDrawable(BaseApplication.getResDrawable(R.color.colorTransparent));
    }

    @Override
    protected void initAnimation() {

    }

    @Override
    protected int getContentViewId() {
        return R.layout.popup_course_menu;
    }

    @Override
    protected void viewLoaded() {
        tv_edit_all = (TextView) findViewById(R.id.btn_0);
        tv_edit_current = (TextView) findViewById(R.id.btn_1);
        tv_delete_all = (TextView) findViewById(R.id.btn_2);
        tv_delete_current = (TextView) findViewById(R.id.btn_3);

        tv_edit_all.setOnClickListener(this);
        tv_edit_current.setOnClickListener(this);
        tv_delete_all.setOnClickListener(this);
        tv_delete_current.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // Both branches hide btn_0 and btn_2, so after loadData only btn_1 and btn_3 can be tapped
        // and only codes 1 and 3 reach the listener. For example, type "period" labels them
        // adjust-this-lesson and delete-this-lesson; any other type labels them adjust-course and
        // delete-course.
        if(TextUtils.equals(type, "period")){
            tv_edit_all.setVisibility(View.GONE);
            tv_delete_all.setVisibility(View.GONE);
            tv_edit_current.setText("调整本节");
            tv_delete_current.setText("删除本节");
        }else{
            tv_edit_all.setVisibility(View.GONE);
            tv_delete_all.setVisibility(View.GONE);
            tv_edit_current.setText("调整课程");
            tv_delete_current.setText("删除课程");
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.btn_0:
                if(listener!=null) listener.onClick(0);
                // This menu closes with dismiss(), while the other menus in this package use
                // baseDismiss().
                dismiss();
                break;
            // 调整本次
            case R.id.btn_1:
                if(listener!=null) listener.onClick(1);
                dismiss();
                break;
            // 删除所有
            case R.id.btn_2:
                if(listener!=null) listener.onClick(2);
                dismiss();
                break;
            // 删除本次
            case R.id.btn_3:
                if(listener!=null) listener.onClick(3);
                dismiss();
                break;
        }
    }
}
