/*
 * Shows the schools the logged-in user owns and lets them join one, apply to create one, or log
 * out. Each onResume refreshes the login data and then reloads the owned-school list, issuing both
 * requests one after the other, each with its own loading indicator. The user record's own-school
 * state (new, failed, available or anything else) decides both the hint shown under the create
 * button and what tapping create does. When the state is available, a dialog completes login and
 * closes the screen with fromLogin cleared, so baseFinish does not log out; any other baseFinish
 * while fromLogin is true logs out.
 */
package com.wellalio.education.ui.account;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.wellalio.education.R;
import com.wellalio.education.api.UserApi;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.config.LoginHelper;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.okhttp.HouGardenHttpUtils;
import com.wellalio.education.okhttp.HttpListener;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.ui.account.adapter.OwnedSchoolApdater;
import com.wellalio.education.ui.account.bean.OwnedSchool;
import com.wellalio.education.ui.account.bean.School;
import com.wellalio.education.ui.dialog.DialogTips;
import com.wellalio.education.uitls.ScreenUtil;
import com.wellalio.education.view.pulltorefresh.MyRecyclerView;
import com.wellalio.education.view.pulltorefresh.decoration.VerticalDecoration;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;

@Route(path = "/App/Account/SelectSchool")
public class SelectSchool extends BaseActivity implements View.OnClickListener {

