/*
 * Shows one course's homework screen: the course header comes from the launching intent, and task
 * info is fetched again on every onResume. The fetched ClassesTaskInfoBean fills the count labels.
 * setState then stores it in the bean field and sets the status badge and buttons. Only after that
 * do setTempStudentData and setFormalStudentData fill two five-column student grids, whose publish
 * flag reads that field. Tapping a student checks the stored homework state and either shows a tip
 * dialog or routes to the student's task details. Both buttons route to the publish screen, and
 * the details one also passes the current homework.
 */
package com.wellalio.education.ui.member.teach;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.wellalio.education.R;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.bean.ClassesTaskInfoBean;
import com.wellalio.education.bean.MemberCourseBean;
import com.wellalio.education.bean.StudentListBean;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.ui.dialog.DialogTips;
import com.wellalio.education.ui.member.MemberViewModel;
import com.wellalio.education.ui.member.teach.adapter.ClassesTaskStudentAdapter;
import com.wellalio.education.uitls.DateUtils;
import com.wellalio.education.view.pulltorefresh.MyRecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/App/Member/ClassesTask")
public class ClassesTask extends BaseActivity implements View.OnClickListener {

    /**
     * Identifies the course for the task-info request and is forwarded to every routed screen; it
     * is set from the intent in loadData.
     */
    private String courseId;
    private MemberCourseBean courseBean;
    private MyRecyclerView recyclerView_temp, recyclerView_formal;
    private ClassesTaskStudentAdapter adapter_temp, adapter_formal;
    /**
     * These backing lists are handed to the adapters once; they are cleared and refilled in place
     * so the adapters keep pointing at them.
     */
    private List<StudentListBean> list_formal = new ArrayList<>();
    private List<StudentListBean> list_temp = new ArrayList<>();
    /**
     * Holds the latest task info, set in setState. It is null until the first response arrives,
     * which the item click handlers check before navigating.
     */
    private ClassesTaskInfoBean bean;
    private TextView tv_state;

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        return new ToolBarConfig();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_classes_task;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        tv_state = findViewById(R.id.tv_state);
        recyclerView_temp = findViewById(R.id.teach_details_recyclerView_temp);
        recyclerView_formal = findViewById(R.id.teach_details_recyclerView_formal);
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {

        // Both grids use five columns, with separate adapters over the temporary and formal
        // student lists.
        recyclerView_temp.setGridLayout(5);
        adapter_temp = new ClassesTaskStudentAdapter(list_temp);
        recyclerView_temp.setAdapter(adapter_temp);

        recyclerView_formal.setGridLayout(5);
        adapter_formal = new ClassesTaskStudentAdapter(list_formal);
        recyclerView_formal.setAdapter(adapter_formal);

        findViewById(R.id.btn_publish).setOnClickListener(this);
        findViewById(R.id.btn_task_details).setOnClickListener(this);


        recyclerView_temp.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (position <= list_temp.size()) {
                    if (list_temp.get(position) != null && bean != null) {
                        StudentListBean studentListBean = list_temp.get(position);
                        // Without a homework id, only the "waitHomework" tag blocks with the
                        // not-published tip, and other tags fall through to navigation. With a
                        // homework id, "waitHomework" still blocks; otherwise, a student whose
                        // state is "waitCommit" gets the not-submitted tip.
                        if (bean.getHomework() == null || TextUtils.isEmpty(bean.getHomework().get_id())) {
                            if (TextUtils.equals("waitHomework", bean.getHomeworkTag())) {
                                DialogTips tips = new DialogTips(getContext(), "暂未发布作业,请先发布!", R.mipmap.icon_tips_error);
                                tips.show();
                                return;
                            }
                        } else if (TextUtils.equals("waitHomework", bean.getHomeworkTag())) {
                            DialogTips tips = new DialogTips(getContext(), "暂未发布作业,请先发布!", R.mipmap.icon_tips_error);
                            tips.show();
                            return;
                        } else if (TextUtils.equals("waitCommit", studentListBean.getHomeworkState())) {
                            DialogTips tips = new DialogTips(getContext(), "尚未提交作业!", R.mipmap.icon_tips_error);
                            tips.show();
                            return;
                        }
                        // This local variable shadows the field, so the routed extras below reach
                        // the task info through ClassesTask.this.bean.
                        StudentListBean bean = list_temp.get(position);

                        ARouter.getInstance().build("/App/Member/StudentTaskDetails")
                                .withString("courseId", courseId)
                                .withSerializable("studentBean", bean)
                                .withSerializable("taskBean", ClassesTask.this.bean.getHomework())
                                .withSerializable("courseBean", courseBean)
                                .navigation();
                    }
                }
            }
        });

        recyclerView_formal.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Applies the same checks and routing as the temporary grid to the formal student
                // list.
                if (position <= list_formal.size()) {
                    if (list_formal.get(position) != null && bean != null) {
                        StudentListBean studentListBean = list_formal.get(position);
                        if (bean.getHomework() == null || TextUtils.isEmpty(bean.getHomework().get_id())) {
                            if (TextUtils.equals("waitHomework", bean.getHomeworkTag())) {
                                DialogTips tips = new DialogTips(getContext(), "暂未发布作业,请先发布!", R.mipmap.icon_tips_error);
                                tips.show();
                                return;
                            }
                        } else if (TextUtils.equals("waitHomework", bean.getHomeworkTag())) {
                            DialogTips tips = new DialogTips(getContext(), "暂未发布作业,请先发布!", R.mipmap.icon_tips_error);
                            tips.show();
                            return;
                        } else if (TextUtils.equals("waitCommit", studentListBean.getHomeworkState())) {
                            DialogTips tips = new DialogTips(getContext(), "尚未提交作业!", R.mipmap.icon_tips_error);
                            tips.show();
                            return;
                        }
                        StudentListBean bean = list_formal.get(position);
                        ARouter.getInstance().build("/App/Member/StudentTaskDetails")
                                .withString("courseId", courseId)
                                .withSerializable("studentBean", bean)
                                .withSerializable("taskBean", ClassesTask.this.bean.getHomework())
                                .withSerializable("courseBean", courseBean)
                                .navigation();
                    }
                }
            }
        });


    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // Both extras are required; if either is missing, the screen shows an error toast and
        // closes.
        courseId = getIntent().getStringExtra("courseId");
        courseBean = (MemberCourseBean) getIntent().getSerializableExtra("bean");
        if (TextUtils.isEmpty(courseId) || courseBean == null) {
            ToastUtil.show(R.string.tips_error);
            baseFinish();
            return;
        }

        setCourseData(courseBean);
        // The loading indicator is dismissed in getData's observer when the task info arrives.
        showLoading();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_publish:
                ARouter.getInstance().build("/App/Member/TaskPublish")
                        .withString("courseId", courseId)
                        .withSerializable("courseBean", courseBean)
                        .navigation();
                break;
            // Opens the same publish route as btn_publish but adds the current homework as
            // taskBean. Per setState, this button is shown only for the "waitCorrect",
            // "waitCommit" and "complete" tags.
            case R.id.btn_task_details://任务详情
                ARouter.getInstance().build("/App/Member/TaskPublish")
                        .withString("courseId", courseId)
                        .withSerializable("courseBean", courseBean)
                        .withSerializable("taskBean", bean.getHomework())
                        .navigation();


                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume keeps the counts, state and student lists current after
        // returning from the publish or student-details screens opened here.
        getData();
    }

    private void getData() {
        // ViewModelProviders.of(this) returns the same MemberViewModel for this activity on each
        // resume.
        MemberViewModel viewModel = ViewModelProviders.of(this).get(MemberViewModel.class);
        // Each call registers an observer that removes itself after the first result.
        final LiveData<ClassesTaskInfoBean> liveData = viewModel.classesTaskInfo(courseId);
        liveData.observe(this, new Observer<ClassesTaskInfoBean>() {
            @Override
            public void onChanged(ClassesTaskInfoBean classesTaskInfoBean) {
                liveData.removeObserver(this);
                dismissLoading();
                // A null response is treated as a failure: the screen shows an error toast and
                // closes.
                if (classesTaskInfoBean == null) {
                    ToastUtil.show(R.string.tips_error);
                    baseFinish();
                    return;
                } else {
                    // The four counters show the total, submitted, not-submitted and commented
                    // counts exactly as returned.
                    setText(R.id.tv_all, classesTaskInfoBean.getTotalStu());//全部学生
                    setText(R.id.tv_commitedStu, classesTaskInfoBean.getCommitedStu());//已提交
                    setText(R.id.tv_waitCommitStu, classesTaskInfoBean.getWaitCommitStu());//未提交
                    setText(R.id.tv_homeworkCommentNum, classesTaskInfoBean.getHomeworkCommentNum());//点评

                }

                // setState must run before the two list setters because it stores the bean they
                // read for the publish flag.
                setState(classesTaskInfoBean);//任务状态
                setTempStudentData(classesTaskInfoBean.getTempStuList());
                setFormalStudentData(classesTaskInfoBean.getFormalStuList());
            }
        });
    }


    /**
     * 作业相关状态
     *
     * @param bean
     */
    private void setState(ClassesTaskInfoBean bean) {
        this.bean = bean;
        // Each known tag sets the badge text and background and decides which of the two buttons
        // shows. "waitHomework" shows publish, while "waitCorrect", "waitCommit" and "complete"
        // show task details. Any other tag hides the badge and both buttons.
        if (TextUtils.equals("waitHomework", bean.getHomeworkTag())) {
            setVisibility(R.id.btn_publish, View.VISIBLE);
            setVisibility(R.id.btn_task_details, View.GONE);
            tv_state.setVisibility(View.VISIBLE);
            tv_state.setText("待发布");
            tv_state.setBackgroundResource(R.drawable.bg_classes_non_table_tips);
        } else if (TextUtils.equals("waitCorrect", bean.getHomeworkTag())) {
            tv_state.setVisibility(View.VISIBLE);
            setVisibility(R.id.btn_publish, View.GONE);
            setVisibility(R.id.btn_task_details, View.VISIBLE);
            tv_state.setText("待批改");
            tv_state.setBackgroundResource(R.drawable.bg_classes_non_table_tips);
        } else if (TextUtils.equals("waitCommit", bean.getHomeworkTag())) {
            tv_state.setVisibility(View.VISIBLE);
            setVisibility(R.id.btn_publish, View.GONE);
            setVisibility(R.id.btn_task_details, View.VISIBLE);
            tv_state.setText("待提交");
            tv_state.setBackgroundResource(R.drawable.bg_classes_task_wait_correct);
        } else if (TextUtils.equals("complete", bean.getHomeworkTag())) {
            tv_state.setVisibility(View.VISIBLE);
            setVisibility(R.id.btn_publish, View.GONE);
            setVisibility(R.id.btn_task_details, View.VISIBLE);
            tv_state.setText("已完成");
            tv_state.setBackgroundResource(R.drawable.bg_classes_task_complete);
        } else {
            tv_state.setVisibility(View.GONE);
            setVisibility(R.id.btn_publish, View.GONE);
            setVisibility(R.id.btn_task_details, View.GONE);

        }

    }

    /**
     * Fills the header only from the intent's course bean; the fetched task info does not change
     * it.
     */
    private void setCourseData(MemberCourseBean bean) {
        setText(R.id.tv_schoolName, bean.getSchoolName());
        setText(R.id.tv_classesName, bean.getClassName());
        // A null classroom name is replaced by a placeholder, and the school address and classroom
        // are joined with a space.
        setText(R.id.tv_schoolAddress, bean.getSchoolAddr() + " " + (bean.getClassRoomName() == null ? "暂无上课教室" : bean.getClassRoomName()));
        setText(R.id.teach_details_tv_sort, "课程作业");
        // Renders the start and end times as HH:mm, such as "08:30 ~ 10:00", followed by the start
        // date with its weekday in yyyy.MM.dd EEE form.
        setText(R.id.teach_details_tv_date, String.format("%s ~ %s %s", DateUtils.getRuleTime(bean.getStartTime(), "HH:mm"),
                DateUtils.getRuleTime(bean.getEndTime(), "HH:mm"), DateUtils.getRuleTime(bean.getStartTime(), "yyyy.MM.dd EEE")));

    }

    /**
     * 设置 临时成员
     *
     * @param json
     */
    private void setTempStudentData(List<StudentListBean> json) {
        // A null or empty list hides the temporary section. A null list also leaves the previous
        // contents untouched, while an empty one clears them.
        setVisibility(R.id.teach_details_layout_temp, json == null || json.isEmpty() ? View.GONE : View.VISIBLE);
        if (json != null) {
            list_temp.clear();
            list_temp.addAll(json);
        }

        // Students are drawn as published only when task info exists, its homework has a non-empty
        // id and the tag is not "waitHomework". For example, a "waitCommit" tag with a homework id
        // sets true.
        if (bean == null || bean.getHomework() == null || TextUtils.isEmpty(bean.getHomework().get_id()) || TextUtils.equals("waitHomework", bean.getHomeworkTag())) {
            adapter_temp.setPublish(false);
        } else {
            adapter_temp.setPublish(true);
        }
        // The list was changed in place, so a full refresh redraws every cell with the new data
        // and publish flag.
        adapter_temp.notifyDataSetChanged();

    }

    /**
     * 设置 正式成员
     *
     * @param json
     */
    private void setFormalStudentData(List<StudentListBean> json) {
        // Applies the same visibility and refill rules as the temporary section to the formal list
        // and its section.
        setVisibility(R.id.teach_details_layout_formal, json == null || json.isEmpty() ? View.GONE : View.VISIBLE);
        if (json != null) {
            list_formal.clear();
            list_formal.addAll(json);
        }

        // The publish flag follows the same rule as for temporary students, read from the same
        // stored bean.
        if (bean == null || bean.getHomework() == null || TextUtils.isEmpty(bean.getHomework().get_id()) || TextUtils.equals("waitHomework", bean.getHomeworkTag())) {
            adapter_formal.setPublish(false);
        } else {
            adapter_formal.setPublish(true);
        }
        adapter_formal.notifyDataSetChanged();

    }
}
