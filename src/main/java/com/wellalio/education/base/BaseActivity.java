/*
 * Base class for the app's screens. onCreate inflates the layout from getContentViewId, binds
 * views with ButterKnife, then runs prepareData, initView, toolbar setup from getToolBarConfig,
 * viewLoaded and loadData in that order, registers the activity with AppManager and sends an
 * analytics event named by getPath. Toolbar and status bar styling is driven by the returned
 * ToolBarConfig through fixed view ids of the shared toolbar layout. onResume and onPause pair
 * Glide request resuming and pausing with registering and unregistering a connectivity receiver,
 * and onDestroy cancels this screen's tagged HTTP requests. The other helpers look views up by id
 * to set text, drawables and visibility, or to show a shared loading dialog.
 */
package com.wellalio.education.base;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.wellalio.education.R;
import com.wellalio.education.analyze.AnalyzeUtilKt;
import com.wellalio.education.api.SchoolService;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.okhttp.HouGardenHttpUtils;
import com.wellalio.education.okhttp.OkHttpUtils;
import com.wellalio.education.reciver.NetworkConnectChangedReceiver;
import com.wellalio.education.ui.dialog.DialogLoading;
import com.wellalio.education.uitls.AppManager;
import com.wellalio.education.uitls.RetrofitHelper;
import com.bumptech.glide.Glide;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Created on the first showLoading and reused afterwards; it stays null until then, which
     * dismissLoading checks.
     */
    private DialogLoading          loading;
    /**
     * Built in the constructor, which runs before onCreate, so it is ready in every subclass hook.
     */
    protected SchoolService        schoolService;
    /**
     * A new receiver replaces this one on each onResume, and onPause unregisters it.
     */
    private NetworkConnectChangedReceiver mNetWorkChangReceiver;

    public BaseActivity() {
        this.schoolService = RetrofitHelper.createService(SchoolService.class);
    }

    /**
     * Name sent as the analytics event at the end of onCreate. By default it is the simple class
     * name, so a class LoginActivity in any package reports LoginActivity; subclasses can override
     * it to report another name.
     */
    protected String getPath(){
        return this.getClass().getSimpleName();
    }

    /**
     * Layout resource to inflate. Returning 0 makes onCreate stop right after super.onCreate,
     * skipping binding, every hook, AppManager registration and analytics.
     */
    protected abstract int getContentViewId();

    protected abstract void viewLoaded(Bundle savedInstanceState);

    protected abstract void loadData(Bundle savedInstanceState);

    protected abstract ToolBarConfig getToolBarConfig(Bundle savedInstanceState);

    protected abstract void initView(Bundle savedInstanceState);

    /**
     * Optional hook, empty by default. It runs after view binding and before initView, so state
     * prepared here is available when the views are set up.
     */
    protected void prepareData(Bundle savedInstanceState) {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int viewId = getContentViewId();
        if (viewId == 0) {
            return;
        }
        setContentView(viewId);
        // Bound before the hooks below, so ButterKnife-bound fields are set inside them.
        ButterKnife.bind(this);

        prepareData(savedInstanceState);

        initView(savedInstanceState);

        // Toolbar styling runs after initView and before viewLoaded and loadData, so those two
        // later hooks see the configured title and status bar.
        initBackToolBar(savedInstanceState);

        viewLoaded(savedInstanceState);

        loadData(savedInstanceState);

        // Any action bar from the theme is hidden, leaving only the layout's own toolbar views.
        if (getSupportActionBar() != null && getSupportActionBar().isShowing()) {
            getSupportActionBar().hide();
        }

        // Paired with AppManager.finishActivity in onDestroy.
        AppManager.getAppManager().addActivity(this);

        AnalyzeUtilKt.sendAnalyze(getPath());
    }

    /**
     * Listens for ConnectivityManager.CONNECTIVITY_ACTION with a fresh receiver each call.
     * Registration in onResume and unregistration in onPause must stay paired, because
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered.
     */
    public void registerNetWork() {
        mNetWorkChangReceiver = new NetworkConnectChangedReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetWorkChangReceiver, intentFilter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here: onBackPressed runs first, then the close animation hook,
        // and returning true keeps super.onKeyDown from handling the same key. Other keys fall
        // through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            //按下的如果是BACK
            onBackPressed();
            baseCloseActivityAnim();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void baseFinish() {
        this.finish();
    }

    /**
     * 关闭当前页面，需要动画时，子类重写该方法
     */
    protected void baseCloseActivityAnim() {
    }

    /**
     * setLeftText and setRightText do nothing when the layout lacks the shared toolbar text views.
     * Otherwise they also make the view visible, so text set here shows even if the view starts
     * hidden.
     */
    protected void setLeftText(String text){
        TextView tv = (TextView) findViewById(R.id.toolbar_common_tv_left);
        if(tv != null){
            tv.setText(text);
            tv.setVisibility(View.VISIBLE);
        }
    }

    protected void setRightText(String text){
        TextView tv = (TextView) findViewById(R.id.toolbar_common_tv_right);
        if(tv != null){
            tv.setText(text);
            tv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each ToolBarConfig field is skipped when it is 0, false or empty, or when its view is
     * missing from the layout; a null config skips everything.
     */
    public void initBackToolBar(Bundle savedInstanceState) {
        ToolBarConfig toolBarConfig = getToolBarConfig(savedInstanceState);
        if (toolBarConfig == null) {
            return;
        }

        if (toolBarConfig.backgroundDrawableResource != 0) {
            getWindow().setBackgroundDrawableResource(toolBarConfig.backgroundDrawableResource);
        }

        RelativeLayout layout = (RelativeLayout) this.findViewById(R.id.toolbar_common_layout);
        if (layout != null) {
            if (toolBarConfig.ToolBarBackgroundColor != 0) {
                layout.setBackgroundColor(BaseApplication.getResColor(toolBarConfig.ToolBarBackgroundColor));
            }
        }

        TextView textView = (TextView) this.findViewById(R.id.toolbar_common_title);
        if (textView != null) {
            if (toolBarConfig.titleResId != 0) {
                textView.setText(BaseApplication.getResString(toolBarConfig.titleResId));
            }
            // 内容检测title文字
            if (!TextUtils.isEmpty(toolBarConfig.title)) {
                // The title string is set after titleResId, so a non-empty title wins. With both
                // set and title Edit, the toolbar shows Edit.
                textView.setText(toolBarConfig.title);
            }
            if (toolBarConfig.titleColorResId != 0) {
                textView.setTextColor(BaseApplication.getResColor(toolBarConfig.titleColorResId));
            }
        }

        ImageView backImage = (ImageView) this.findViewById(R.id.toolbar_common_btn_left);
        if (backImage != null) {
            // The click handler is attached only when an icon is configured and isOpenBack is
            // true. It cancels this screen's pending requests before finishing, then runs the
            // close animation hook.
            if (toolBarConfig.navigateId != 0) {
                backImage.setImageResource(toolBarConfig.navigateId);
                if (toolBarConfig.isOpenBack) {
                    backImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cancelHttpRequest();
                            baseFinish();
                            baseCloseActivityAnim();
                        }
                    });
                }
            }
        }

        // setStatusBarColor exists from API 21, hence the version check.
        if (toolBarConfig.StatusBarBackgroundColorRes != 0 && Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(BaseApplication.getResColor(toolBarConfig.StatusBarBackgroundColorRes));
        }

        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR needs API 23. On 21 and 22 the flags are reset to
        // SYSTEM_UI_FLAG_VISIBLE instead, which sets no light-bar flag.
        if (toolBarConfig.isChangeStatusBarTextColor && Build.VERSION.SDK_INT >= 21) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }

        //需要隐藏StatusBar时
        if (toolBarConfig.isHiddenStatusBar) {
            // On API 19 and 20 the status bar only becomes translucent. On 21 and above the
            // translucent flag is cleared again, and the window draws behind a transparent status
            // bar through the layout-fullscreen flags.
            if (Build.VERSION.SDK_INT >= 19) {
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                if (toolBarConfig.isChangeStatusBarTextColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // This call replaces the system UI flags set earlier in this method, so the
                    // light status bar flag is repeated here to keep it.
                    getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                } else {
                    getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                }
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
        }

        if(!TextUtils.isEmpty(toolBarConfig.rightText)){
            setRightText(toolBarConfig.rightText);
        }

    }


    protected Context getContext() {
        return this;
    }


    /**
     * The single-id helpers cast findViewById directly. The id must exist in the current layout
     * and be a TextView, or a NullPointerException or ClassCastException is thrown.
     */
    public void setHintText(int id, CharSequence text){
        TextView v = (TextView) this.findViewById(id);
        v.setHint(text);
    }

    public void setText(int id, CharSequence text) {
        TextView v = (TextView) this.findViewById(id);
        v.setText(text);
    }


    /**
     * Looks the id up inside the given view rather than the activity layout. A null parent, a
     * missing id or a view that is not a TextView make the call return quietly.
     */
    public void setText(View view, int viewId, CharSequence text) {
        if (view == null) {
            return;
        }
        View v = view.findViewById(viewId);
        if (v == null) {
            return;
        }
        if (v instanceof TextView) {
            ((TextView) v).setText(text);
        }
    }


    /**
     * The string is resolved through BaseApplication.getResString before it is set.
     */
    public void setText(int id, int stringResId) {
        TextView v = (TextView) this.findViewById(id);
        v.setText(BaseApplication.getResString(stringResId));
    }


    public String getViewText(int viewId) {
        TextView v = (TextView) this.findViewById(viewId);
        return v.getText().toString();
    }


    public void setTextColorRes(int viewId, int textColorResId) {
        TextView v = (TextView) this.findViewById(viewId);
        v.setTextColor(BaseApplication.getResColor(textColorResId));
    }

    public void setTextColor(int viewId, int textColor) {
        TextView v = (TextView) this.findViewById(viewId);
        v.setTextColor(textColor);

    }

    //简单设置textview左侧的图标
    public void setTextDrawableLeft(int viewId, int drawableRes) {
        TextView v = (TextView) this.findViewById(viewId);
        v.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
    }

    //简单设置textview右侧的图标
    public void setTextDrawableRight(int viewId, int drawableRes) {
        TextView v = (TextView) this.findViewById(viewId);
        v.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRes, 0);
    }


    //动态设置顶部正中的title
    public void setToolTitle(CharSequence title) {
        TextView tv = (TextView) this.findViewById(R.id.toolbar_common_title);
        tv.setText(title);
    }

    //获取顶部正中的title
    public String getToolTitle() {
        TextView tv = (TextView) this.findViewById(R.id.toolbar_common_title);
        return tv.getText().toString();
    }

    /**
     * 传入DrawableId
     *
     * @param viewId
     * @param drawableResId
     */
    public void setImageResource(int viewId, int drawableResId) {
        ImageView view = (ImageView) this.findViewById(viewId);
        view.setImageResource(drawableResId);
    }

    /**
     * @param viewId              View的id
     * @param leftDrawableId      在左侧的drawable（可有此属性的有TextView、EditText）  0--不展示此图片
     * @param topDrawableId       在上侧的drawable（可有此属性的有TextView、EditText）  0--不展示此图片
     * @param rightDrawableId     在右侧的drawable（可有此属性的有TextView、EditText）  0--不展示此图片
     * @param bottomDrawableResId 在下侧的drawable（可有此属性的有TextView、EditText）   0--不展示此图片
     */
    public void setTextDrawable(int viewId, final int leftDrawableId, final int topDrawableId, final int rightDrawableId, final int bottomDrawableResId) {
        // A 0 drawable argument leaves that side empty. A viewId of 0, a missing view or a view
        // that is not a TextView make the call a no-op.
        if (viewId == 0) {
            return;
        }

        if (findViewById(viewId) == null) {
            return;
        }
        if (findViewById(viewId) instanceof TextView) {
            ((TextView) findViewById(viewId)).setCompoundDrawablesWithIntrinsicBounds(leftDrawableId, topDrawableId, rightDrawableId, bottomDrawableResId);
        }
    }

    public void setVisibility(int viewid, int visibility) {
        if (viewid == 0) {
            return;
        }
        if (findViewById(viewid) == null) {
            return;
        }
        // Only View.VISIBLE, INVISIBLE and GONE are applied; any other int is ignored.
        if (visibility != View.GONE && visibility != View.INVISIBLE && visibility != View.VISIBLE) {
            return;
        }
        findViewById(viewid).setVisibility(visibility);
    }

    /**
     * Reports GONE both for id 0 and for an id not found in the layout, so callers cannot tell a
     * gone view from a missing one.
     */
    public int getVisibility(int viewid) {
        if (viewid == 0) {
            return View.GONE;
        }
        if (findViewById(viewid) == null) {
            return View.GONE;
        }
        return findViewById(viewid).getVisibility();
    }


    @Override
    protected void onResume() {
        super.onResume();
        //对于Glide 按需开启关闭请求
        Glide.with(this).resumeRequests();
        // Registration happens on every resume, so onPause always has a registered receiver to
        // unregister.
        registerNetWork();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //对于Glide 按需开启关闭请求
        Glide.with(this).pauseRequests();
        unregisterReceiver(mNetWorkChangReceiver);
    }

    @Override
    protected void onDestroy() {
        // Tagged requests are cancelled first. After the framework teardown, AppManager releases
        // this activity, undoing the addActivity call from onCreate.
        cancelHttpRequest();
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }

    /**
     * The tag comes from HouGardenHttpUtils.getClassName applied to the full class name, so only
     * OkHttp calls carrying that same tag are cancelled. Both the toolbar back button and
     * onDestroy use it.
     */
    protected void cancelHttpRequest() {
        String name = getClass().getName();
        String tag = HouGardenHttpUtils.getClassName(name);
        OkHttpUtils.getInstance().cancelTag(tag);
    }

    protected void hideSoftInput() {
        // peekDecorView returns null instead of creating the decor view when the window has none
        // yet, and then nothing is done.
        View v = getWindow().peekDecorView();
        if (null != v) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public void showLoading() {
        if (getContext() == null) {
            return;
        }
        // One dialog per activity: it is created lazily on the first call, and every later call
        // reuses the same DialogLoading.
        if (loading == null) {
            loading = new DialogLoading(getContext());
        }
        loading.showLoading();
    }

    /**
     * This is a no-op before the first showLoading, since the dialog is only created there.
     */
    public void dismissLoading() {
        if (loading == null) {
            return;
        }
        if (getContext() == null) {
            return;
        }

        loading.dismiss();
    }

    /**
     * Both transitions take effect only when called right after startActivity or finish. Opening
     * plays layout_top_in on the entering screen and unchanged on the other; closing plays
     * unchanged on the next screen and layout_botton_out on this one.
     */
    public void openActivityAnimVertical() {
        overridePendingTransition(R.anim.layout_top_in, R.anim.unchanged);
    }

    public void closeActivityAnimVertical() {
        overridePendingTransition(R.anim.unchanged, R.anim.layout_botton_out);
    }
}
