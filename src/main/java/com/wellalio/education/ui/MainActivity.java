/*
 * Runs the administrator home screen: the user header, a four-column grid of function tiles, a
 * trend chart, an unread-notice badge and banners about school subscription state. Data arrives
 * from two kinds of source. MainViewModel LiveData supplies the dashboard, chart and unread count,
 * and callback requests (UserApi, SchoolApi, RetrofitHelper) supply the rest; onResume starts all
 * of these again each time. The shared `list` field backs the grid adapter: refreshDashboard
 * rebuilds it, and getExption later overwrites the schedule and classes badges when its requests
 * succeed. The chart metric comes from whichever RadioButton is checked, and the period comes from
 * chart_period, which the chart popup menu sets.
 */
package com.wellalio.education.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.wellalio.education.NeedChargeClassesBean;
import com.wellalio.education.R;
import com.wellalio.education.api.SchoolApi;
import com.wellalio.education.api.SchoolService;
import com.wellalio.education.api.UserApi;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.base.BaseApplication;
import com.wellalio.education.bean.DashboardBean;
import com.wellalio.education.bean.DashboardInfoTrendViewBean;
import com.wellalio.education.bean.LoginBean;
import com.wellalio.education.bean.MainFunctionBean;
import com.wellalio.education.bean.UnreadNumBean;
import com.wellalio.education.bean.resp.DataResp;
import com.wellalio.education.bean.resp.SchemaStatis;
import com.wellalio.education.config.LoginHelper;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.flutter.PageRouter;
import com.wellalio.education.okhttp.HttpListener;
import com.wellalio.education.print.LogUtils;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.ui.dialog.DialogCamera;
import com.wellalio.education.ui.dialog.PopupChartMenu;
import com.wellalio.education.ui.dialog.PopupMainMenu;
import com.wellalio.education.ui.face.FaceDetectActivity;
import com.wellalio.education.uitls.CallUtils;
import com.wellalio.education.uitls.DateUtils;
import com.wellalio.education.uitls.RetrofitHelper;
import com.wellalio.education.uitls.ScreenUtil;
import com.wellalio.education.view.EChartsDashboardView;
import com.wellalio.education.view.pulltorefresh.MyRecyclerView;
import com.wellalio.education.view.pulltorefresh.decoration.GridDecoration;
import com.wellalio.education.widget.TwoButtonDialog;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.obnotia.support.engine.retrofit.ResponseListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

import org.json.JSONObject;

/**
 * ARouter path under which other screens open this activity by path string.
 */