    private MyRecyclerView recyclerView;
    private List<School> schoolList = new ArrayList<>();
    private OwnedSchoolApdater ownedSchoolApdater;
    private boolean fromLogin = false; //是否从登录页面跳转到此界面的,是的话退出的时候就退出登录

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        return new ToolBarConfig();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        recyclerView = findViewById(R.id.recyclerView);
        Intent intent = getIntent();
        // The flag is read under the key "formLogin"; a caller that uses any other key gets the
        // default false, so leaving the screen will not log out.
        fromLogin = intent.getBooleanExtra("formLogin", false);
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        findViewById(R.id.btn_exit).setOnClickListener(this);
        findViewById(R.id.select_school_btn_join).setOnClickListener(this);
        findViewById(R.id.select_school_btn_create).setOnClickListener(this);
        recyclerView.setVertical();
        // Item spacing of 10dp, converted to pixels for the decoration.
        recyclerView.addItemDecoration(new VerticalDecoration(ScreenUtil.getPxByDp(10)));
        // The adapter starts on the empty schoolList; each later load replaces its data through
        // setNewData rather than changing this list.
        ownedSchoolApdater = new OwnedSchoolApdater(schoolList);
        recyclerView.setAdapter(ownedSchoolApdater);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so a state changed on the join or create screen is
        // picked up here; neither call waits for the other.
        updateLoginData();
        getOwnedSchoolList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_exit:
                // Cancel only closes the dialog; confirm logs out through exitLogin.
                new AlertDialog.Builder(this).setMessage("确定退出当前帐号吗？") //文字内容
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                LoginHelper.exitLogin();
                            }
                        }).show();
                break;
            case R.id.select_school_btn_join:
                ARouter.getInstance().build("/App/Account/SchoolJoin").navigation();
                break;
            case R.id.select_school_btn_create: {
                // Guards the getOwnSchoolState call below; with no user data only an error toast
                // is shown.
                if (LoginHelper.getUserData() == null) {
                    ToastUtil.show(R.string.tips_error);
                    return;
                }
                String state = LoginHelper.getUserData().getOwnSchoolState();
                // TextUtils.equals is null-safe, so a null state matches none of the three values
                // and falls through to the create screen, as does any unrecognised state.
                if (TextUtils.equals(state, "new")) {
                    // Application still under review: the dialog has no button action.
                    new DialogTips(getContext(), "工作人员正在赶来的路上， 请等待工作人员的联系。", R.mipmap.icon_tips_loading, "好的", null).show();
                } else if (TextUtils.equals(state, "failed")) {
                    new DialogTips(getContext(), "非常抱歉，你提交的资料未通过审核， 请联系客服解决。", R.mipmap.icon_tips_error, "联系客服", () -> {
                        ToastUtil.show("这里应该拨打电话");
                    }).show();
                } else if (TextUtils.equals(state, "available")) {
                    new DialogTips(getContext(), "你已通过使用权限， 赶快去体验吧！", R.mipmap.icon_tips_succeed, "去体验", () -> {
                        LoginHelper.login();
                        // Cleared before baseFinish so the override does not log out the user who
                        // was just logged in.
                        fromLogin = false;
                        baseFinish();
                    }).show();
                } else {
                    ARouter.getInstance().build("/App/Account/SchoolCreate").navigation();
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * 更新登录数据
     */
    private void updateLoginData() {
        showLoading();
        UserApi.updateLoginData(new HttpListener() {
            @Override
            public void HttpSucceed(String content, Headers headers, Object s) {
                dismissLoading();
                // The raw response is stored first; getUserData below then reads the parsed
                // result, and null means it could not be parsed.
                LoginHelper.updateUserData(content);
                if (LoginHelper.getUserData() == null) {
                    ToastUtil.show(R.string.tips_error);
                    // With no usable user data the session is ended instead of showing a
                    // half-filled screen.
                    LoginHelper.exitLogin();
                    return;
                }
                String state = LoginHelper.getUserData().getOwnSchoolState();
                // new and failed replace the create subtitle with a status hint, available shows
                // the same dialog as the create button, and anything else restores the subtitle
                // and hides the hint.
                if (TextUtils.equals(state, "new")) {
                    setText(R.id.select_school_tips_create, "审核中…");
                    setVisibility(R.id.select_school_tips_create, View.VISIBLE);
                    setVisibility(R.id.select_school_subtitle_create, View.GONE);
                } else if (TextUtils.equals(state, "failed")) {
                    setText(R.id.select_school_tips_create, "审核失败…");
                    setVisibility(R.id.select_school_tips_create, View.VISIBLE);
                    setVisibility(R.id.select_school_subtitle_create, View.GONE);
                } else if (TextUtils.equals(state, "available")) {
                    new DialogTips(getContext(), "你已通过使用权限， 赶快去体验吧！", R.mipmap.icon_tips_succeed, "去体验", () -> {
                        LoginHelper.login();
                        fromLogin = false;
                        baseFinish();
                    }).show();
                } else {
                    setVisibility(R.id.select_school_tips_create, View.GONE);
                    setVisibility(R.id.select_school_subtitle_create, View.VISIBLE);
                }
            }

            @Override
            public void HttpFail(String errorNo, String strMsg) {
                dismissLoading();
                // Any failure of this request logs the user out, whatever the error code.
                LoginHelper.exitLogin();
            }
        });
    }

    @Override
    public void baseFinish() {
        // The normal finish runs first; logout follows only when the screen was opened from login
        // and login was not completed here.
        super.baseFinish();
        if (fromLogin)
            LoginHelper.exitLogin();
    }

    //已拥有的校园列表
    private void getOwnedSchoolList() {
        showLoading();
        UserApi.getOwnedSchoolList(new HttpListener() {
            @Override
            public void HttpSucceed(String content, Headers headers, Object s) {
                // A null bean, a null list and an empty list are all treated as no schools and
                // show the empty view.
                OwnedSchool bean = HouGardenHttpUtils.getBean(content, OwnedSchool.class);
                if (bean != null && bean.getSchools() != null && bean.getSchools().size() > 0) {
                    ownedSchoolApdater.setNewData(bean.getSchools());
                    findViewById(R.id.recyclerView).setVisibility(View.VISIBLE);
                    findViewById(R.id.select_school_empty).setVisibility(View.GONE);
                } else {
                    // Cleared explicitly so rows from an earlier load do not stay behind the empty
                    // view.
                    ownedSchoolApdater.setNewData(new ArrayList<>());
                    findViewById(R.id.recyclerView).setVisibility(View.GONE);
                    findViewById(R.id.select_school_empty).setVisibility(View.VISIBLE);
                }
                dismissLoading();
            }

            @Override
            public void HttpFail(String errorNo, String strMsg) {
                dismissLoading();
                // On failure the adapter keeps its previous rows; only the list is hidden.
                findViewById(R.id.recyclerView).setVisibility(View.GONE);
                findViewById(R.id.select_school_empty).setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Nothing is loaded here; both requests run from onResume.
     */
    @Override
    protected void loadData(Bundle savedInstanceState) {

    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_select_school;
    }
}
