/*
 * Shows a course's students in two five-column grids and lets the teacher tap each student to
 * cycle their sign-in state, then submits the changed states in one request. loadData reads the
 * course id and getData fetches the course details, which fill the header text and both grids; the
 * two backing lists are shared by the tap handlers, signIn and addSignInData. Tapping the done
 * button turns both lists into request parameters and posts them. Every way off this screen goes
 * through the overridden baseFinish, which also sends a refresh event to the Flutter side.
 */
package com.wellalio.education.ui.member.teach;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.wellalio.education.R;
import com.wellalio.education.api.MemberApi;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.bean.StudentListBean;
import com.wellalio.education.bean.StudentSignInParam;
import com.wellalio.education.bean.TeachDetailsBean;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.okhttp.HttpListener;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.ui.member.MemberViewModel;
import com.wellalio.education.ui.member.teach.adapter.SignInStudentAdapter;
import com.wellalio.education.uitls.DateUtils;
import com.wellalio.education.view.pulltorefresh.MyRecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.idlefish.flutterboost.FlutterBoostPlugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

/**
 * 学生签到
 */
@Route(path = "/App/Member/StudentSignIn")
public class StudentSignIn extends BaseActivity implements View.OnClickListener {

    /**
     * 课程id
     */
    private String courseId;

    /**
     * Toolbar's right-hand text view, reused here as the done button that triggers signIn.
     */
    private TextView btn_right;
    private MyRecyclerView recyclerView_temp;
    private SignInStudentAdapter adapter_temp;
    /**
     * Backing list for the first grid (the temp section). It is cleared and refilled in place
     * rather than reassigned, and the same list is read by the tap handler and by signIn.
     */
    private List<StudentListBean> list_temp = new ArrayList<>();
    private MyRecyclerView recyclerView_formal;
    private SignInStudentAdapter adapter_formal;
    /**
     * Backing list for the second grid (the formal section), handled the same way as list_temp.
     */
    private List<StudentListBean> list_formal = new ArrayList<>();

    /**
     * 数据
     */
    private TeachDetailsBean bean;

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        ToolBarConfig toolBarConfig = new ToolBarConfig();
        toolBarConfig.title = "签到";
        return toolBarConfig;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        btn_right = findViewById(R.id.toolbar_common_tv_right);
        recyclerView_temp = findViewById(R.id.student_sign_in_recyclerView_temp);
        recyclerView_formal = findViewById(R.id.student_sign_in_recyclerView_formal);
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        // The toolbar's right text is set to the done label in black and later wired to onClick.
        btn_right.setText("完成");
        btn_right.setTextColor(Color.parseColor("#000000"));
        // Both grids lay out five student cells per row.
        recyclerView_temp.setGridLayout(5);
        adapter_temp = new SignInStudentAdapter(list_temp);
        recyclerView_temp.setAdapter(adapter_temp);
        recyclerView_formal.setGridLayout(5);
        adapter_formal = new SignInStudentAdapter(list_formal);
        recyclerView_formal.setAdapter(adapter_formal);

