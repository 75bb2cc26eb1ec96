/*
 * Shows one student's homework for a task in three collapsible read-only sections: the task
 * content, the student's submission and the teacher's review. loadData takes the course, task,
 * student and course beans from the intent, fills the header and parses the task content, then
 * getData fetches the student's homework record and fills the submission and review sections with
 * their status badges. onClick opens at most one section at a time and calls notifyButton, which
 * sets the label of the edit button from the section and from whether the logged-in user is the
 * homework's teacher. Pressing that button then branches on its current label, either opening the
 * task publish screen or expanding the review section.
 */
package com.wellalio.education.ui.member.teach;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.wellalio.education.R;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.base.BaseApplication;
import com.wellalio.education.bean.ClassesTaskBean;
import com.wellalio.education.bean.MemberCourseBean;
import com.wellalio.education.bean.StudentListBean;
import com.wellalio.education.bean.StudentTaskBean;
import com.wellalio.education.bean.TaskPublishRequestParam;
import com.wellalio.education.config.LoginHelper;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.glide.GlideLoadUtils;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.ui.member.MemberViewModel;
import com.wellalio.education.uitls.DateUtils;
import com.wellalio.education.view.task.TaskEditView;

/**
 * 学生作业详情
 */
@Route(path = "/App/Member/StudentTaskDetails")
public class StudentTaskDetails extends BaseActivity implements View.OnClickListener {

    /**
     * course id
     */
    private String courseId;
    /**
     * task数据
     */
    private ClassesTaskBean taskBean;
    /**
     * student数据
     */
    private StudentListBean studentBean;
    /**
     * course数据
     */
    private MemberCourseBean courseBean;
    /**
     * student的作业数据
     */
    private StudentTaskBean bean;

    /**
     * Three read-only content sections; onClick keeps at most one of them visible at a time.
     */
    private TaskEditView taskEditView_details;
    private TaskEditView taskEditView_student;
    private TaskEditView taskEditView_review;

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        ToolBarConfig toolBarConfig = new ToolBarConfig();
        toolBarConfig.title = "查看作业";
        return toolBarConfig;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        taskEditView_details = findViewById(R.id.taskEditView_details);
        taskEditView_student = findViewById(R.id.taskEditView_student);
        taskEditView_review = findViewById(R.id.taskEditView_review);
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        // All three sections only display content; none of them can be edited on this screen.
        taskEditView_details.setEditModel(false);
        taskEditView_student.setEditModel(false);
        taskEditView_review.setEditModel(false);

        findViewById(R.id.toolbar_common_title).setFocusable(true);
        findViewById(R.id.toolbar_common_title).setFocusableInTouchMode(true);
        findViewById(R.id.btn_details).setOnClickListener(this);
        findViewById(R.id.btn_student).setOnClickListener(this);
        findViewById(R.id.btn_review).setOnClickListener(this);
        findViewById(R.id.btn_task_edit).setOnClickListener(this);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // All four extras are required; if any is missing the screen shows an error and closes
        // before anything is displayed or fetched.
        courseId = getIntent().getStringExtra("courseId");
        taskBean = (ClassesTaskBean) getIntent().getSerializableExtra("taskBean");
        studentBean = (StudentListBean) getIntent().getSerializableExtra("studentBean");
        courseBean = (MemberCourseBean) getIntent().getSerializableExtra("courseBean");
        if (TextUtils.isEmpty(courseId) || taskBean == null || studentBean == null || courseBean == null) {
            ToastUtil.show(R.string.tips_error);
            baseFinish();
            return;
        }
        setText(R.id.tv_taskName, taskBean.getName());//作业标题
        setText(R.id.tv_details_date, DateUtils.getRuleTime(taskBean.getCreated(), "yyyy.MM.dd HH:mm"));//布置日期
        setText(R.id.tv_date, String.format("%s ~ %s", DateUtils.getRuleTime(taskBean.getCourseStartTime(), "yyyy.MM.dd EEE HH:mm"), DateUtils.getRuleTime(taskBean.getCourseEndTime(), "HH:mm")));//所属日期
        setText(R.id.tv_schoolName, taskBean.getSchoolName());//学校名
        ImageView img = findViewById(R.id.pic_student);
        GlideLoadUtils.getInstance().load(getContext(), studentBean.getAvatar(), img);
        setText(R.id.tv_studentName, studentBean.getName());//学生名

        //作业详情
        TaskPublishRequestParam[] detailsArray = BaseApplication.getGson().fromJson(taskBean.getContent(), TaskPublishRequestParam[].class);
        // The task content is a JSON array of TaskPublishRequestParam items, parsed with the
        // shared Gson instance and shown in the details section.
        taskEditView_details.setData(detailsArray);

