/*
 * Shows one course's sign-in details to a teacher and lets the teacher sign in or start a student
 * sign-in; both paths need location permission and a location fix. Each resume reloads the details
 * through MemberViewModel. The result is passed to setData for the counters, buttons and state
 * label, to setCourseData, and to three student grids whose adapters share the activity's lists. A
 * button tap asks for location permission under one of two request codes. The granted handler
 * records locationType and calls location(), whose listener opens face sign-in for students or
 * posts the teacher sign-in and reloads.
 */
package com.wellalio.education.ui.member.teach;

import android.Manifest;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.baidu.aip.business.APIService;
import com.wellalio.education.R;
import com.wellalio.education.api.MemberApi;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.base.BaseApplication;
import com.wellalio.education.bean.MemberCourseBean;
import com.wellalio.education.bean.StudentListBean;
import com.wellalio.education.bean.TeachDetailsBean;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.okhttp.HttpListener;
import com.wellalio.education.permission.MPermission;
import com.wellalio.education.permission.annotation.OnMPermissionDenied;
import com.wellalio.education.permission.annotation.OnMPermissionGranted;
import com.wellalio.education.permission.annotation.OnMPermissionNeverAskAgain;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.ui.member.MemberViewModel;
import com.wellalio.education.ui.member.teach.adapter.SignInStudentAdapter;
import com.wellalio.education.uitls.DateUtils;
import com.wellalio.education.view.pulltorefresh.MyRecyclerView;
import com.idlefish.flutterboost.FlutterBoostPlugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

@Route(path = "/App/Member/TeachDetails")
public class TeachDetails extends BaseActivity implements View.OnClickListener {

    private MemberCourseBean memberCourseBean;
    private String courseId;
    private MyRecyclerView recyclerView_temp;
    private MyRecyclerView recyclerView_formal;
    private MyRecyclerView recyclerView_leave;
    private SignInStudentAdapter adapter_temp;
    private SignInStudentAdapter adapter_formal;
    private SignInStudentAdapter adapter_leave;
    /**
     * Latest loaded details, kept by setData and read by the teacher button's click handler; it
     * stays null until the first load arrives.
     */
    private TeachDetailsBean bean;
    //老师定位权限请求码
    private final int BASIC_PERMISSION_REQUEST_CODE = 0x029a;
    //学生定位权限请求码
    private final int BASIC_PERMISSION_REQUEST_CODE_STUDENT = 0x029b;
    /**
     * Created lazily by the first location() call, reused afterwards, and released and nulled in
     * onDestroy.
     */
    private AMapLocationClient locationClient = null;
    private AMapLocationListener locationListener;
    /**
     * These three lists are handed to the adapters in viewLoaded, so they are refilled in place
     * rather than replaced, keeping each adapter bound to the same instance.
     */
    private List<StudentListBean> list_formal = new ArrayList<>();
    private List<StudentListBean> list_temp = new ArrayList<>();
    private List<StudentListBean> list_leave = new ArrayList<>();

    @Override
    protected int getContentViewId() {
        return R.layout.activity_teach_details;
    }

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        return new ToolBarConfig();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Read from the extra "bean"; the screen content itself comes from the courseId extra and
        // the network load.
        memberCourseBean = (MemberCourseBean) getIntent().getSerializableExtra("bean");
        recyclerView_temp = findViewById(R.id.teach_details_recyclerView_temp);
        recyclerView_formal = findViewById(R.id.teach_details_recyclerView_formal);
        recyclerView_leave = findViewById(R.id.teach_details_recyclerView_leave);
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        // Each grid shows five students per row; the adapters start empty and are filled when
        // getData delivers.
        recyclerView_temp.setGridLayout(5);
        adapter_temp = new SignInStudentAdapter(list_temp);
        recyclerView_temp.setAdapter(adapter_temp);

        recyclerView_formal.setGridLayout(5);
        adapter_formal = new SignInStudentAdapter(list_formal);
        recyclerView_formal.setAdapter(adapter_formal);

        recyclerView_leave.setGridLayout(5);
        adapter_leave = new SignInStudentAdapter(list_leave);
        recyclerView_leave.setAdapter(adapter_leave);

        // These listeners are the defaults; setData replaces them on every load depending on
        // canSignin.
        findViewById(R.id.btn_student_sign_in).setOnClickListener(this);
        findViewById(R.id.btn_teacher_sign_in).setOnClickListener(this);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        courseId = getIntent().getStringExtra("courseId");
        // Without a course id nothing can be loaded, so the user gets an error toast and the
        // activity closes before the spinner is shown.
        if (TextUtils.isEmpty(courseId)) {
            ToastUtil.show(R.string.tips_error);
            baseFinish();
            return;
        }

