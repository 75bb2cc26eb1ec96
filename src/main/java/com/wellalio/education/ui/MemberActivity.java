/*
 * Teacher home screen: a header with the user's name, avatar and today's date, a three-column grid
 * of function tiles, and three day tabs that switch between list fragments. Setup runs as
 * initView, viewLoaded, then loadData. loadData clicks the "today" tab, which creates and shows
 * the first fragment. Every onResume reloads the user record, the dashboard counts and the
 * unread-notice badge from the network. The tile list is one shared ArrayList: the grid adapter
 * reads it, and the dashboard callback clears and refills it in place.
 */
package com.wellalio.education.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.wellalio.education.R;
import com.wellalio.education.api.UserApi;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.base.BaseApplication;
import com.wellalio.education.bean.LoginBean;
import com.wellalio.education.bean.MainFunctionBean;
import com.wellalio.education.config.LoginHelper;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.glide.GlideLoadUtils;
import com.wellalio.education.okhttp.HttpListener;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.ui.member.MemberFragment;
import com.wellalio.education.ui.member.MemberViewModel;
import com.wellalio.education.ui.teacher.TeacherSchoolActivity;
import com.wellalio.education.uitls.DateUtils;
import com.wellalio.education.uitls.ScreenUtil;
import com.wellalio.education.view.pulltorefresh.MyRecyclerView;
import com.wellalio.education.view.pulltorefresh.decoration.GridDecoration;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;

/**
 * @Description:老师端首页
 */
