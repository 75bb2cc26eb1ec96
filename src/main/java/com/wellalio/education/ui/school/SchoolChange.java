/*
 * Lets the user pick a different institution or switch between the teacher and admin roles.
 * loadData first fills the header from cached login data, then refetches the user from the server
 * and triggers a list refresh. onRefresh shows the institutions from SchoolViewModel, handling the
 * current one differently by role. Rows act as a single selection, and the "current school" button
 * clears that selection. Confirm passes the selected id to changeSchool, or, with nothing
 * selected, offers an identity switch or closes. changeIdentity performs the role switch and
 * restarts the app flow. The list, the select flags on its beans and LoginHelper's user data are
 * shared by these paths.
 */
package com.wellalio.education.ui.school;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.wellalio.education.R;
import com.wellalio.education.api.SchoolApi;
import com.wellalio.education.api.UserApi;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.bean.SchoolBean;
import com.wellalio.education.config.LoginHelper;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.flutter.PageRouter;
import com.wellalio.education.glide.GlideLoadUtils;
import com.wellalio.education.okhttp.HttpListener;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.ui.school.adapter.SchoolChangeAdapter;
import com.wellalio.education.uitls.AppManager;
import com.wellalio.education.view.pulltorefresh.MyRecyclerView;
import com.wellalio.education.view.pulltorefresh.MySwipeRefreshLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

/**
 * description： 切换学校
 */