        // The spinner stays up until the observer in getData receives a result, success or
        // failure.
        showLoading();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes counts and sign-in state after returning from face
        // sign-in or other screens.
        getData();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_student_sign_in:
                //定位权限

                MPermission.with(TeachDetails.this).setRequestCode(BASIC_PERMISSION_REQUEST_CODE_STUDENT)
                        .permissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION).request();
                break;

            case R.id.btn_teacher_sign_in:
                // A teacher already in the signIn state is ignored; no permission request or
                // location fix is made.
                if (TextUtils.equals(bean.getThisTeacherSignInState(), "signIn")) {
                    return;
                }
                requestBasicPermission();
                break;
        }
    }

    private void getData() {
        // The observer dismisses the spinner on each delivery; a null bean or missing course info
        // counts as a failed load and closes the screen.
        ViewModelProviders.of(this).get(MemberViewModel.class).teachDetails(courseId).observe(this, new Observer<TeachDetailsBean>() {
            @Override
            public void onChanged(TeachDetailsBean bean) {

                dismissLoading();
                if (bean == null || bean.getCourseInfo() == null) {
                    ToastUtil.show(R.string.tips_error);
                    baseFinish();
                    return;
                }
                // setData must run first because it stores the bean that the teacher button
                // handler reads.
                setData(bean);
                setCourseData(bean.getCourseInfo());
                setTempStudentData(bean.getTempStuList());
                setFormalStudentData(bean.getFormalStuList());
                setLeaveStudentData(bean.getDeletedStuList());

                //设置群组id
                APIService.getInstance().setGroupId(bean.getSchoolId());
            }
        });
    }

    private void setData(TeachDetailsBean bean) {
        this.bean = bean;
        setText(R.id.tv_all, bean.getAllNum());
        setText(R.id.tv_arriveNum, bean.getArriveNum());
        setText(R.id.tv_noArriveNum, bean.getNoArriveNum());
        setText(R.id.tv_lateNum, bean.getLateNum());

        // Times are epoch milliseconds held as strings, so a non-numeric start or end time throws
        // NumberFormatException here.
        long signInStartTime = Long.parseLong(bean.getCourseInfo().getStartTime()) - System.currentTimeMillis();
        long signInEndTime = System.currentTimeMillis() - Long.parseLong(bean.getCourseInfo().getEndTime());
        // Both branches leave the buttons enabled; when signing is not allowed the click only
        // shows a not-started toast. The true branch points the listeners back to this activity,
        // undoing a disabled state left by an earlier load.
        if (bean.canSignin){
            findViewById(R.id.btn_teacher_sign_in).setEnabled(true);
            findViewById(R.id.btn_teacher_sign_in).setBackgroundColor(Color.parseColor("#8264E2"));
            findViewById(R.id.btn_teacher_sign_in).setOnClickListener(this);

            findViewById(R.id.btn_student_sign_in).setEnabled(true);
            findViewById(R.id.btn_student_sign_in).setBackgroundColor(Color.parseColor("#4070EB"));
            findViewById(R.id.btn_student_sign_in).setOnClickListener(this);
        }else{
            findViewById(R.id.btn_teacher_sign_in).setEnabled(true);
            findViewById(R.id.btn_teacher_sign_in).setBackgroundColor(Color.parseColor("#BFC8D6"));
            findViewById(R.id.btn_teacher_sign_in).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.show("课程未开始,不可以签到");
                }
            });

            findViewById(R.id.btn_student_sign_in).setEnabled(true);
            findViewById(R.id.btn_student_sign_in).setBackgroundColor(Color.parseColor("#BFC8D6"));
            findViewById(R.id.btn_student_sign_in).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.show("课程未开始,不可以签到");
                }
            });
        }

        // This runs after the canSignin branch, so a teacher who has signed in gets a disabled
        // button and the signed-in colour regardless of canSignin.
        if (bean.getCourseInfo().AmISignIn) {
            //老师已经签过到了
            findViewById(R.id.btn_teacher_sign_in).setEnabled(false);
            setText(R.id.tv_teacher_sign_in, "已签到");
            findViewById(R.id.btn_teacher_sign_in).setBackgroundColor(Color.parseColor("#46B36D"));
        }else{
            setText(R.id.tv_teacher_sign_in, "老师签到");
        }

        // When both teacher and students are in the signIn state, the label shows the combined
        // signed-in text on the green background.
        if (TextUtils.equals(bean.getThisTeacherSignInState(), "signIn") && TextUtils.equals(bean.getStuSignState(), "signIn")) {
            //老师和学生都已签到
            setText(R.id.tv_state, "老师/学生已签到");
            findViewById(R.id.tv_state).setBackgroundResource(R.drawable.bg_classes_sign_green);
        } else {
            // More than 20 minutes (1,200,000 ms) before start shows the waiting-for-class label.
            // For example, a start 30 minutes away gives 1,800,000 > 1,200,000.
            if (signInStartTime > 20 * 60 * 1000) {
                setText(R.id.tv_state, "待上课");
            } else {
                // The label is built from whoever has not signed in: the teacher part, then the
                // student part joined with "/" when both apply.
                StringBuilder sb = new StringBuilder();
                if (!TextUtils.equals(bean.getThisTeacherSignInState(), "signIn")) {
                    sb.append("老师");
                }
                if (!TextUtils.equals(bean.getStuSignState(), "signIn")) {
                    if (sb.length() != 0) {
                        sb.append("/");
                    }
                    sb.append("学生");
                }
                setVisibility(R.id.tv_state, sb.length() == 0 ? View.INVISIBLE : View.VISIBLE);
                // Once the end time has passed, the not-signed-in suffix and background are used;
                // before that, the pending suffix and background are used.
                if (Long.parseLong(bean.getCourseInfo().getEndTime()) < System.currentTimeMillis()) {
                    sb.append("未签到");
                    findViewById(R.id.tv_state).setBackgroundResource(R.drawable.bg_classes_sign_no);
                } else {
                    sb.append("待签到");
                    findViewById(R.id.tv_state).setBackgroundResource(R.drawable.bg_classes_sign_yes);
                }
                setText(R.id.tv_state, sb);
            }
        }
    }

    private void setCourseData(TeachDetailsBean.CourseInfoBean courseInfo) {
        setText(R.id.tv_schoolName, courseInfo.getSchoolName());
        setText(R.id.tv_classesName, courseInfo.getClassName());
        setText(R.id.tv_schoolAddress, courseInfo.getSchoolAddr() + " "
                + (courseInfo.getClassRoomName() == null ? "暂无上课教室" : courseInfo.getClassRoomName()));

        setText(R.id.teach_details_tv_sort, "课程签到");//签到
        // Renders as start and end hour:minute followed by the start date and weekday, e.g. "08:00
        // ~ 09:30 2020.01.06 Mon".
        setText(R.id.teach_details_tv_date, String.format("%s ~ %s %s",
                DateUtils.getRuleTime(courseInfo.getStartTime(), "HH:mm"),
                DateUtils.getRuleTime(courseInfo.getEndTime(), "HH:mm"),
                DateUtils.getRuleTime(courseInfo.getStartTime(), "yyyy.MM.dd EEE")));
    }

    private void setLeaveStudentData(List<StudentListBean> deletedStuList) {
        // An empty or null list hides the section; a null list also leaves the previous contents
        // in place, while an empty list clears them.
        setVisibility(R.id.teach_details_layout_leave, deletedStuList != null && !deletedStuList.isEmpty() ? View.VISIBLE : View.GONE);
        if (deletedStuList != null) {
            list_leave.clear();
            list_leave.addAll(deletedStuList);
        }
        // Notifying after the in-place refill redraws the grid bound to list_leave.
        adapter_leave.notifyDataSetChanged();
    }

    private void setTempStudentData(List<StudentListBean> tempList) {
        setVisibility(R.id.teach_details_layout_temp, tempList != null && !tempList.isEmpty() ? View.VISIBLE : View.GONE);
        if (tempList != null) {
            list_temp.clear();
            list_temp.addAll(tempList);
        }
        adapter_temp.notifyDataSetChanged();
    }

    private void setFormalStudentData(List<StudentListBean> formalList) {
        setVisibility(R.id.teach_details_layout_formal, formalList != null && !formalList.isEmpty() ? View.VISIBLE : View.GONE);
        if (formalList != null) {
            list_formal.clear();
            list_formal.addAll(formalList);
        }
        adapter_formal.notifyDataSetChanged();
    }

    private void requestBasicPermission() {
        MPermission.with(TeachDetails.this).setRequestCode(BASIC_PERMISSION_REQUEST_CODE)
                .permissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION).request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the system result to MPermission; the handlers below carry the matching request
        // codes in their annotations.
        MPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    //学生定位权限
    @OnMPermissionGranted(BASIC_PERMISSION_REQUEST_CODE_STUDENT)
    public void onBasicPermissionSuccessStudent() {
        // locationType tells the location listener which action to take once a fix arrives: 1 for
        // student sign-in, 2 for teacher sign-in.
        locationType = 1;
        location();
    }

    //老师定位权限
    @OnMPermissionGranted(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionSuccess() {
        locationType = 2;
        location();
    }

    @OnMPermissionDenied(BASIC_PERMISSION_REQUEST_CODE)
    @OnMPermissionNeverAskAgain(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionFailed() {
        // Denial and never-ask-again share this toast, which directs the user to the system app
        // settings.
        ToastUtil.show("请在手机设置的应用管理中开启定位权限");
    }

    @OnMPermissionDenied(BASIC_PERMISSION_REQUEST_CODE_STUDENT)
    @OnMPermissionNeverAskAgain(BASIC_PERMISSION_REQUEST_CODE_STUDENT)
    public void onBasicPermissionFailed2() {
        ToastUtil.show("请在手机设置的应用管理中开启定位权限");
    }

    private void teacherSign(String address) {
        showLoading();
        // The address from the location fix is sent with the course id; on success the details are
        // reloaded so the button and counters show the new sign-in.
        MemberApi.teacherSign(courseId, address, new HttpListener() {
            @Override
            public void HttpSucceed(String requestCode, Headers responseHeaders, Object data) {
                dismissLoading();
                ToastUtil.show("签到成功");
                getData();
            }

            @Override
            public void HttpFail(String requestCode, String errorMsg) {
                // The server's error message is shown as-is and the screen keeps its current
                // state.
                ToastUtil.show(errorMsg);
                dismissLoading();
            }
        });
    }

    /**
     * Set by the permission-granted handlers just before location() and read inside the listener;
     * 0 means no sign-in has been requested yet.
     */
    int locationType = 0;

    /**
     * 关闭定位
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The listener is detached and the client is stopped and destroyed here.
        if (locationClient != null && locationListener != null) {
            // The listener is detached before the client is stopped so no fix reaches this
            // activity after destruction.
            locationClient.unRegisterLocationListener(locationListener);
        }
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
        // After the client is released, a needUpdate flag is sent to the Flutter side on the
        // DZMessageChannel event.
        Map<String, String> arguments = new HashMap<>();
        arguments.put("needUpdate", "1");
        FlutterBoostPlugin.singleton().sendEvent("DZMessageChannel", arguments);
    }

    private void location() {

        // The client, listener and options are set up once; later calls only restart location on
        // the existing client.
        if (locationClient == null) {
            locationClient = new AMapLocationClient(BaseApplication.getInstance());
            if (locationListener == null) {
                locationListener = location -> {

                    // A fix counts only if it carries a non-empty city; otherwise the failure
                    // toast is shown and the client is not stopped here.
                    if (location != null && !TextUtils.isEmpty(location.getCity())) {

                        // Navigation and the network call are run on the UI thread because the fix
                        // arrives through the location callback.
                        TeachDetails.this.runOnUiThread(() -> {
                            if (1 == locationType) {
                                // Student sign-in opens the face sign-in screen with the course id
                                // and address, using request code 1000.
                                ARouter.getInstance().build("/App/Face/FaceStudentSignIn")
                                        .withString("courseId", courseId)
                                        .withString("location", location.getAddress())
                                        .navigation(TeachDetails.this, 1000);
                            } else {
                                teacherSign(location.getAddress());
                            }
                            // Location is stopped after the first usable fix, so each button tap
                            // yields at most one sign-in action.
                            if (locationClient != null && locationClient.isStarted()) {
                                locationClient.stopLocation();
                            }
                        });
                    } else {
                        ToastUtil.show("定位失败，请重试");
                    }
                };
            }
            locationClient.setLocationListener(locationListener);
            AMapLocationClientOption locationOption = new AMapLocationClientOption();
            // Battery-saving mode is combined with address lookup, because both sign-in paths need
            // location.getAddress(); mock locations are disabled.
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
            locationOption.setNeedAddress(true);
            locationOption.setMockEnable(false);
            locationClient.setLocationOption(locationOption);
        }
        // Starts or restarts locating; the result is handled asynchronously by locationListener.
        locationClient.startLocation();
    }
}
