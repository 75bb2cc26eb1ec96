/*
 * Abstract Fragment base that inflates the subclass layout, then calls initView, viewLoaded and
 * loadData in order once the view exists. Most view helpers look ids up in getView() and do
 * nothing when the id is 0, the view is gone, the lookup fails or the view is not a TextView;
 * findViewById throws instead. Fragment swaps go through the host activity's support
 * FragmentManager. showChildFragment replaces the content of this fragment's root view and destroy
 * removes a tagged fragment, and both hide the keyboard first. Requests tagged with the class name
 * are cancelled in onDestroy and destroy, and Glide loads pause and resume with the fragment.
 */
package com.wellalio.education.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.wellalio.education.R;
import com.wellalio.education.okhttp.HouGardenHttpUtils;
import com.wellalio.education.okhttp.OkHttpUtils;
import com.bumptech.glide.Glide;

public abstract class BaseFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A layout id of 0 returns no view, so the framework skips onViewCreated, the three hooks
        // never run, and getView() stays null for the helpers. The null parent means the root's
        // layout_ attributes get no parent layout params.
        int layoutID = getContentViewId();
        return (layoutID != 0 && inflater != null) ? inflater.inflate(layoutID, null, true) : null;
    }

    protected abstract int getContentViewId();

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void viewLoaded(Bundle savedInstanceState);

    protected abstract void loadData(Bundle savedInstanceState);

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(savedInstanceState);
        viewLoaded(savedInstanceState);
        loadData(savedInstanceState);
    }

    /**
     * overridePendingTransition affects the transition just started, so call this right after
     * startActivity or finish on the host.
     */
    public void openActivityAnim() {
        if (getActivity() == null) {
            return;
        }
        getActivity().overridePendingTransition(R.anim.umeng_fb_slide_in_from_right, R.anim.umeng_fb_slide_out_from_left);
    }

    public void openActivityAnimVertical() {
        if (getActivity() == null) {
            return;
        }
        getActivity().overridePendingTransition(R.anim.layout_top_in, R.anim.unchanged);
    }

    /**
     * Each text setter checks the id, the view and the TextView type first, so calls made before
     * the view exists or with a non-text id are ignored.
     */
    public void setText(int viewId, CharSequence charSequence) {
        if (viewId != 0 && getView() != null && getView().findViewById(viewId)!=null) {
            if(getView().findViewById(viewId)instanceof TextView) {
                ((TextView) getView().findViewById(viewId)).setText(charSequence);
            }
        }
    }

    public void setText(int viewId, int resId) {
        if (viewId != 0 && getView() != null && getView().findViewById(viewId)!=null) {
            if(getView().findViewById(viewId)instanceof TextView) {
                ((TextView) getView().findViewById(viewId)).setText(BaseApplication.getResString(resId));
            }
        }
    }

    public void setTextColorRes(int viewId, int resId) {
        if (viewId != 0 && getView() != null && getView().findViewById(viewId)!=null) {
            if(getView().findViewById(viewId)instanceof TextView) {
                ((TextView) getView().findViewById(viewId)).setTextColor(BaseApplication.getResColor(resId));
            }
        }
    }

    /**
     * Only a missing root view is checked; the layout must contain R.id.toolbar_common_title.
     */
    public void setToolTitle(CharSequence charSequence) {
        if (getView() == null) {
            return;
        }
        ((TextView) getView().findViewById(R.id.toolbar_common_title)).setText(charSequence);
    }

    public void setToolTitle(int resid) {
        if (getView() == null) {
            return;
        }
        ((TextView) getView().findViewById(R.id.toolbar_common_title)).setText(BaseApplication.getResString(resid));
    }

    public void setTextDrawableLeft(int viewId, int resId) {
        if (viewId != 0 && getView() != null && getView().findViewById(viewId)!=null) {
            if(getView().findViewById(viewId)instanceof TextView) {
                ((TextView) getView().findViewById(viewId)).setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
            }
        }
    }

    public void setTextDrawableRight(int viewId, int resId) {
        if (viewId != 0 && getView() != null && getView().findViewById(viewId)!=null) {
            if(getView().findViewById(viewId)instanceof TextView) {
                ((TextView) getView().findViewById(viewId)).setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
            }
        }
    }

    public void setHintText(int viewId, CharSequence charSequence) {
        if (viewId != 0 && getView() != null && getView().findViewById(viewId)!=null) {
            ((TextView) getView().findViewById(viewId)).setHint(charSequence);
        }
    }

    /**
     * Returns null instead of throwing when the id is 0, the view is gone or the id is not found.
     */
    public String getViewText(int viewId) {
        if (viewId != 0 && getView() != null && getView().findViewById(viewId)!=null) {
            return ((TextView) getView().findViewById(viewId)).getText().toString();
        }
        return null;
    }

    /**
     * Values other than VISIBLE, INVISIBLE and GONE are ignored; for example, passing 5 leaves the
     * view unchanged.
     */
    public void setVisibility(int viewId, int visibility) {
        if (viewId != 0 && getView() != null && getView().findViewById(viewId)!=null) {
            if (visibility == View.VISIBLE || visibility == View.INVISIBLE || visibility == View.GONE) {
                getView().findViewById(viewId).setVisibility(visibility);
            }
        }
    }

    /**
     * A missing view reports GONE, so this result does not distinguish a hidden view from an
     * absent one.
     */
    public int getVisibility(int viewId) {
        if (viewId != 0 && getView() != null && getView().findViewById(viewId)!=null) {
            return getView().findViewById(viewId).getVisibility();
        }
        return View.GONE;
    }


    /**
     * Ignored when the fragment is detached or the listener is null, so this cannot clear a
     * listener.
     */
    public void setOnClickListener(int viewId, View.OnClickListener onClickListener) {
        if (viewId != 0 && getView() != null && getView().findViewById(viewId)!=null && getActivity() != null && onClickListener != null) {
            getView().findViewById(viewId).setOnClickListener(onClickListener);
        }
    }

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
     * Uses the animated removal by default.
     */
    public void destroy(String TAG) {
        destroy(TAG, true);
    }

    /**
     * Request cancelling and keyboard hiding happen even when a later check returns early. The
     * fragment found by TAG is then removed, with the custom animations when isHorizontal is true.
     * commitAllowingStateLoss lets the removal go through after the activity saved its state,
     * though that change is then not restored.
     */
    public void destroy(String TAG, boolean isHorizontal) {
        OkHttpUtils.getInstance().cancelTag(HouGardenHttpUtils.getClassName(getClass().getName()));
        hideSoftInput();
        if (getActivity() == null) {
            return;
        }
        FragmentManager fm = getActivity().getSupportFragmentManager();
        if (fm == null) {
            return;
        }
        Fragment fragment = fm.findFragmentByTag(TAG);
        if (fragment == null) {
            return;
        }
        if (isHorizontal) {
            fm.beginTransaction()
                    .setCustomAnimations(R.anim.layout_top_in, R.anim.layout_botton_out)
                    .remove(fragment)
                    .commitAllowingStateLoss();
        } else {
            fm.beginTransaction()
                    .remove(fragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Uses the activity window's decor token; does nothing when detached or before the decor
     * exists.
     */
    public void hideSoftInput() {
        if (getActivity() == null || getActivity().getWindow() == null) {
            return;
        }
        View view = getActivity().getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    /**
     * 显示FRAGMENT
     *
     * @param baseFragment
     * @param TAG
     */
    public void showChildFragment(BaseFragment baseFragment, String TAG) {
        showChildFragment(baseFragment, TAG, true);
    }

    /**
     * 显示FRAGMENT
     *
     * @param baseFragment
     * @param TAG
     * @param isHorizontal 是否使用切换动画
     */
    public void showChildFragment(BaseFragment baseFragment, String TAG, boolean isHorizontal) {

        // getActivity() and getView() are used without checks, so the fragment must be attached
        // with a view. A fragment already holding TAG is removed in its own transaction, queued
        // before the replace. baseFragment then replaces the contents of the container whose id is
        // this fragment's root view id, so that root needs an id.
        hideSoftInput();
        FragmentManager fm = getActivity().getSupportFragmentManager();
        Fragment old = fm.findFragmentByTag(TAG);
        if (old != null) {
            fm.beginTransaction()
                    .remove(old)
                    .commitAllowingStateLoss();
        }
        if (isHorizontal) {
            fm.beginTransaction()
                    .setCustomAnimations(R.anim.layout_top_in, R.anim.layout_botton_out)
                    .replace(getView().getId(), baseFragment, TAG)
                    .commitAllowingStateLoss();
        } else {
            fm.beginTransaction()
                    .replace(getView().getId(), baseFragment, TAG)
                    .commitAllowingStateLoss();
        }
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
     * Throws rather than returning null. The cast is unchecked, so a wrong T fails with
     * ClassCastException where the result is assigned.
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