@Route(path = "/App/School/SchoolChange")
public class SchoolChange extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private SchoolChangeAdapter adapter;
    private MyRecyclerView recyclerView;
    private ImageView pic;

    private MySwipeRefreshLayout refreshLayout;

    private List<SchoolBean> list = new ArrayList<>();
    /**
     * Skips the first onResume, because loadData already starts a refresh when the screen opens.
     */
    private boolean isFirst = true;
    private RadioButton btn_school;
    private RadioButton btn_identity;
    /**
     * Shows the "stay on current school" tick: set to no when a row is picked and to yes when the
     * current-school button is pressed.
     */
    private ImageView check_tips;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_school_change;
    }

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        return new ToolBarConfig();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        pic = findViewById(R.id.school_change_pic);
        check_tips = findViewById(R.id.school_change_tips);
        btn_school = findViewById(R.id.btn_school);
        btn_identity = findViewById(R.id.btn_identity);
        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.refreshLayout);
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        recyclerView.setVertical();
        adapter = new SchoolChangeAdapter(list);
        recyclerView.setAdapter(adapter);

        View view = LayoutInflater.from(this).inflate(R.layout.footer_add, null);
        adapter.addFooterView(view);

        TextView btn_add = view.findViewById(R.id.btn_add);
        btn_add.setText("创建机构");
        refreshLayout.setOnRefreshListener(this);

        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Ignores any position at or past list.size(), such as the footer row, which has
                // no bean.
                if (list == null || position >= list.size()) {
                    return;
                }
                SchoolBean bean = list.get(position);
                // Tapping an already selected school whose state is "available" or "closed" does
                // nothing; other states fall through and are simply reselected.
                if (bean.isSelect() && (TextUtils.equals(bean.getState(), "available") || TextUtils.equals(bean.getState(), "closed"))) {
                    return;
                }
                // Clearing every flag before setting one keeps at most one row selected, which the
                // confirm loop relies on.
                for (SchoolBean data : list) {
                    data.setSelect(false);
                }
                bean.setSelect(true);
                adapter.notifyDataSetChanged();
                check_tips.setImageResource(R.mipmap.icon_check_no);
            }
        });
        btn_identity.setOnClickListener(v -> {
            // Re-checks the school button immediately, so the identity radio never stays checked;
            // the switch happens only if the dialog is confirmed.
            btn_school.setChecked(true);
            new AlertDialog.Builder(getContext())
                    .setMessage("确定要切换身份吗？")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            changeIdentity();
                        }
                    }).show();
        });

        btn_add.setOnClickListener(this);
        findViewById(com.xuebei.system.R.id.btn_confirm).setOnClickListener(this);
        findViewById(R.id.btn_currentSchool).setOnClickListener(this);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // Fills the header from cached data before the network returns; refreshUserData repeats
        // this with fresh data.
        notifyUserData();
        refreshUserData();
    }

    @Override
    public void onRefresh() {
        ViewModelProviders.of(this).get(SchoolViewModel.class).changeList().observe(this, new Observer<List<SchoolBean>>() {
            @Override
            public void onChanged(List<SchoolBean> list1) {
                // A null or empty response leaves the previous list and header untouched and only
                // stops the spinner.
                boolean isHasData = list1 != null && !list1.isEmpty();
                if (isHasData) {
                    list.clear();
                    // For roles other than teacher, the current school is shown in the header card
                    // rather than as a row.
                    if (!TextUtils.equals(LoginHelper.getUserData().getRole(), "teacher")) {
                        SchoolBean bean_select = null;
                        for (SchoolBean bean : list1) {
                            if (TextUtils.equals(bean.getSchoolId(), LoginHelper.getUserData().getLastLoginSchool())) {
                                bean.setSelect(true);
                                GlideLoadUtils.getInstance().load(getContext(), bean.getLogo(), pic);
                                setText(R.id.school_change_tv, bean.getSchoolName());
                                if (TextUtils.equals(bean.getState(), "closed")) {
                                    findViewById(R.id.text_stop).setVisibility(View.VISIBLE);
                                }else{
                                    findViewById(R.id.text_stop).setVisibility(View.GONE);
                                }
                                // restDays is parsed as a double and truncated, so "12.7" becomes
                                // 12 days in the expiry text.
                                int num = (int) Double.parseDouble(bean.getRestDays());
                                setText(R.id.school_change_end_time, Html.fromHtml(com.wellalio.education.uitls.TextUtils.getText(bean.isTrial(), num)));
                                bean_select = bean;
                            }
                        }
                        // All schools are added and then the current one is removed. Its select
                        // flag stays true but it is no longer in the list, so confirm cannot pick
                        // it.
                        list.addAll(list1);
                        if (bean_select != null) {
                            list.remove(bean_select);
                        }
                        setVisibility(R.id.layout_admin, View.VISIBLE);
                    } else {
                        // For teachers the current school stays in the list, preselected.
                        // Confirming without changes therefore sends its own id to changeSchool,
                        // which then offers an identity switch or closes.
                        for (SchoolBean bean : list1) {
                            if (TextUtils.equals(bean.getSchoolId(), LoginHelper.getUserData().getLastLoginSchool())) {
                                bean.setSelect(true);
                            }
                        }
                        list.addAll(list1);
                        setVisibility(R.id.layout_admin, View.GONE);
                    }
                }
                refreshLayout.setRefreshing(false);
                adapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * An empty id is ignored. A teacher with two or more roles who chooses the current school is
     * asked to switch identity. Choosing the current school in any other case just closes the
     * screen. Any other school is sent to the server, and on success the main activity is reopened
     * and this screen finishes.
     */
    private void changeSchool(String schoolId) {
        if (TextUtils.isEmpty(schoolId)) {
            return;
        }
        if (TextUtils.equals(LoginHelper.getUserData().getRole(), "teacher")
                && TextUtils.equals(schoolId, LoginHelper.getUserData().getLastLoginSchool())
                && LoginHelper.getUserData().getRoles() != null
                && LoginHelper.getUserData().getRoles().size() >= 2) {
            new AlertDialog.Builder(getContext())
                    .setMessage("确定要切换身份吗？")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            changeIdentity();
                        }
                    }).show();
            return;
        }
        if (TextUtils.equals(schoolId, LoginHelper.getUserData().getLastLoginSchool())) {
            baseFinish();
            baseCloseActivityAnim();
            return;
        }
        showLoading();
        SchoolApi.change(schoolId, new HttpListener() {
            @Override
            public void HttpSucceed(String t, Headers headers, Object tag) {
                ToastUtil.show("切换学校成功");
                ARouter.getInstance().build("/App/Common/MainActivity").navigation();
                baseFinish();
                dismissLoading();
            }

            @Override
            public void HttpFail(String msg, String tag) {
                dismissLoading();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_add) {
            ARouter.getInstance().build("/App/Account/SchoolCreate")
                    .withBoolean("isAddMore", true)
                    .navigation();
        } else if (id == com.xuebei.system.R.id.btn_confirm) {
            // Uses the first selected row; the single-selection rule means there is at most one.
            for (SchoolBean bean : list) {
                if (bean != null && bean.isSelect()) {
                    changeSchool(bean.getSchoolId());
                    return;
                }
            }
            // Reached when no row is selected, for example after the current-school button. A
            // teacher with two or more roles is offered an identity switch; everyone else just
            // closes the screen.
            if (TextUtils.equals(LoginHelper.getUserData().getRole(), "teacher")
                    && LoginHelper.getUserData().getRoles() != null
                    && LoginHelper.getUserData().getRoles().size() >= 2) {
                new AlertDialog.Builder(getContext())
                        .setMessage("确定要切换身份吗？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                changeIdentity();
                            }
                        }).show();
                return;
            }
            baseFinish();
            baseCloseActivityAnim();
        } else if (id == R.id.btn_currentSchool) {
            if (list == null) {
                return;
            }
            // Clearing all row flags makes a later confirm take the no-selection branch.
            for (SchoolBean bean : list) {
                bean.setSelect(false);
            }
            adapter.notifyDataSetChanged();
            // With no row selected, the tick marks the current school as the choice.
            check_tips.setImageResource(R.mipmap.icon_check_yes);
        }
    }

    /**
     * The role is read before the switch is reloaded, so the branch depends on the role the user
     * had before this call. The non-teacher branch reloads login data and opens the teacher home
     * page through PageRouter. The teacher branch finishes all activities and reopens the main
     * activity.
     */
    final void changeIdentity() {
        showLoading();
        SchoolApi.changeIdentity(new HttpListener() {
            @Override
            public void HttpSucceed(String t, Headers headers, Object tag) {
                if (!TextUtils.equals(LoginHelper.getUserData().getRole(), "teacher")) {
                    UserApi.updateLoginData(new HttpListener() {
                        @Override
                        public void HttpSucceed(String t, Headers headers, Object tag) {
                            dismissLoading();
                            // The cache must be updated before the map is built so that id, name,
                            // avatar and token belong to the new identity.
                            LoginHelper.updateUserData(t);
                            ToastUtil.show("切换身份成功");
                            // Finishes every tracked activity before opening the new home page, so
                            // the back stack does not keep the previous role's screens.
                            AppManager.getAppManager().finishAllActivity();

                            Map<String, Object> map = new HashMap<>();
                            map.put("teacherId", LoginHelper.getUserData().get_id());
                            map.put("name", LoginHelper.getUserData().getName());
                            map.put("avatar", LoginHelper.getUserData().getAvatar());
                            map.put("token", LoginHelper.getToken());
                            PageRouter.openPageByUrl(getContext(), "teacher/teacher_home_page", map);
                        }

                        @Override
                        public void HttpFail(String msg, String tag) {
                            dismissLoading();
                        }
                    });
                } else {
                    dismissLoading();
                    ToastUtil.show("切换身份成功");
                    AppManager.getAppManager().finishAllActivity();
                    ARouter.getInstance().build("/App/Common/MainActivity").navigation();
                }
            }

            @Override
            public void HttpFail(String msg, String tag) {
                dismissLoading();
            }
        });
    }

    /**
     * 刷新用户数据，完成后刷新列表
     */
    private void refreshUserData() {
        // The list refresh starts on both success and failure, so the schools load even if the
        // user fetch fails.
        UserApi.updateLoginData(new HttpListener() {
            @Override
            public void HttpSucceed(String t, Headers headers, Object tag) {
                dismissLoading();
                refreshLayout.autoRefresh();
                LoginHelper.updateUserData(t);
                // A null user after the update means the response did not yield usable user data,
                // so the session is ended instead of rendering the header.
                if (LoginHelper.getUserData() == null) {
                    ToastUtil.show(R.string.tips_error);
                    LoginHelper.exitLogin();
                    return;
                }
                notifyUserData();
            }

            @Override
            public void HttpFail(String msg, String tag) {
                refreshLayout.autoRefresh();
                dismissLoading();
            }
        });
    }

    private void notifyUserData() {
        setText(R.id.school_change_tv, LoginHelper.getUserData().getSchoolName());
        // The identity button is shown only to non-teachers with at least two roles; teachers
        // switch through confirm on their current school instead.
        if (LoginHelper.getUserData().getRoles() != null && LoginHelper.getUserData().getRoles().size() >= 2) {
            if (!TextUtils.equals(LoginHelper.getUserData().getRole(), "teacher")) {
                btn_identity.setVisibility(View.VISIBLE);
            } else {
                btn_identity.setVisibility(View.GONE);
            }
        } else {
            btn_identity.setVisibility(View.GONE);
        }
        // The school button's label depends on the role: teachers see the admin-workspace text,
        // everyone else sees the switch-school text.
        if (TextUtils.equals(LoginHelper.getUserData().getRole(), "teacher")) {
            btn_school.setText("切换到管理工作台");
        } else {
            btn_school.setText("切换学校");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The null check covers a new intent arriving before initView has set the layout;
        // otherwise the list is reloaded for the new intent.
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isFirst) {
            isFirst = false;
            return;
        }
        // Reloads the list each time the screen returns to the foreground, such as after creating
        // an institution from the footer button.
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }
}