@Route(path = "/App/Common/MemberActivity", name = "老师端主页")
public class MemberActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Header avatar. initUserData fills it from the stored login record.
     */
    private ImageView pic;//头像
    /**
     * Grid of function tiles, laid out in three columns in viewLoaded.
     */
    private MyRecyclerView recyclerView;
    /**
     * Day tabs. onClick gives the selected one 20sp bold text and the others 18sp normal text.
     */
    private RadioButton btn_today, btn_tomorrow, btn_after_tomorrow;

    /**
     * Built in viewLoaded over the same list object, so in-place changes to list show after
     * notifyDataSetChanged.
     */
    private MainFunctionAdapter adapter;
    /**
     * Null until first shown or until recovered from the FragmentManager by tag.
     */
    private MemberFragment fragment_today, fragment_tomorrow, fragment_after_tomorrow;//首页列表碎片
    /**
     * Backs both the adapter and the item-click lookup by position, so it is never replaced, only
     * cleared and refilled.
     */
    private List<MainFunctionBean> list = new ArrayList<>();
    /**
     * Tag of the visible day fragment, used by refreshFragment. It stays empty until the first tab
     * is selected.
     */
    private String currentTag = "";//当前选中的碎片
    /**
     * Lets the first onResume skip refreshFragment. Later resumes refresh the visible list.
     */
    private boolean isFirst = true;
    /**
     * Time of the last back press that showed the exit hint. Starting at 0 means the first press
     * always shows the hint.
     */
    private long exitTime = 0;//退出时间

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        return new ToolBarConfig();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_member;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        pic = findViewById(R.id.main_pic);
        recyclerView = findViewById(R.id.recyclerView);
        btn_today = findViewById(R.id.member_btn_today);
        btn_tomorrow = findViewById(R.id.member_btn_tomorrow);
        btn_after_tomorrow = findViewById(R.id.member_btn_after_tomorrow);
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        // The fragment manager may still hold fragments from a previous instance of this activity.
        // Taking them back by the same tags that setTabSelection uses keeps setTabSelection from
        // adding a second copy. Fields for fragments that are not found stay null.
        fragment_today = (MemberFragment) getSupportFragmentManager().findFragmentByTag("fragment_today");
        fragment_tomorrow = (MemberFragment) getSupportFragmentManager().findFragmentByTag("fragment_tomorrow");
        fragment_after_tomorrow = (MemberFragment) getSupportFragmentManager().findFragmentByTag("fragment_after_tomorrow");

        // Three tiles per row, with 4dp spacing converted to pixels for the decoration.
        recyclerView.setGridLayout(3);
        recyclerView.addItemDecoration(new GridDecoration(ScreenUtil.getPxByDp(4)));
        adapter = new MainFunctionAdapter(list);
        recyclerView.setAdapter(adapter);

        btn_today.setOnClickListener(this);
        btn_tomorrow.setOnClickListener(this);
        btn_after_tomorrow.setOnClickListener(this);
        findViewById(R.id.main_btn_setting).setOnClickListener(this);
        findViewById(R.id.main_btn_qr).setOnClickListener(this);
        findViewById(R.id.main_btn_change).setOnClickListener(this);
        findViewById(R.id.main_btn_notice).setOnClickListener(this);
        findViewById(R.id.main_btn_info).setOnClickListener(this);
        findViewById(R.id.main_tv_restCourseFee).setOnClickListener(this);

        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The clicked tile's type string picks the route. Any type other than the three
                // below does nothing.
                String type = list.get(position).getType();
                switch (type) {
                    case "student":
                        ARouter.getInstance().build("/App/Member/TeachManage").navigation();
                        break;
                    case "schedule":
                        ARouter.getInstance().build("/App/Member/CourseCalendar").navigation();
                        break;
                    case "report":
                        ARouter.getInstance().build("/App/Member/PeriodStatistics").navigation();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // Fills the header from the stored login record before any network reply arrives.
        initUserData();

        // The loading indicator is dismissed by whichever network callback arrives first: user
        // data success, user data failure, or dashboard data.
        showLoading();

        BaseApplication.getInstance().initFaceApi();
        // performClick goes through onClick, which styles the tab and calls
        // setTabSelection("fragment_today"). That creates and adds the today fragment on a fresh
        // start.
        btn_today.performClick();

        //初始化数据
        list.add(new MainFunctionBean("student",R.mipmap.icon_main_function_students,"教学管理",
                String.format("%s待办","0")));
        list.add(new MainFunctionBean("schedule",R.mipmap.icon_main_function_schedule, "我的课表",
                String.format("共%s节", "0")));
        list.add(new MainFunctionBean("report",R.mipmap.icon_main_function_data,"课时统计", "0"));
    }

    /**
     * Reads the cached login record. When there is none, it leaves the header as it is.
     */
    private void initUserData(){
        LoginBean userData = LoginHelper.getUserData();
        if(userData == null){
            return;
        }
        setText(R.id.main_tv_userName,userData.getName());
        // The last argument is true only when the sex field equals "male". A null sex therefore
        // counts as not male.
        GlideLoadUtils.getInstance().load(this,userData.getAvatar(),pic, "male".equals(userData.getSex()));

        //展示日期
        setText(R.id.main_tv_content, DateUtils.getRuleTime(System.currentTimeMillis(),"yyyy/MM/dd EEE"));
    }

    /**
     * description:展示首页对应的Fragment*/
    private void setTabSelection(String tag) {
        // An empty tag would select no fragment, so it returns before opening a transaction.
        if(TextUtils.isEmpty(tag)){
            return;
        }

        // 开启一个Fragment事务
        FragmentManager fm = getSupportFragmentManager();
        // All hide, show and add calls below go into this single transaction and take effect
        // together at the commit.
        FragmentTransaction transaction = fm.beginTransaction();
        // 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
        hideFragments(transaction);

        // This is recorded before the switch so that refreshFragment later targets the tab just
        // chosen.
        this.currentTag = tag;
        switch (tag) {
            case "fragment_today":
                // First selection creates the fragment with its day argument and adds it under the
                // tag. Later selections only show it and call onRefresh so its list reloads.
                if (fragment_today == null) {
                    fragment_today = MemberFragment.newInstance("today");
                    transaction.add(R.id.layout_fragment, fragment_today,tag);
                } else {
                    transaction.show(fragment_today);
                    fragment_today.onRefresh();
                }
                break;
            case "fragment_tomorrow":
                if (fragment_tomorrow == null) {
                    fragment_tomorrow = MemberFragment.newInstance("tomorrow");
                    transaction.add(R.id.layout_fragment, fragment_tomorrow,tag);
                } else {
                    transaction.show(fragment_tomorrow);
                    fragment_tomorrow.onRefresh();
                }
                break;
            case "fragment_after_tomorrow":
                if (fragment_after_tomorrow == null) {
                    fragment_after_tomorrow = MemberFragment.newInstance("afterTomorrow");
                    transaction.add(R.id.layout_fragment, fragment_after_tomorrow, tag);
                } else {
                    transaction.show(fragment_after_tomorrow);
                    fragment_after_tomorrow.onRefresh();
                }
                break;
            default:
                break;
        }
        // Unlike commit(), commitAllowingStateLoss does not throw when the activity state has
        // already been saved, for example when a tab is clicked during onSaveInstanceState.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Only non-null fragments can be hidden, so fragments that were never created are skipped.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (fragment_today != null) {
            transaction.hide(fragment_today);
        }
        if (fragment_tomorrow != null) {
            transaction.hide(fragment_tomorrow);
        }
        if (fragment_after_tomorrow != null) {
            transaction.hide(fragment_after_tomorrow);
        }
    }

    @Override
    public void onClick(View v) {
        // The three tab cases differ only in which button gets the checked state, larger size and
        // bold style, and in the tag passed to setTabSelection.
        switch (v.getId()) {
            case R.id.member_btn_today:
                btn_today.setChecked(true);
                btn_today.setTextSize(20);
                btn_tomorrow.setTextSize(18);
                btn_after_tomorrow.setTextSize(18);
                btn_today.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                btn_tomorrow.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                btn_after_tomorrow.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                setTabSelection("fragment_today");
                break;
            case R.id.member_btn_tomorrow:
                btn_tomorrow.setChecked(true);
                btn_today.setTextSize(18);
                btn_tomorrow.setTextSize(20);
                btn_after_tomorrow.setTextSize(18);
                btn_today.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                btn_tomorrow.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                btn_after_tomorrow.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                setTabSelection("fragment_tomorrow");
                break;
            case R.id.member_btn_after_tomorrow:
                btn_after_tomorrow.setChecked(true);
                btn_today.setTextSize(18);
                btn_tomorrow.setTextSize(18);
                btn_after_tomorrow.setTextSize(20);
                btn_today.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                btn_tomorrow.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                btn_after_tomorrow.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                setTabSelection("fragment_after_tomorrow");
                break;
            case R.id.main_btn_qr:
                ARouter.getInstance().build("/App/Teacher/QR").navigation();
                break;
            case R.id.main_btn_setting:
                // Passes fromTeacher=true so the settings screen knows it was opened from the
                // teacher side.
                ARouter.getInstance().build("/App/Setting/Home").withSerializable("fromTeacher",true).navigation();
                break;
            case R.id.main_btn_change:
                ARouter.getInstance().build("/App/School/SchoolChange").navigation();
                break;
            case R.id.main_tv_restCourseFee:
                // This one opens by explicit Intent rather than by router path.
                startActivity(new Intent(MemberActivity.this,TeacherSchoolActivity.class));
                break;
            case R.id.main_btn_notice:
                ARouter.getInstance().build("/App/Account/NoticeList").navigation();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // These three requests run on every resume, so counts and user data are current after
        // returning from any other screen.
        refreshUserData();
        refreshDashboard();
        refreshUnreadNum();
        if(isFirst){
            isFirst = false;
        }else{
            //非首次返回主界面刷新布局
            refreshFragment();
        }
    }

    //刷新碎片布局
    private void refreshFragment(){
        // No tab has been selected yet, so there is nothing to refresh.
        if(TextUtils.isEmpty(currentTag)){
            return;
        }

        // Only the visible day's fragment is refreshed. Hidden fragments reload when their tab is
        // selected again, through setTabSelection.
        switch (currentTag){
            case "fragment_today":
                if(fragment_today != null) {
                    fragment_today.onRefresh();
                }
                break;
            case "fragment_tomorrow":
                if(fragment_tomorrow != null) {
                    fragment_tomorrow.onRefresh();
                }
                break;
            case "fragment_after_tomorrow":
                if(fragment_after_tomorrow != null) {
                    fragment_after_tomorrow.onRefresh();
                }
                break;
        }
    }

    /**
     * description:更新本地用户数据
     */
    private void refreshUserData() {
        // Fetches the login record from the server and writes it to local storage before reading
        // it back.
        UserApi.updateLoginData(new HttpListener() {
            @Override
            public void HttpSucceed(String result, Headers responseHeaders, Object tag) {
                dismissLoading();
                LoginHelper.updateUserData(result);
                // A reply that leaves no stored user shows an error toast and logs out.
                if(LoginHelper.getUserData()==null){
                    ToastUtil.show(R.string.tips_error);
                    LoginHelper.exitLogin();
                    return;
                }
                initUserData();
                // TextUtils.equals is null-safe. Any role other than exactly "teacher", including
                // null, calls LoginHelper.login() and closes this screen.
                if (!TextUtils.equals(LoginHelper.getUserData().getRole(), "teacher")) {//判断是否是老师
                    LoginHelper.login();
                    baseFinish();
                }
            }

            @Override
            public void HttpFail(String errorCode, String errorMsg) {
                dismissLoading();
            }
        });
    }

    private void refreshDashboard() {
        // The dashboard reply alone does not rebuild the tiles. The rebuild waits for the nested
        // to-do count request, so the tiles need both results.
        ViewModelProviders.of(this).get(MemberViewModel.class).dashboard(this).observe(this, bean -> {
            dismissLoading();
            ViewModelProviders.of(this).get(MemberViewModel.class).todoListNumber().observe(this, bean2 -> {
                // A null dashboard result leaves the previous tiles untouched.
                if (bean == null) {
                    return;
                }

                // This keeps the schedule tile's previous exception count so the rebuilt tile does
                // not reset before getException answers. The schedule tile is found by its type;
                // when there is none, oldNum stays "0".
                String oldNum="0";
                if(list!=null && list.size()>0) {
                    try {
                        for (MainFunctionBean item : list) {
                            if ("schedule".equals(item.getType())) {
                                oldNum = item.getTodoNum();
                            }
                        }
                    }catch (Exception e){
                        ;
                    }
                }

                // Cleared in place so the adapter, which holds this same list, sees the rebuilt
                // tiles.
                list.clear();

                // Each tile is added only when its dashboard field is non-empty. Tile order is
                // student, schedule, report, with absent tiles skipped.
                if (!TextUtils.isEmpty(bean.getStudentNum())) {
                    MainFunctionBean function = new MainFunctionBean("student", R.mipmap.icon_main_function_students,
                            "教学管理", String.format("%s待办", bean2.getTodoListNum()));
                    function.setTodoNum(bean2.getTodoListNum());
                    list.add(function);
                }
                // Only the presence of restCourseNum is checked. The label shows totalCourseNum,
                // so a total of 12 reads "共12节".
                if (!TextUtils.isEmpty(bean.getRestCourseNum())) {
                    MainFunctionBean function=new MainFunctionBean("schedule", R.mipmap.icon_main_function_schedule,
                            "我的课表", String.format("共%s节", bean.getTotalCourseNum()));
                    // Keeps the count found before the clear until getException replaces it on
                    // this same object.
                    function.setTodoNum(oldNum);
                    list.add(function);
                    //刷新课表异常数
                    getException(function);
                }
                if (!TextUtils.isEmpty(bean.getCompleteCourse())) {
                    list.add(new MainFunctionBean("report", R.mipmap.icon_main_function_data,
                            "课时统计", bean.getCompleteCourse()));
                }
                // The join-school count is inserted as a whole number in blue, for example 3 gives
                // "已加入3所学校" with the 3 in #003DFF.
                adapter.notifyDataSetChanged();
                setText(R.id.main_tv_restCourseFee,
                        Html.fromHtml(String.format("已加入<font color=\"#003DFF\">%d</font>所学校", bean.getJoinSchoolNum())));
            });
        });
    }

    /**
     * The function argument is the tile object already in list, so changing its count and
     * notifying the adapter updates that tile in the grid.
     */
    private void getException(MainFunctionBean function){
        ViewModelProviders.of(this).get(MemberViewModel.class).getTimetableExceptionNum().observe(this,bean->{
            function.setTodoNum(bean+"");
            adapter.notifyDataSetChanged();
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press within 2000 ms of the last hint finishes the screen. For example, a hint
        // shown at t=10000 and a press at 11500 (gap 1500) finishes. A press at 12500 (gap 2500)
        // shows the hint again and resets exitTime. Both branches return true, so the default back
        // handling never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - exitTime > 2000) {
                ToastUtil.show("再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                baseFinish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void refreshUnreadNum() {
        ViewModelProviders.of(this).get(MainViewModel.class).unreadNum().observe(this, bean -> {
            // The badge shows the count only when the result is non-null and non-zero. Otherwise
            // it is set to "0" and made INVISIBLE, which keeps its layout space instead of
            // removing it like GONE would.
            setText(R.id.tv_notice, bean != null && bean.getUnreadNum() != 0 ? String.valueOf(bean.getUnreadNum()) : "0");
            setVisibility(R.id.tv_notice, bean != null && bean.getUnreadNum() != 0 ? View.VISIBLE : View.INVISIBLE);
        });
    }

    @Override
    protected String getPath() {
        // Label for the teacher main screen, returned to the base class.
        return "老师端主界面";
    }
}