        getData();
    }

    private void getData() {
        showLoading();
        MemberViewModel viewModel = ViewModelProviders.of(this).get(MemberViewModel.class);
        // The homework record is looked up by course id and the student's id taken from the
        // studentBean extra.
        viewModel.studentTaskDetails(courseId, studentBean.get_id()).observe(this, new Observer<StudentTaskBean>() {
            @Override
            public void onChanged(StudentTaskBean bean) {
                dismissLoading();
                if (bean == null) {
                    ToastUtil.show(R.string.tips_error);
                    baseFinish();
                    return;
                }
                // The student id is copied onto the record before it is stored, because this
                // record is later passed on as the studentTaskBean extra.
                bean.setStudentId(studentBean.get_id());
                StudentTaskDetails.this.bean = bean;

                //老师批改过作业
                if (bean.getHomeworkComment() != null && !TextUtils.isEmpty(bean.getHomeworkComment().get_id())) {
                    //老师作业批改内容
                    TaskPublishRequestParam[] reviewArray = BaseApplication.getGson().fromJson(bean.getHomeworkComment().getContent(), TaskPublishRequestParam[].class);
                    // A review counts as present only when the comment exists and has a non-empty
                    // id; its content is parsed the same way as the task content.
                    taskEditView_review.setData(reviewArray);
                    // The review badge turns green and shows the review time.
                    setText(R.id.tv_review_state, "已批改");
                    setTextColor(R.id.tv_review_state, Color.parseColor("#46b36d"));
                    findViewById(R.id.tv_review_state).setBackgroundResource(R.drawable.bg_classes_task_details_green);
                    setText(R.id.tv_review_date, DateUtils.getRuleTime(bean.getHomeworkComment().getCreated(), "yyyy.MM.dd HH:mm"));//批改日期
                }
                //提交过作业
                if (bean.getStuHomework() != null && !TextUtils.isEmpty(bean.getStuHomework().get_id())) {
                    //学生作业内容
                    TaskPublishRequestParam[] studentArray = BaseApplication.getGson().fromJson(bean.getStuHomework().getContent(), TaskPublishRequestParam[].class);
                    // A submission counts as present only when it exists and has a non-empty id.
                    taskEditView_student.setData(studentArray);
                    // Submitted but not yet reviewed shows a red pending badge; when a review
                    // exists, the green badge set above is kept.
                    if (bean.getHomeworkComment() == null || TextUtils.isEmpty(bean.getHomeworkComment().get_id())) {
                        setText(R.id.tv_review_state, "待批改");
                        setTextColor(R.id.tv_review_state, Color.parseColor("#FE6B61"));
                        findViewById(R.id.tv_review_state).setBackgroundResource(R.drawable.bg_classes_task_details_red);
                    }
                    setText(R.id.tv_student_state, "已提交");
                    setTextColor(R.id.tv_student_state, Color.parseColor("#46b36d"));
                    findViewById(R.id.tv_student_state).setBackgroundResource(R.drawable.bg_classes_task_details_green);
                    setText(R.id.tv_student_date, DateUtils.getRuleTime(bean.getStuHomework().getCreated(), "yyyy.MM.dd HH:mm"));//作业提交日期
                } else {
                    // With no submission the student badge turns gray and the review badge is not
                    // changed here.
                    setText(R.id.tv_student_state, "未提交");
                    setTextColor(R.id.tv_student_state, Color.parseColor("#8A98AC"));
                    findViewById(R.id.tv_student_state).setBackgroundResource(R.drawable.bg_classes_task_details_gray);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each section button toggles its own section and collapses the other two, so tapping an
        // open section closes all three.
        boolean visible;
        switch (v.getId()) {
            case R.id.btn_details:
                // Example: details is visible, so visible is false; all three sections end up
                // collapsed and notifyButton then hides the edit button.
                visible = taskEditView_details.getVisibility() != View.VISIBLE;
                expand(taskEditView_details, R.id.tv_details_date, visible);
                expand(taskEditView_student, R.id.tv_student_date, false);
                expand(taskEditView_review, R.id.tv_review_date, false);
                // The number passed to notifyButton says which section was tapped: 1 details, 2
                // submission, 3 review.
                notifyButton(1);
                break;
            case R.id.btn_student:
                visible = taskEditView_student.getVisibility() != View.VISIBLE;
                expand(taskEditView_details, R.id.tv_details_date, false);
                expand(taskEditView_student, R.id.tv_student_date, visible);
                expand(taskEditView_review, R.id.tv_review_date, false);
                notifyButton(2);
                break;
            case R.id.btn_review:
                visible = taskEditView_review.getVisibility() != View.VISIBLE;
                expand(taskEditView_details, R.id.tv_details_date, false);
                expand(taskEditView_student, R.id.tv_student_date, false);
                expand(taskEditView_review, R.id.tv_review_date, visible);
                notifyButton(3);
                break;
            case R.id.btn_task_edit://编辑
                // The action depends on the label notifyButton last set. The three checks are
                // separate ifs, but each compares against a different label, so only one can
                // match.
                if (TextUtils.equals(getViewText(R.id.btn_task_edit), "修改作业")) {
                    // Edit mode is turned on in the task bean, and the publish screen opens
                    // without a studentTaskBean, so it edits the task itself.
                    taskBean.setOpenEdit(true);
                    ARouter.getInstance().build("/App/Member/TaskPublish")
                            .withString("courseId", courseId)
                            .withSerializable("courseBean", courseBean)
                            .withSerializable("taskBean", taskBean)
                            .navigation();
                    baseFinish();
                }
                // For reviewing or re-reviewing, the student's homework record is also passed so
                // the publish screen works on this student's submission.
                if (TextUtils.equals(getViewText(R.id.btn_task_edit), "批改作业") || TextUtils.equals(getViewText(R.id.btn_task_edit), "重新批改")) {
                    ARouter.getInstance().build("/App/Member/TaskPublish")
                            .withString("courseId", courseId)
                            .withSerializable("courseBean", courseBean)
                            .withSerializable("taskBean", taskBean)
                            .withSerializable("studentTaskBean", bean)
                            .navigation();
                    baseFinish();
                }
                // This label opens the review section; notifyButton(3) then relabels the button as
                // re-review, because a review exists.
                if (TextUtils.equals(getViewText(R.id.btn_task_edit), "批改详情")) {
                    expand(taskEditView_details, R.id.tv_details_date, false);
                    expand(taskEditView_student, R.id.tv_student_date, false);
                    expand(taskEditView_review, R.id.tv_review_date, true);

                    notifyButton(3);
                }
                break;
        }
    }

    /**
     * Sets the edit button's label and visibility for the tapped section. The label is only set
     * when the logged-in user's id matches the teacher id of the homework content.
     */
    private void notifyButton(int type) {
        // Until getData has stored the record the button stays hidden, whatever section was
        // tapped.
        if (bean == null) {
            setVisibility(R.id.btn_task_edit, View.GONE);
            return;
        }
        switch (type) {
            case 1:
                // Only the teacher of the homework is offered the option to change the task.
                if (LoginHelper.getUserData().get_id().equals(bean.getHomeworkContent().getTeacherId())) {
                    setText(R.id.btn_task_edit, "修改作业");
                    setVisibility(R.id.btn_task_edit, View.VISIBLE);
                }
                break;
            case 2:
                if (LoginHelper.getUserData().get_id().equals(bean.getHomeworkContent().getTeacherId())) {
                    // In the submission section, an existing review gives the review-details
                    // label; otherwise it gives the review label.
                    if (bean.getHomeworkComment() != null && !TextUtils.isEmpty(bean.getHomeworkComment().get_id())) {
                        setText(R.id.btn_task_edit, "批改详情");
                    } else {
                        setText(R.id.btn_task_edit, "批改作业");
                    }
                    setVisibility(R.id.btn_task_edit, View.VISIBLE);
                } else {
                    setVisibility(R.id.btn_task_edit, View.GONE);
                }
                break;
            case 3:
                if (LoginHelper.getUserData().get_id().equals(bean.getHomeworkContent().getTeacherId())) {
                    if (bean.getHomeworkComment() != null && !TextUtils.isEmpty(bean.getHomeworkComment().get_id())) {
                        // In the review section, an existing review gives the re-review label;
                        // otherwise it gives the review label.
                        setText(R.id.btn_task_edit, "重新批改");
                    } else {
                        setText(R.id.btn_task_edit, "批改作业");
                    }
                    setVisibility(R.id.btn_task_edit, View.VISIBLE);
                } else {
                    setVisibility(R.id.btn_task_edit, View.GONE);
                }
                break;
        }

        // When all three sections are collapsed, the button is hidden regardless of the label
        // chosen above.
        if (taskEditView_details.getVisibility() == View.GONE && taskEditView_student.getVisibility() == View.GONE && taskEditView_review.getVisibility() == View.GONE) {
            setVisibility(R.id.btn_task_edit, View.GONE);
        }
    }

    private void expand(TaskEditView view, int id, boolean visible) {
        // Shows or hides the section and swaps the arrow on the matching date text: up when open,
        // down when closed.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        setTextDrawableRight(id, visible ? R.mipmap.icon_indicator_top : R.mipmap.icon_indicator_bottom_black);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_student_task_details;
    }
}