        btn_right.setOnClickListener(this);
        findViewById(R.id.btn_face).setOnClickListener(this);
        // Each tap moves one student through a three-state cycle in memory; nothing is sent until
        // the done button is pressed.
        recyclerView_temp.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Cycle is unSignIn -> signIn -> dayOff -> unSignIn; any other or null state also
                // becomes unSignIn on the next tap.
                if (position <= list_temp.size() && list_temp.get(position) != null) {
                    StudentListBean listBean = list_temp.get(position);
                    if (TextUtils.equals(listBean.getSignState(), "unSignIn")) {
                        listBean.setSignState("signIn");
                    } else if (TextUtils.equals(listBean.getSignState(), "signIn")) {
                        listBean.setSignState("dayOff");
                    } else {
                        listBean.setSignState("unSignIn");
                    }
                    // Only the tapped cell is redrawn, so the rest of the grid keeps its state.
                    adapter.notifyItemChanged(position);
                }
            }
        });

        // Same three-state tap cycle as the first grid, applied to list_formal.
        recyclerView_formal.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (position <= list_formal.size() && list_formal.get(position) != null) {
                    StudentListBean listBean = list_formal.get(position);
                    if (TextUtils.equals(listBean.getSignState(), "unSignIn")) {
                        listBean.setSignState("signIn");
                    } else if (TextUtils.equals(listBean.getSignState(), "signIn")) {
                        listBean.setSignState("dayOff");
                    } else {
                        listBean.setSignState("unSignIn");
                    }
                    adapter.notifyItemChanged(position);
                }
            }
        });
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // A non-empty courseId extra is required; without it the screen shows an error and closes
        // before any request is made.
        courseId = getIntent().getStringExtra("courseId");
        if (TextUtils.isEmpty(courseId)) {
            ToastUtil.show(R.string.tips_error);
            baseFinish();
            return;
        }
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens face-recognition sign-in for the same course, then closes this screen, which
            // also sends the refresh event through baseFinish.
            case R.id.btn_face://人脸识别签到
                ARouter.getInstance().build("/App/Face/FaceStudentSignIn")
                        .withString("courseId", courseId)
                        .navigation(this, 1000);
                baseFinish();
                break;
            case R.id.toolbar_common_tv_right://完成
                signIn();
                break;
        }
    }

    private void getData() {
        showLoading();
        // The details come through the ViewModel's LiveData, so this callback runs on each
        // emission while the activity is observing.
        MemberViewModel viewModel = ViewModelProviders.of(this).get(MemberViewModel.class);
        viewModel.teachDetails(courseId).observe(this, new Observer<TeachDetailsBean>() {
            @Override
            public void onChanged(TeachDetailsBean bean) {
                dismissLoading();
                // A missing response or missing course info is treated as an error and closes the
                // screen, so the steps below can rely on getCourseInfo being non-null.
                if (bean == null || bean.getCourseInfo() == null) {
                    ToastUtil.show(R.string.tips_error);
                    baseFinish();
                    return;
                }
                // The bean is stored before the lists are filled, so whenever either list has
                // items this.bean is already set, which addSignInData depends on.
                setData(bean);
                setCourseData(bean.getCourseInfo());
                setTempStudentData(bean.getTempStuList());
                setFormalStudentData(bean.getFormalStuList());
            }
        });
    }

    private void setData(TeachDetailsBean bean) {
        this.bean = bean;
    }

    private void setCourseData(TeachDetailsBean.CourseInfoBean bean) {
        setText(R.id.tv_schoolName, bean.getSchoolName());
        setText(R.id.tv_classesName, bean.getClassName());
        setText(R.id.tv_schoolAddress, bean.getSchoolAddr());
        // An empty student count shows as zero, e.g. "共0人"; otherwise the count string is inserted
        // as is, e.g. "共12人".
        setText(R.id.tv_studentNumber, String.format("共%s人", TextUtils.isEmpty(bean.getStuNum()) ? "0" : bean.getStuNum()));
        // Start and end times are reduced to hours and minutes, giving a range such as "08:00 ~
        // 09:30".
        setText(R.id.tv_content, String.format("%s ~ %s", DateUtils.getRuleTime(bean.getStartTime(), "HH:mm"), DateUtils.getRuleTime(bean.getEndTime(), "HH:mm")));
    }

    /**
     * 设置体验课学生数据
     *
     * @param list 数据
     */
    private void setTempStudentData(List<StudentListBean> list) {
        // The section is hidden when the list is null or empty and shown otherwise.
        setVisibility(R.id.student_sign_in_layout_temp, list == null || list.isEmpty() ? View.GONE : View.VISIBLE);
        // A null list leaves the previous contents in place; an empty list clears them.
        if (list != null) {
            list_temp.clear();
            list_temp.addAll(list);
        }
        adapter_temp.notifyDataSetChanged();
    }

    /**
     * 设置正式课学生数据
     *
     * @param list 数据
     */
    private void setFormalStudentData(List<StudentListBean> list) {
        setVisibility(R.id.student_sign_in_layout_formal, list == null || list.isEmpty() ? View.GONE : View.VISIBLE);
        if (list != null) {
            list_formal.clear();
            list_formal.addAll(list);
        }
        adapter_formal.notifyDataSetChanged();
    }

    /**
     * 签到
     */
    private void signIn() {
        // Students from the temp grid are added before those from the formal grid, so the request
        // keeps that order.
        List<StudentSignInParam> paramList = new ArrayList<>();
        addSignInData(paramList, list_temp);
        addSignInData(paramList, list_formal);

        // If no student qualifies, the screen just closes without sending a request.
        if (paramList.isEmpty()) {
            baseFinish();
            return;
        }
        showLoading();
        // On success the user sees a toast and the screen closes; on failure only the loading
        // dialog is dismissed, so the edited states stay and done can be pressed again.
        MemberApi.studentSignIn(courseId, paramList, new HttpListener() {
            @Override
            public void HttpSucceed(String tag, Headers headers, Object obj) {
                dismissLoading();
                ToastUtil.show("操作成功");
                baseFinish();
            }

            @Override
            public void HttpFail(String tag, String errMsg) {
                dismissLoading();
            }
        });
    }

    /**
     * 刷新页面
     */
    @Override
    public void baseFinish() {
        // The parent finish runs first, then the refresh event is sent, so every caller of
        // baseFinish here, including the error paths, notifies the Flutter side.
        super.baseFinish();
        Map<String, Object> params = new HashMap<>();
        params.put("needUpdate", "1");
        // Sends needUpdate = "1" on the DZMessageChannel channel so Flutter listeners on that
        // channel can reload.
        FlutterBoostPlugin.singleton().sendEvent("DZMessageChannel", params);
    }

    /**
     * 添加签到数据
     */
    private void addSignInData(List<StudentSignInParam> paramList, List<StudentListBean> stuList) {
        // Null entries and students whose isPushSignState is false are left out of the request.
        for (StudentListBean bean : stuList) {
            if (bean != null && bean.isPushSignState()) {
                StudentSignInParam param = new StudentSignInParam();
                param.setStudent(bean.get_id());
                param.setMethod("manual");
                // Every parameter carries the method "manual" and the school address from the
                // loaded course info, or an empty string when that info is null.
                param.setAddr(this.bean.getCourseInfo() == null ? "" : this.bean.getCourseInfo().getSchoolAddr());
                if (TextUtils.equals(bean.getSignState(), "unSignIn")) {
                    param.setType("unSignIn");
                } else if (TextUtils.equals(bean.getSignState(), "signIn")) {
                    param.setType("signIn");
                } else if (TextUtils.equals(bean.getSignState(), "dayOff")) {
                    param.setType("dayOff");
                } else {
                    // A state other than the three known values is skipped, so that student is not
                    // sent.
                    continue;
                }
                paramList.add(param);
            }
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_student_sign_in;
    }
}