@Route(path = "/App/Common/MainActivity")
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Grid adapter that holds the `list` field itself. Clearing and refilling that list, then
     * calling notifyDataSetChanged, updates the grid without a new adapter.
     */
    private MainFunctionAdapter adapter;
    /**
     * Grid tiles in insertion order: student, teacher, classes, schedule. Each tile is present
     * only when its dashboard count is non-empty. Click handling and the badge carry-over in
     * refreshDashboard both read from it.
     */
    private List<MainFunctionBean> list = new ArrayList<>();
    private MyRecyclerView recyclerView;
    private ImageView pic;
    private ImageView btn_menu;
    private TextView btn_chart_menu;
    private View scrollView;

    /**
     * Trend chart. notifyCharts swaps it with the tips view when there is no data.
     */
    private EChartsDashboardView eCharts;
    private RadioButton btn_newFormal;
    private RadioButton btn_addupFromal;
    private RadioButton btn_newTemp;
    private RadioButton btn_goToSchool;

    /**
     * Chart period passed to the view model and the chart. refreshChartData builds points only for
     * "day" and "month". It starts as "day" and the PopupChartMenu callback replaces it.
     */
    private String chart_period = "day";
    private int num;//即将到期学校数量

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        return new ToolBarConfig();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        pic = findViewById(R.id.main_pic);
        scrollView = findViewById(R.id.scrollView);
        btn_menu = findViewById(R.id.main_btn_menu);
        recyclerView = findViewById(R.id.recyclerView);
        btn_chart_menu = findViewById(R.id.main_btn_chart_menu);
        eCharts = findViewById(R.id.main_dashboard_eChart);
        btn_newFormal = findViewById(R.id.main_dashboard_btn_newFormal);
        btn_addupFromal = findViewById(R.id.main_dashboard_btn_addupFromal);
        btn_newTemp = findViewById(R.id.main_dashboard_btn_newTemp);
        btn_goToSchool = findViewById(R.id.main_dashboard_btn_goToSchool);
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        // Four tiles per row with 4dp spacing between them.
        recyclerView.setGridLayout(4);
        recyclerView.addItemDecoration(new GridDecoration(ScreenUtil.getPxByDp(4)));
        adapter = new MainFunctionAdapter(list);
        recyclerView.setAdapter(adapter);

        // Each listener registered here is this activity, so onClick dispatches on the view id.
        btn_menu.setOnClickListener(this);
        btn_chart_menu.setOnClickListener(this);
        btn_newFormal.setOnClickListener(this);
        btn_addupFromal.setOnClickListener(this);
        btn_newTemp.setOnClickListener(this);
        btn_goToSchool.setOnClickListener(this);
        findViewById(R.id.main_btn_change).setOnClickListener(this);
        findViewById(R.id.main_btn_notice).setOnClickListener(this);
        findViewById(R.id.main_btn_info).setOnClickListener(this);
        findViewById(R.id.main_btn_qr).setOnClickListener(this);

        findViewById(R.id.main_linear_notice).setOnClickListener(this);

        // Taps resolve by the tile's type string, not its position, because tiles are added
        // conditionally and positions shift. A type with no case falls through and does nothing.
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                switch (list.get(position).getType()) {
                    case "student"://学生管理
                        ARouter.getInstance().build("/App/Student/StudentManage").navigation();
                        break;
                    case "teacher"://老师管理
                        ARouter.getInstance().build("/App/Teacher/TeacherManage").navigation();
                        break;
                    case "classes"://班级管理
                        ARouter.getInstance().build("/App/Classes/ClassesManage").navigation();
                        break;
                    case "renew":
                    case "bonus":
                    case "sticker":
                        // These types only show a "coming soon" toast and open no page.
                        ToastUtil.show("即将上线，敬请期待！");
                        break;
                    case "schedule"://排班管理
                        ARouter.getInstance().build("/App/Schedule/ScheduleManage").navigation();
                        break;
                    case "report":
                        ToastUtil.show("即将上线，敬请期待！");
                        break;
                }
            }
        });


    }

    /**
     * Runs once after view setup. It fills the header from cached login data before any network
     * refresh, and shows the loading indicator that the refreshUserData and dashboard callbacks
     * dismiss.
     */
    @Override
    protected void loadData(Bundle savedInstanceState) {
        initUserData();
        initEcharts();
        showLoading();

        BaseApplication.getInstance().initFaceApi();
        BaseApplication.getInstance().notifyPushAlias();
    }

    /**
     * 登录时的一些数据
     */
    private void initUserData() {
        // With no cached user, it returns and leaves the header untouched.
        LoginBean userDataBean = LoginHelper.getUserData();
        if (userDataBean == null) return;

        setText(R.id.main_tv_userName, userDataBean.getName());
        // Loads the avatar from the cached URL. If loading fails, the placeholder depends on sex:
        // any value other than "male", including null, gives the female image.
        Glide.with(this).load(userDataBean.getAvatar())
                .error(TextUtils.equals(userDataBean.getSex(), "male") ? R.mipmap.ic_avatar_male : R.mipmap.ic_avatar_female)
                .into(pic);


        // The workbench label depends on whether roles contains "master". A null roles value falls
        // to the administrator label.
        setText(R.id.main_btn_change, userDataBean.getRoles() != null && userDataBean.getRoles().contains("master") ? "校长工作台" : "管理员工作台");
        // Subtitle is today's date in yyyy/MM/dd with the short weekday name, then the school
        // name.
        setText(R.id.main_tv_content, DateUtils.getRuleTime(System.currentTimeMillis(), "yyyy/MM/dd EEE") + " " + userDataBean.getSchoolName());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_btn_menu:
                // The main menu popup's listener ignores the page argument and always opens the
                // camera chooser in face SEARCH mode.
                new PopupMainMenu(getContext()).setListener(page -> showDialogCamera(FaceDetectActivity.FACE_TYPE.SEARCH)).showAsDropDown(btn_menu);
                break;
            case R.id.main_btn_change:
                ARouter.getInstance().build("/App/School/SchoolChange").navigation();
                break;
            case R.id.main_btn_chart_menu:
                // The lambda parameter shadows the field, so `this.` is needed to store the chosen
                // period before reloading. The current period is passed to setData so the menu
                // knows the active choice.
                new PopupChartMenu(getContext(), chart_period -> {
                    this.chart_period = chart_period;
                    refreshChartData();
                }).setData(chart_period).showAsDropDown(btn_chart_menu);
                break;
            case R.id.main_dashboard_btn_newFormal:
                // The button is checked before refreshChartData because the chart type is read
                // back from the radio buttons' checked state.
                btn_newFormal.setChecked(true);
                refreshChartData();
                break;
            case R.id.main_dashboard_btn_addupFromal:
                btn_addupFromal.setChecked(true);
                refreshChartData();
                break;
            case R.id.main_dashboard_btn_newTemp:
                btn_newTemp.setChecked(true);
                refreshChartData();
                break;
            case R.id.main_dashboard_btn_goToSchool:
                btn_goToSchool.setChecked(true);
                refreshChartData();
                break;
            case R.id.main_btn_notice:
                ARouter.getInstance().build("/App/Account/NoticeList").navigation();
                break;
            case R.id.main_btn_info:

                break;
            case R.id.main_btn_qr:
                ARouter.getInstance().build("/App/Teacher/QR").navigation();
                break;
            case R.id.main_linear_notice:
                // Opens the subscription management page through PageRouter, passing the current
                // login token as its only parameter.
                Map<String, String> params = new HashMap<>();
                params.put("token", LoginHelper.getToken());
                PageRouter.openPageByUrl(getContext(), "manager/subscription/subscriptionManager", params);
                break;
        }
    }

    @Override
    protected void onResume() {
        // Each return to this screen starts five requests: the expiring-school count, the
        // dashboard (which also triggers chart, school state and badge counts), user data and the
        // unread count. Each one updates its own views when its response arrives.
        super.onResume();
        getWillExpireSchoolNum();
        refreshDashboard();
        refreshUserData();
        refreshUnreadNum();
    }

    /**
     * Choice 0 opens face detection for a result with request code 1000, with MAIN as the source.
     * Choice 1 opens the QR scanner with MAIN as the source. Any other value does nothing.
     */
    private void showDialogCamera(FaceDetectActivity.FACE_TYPE type) {
        new DialogCamera(getContext(), page -> {
            if (page == 0) {
                ARouter.getInstance()
                        .build("/App/Face/FaceDetect")
                        .withSerializable("type", type)
                        .withSerializable("source", FaceDetectActivity.FACE_SOURCE.MAIN)
                        .navigation(MainActivity.this, 1000);
            }
            if (page == 1) {
                ARouter.getInstance()
                        .build("/App/Common/ScanQRCode")
                        .withSerializable("source", ScanQRCode.SCAN_SOURCE.MAIN)
                        .navigation();
            }

        }).show();
    }

    /**
     * 登录时的一些数据
     */
    private void refreshUserData() {

        // Fetches the login record again and stores the raw response through LoginHelper, then
        // re-renders the header from it.
        UserApi.updateLoginData(new HttpListener() {
            @Override
            public void HttpSucceed(String method, Headers headers, Object tag) {
                dismissLoading();
                LoginHelper.updateUserData(method);
                // If the stored record cannot be read back, the user is logged out and the header
                // is left as it was.
                if (LoginHelper.getUserData() == null) {
                    ToastUtil.show(R.string.tips_error);
                    LoginHelper.exitLogin();
                    return;
                }
                initUserData();

                // A refreshed role of "teacher" hands over to LoginHelper.login() and closes this
                // admin screen.
                if (TextUtils.equals(LoginHelper.getUserData().getRole(), "teacher")) {
                    LoginHelper.login();
                    baseFinish();
                }
            }

            @Override
            public void HttpFail(String method, String error) {
                dismissLoading();
            }
        });
    }

    private void refreshChartData() {
        // The metric comes from the first checked button, in the order goToSchool, newTemp,
        // addupFromal, newFormal. It falls back to newFormal when none is checked.
        String type = "newFormal";
        if (btn_goToSchool.isChecked()) {
            type = "goToSchool";
        } else if (btn_newTemp.isChecked()) {
            type = "newTemp";
        } else if (btn_addupFromal.isChecked()) {
            type = "addupFromal";
        } else if (btn_newFormal.isChecked()) {
            type = "newFormal";
        }

        if (TextUtils.equals("day", chart_period)) {
            btn_chart_menu.setText("按天");
        } else {
            btn_chart_menu.setText("按月");
        }

        // ViewModelProviders.of(this) returns the same MainViewModel for this activity each time.
        // A new observer is attached on every call to this method.
        MainViewModel viewModel = ViewModelProviders.of(this).get(MainViewModel.class);
        viewModel.chart(type, chart_period).observe(this, new Observer<List<String>>() {
            @Override
            public void onChanged(List<String> list) {
                if (list == null) return;
                List<DashboardInfoTrendViewBean> data = new ArrayList<>();
                long time = System.currentTimeMillis();
                // The list is walked from its last element back. The last value is paired with the
                // current time, and each earlier item steps one day (or 30 days) further back. For
                // example, day values [a, b, c] give c today, b yesterday and a two days ago; the
                // reverse below then restores a, b, c in ascending date order.
                for (int i = list.size() - 1; i >= 0; i--) {

                    if (TextUtils.equals("day", chart_period)) {
                        data.add(new DashboardInfoTrendViewBean(DateUtils.getRuleTime(time, "MM/dd"), list.get(i)));
                        // 1000 * 3600 * 24 = 86,400,000, which fits in an int.
                        time = time - 1000 * 3600 * 24;
                    }

                    if (TextUtils.equals("month", chart_period)) {
                        data.add(new DashboardInfoTrendViewBean(DateUtils.getRuleTime(time, "MMM"), list.get(i)));
                        // This step needs the long literal, because 30 days is 2,592,000,000 ms,
                        // above Integer.MAX_VALUE (2,147,483,647), and int arithmetic would
                        // overflow.
                        time = time - 1000L * 3600 * 24 * 30;
                    }

                }

                Collections.reverse(data);
                // Compare mode is on only for the goToSchool metric.
                notifyCharts(data, btn_goToSchool.isChecked());
            }
        });
    }

    private void notifyCharts(List<DashboardInfoTrendViewBean> data, boolean isCompare) {
        // A null or empty list hides the chart and shows the tips view. Data does the reverse.
        if (data == null || data.isEmpty()) {
            eCharts.setVisibility(View.GONE);
            setVisibility(R.id.main_dashboard_eChart_tips, View.VISIBLE);
            return;
        }

        eCharts.setChart(data, chart_period, isCompare);
        eCharts.setVisibility(View.VISIBLE);
        setVisibility(R.id.main_dashboard_eChart_tips, View.GONE);
    }

    private void initEcharts() {

    }

    private void refreshDashboard() {

        // Rebuilds the tiles from the dashboard LiveData. The callback also dismisses the loading
        // indicator, even when the bean is null.
        MainViewModel viewModel = ViewModelProviders.of(this).get(MainViewModel.class);
        viewModel.dashboard(this).observe(this, (DashboardBean bean) -> {


            dismissLoading();
            if (bean == null) return;
            // Carries over the badges held at positions 2 and 3 of the previous tiles. With fewer
            // than four tiles, get(2) or get(3) throws and both counts end up "0". The same
            // happens on the first load, when the list is still empty.
            String classNum = "0";
            String courseNum = "0";
            if (list != null && list.size() > 0) {
                try {
                    classNum = list.get(2).getTodoNum();
                    courseNum = list.get(3).getTodoNum();
                } catch (Exception e){
                    classNum = "0";
                }
            }

            list.clear();
            // Each tile is added only when its count string is non-empty.
            if (!TextUtils.isEmpty(bean.getStuNum())) {
                list.add(new MainFunctionBean("student", R.mipmap.icon_main_function_students, "学生管理", String.format("%s人", bean.getStuNum())));
            }
            if (!TextUtils.isEmpty(bean.getTeaNum())) {
                list.add(new MainFunctionBean("teacher", R.mipmap.icon_main_function_teacher, "老师管理", String.format("%s人", bean.getTeaNum())));
            }
            if (!TextUtils.isEmpty(bean.getClassNum())) {
                MainFunctionBean temp = new MainFunctionBean("classes", R.mipmap.icon_main_function_class, "班级管理", String.format("%s个班", bean.getClassNum()));
                temp.setTodoNum(classNum);
                list.add(temp);
            }
            // Schedule needs both totals. With courseClassTotal 5 and classTotal 8, its subtitle
            // reads 已排5/8班.
            if (!TextUtils.isEmpty(bean.getClassTotal()) && !TextUtils.isEmpty(bean.getCourseClassTotal())) {
                MainFunctionBean temp = new MainFunctionBean("schedule", R.mipmap.icon_main_function_schedule, "课表排课", String.format("已排%s/%s班", bean.getCourseClassTotal(), bean.getClassTotal()));
                temp.setTodoNum(courseNum);
                list.add(temp);
            }

            adapter.notifyDataSetChanged();
            // The exception and charge counts are asked once the tiles they badge exist.
            getExption();
        });

        // The chart and the school state are requested right after the dashboard observer is
        // registered, without waiting for it.
        refreshChartData();

        getSchoolState();
    }

    /**
     * 获取异常数量
     */
    private void getExption() {
        // Sends two independent requests. Each success writes its count into the tile of the
        // matching type and redraws the grid. Failures leave the carried-over badges unchanged.
        SchoolService service = RetrofitHelper.createService(SchoolService.class);
        RetrofitHelper.sendRequest(service.getSchemaStatis(), new ResponseListener<DataResp<SchemaStatis>>() {
            @Override
            public void onSuccess(DataResp<SchemaStatis> object) {
                SchemaStatis data = object.getData();
                // The badges go to the schedule and classes tiles, whichever places they hold.
                for (MainFunctionBean f : list) if ("schedule".equals(f.getType())) f.setTodoNum("" + data.getExceptionNum());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(String code, String info) {

            }
        });

        // The "number" argument is passed as is. totalClassNum from the response data becomes the
        // classes badge.
        RetrofitHelper.sendRequest(service.getNeedChargeClasses("number"), new ResponseListener<DataResp<NeedChargeClassesBean>>() {
            @Override
            public void onSuccess(DataResp<NeedChargeClassesBean> object) {
                for (MainFunctionBean f : list) if ("classes".equals(f.getType())) f.setTodoNum("" + object.getData().totalClassNum);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(String code, String info) {

            }
        });
    }

    /**
     * Time of the last back press that showed the exit hint. The starting value 0 makes the first
     * press always show the hint.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 是否触发按键为back键或者返回键
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // 两次按下间隔超过2秒时仅提示
            if (System.currentTimeMillis() - exitTime > 2000) {
                // For example, presses at 0 s and 1.5 s finish the screen. Presses at 0 s and 3 s
                // only show the hint again and reset the timer.
                ToastUtil.show("再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                baseFinish();
            }
            // Returning true consumes the back key, so the default finish does not run on the
            // first press.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void refreshUnreadNum() {
        MainViewModel viewModel = ViewModelProviders.of(this).get(MainViewModel.class);
        viewModel.unreadNum().observe(this, (UnreadNumBean bean) -> {
            // A null bean or a zero count shows 0 and makes the badge INVISIBLE, which keeps its
            // layout space. Any other count is shown with the badge visible.
            setText(R.id.tv_notice, "" + (bean == null ? 0 : bean.getUnreadNum() == 0 ? 0 : bean.getUnreadNum()));
            setVisibility(R.id.tv_notice, bean == null ? View.INVISIBLE : bean.getUnreadNum() == 0 ? View.INVISIBLE : View.VISIBLE);
        });
    }

    /**
     * Stores the count and shows or hides the expiring-schools bar. Only the number sits inside
     * the font tag passed to Html.fromHtml, so only the number is colored.
     */
    final void showNotice(int num) {
        this.num = num;
        if (num == 0) {
            findViewById(R.id.main_linear_notice).setVisibility(View.GONE);
        } else {
            findViewById(R.id.main_linear_notice).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.main_text_notice)).setText(Html.fromHtml("有 <font color='#FE6B61'>" + num + "</font> 家学校即将到期"));
        }
    }

    /**
     * 是否显示有学校即将过期的提示
     */
    private boolean isFirstShow = true;

    /**
     * 七天内即将过期的弹窗提醒
     */
    private void getWillExpireSchoolNum() {

        // The request with argument 30 drives the notice bar on every resume. Parse errors and
        // request failures both hide the bar through showNotice(0).
        SchoolApi.willExpireSchoolNum(30, new HttpListener() {
            @Override
            public void HttpSucceed(String method, Headers headers, Object tag) {
                try {
                    JSONObject json = new JSONObject(method);
                    showNotice(json.getInt("willExpireSchoolNum"));
                } catch (Exception e) {
                    LogUtils.logHttp("获取即将到期学校数量数据转换出现异常:" + e.getLocalizedMessage());
                    showNotice(0);
                }
            }

            @Override
            public void HttpFail(String method, String error) {
                LogUtils.logHttp("获取即将到期学校数量:" + error);
                showNotice(0);
            }

        });

        // isFirstShow limits the renewal dialog to the first resume of this activity instance.
        // Later resumes only refresh the bar.
        if (isFirstShow) {
            isFirstShow = false;

            // A positive count from the request with argument 7 opens a two-button dialog. Confirm
            // opens the subscription page with the login token, and cancel only dismisses.
            SchoolApi.willExpireSchoolNum(7, new HttpListener() {
                @Override
                public void HttpSucceed(String method, Headers headers, Object tag) {
                    try {
                        JSONObject json = new JSONObject(method);
                        int data = json.getInt("willExpireSchoolNum");
                        LogUtils.logHttp("获取到期到期数量小于7学校数量:" + data);
                        if (data > 0) {
                            TwoButtonDialog dialog = new TwoButtonDialog(getContext());
                            dialog.setConfirmBtnText("立即续订");
                            dialog.setContent(data + "家学校即将到期，到期后无法使用");
                            dialog.setCancelBtnText("稍后提示");
                            dialog.setConfirmBtnText("去续订");
                            dialog.setCancelFunc(() -> {
                                dialog.dismiss();
                                return null;
                            });
                            dialog.setConfirmFunc(() -> {
                                dialog.dismiss();
                                Map<String, String> param = new HashMap<>();
                                param.put("token", LoginHelper.getToken());
                                PageRouter.openPageByUrl(getContext(), "manager/subscription/subscriptionManager", param);
                                return null;
                            });
                            dialog.show();
                        }
                    } catch (Exception e) {
                        LogUtils.logHttp("获取到期到期数量小于7学校数量数据转换出现异常:" + e.getLocalizedMessage());
                        showNotice(0);
                    }
                }

                @Override
                public void HttpFail(String method, String error) {
                    LogUtils.logHttp("获取到期到期数量小于7学校数量失败:" + error);
                }

            });
        }

    }

    @Override
    protected String getPath() {
        return "管理员界面";
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Types 1 and 2 are applied only while the outer banner is hidden, so a banner already on
        // screen is not replaced. Any other type, including the default 0 for a missing extra,
        // restores the normal content.
        int i = intent.getIntExtra("type", 0);
        if (1 == i || 2 == i) {
            if (findViewById(R.id.main_linear_outer).getVisibility() == View.GONE) {
                setSchoolState(intent.getIntExtra("type", 0));
                super.onNewIntent(intent);
            }
        } else {
            setSchoolState(intent.getIntExtra("type", 0));
            super.onNewIntent(intent);
        }
    }

    private void getSchoolState() {
        // Requests the state of the user's last login school. The success body holds schoolState
        // as a JSON string, which is parsed a second time to read isTrial.
        SchoolApi.schoolState(LoginHelper.getUserData().getLastLoginSchool(), new HttpListener() {
            @Override
            public void HttpSucceed(String method, Headers headers, Object tag) {
                try {
                    JSONObject data = new JSONObject(method);
                    JSONObject json = new JSONObject(data.getString("schoolState"));
                    showTest(json.getBoolean("isTrial"));
                } catch (Exception e) {
                    LogUtils.logHttp("获取当前学校状态数据转换出现异常:" + e.getLocalizedMessage());
                    showTest(false);
                }
            }

            @Override
            public void HttpFail(String method, String error) {
                LogUtils.logHttp("获取当前学校状态:" + error);
                // A failure whose method string equals one of these two codes switches the screen
                // to banner state 1 or 2. Every failure hides the trial label.
                if ("5004".equals(method)) {
                    setSchoolState(1);
                }
                if ("5005".equals(method)) {
                    setSchoolState(2);
                }
                showTest(false);
            }

        });
    }

    private void setSchoolState(int i) {
        // State 0 shows the normal content and hides the banner. States 1 and 2 hide the content
        // and show the banner, each with its own text and button action.
        if (i == 0) {
            findViewById(R.id.main_linear_outer).setVisibility(View.GONE);
            findViewById(R.id.main_linear_content).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.main_linear_content).setVisibility(View.GONE);
            Button btn = findViewById(R.id.main_linear_btn);
            TextView tv = findViewById(R.id.main_linear_text_notice_info);
            // State 1: the button opens a confirmation dialog, and confirming dials the support
            // number through CallUtils.
            if (1 == i) {
                findViewById(R.id.main_linear_outer).setVisibility(View.VISIBLE);
                tv.setText("系统使用有效期限已结束 如需继续使用，请立即续期～");
                btn.setText("续订");
                btn.setOnClickListener(v -> {
                    TwoButtonDialog dialog = new TwoButtonDialog(this);
                    dialog.setConfirmBtnText("立即续订");
                    dialog.setContent("请联系官方客服进行续订哦！ 联系电话：12345678900");
                    dialog.setCancelFunc(() -> {
                        dialog.dismiss();
                        return null;
                    });
                    dialog.setConfirmFunc(() -> {
                        dialog.dismiss();
                        CallUtils.callGlobal(getContext(), "12345678900");
                        return null;
                    });
                    dialog.show();
                });
            }
            // State 2: the button opens the bottom sheet with call, copy and cancel actions.
            if (2 == i) {
                findViewById(R.id.main_linear_outer).setVisibility(View.VISIBLE);
                tv.setText("当前学校已关闭使用权限，请联系 官方客服处理");
                btn.setText("联系客服");
                btn.setOnClickListener(v -> {
                    showBottomPop(btn);
                });
            }
        }
    }

    private void showBottomPop(View v) {
        // Shows a bottom sheet at the bottom of the window. While it is open, the activity window
        // is dimmed to alpha 0.56, and the dismiss listener restores alpha 1. Every exit path
        // therefore has to go through pop.dismiss().
        View view = View.inflate(this, R.layout.bottom_popup_window, null);
        PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.findViewById(R.id.text_call).setOnClickListener(view1 -> {
            pop.dismiss();
            CallUtils.callGlobal(getContext(), "12345678900");
        });
        view.findViewById(R.id.text_copy).setOnClickListener(view1 -> {
            // Copies the support number as plain text to the clipboard, then closes the sheet and
            // confirms with a toast.
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText("Label", "12345678900");
            cm.setPrimaryClip(mClipData);
            pop.dismiss();
            ToastUtil.show("复制成功");
        });
        view.findViewById(R.id.text_cancel).setOnClickListener(view1 -> {
            pop.dismiss();
        });
        // The background drawable lets outside touches dismiss the popup. The value 0x000000 has
        // alpha 0, so the background is fully transparent.
        pop.setBackgroundDrawable(new ColorDrawable(0x000000));
        pop.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        // update() applies the outside-touchable and focusable flags, which were set after the
        // popup was already shown.
        pop.update();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.56f;
        getWindow().setAttributes(params);

        pop.setOnDismissListener(() -> {
            WindowManager.LayoutParams params1 = getWindow().getAttributes();
            params1.alpha = 1f;
            getWindow().setAttributes(params1);
        });
    }

    private void showTest(boolean b) {
        // The trial label is visible only when b is true; otherwise it is GONE and takes no space.
        findViewById(R.id.main_text_test).setVisibility(b ? View.VISIBLE : View.GONE);
    }
}
