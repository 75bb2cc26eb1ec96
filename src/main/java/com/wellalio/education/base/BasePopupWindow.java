/*
 * Base for popup windows whose layout comes from a subclass. The constructor inflates
 * getContentViewId() without a parent, installs it as the content view, then runs four hooks in a
 * fixed order: animation, views, loaded, then data. Subclasses look up children through
 * findViewById, which throws instead of returning null.
 */
package com.wellalio.education.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import androidx.annotation.IdRes;

/**
 * Description: <BasePopwindow><br>
 */
public abstract class BasePopupWindow extends PopupWindow {
    protected abstract void initAnimation();

    protected abstract void initView();

    //布局完成时调用这个方法
    protected abstract void viewLoaded();

    protected abstract void loadData();

    //界面资源id
    protected abstract int getContentViewId();

    /**
     * The hooks run inside the superclass constructor, so subclass field initializers have not run
     * yet when they are called, and hook code must not rely on those fields.
     */
    public BasePopupWindow(Context context) {
        super(context);
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(getContentViewId(), null);
        setContentView(view);
        initAnimation();
        initView();
        viewLoaded();
        loadData();
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
    }

    /**
     * 供子类主动关闭窗口
     */
    protected void baseDismiss() {
        dismiss();
    }

    /**
     * Finds a view by id inside the popup's content view.
     *
     * @return The view if found.
     * @throws IllegalArgumentException if the view doesn't exist.
     */
    protected <T extends View> T findViewById(@IdRes int id) {
        View view = null;
        if (getContentView() != null) {
            view = getContentView().findViewById(id);
        }
        // A missing content view and an id absent from the layout both end here; the id is printed
        // in hex so it can be matched against the generated resource constants.
        if (view == null) {
            throw new IllegalArgumentException("view 0x"
                    + Integer.toHexString(id) + " doesn't exist");
        }
        //noinspection unchecked
        return (T) view;
    }
}
