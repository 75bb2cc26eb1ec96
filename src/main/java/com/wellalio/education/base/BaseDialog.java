/*
 * Abstract AlertDialog base. onCreate sets the subclass layout, then calls initAnimation,
 * initView, viewLoaded and loadData in that order with the same saved state. baseDismiss cancels
 * OkHttp requests tagged with this class's name before dismissing. The view helpers cast
 * findViewById results directly, so they need the content view set; an id missing from the layout
 * ends in a NullPointerException.
 */
package com.wellalio.education.base;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellalio.education.R;
import com.wellalio.education.okhttp.HouGardenHttpUtils;
import com.wellalio.education.okhttp.OkHttpUtils;

public abstract class BaseDialog extends AlertDialog {

    private Context mContext;

    protected BaseDialog(Context context) {
        super(context);
        mContext = context;
    }

    protected abstract int getContentViewId();

    protected abstract void initAnimation();

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void viewLoaded(Bundle savedInstanceState);

    protected abstract void loadData(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the hooks run, because initView and the later steps look up
        // views inside it.
        setContentView(getContentViewId());
        initAnimation();
        initView(savedInstanceState);
        viewLoaded(savedInstanceState);
        loadData(savedInstanceState);
    }

    /**
     * The tag comes from the runtime subclass name through HouGardenHttpUtils.getClassName, so
     * only requests tagged the same way for this class are cancelled.
     */
    protected void baseDismiss(){

        OkHttpUtils.getInstance().cancelTag(HouGardenHttpUtils.getClassName(getClass().getName()));
        dismiss();
    }

    public void setText(int viewId,CharSequence charSequence){
        ((TextView)findViewById(viewId)).setText(charSequence);
    }

    public void setTextColorRes(int viewId,int resId){
        ((TextView)findViewById(viewId)).setTextColor(BaseApplication.getResColor(resId));
    }

    /**
     * Places the drawable on the left and passes 0 for the other three sides, which clears any
     * drawable there.
     */
    public void setTextDrawableLeft(int viewId,int resId){
        ((TextView)findViewById(viewId)).setCompoundDrawablesWithIntrinsicBounds(resId,0,0,0);
    }

    public void setToolTitle(CharSequence charSequence){
        ((TextView)findViewById(R.id.toolbar_common_title)).setText(charSequence);
    }

    public void setText(int viewId,int resId){
        ((TextView)findViewById(viewId)).setText(BaseApplication.getResString(resId));
    }


    public String getViewText(int viewId) {
        return ((TextView) findViewById(viewId)).getText().toString();
    }
    public String getToolTitle() {
        return ((TextView) findViewById(R.id.toolbar_common_title)).getText().toString();
    }

    public void setImageResource(int viewId, int resId) {
        ((ImageView) findViewById(viewId)).setImageResource(resId);
    }

    /**
     * peekDecorView returns null until the window's decor exists, and in that case nothing is
     * hidden.
     */
    public void hideSoftInput() {
        if (getContext() == null) {
            return;
        }
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
