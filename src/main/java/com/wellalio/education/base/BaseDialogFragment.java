/*
 * Abstract DialogFragment base. It inflates the subclass layout, makes the dialog window
 * background transparent, then calls initAnimation, initView, viewLoaded and loadData in order.
 * Glide loads pause and resume with the fragment, and onDestroy cancels OkHttp requests tagged
 * with the class name. The text and image helpers call getView() without a check, so they need a
 * live view, whereas findViewById throws a descriptive exception. showLoading and dismissLoading
 * forward to a BaseActivity host.
 */
package com.wellalio.education.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.wellalio.education.R;
import com.wellalio.education.okhttp.HouGardenHttpUtils;
import com.wellalio.education.okhttp.OkHttpUtils;
import com.bumptech.glide.Glide;

public abstract class BaseDialogFragment extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent the attach flag has no effect, and the root's layout_ attributes get
        // no parent layout params.
        return inflater.inflate(getContentViewId(), null, true);
    }

    protected abstract int getContentViewId();

    protected abstract void initAnimation();

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void viewLoaded(Bundle savedInstanceState);

    protected abstract void loadData(Bundle savedInstanceState);

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Replaces the default dialog background so the layout's own background shows.
        if(getDialog()!=null && getDialog().getWindow()!=null) {
            getDialog().getWindow().setBackgroundDrawableResource(R.color.colorTransparent);
        }
        // The hooks run only while both the view and the host activity exist, so subclasses can
        // rely on both inside them.
        if(getView()!=null && getActivity()!=null){
            initAnimation();
            initView(savedInstanceState);
            viewLoaded(savedInstanceState);
            loadData(savedInstanceState);
        }
    }

    protected void baseDismiss(){

        OkHttpUtils.getInstance().cancelTag(HouGardenHttpUtils.getClassName(getClass().getName()));
        dismiss();
    }

    public void setText(int viewId,CharSequence charSequence){
        ((TextView)getView().findViewById(viewId)).setText(charSequence);
    }

    public void setTextColorRes(int viewId,int resId){
        ((TextView)getView().findViewById(viewId)).setTextColor(BaseApplication.getResColor(resId));
    }

    public void setTextDrawableLeft(int viewId,int resId){
        ((TextView)getView().findViewById(viewId)).setCompoundDrawablesWithIntrinsicBounds(resId,0,0,0);
    }

    public void setToolTitle(CharSequence charSequence){
        ((TextView)getView().findViewById(R.id.toolbar_common_title)).setText(charSequence);
    }

    public void setText(int viewId,int resId){
        ((TextView)getView().findViewById(viewId)).setText(BaseApplication.getResString(resId));
    }


    public String getViewText(int viewId) {
        return ((TextView) getView().findViewById(viewId)).getText().toString();
    }
    public String getToolTitle() {
        return ((TextView) getView().findViewById(R.id.toolbar_common_title)).getText().toString();
    }

    public void setImageResource(int viewId, int resId) {
        ((ImageView) getView().findViewById(viewId)).setImageResource(resId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 恢复图片加载
        Glide.with(this).resumeRequests();
    }

    @Override
    public void onPause() {
        super.onPause();
        // 暂停图片加载
        Glide.with(this).pauseRequests();
    }

    /**
     * Cancels requests tagged with this class's name before the framework tears the fragment down.
     */
    @Override
    public void onDestroy() {
        cancelHttpRequest();
        super.onDestroy();
    }

    /**
     * 取消异步请求
     */
    public void cancelHttpRequest() {
        OkHttpUtils.getInstance().cancelTag(HouGardenHttpUtils.getClassName(getClass().getName()));
    }
    /**
     * Cast is unchecked and T is inferred from the assignment, so a wrong type fails with
     * ClassCastException at the caller. A missing view throws instead of returning null; for
     * example, id 0x7f0a0012 gives "view 0x7f0a0012 doesn't exist".
     */
    protected <T extends View> T findViewById(@IdRes int id) {
        View view = null;
        if (getView() != null) {
            view = getView().findViewById(id);
        }
        if (view == null) {
            throw new IllegalArgumentException("view 0x" + Integer.toHexString(id) + " doesn't exist");
        }
        return (T) view;
    }

    /**
     * manager loading dialog cancel or show
     */
    protected void showLoading() {
        // Does nothing when detached, when the view is gone, or when the host is not a
        // BaseActivity.
        if(getActivity() == null || getView()==null) {
            return;
        }
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showLoading();
        }
    }

    protected void dismissLoading() {
        if(getActivity() == null || getView()==null) {
            return;
        }
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).dismissLoading();
        }
    }

}
