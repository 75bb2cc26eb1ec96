/*
 * A screen for composing homework as an ordered list of text, voice, image and video blocks inside
 * TaskEditView, and then sending it to the server. Intent extras choose the mode. Without taskBean
 * it creates new homework. With taskBean alone it shows or edits that homework. With both taskBean
 * and studentTaskBean it grades a student's submission. Publishing goes through packData, which
 * uploads local media files one at a time through updateFile and re-runs itself until every block
 * has a server URL, then posts the blocks as a JSON array. Voice is recorded by press-and-hold,
 * with a handler that stops recording after 60 seconds.
 */
package com.wellalio.education.ui.member.teach;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.wellalio.education.R;
import com.wellalio.education.api.HomeworkService;
import com.wellalio.education.api.MemberApi;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.base.BaseApplication;
import com.wellalio.education.bean.ClassesTaskBean;
import com.wellalio.education.bean.MemberCourseBean;
import com.wellalio.education.bean.StudentTaskBean;
import com.wellalio.education.bean.TaskPublishRequestParam;
import com.wellalio.education.bean.resp.DataResp;
import com.wellalio.education.config.LoginHelper;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.listener.onRecordListener;
import com.wellalio.education.okhttp.DataHttpListener;
import com.wellalio.education.okhttp.HttpListener;
import com.wellalio.education.permission.MPermission;
import com.wellalio.education.permission.annotation.OnMPermissionDenied;
import com.wellalio.education.permission.annotation.OnMPermissionGranted;
import com.wellalio.education.permission.annotation.OnMPermissionNeverAskAgain;
import com.wellalio.education.photo.PhotoSelectorActivity;
import com.wellalio.education.print.LogUtils;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.ui.VideoRecord;
import com.wellalio.education.ui.dialog.DialogTips;
import com.wellalio.education.uitls.DateUtils;
import com.wellalio.education.uitls.RetrofitHelper;
import com.wellalio.education.view.ObservableScrollView;
import com.wellalio.education.view.task.TaskEditView;
import com.wellalio.education.view.task.TaskImageView;
import com.wellalio.education.view.task.TaskTextView;
import com.wellalio.education.view.task.TaskVideoView;
import com.wellalio.education.view.task.TaskVoiceView;
import com.wellalio.education.view.task.VoiceRecordView;
import com.obnotia.support.engine.retrofit.ResponseListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;

import org.json.JSONObject;

@Route(path = "/App/Member/TaskPublish")
public class TaskPublish extends BaseActivity implements View.OnClickListener {

    /**
     * Publish or submit trigger. When an existing task is opened it stays hidden until
     * enabledEditTask makes it visible.
     */
    private TextView btn_right;
    private ImageView btn_left;
    private TaskEditView taskEditView;
    private TextView tv_voice_tips;

    private VoiceRecordView voiceRecordView;
    private ImageView btn_voice_record;
    private ObservableScrollView scrollView;


    /**
     * courseId and courseBean are required, and loadData closes the screen when either is missing.
     * A null taskBean means new homework. studentTaskBean together with taskBean means grading a
     * student's submission.
     */
    private String courseId;
    private MemberCourseBean courseBean;
    ClassesTaskBean taskBean;
    StudentTaskBean studentTaskBean;

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        ToolBarConfig toolBarConfig = new ToolBarConfig();
        toolBarConfig.title = "发布作业";
        return toolBarConfig;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        btn_right = findViewById(R.id.toolbar_common_tv_right);
        btn_left = findViewById(R.id.toolbar_common_btn_left);
        taskEditView = findViewById(R.id.taskEditView);
        tv_voice_tips = findViewById(R.id.tv_voice_tips);
        voiceRecordView = findViewById(R.id.voiceRecordView);
        btn_voice_record = findViewById(R.id.btn_voice_record);
        scrollView = findViewById(R.id.scrollView);


    }

    @Override
    public void initBackToolBar(Bundle savedInstanceState) {
        super.initBackToolBar(savedInstanceState);
        // The back arrow goes through onBackPressed, so an existing task gets the same save prompt
        // as the system back key.
        btn_left.setOnClickListener(v -> onBackPressed());
    }

    @Override
    public void onBackPressed() {
        // Only an existing task gets the save prompt; a new composition exits at once, whatever
        // has been entered.
        if (taskBean != null) {
            saveTaskTips();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        btn_right.setText("发布");
        btn_right.setTextColor(Color.parseColor("#003DFF"));
        // Both views are registered as lifecycle observers, so they receive this activity's
        // lifecycle events.
        getLifecycle().addObserver(taskEditView);
        getLifecycle().addObserver(voiceRecordView);

        // Whatever the edit view reports through this listener, the voice panel is collapsed in
        // response.
        taskEditView.setListener(() -> setVisibility(R.id.layout_voice, View.GONE));
        voiceRecordView.setListener(new onRecordListener() {
            @Override
            public void onRecordSucceed(String localUrl, String recordTime) {
                LogUtils.logChat("录音成功:" + localUrl + ",recordUrl:" + recordTime);
                taskEditView.addVoice(localUrl, recordTime);
            }


        });


        btn_voice_record.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // Pressing starts a recording and arms a 60000 ms (60 s) timeout. Any earlier
                    // pending timeout is removed first so a previous press cannot cut this
                    // recording short.
                    case MotionEvent.ACTION_DOWN:
                        btn_voice_record.setImageResource(R.mipmap.icon_task_publish_voice_touch);
                        tv_voice_tips.setText("松开结束语音");
                        voiceRecordView.setVisibility(View.VISIBLE);
                        voiceRecordView.startRecord();
                        handler.removeMessages(0);
                        handler.sendEmptyMessageDelayed(0, 60000);
                        // Returning true on ACTION_DOWN is what makes the button receive the later
                        // UP and CANCEL events for this gesture.
                        return true;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // The release after an automatic stop is ignored
                        if (isFilterTouchRecord) {
                            isFilterTouchRecord = false;
                            return true;
                        }
                        stopRecord();
                        return true;
                    default:
                        break;
                }
                // Other actions, such as ACTION_MOVE, are not consumed.
                return false;
            }
        });


        btn_right.setOnClickListener(this);
        findViewById(R.id.btn_edit).setOnClickListener(this);
        findViewById(R.id.btn_image).setOnClickListener(this);
        findViewById(R.id.btn_video).setOnClickListener(this);
        findViewById(R.id.btn_voice).setOnClickListener(this);

        scrollView.setFocusable(true);
        scrollView.setFocusableInTouchMode(true);

    }

    /**
     * Shared by the finger release and the timeout handler. It restores the button image and hint,
     * hides the recorder and clears the pending timeout, so that a release-stop is not followed by
     * a timer-stop.
     */
    private void stopRecord() {
        btn_voice_record.setImageResource(R.mipmap.icon_task_publish_voice_btn);
        tv_voice_tips.setText("长按输入语音");
        voiceRecordView.setVisibility(View.INVISIBLE);
        voiceRecordView.stopRecord();
        handler.removeMessages(0);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // Missing courseId or courseBean shows an error toast and closes the screen before any
        // view is filled.
        courseId = getIntent().getStringExtra("courseId");
        courseBean = (MemberCourseBean) getIntent().getSerializableExtra("courseBean");
        taskBean = (ClassesTaskBean) getIntent().getSerializableExtra("taskBean");
        studentTaskBean = (StudentTaskBean) getIntent().getSerializableExtra("studentTaskBean");
        if (TextUtils.isEmpty(courseId) || courseBean == null) {
            ToastUtil.show(R.string.tips_error);
            baseFinish();
            return;
        }


        // The course header is filled first; for an existing task the title and date are then
        // overwritten with the task's own name and time range.
        setCourseData(courseBean);
        if (taskBean != null) {
            setText(R.id.tv_title, taskBean.getName());
            // The start time is formatted with date, weekday and time, the end time with time
            // only, so a single line reads start date and time, a tilde, then the end time.
            setText(R.id.tv_date, String.format("%s ~ %s", DateUtils.getRuleTime(taskBean.getCourseStartTime(), "yyyy.MM.dd EEE HH:mm"), DateUtils.getRuleTime(taskBean.getCourseEndTime(), "HH:mm")));

            setVisibility(R.id.btn_edit, View.VISIBLE);
            setVisibility(R.id.layout_edit_extension, View.GONE);
            btn_right.setText("提交");
            // Labelled as submit but hidden; enabledEditTask shows it.
            btn_right.setVisibility(View.INVISIBLE);

            // Grading mode: the title depends on whether a comment with a non-empty id already
            // exists. Editing starts at once, and setTaskData then loads that existing comment
            // rather than the task content.
            if (studentTaskBean != null) {
                if (studentTaskBean.getHomeworkComment() != null && !TextUtils.isEmpty(studentTaskBean.getHomeworkComment().get_id()))
                    setToolTitle("重新批改");
                else
                    setToolTitle("批改作业");
                enabledEditTask();
            } else {
                // Without a student, isOpenEdit chooses between an editable form and a read-only
                // view.
                setToolTitle(taskBean.isOpenEdit() ? "修改作业" : "作业详情");
                if (taskBean.isOpenEdit()) {
                    enabledEditTask();
                } else {
                    taskEditView.setEditModel(false);
                    setTaskData();
                    // In the read-only view the edit button is shown only when the logged-in
                    // user's id matches the task's teacher id.
                    boolean isTeacher = taskBean.getTeacherId().equals(LoginHelper.getUserData().get_id());
                    if (isTeacher) {
                        setVisibility(R.id.btn_edit, View.VISIBLE);
                    } else {
                        setVisibility(R.id.btn_edit, View.GONE);
                    }
                }
            }

            // Resets the scroll position to the top half a second after the content above has been
            // set.
            scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (scrollView == null)
                        return;
                    scrollView.setScrollY(0);
                }
            },500);

        }

    }

    /**
     * Picks which JSON to show. In grading mode this is only an existing comment's content, so an
     * ungraded submission starts empty. Otherwise it is the task content. The JSON is an array of
     * TaskPublishRequestParam, the same shape packData sends. Empty content adds nothing.
     */
    private void setTaskData() {
        String taskData = null;
        if (studentTaskBean != null) {
            if (studentTaskBean.getHomeworkComment() != null && !TextUtils.isEmpty(studentTaskBean.getHomeworkComment().get_id())) {
                taskData = studentTaskBean.getHomeworkComment().getContent();
            }
        } else if (taskBean != null) {
            taskData = taskBean.getContent();
        }

        if (TextUtils.isEmpty(taskData))
            return;
        TaskPublishRequestParam[] requestParams = BaseApplication.getGson().fromJson(taskData, TaskPublishRequestParam[].class);
        if (requestParams == null)
            return;
        taskEditView.setData(requestParams);
    }

    /**
     * For example, a class name "A" gives the title "A作业". The date line shows start and end times
     * first, then the start's date and weekday.
     */
    private void setCourseData(MemberCourseBean bean) {
        setText(R.id.tv_schoolName, bean.getSchoolName());
        setText(R.id.tv_title, String.format("%s作业", bean.getClassName()));
        setText(R.id.tv_date, String.format("%s ~ %s %s", DateUtils.getRuleTime(bean.getStartTime(), "HH:mm"), DateUtils.getRuleTime(bean.getEndTime(), "HH:mm"), DateUtils.getRuleTime(bean.getStartTime(), "yyyy.MM.dd EEE")));

    }

    /**
     * Remembers which feature asked for permissions, so the granted callback knows what to do;
     * "voice" is the only value used.
     */
    private String requestBasicPermissionType;

    @Override
    public void onClick(View v) {
        // Image and video buttons hide the keyboard and the voice panel before opening their
        // pickers. The right button shows loading first; the failure paths of packData and
        // updateFile dismiss it.
        switch (v.getId()) {
            case R.id.btn_edit:
                enabledEditTask();
                break;
            case R.id.btn_image:
                hideSoftInput();
                setVisibility(R.id.layout_voice, View.GONE);
                PhotoSelectorActivity.start(getContext(), true, 9, null);
                break;
            case R.id.btn_video:
                hideSoftInput();
                setVisibility(R.id.layout_voice, View.GONE);
                VideoRecord.start(getContext());
                break;
            case R.id.btn_voice:
                hideSoftInput();
                requestBasicPermissionType = "voice";
                requestBasicPermission();
                break;
            case R.id.toolbar_common_tv_right:
                showLoading();
                packData();
                break;

        }
    }

    /**
     * Set once editing is enabled and never reset here; saveTaskTips offers to save only when it
     * is true.
     */
    private boolean isEditStatus;

    /**
     * The existing blocks are removed and reloaded in edit mode so read-only views are rebuilt as
     * editable ones. Without removeAllViews the content would appear twice.
     */
    private void enabledEditTask() {
        isEditStatus = true;
        btn_right.setVisibility(View.VISIBLE);
        setVisibility(R.id.btn_edit, View.GONE);
        setVisibility(R.id.layout_edit_extension, View.VISIBLE);


        taskEditView.removeAllViews();
        taskEditView.setEditModel(true);
        setTaskData();

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result carrying code 6666666 is treated as a photo picker result. Each path in
        // "list" is added as an image block, in order.
        if (resultCode == 6666666 && data != null) {
            ArrayList<String> list = data.getStringArrayListExtra("list");
            if (list != null) {
                for (String s : list) {
                    taskEditView.addImage(s);
                }
            }
        }
        // A recorded video returns a cover path and a video path, which are added together as one
        // video block.
        if (requestCode == 1145 && resultCode == RESULT_OK && data != null) {
            String firstUrl = data.getStringExtra("firstUrl");
            String videoUrl = data.getStringExtra("videoUrl");
            taskEditView.addVideo(firstUrl, videoUrl);
        }
    }


    /**
     * Only "voice" maps to permissions: audio recording plus external storage read and write. Any
     * other type requests nothing.
     */
    private void requestBasicPermission() {
        String[] PERMISSIONS = null;
        if (TextUtils.equals(requestBasicPermissionType, "voice")) {
            PERMISSIONS = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        if (PERMISSIONS == null)
            return;
        MPermission.with(this)
                .setRequestCode(BASIC_PERMISSION_REQUEST_CODE)
                .permissions(PERMISSIONS)
                .request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // MPermission dispatches the result to the methods annotated with the matching request
        // code.
        MPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @OnMPermissionGranted(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionSuccess() {
        // Each grant toggles the voice panel, so pressing the voice button again hides the panel
        // it opened.
        if (TextUtils.equals(requestBasicPermissionType, "voice"))
            setVisibility(R.id.layout_voice, getVisibility(R.id.layout_voice) == View.GONE ? View.VISIBLE : View.GONE);
    }

    @OnMPermissionDenied(BASIC_PERMISSION_REQUEST_CODE)
    @OnMPermissionNeverAskAgain(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionFailed() {
        ToastUtil.show("获取权限失败了");
    }


    /**
     * Counts the non-empty blocks. With none, the screen just closes. Otherwise the save dialog is
     * offered only to the task's teacher after editing was enabled; everyone else leaves and the
     * changes are discarded. Choosing save runs packData, whose success closes the screen.
     */
    private void saveTaskTips() {
        final List<TaskPublishRequestParam> list = new ArrayList<>();
        if (taskEditView == null) {
            ToastUtil.show(R.string.tips_error);
            dismissLoading();
            return;
        }


        // This walk visits the same items as packData, but its entries carry no data and only
        // count the non-empty items. A media item not yet uploaded still counts as content; its
        // upload happens in packData if the edit is saved.
        for (int i = 0; i < taskEditView.getChildCount(); i++) {
            View view = taskEditView.getChildAt(i);
            if (view == null)
                continue;
            TaskPublishRequestParam requestParam = null;
            if (view instanceof TaskTextView) {
                TaskTextView taskTextView = (TaskTextView) view;
                if (TextUtils.isEmpty(taskTextView.getText()))
                    continue;
                requestParam = new TaskPublishRequestParam();
            }

            if (view instanceof TaskVoiceView) {
                requestParam = new TaskPublishRequestParam();
            }

            if (view instanceof TaskImageView) {
                requestParam = new TaskPublishRequestParam();
            }

            if (view instanceof TaskVideoView) {
                requestParam = new TaskPublishRequestParam();
            }

            if (requestParam != null)
                list.add(requestParam);
        }
        if (list.isEmpty()) {
            finish();
        } else {
            // taskBean is non-null here because onBackPressed only calls this method when a task
            // is set.
            if (taskBean.getTeacherId().equals(LoginHelper.getUserData().get_id()) && isEditStatus) {
                new AlertDialog.Builder(getContext()).setMessage("是否保存当前作业内容？").setNegativeButton("不保存", (dialog, which) -> finish()).setPositiveButton("保存", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (list.isEmpty()) {
                            return;
                        }
                        showLoading();
                        packData();
                    }
                }).show();
            } else {
                finish();
            }
        }
    }

    /**
     * Each pass walks the blocks in order. At the first media block without a server URL it
     * uploads that single file and returns, and updateFile's success calls packData again. For
     * example, two un-uploaded images take three passes, and only the last one sends the request.
     * Text is trimmed, and empty text blocks are skipped.
     */
    private void packData() {
        final List<TaskPublishRequestParam> list = new ArrayList<>();
        if (taskEditView == null) {
            ToastUtil.show(R.string.tips_error);
            dismissLoading();
            return;
        }


        for (int i = 0; i < taskEditView.getChildCount(); i++) {
            View view = taskEditView.getChildAt(i);
            if (view == null)
                continue;
            TaskPublishRequestParam requestParam = null;
            if (view instanceof TaskTextView) {
                TaskTextView taskTextView = (TaskTextView) view;
                if (TextUtils.isEmpty(taskTextView.getText()))
                    continue;
                requestParam = new TaskPublishRequestParam();
                requestParam.setType("text");
                requestParam.setContent(taskTextView.getText().toString().trim());
            }

            // A voice block is sent with its server URL as content and its duration as a string in
            // totalTime.
            if (view instanceof TaskVoiceView) {
                TaskVoiceView taskVoiceView = (TaskVoiceView) view;
                String httpUrl = taskVoiceView.getHttpUrl();
                String recordUrl = taskVoiceView.getRecordUrl();
                if (TextUtils.isEmpty(httpUrl)) {
                    updateFile(recordUrl);
                    return;
                }
                requestParam = new TaskPublishRequestParam();
                requestParam.setType("voice");
                requestParam.setContent(httpUrl);
                requestParam.setTotalTime(String.valueOf(taskVoiceView.getDuration()));
            }

            if (view instanceof TaskImageView) {
                TaskImageView taskImageView = (TaskImageView) view;
                String url = taskImageView.getUrl();
                String httpUrl = taskImageView.getHttpUrl();
                if (TextUtils.isEmpty(httpUrl)) {
                    updateFile(url);
                    return;
                }
                requestParam = new TaskPublishRequestParam();
                requestParam.setType("img");
                requestParam.setContent(httpUrl);
            }

            if (view instanceof TaskVideoView) {
                TaskVideoView taskVideoView = (TaskVideoView) view;
                String firstUrl = taskVideoView.getFirstUrl();
                String videoUrl = taskVideoView.getVideoUrl();
                String httpFistUrl = taskVideoView.getHttpFirstUrl();
                String httpVideoUrl = taskVideoView.getHttpVideoUrl();
                // The cover is uploaded only if a local cover path exists. A video with no cover
                // is sent with whatever getHttpFirstUrl returns as the cover.
                if (TextUtils.isEmpty(httpFistUrl) && !TextUtils.isEmpty(firstUrl)) {
                    updateFile(firstUrl);
                    return;
                }
                if (TextUtils.isEmpty(httpVideoUrl)) {
                    updateFile(videoUrl);
                    return;
                }
                requestParam = new TaskPublishRequestParam();
                requestParam.setType("video");
                requestParam.setContent(httpVideoUrl);
                requestParam.setCover(httpFistUrl);
            }

            if (requestParam != null)
                list.add(requestParam);
        }

        // Nothing left to send: loading is dismissed and a toast reports that the content cannot
        // be empty.
        if (list.isEmpty()) {
            dismissLoading();
            ToastUtil.show("发布内容不能为空");
            return;
        }


        // On success in grading mode, a tip dialog is shown and its auto-dismiss closes the
        // screen. Otherwise a toast tells creation from editing apart and the screen closes at
        // once.
        DataHttpListener httpListener = new DataHttpListener() {
            @Override
            public void HttpSucceed(String tag, Headers headers, Object data) {
                if (studentTaskBean != null && taskBean != null) {
                    if (studentTaskBean.getHomeworkComment() != null && !TextUtils.isEmpty(studentTaskBean.getHomeworkComment().get_id())) {
                        new DialogTips(getContext(), "发布成功!", R.mipmap.icon_tips_succeed).setAutoDismissListener(() -> {
                            baseFinish();
                            baseCloseActivityAnim();
                            dismissLoading();
                        }).show();
                    } else {
                        new DialogTips(getContext(), "发布成功!", R.mipmap.icon_tips_succeed).setAutoDismissListener(() -> {
                            baseFinish();
                            baseCloseActivityAnim();
                            dismissLoading();
                        }).show();
                    }
                } else {
                    if (taskBean == null) {
                        ToastUtil.show("作业发布成功");
                    } else {
                        ToastUtil.show("作业编辑成功");
                    }
                    baseFinish();
                    baseCloseActivityAnim();
                    dismissLoading();
                }
            }

            @Override
            public void HttpFailData(String code, String info) {
                // In grading mode a retry dialog is shown. Otherwise, a "6000" code whose info
                // parses as JSON with both homeworkTeacherName and homeworkId offers to open that
                // homework through getHomeWorkbyId; any parse error is only printed.
                if (studentTaskBean != null && taskBean != null) {
                    new DialogTips(getContext(), "提交失败，请重新提交!", R.mipmap.icon_tips_error).show();
                } else if ("6000".equals(code)) {
                    try {
                        JSONObject jsonObject = new JSONObject(info);
                        if (jsonObject.has("homeworkTeacherName") && jsonObject.has("homeworkId")) {
                            final String teacherName = jsonObject.getString("homeworkTeacherName");
                            final String id = jsonObject.getString("homeworkId");
                            new AlertDialog.Builder(getContext()).setMessage(teacherName + "老师已经发布作业，是否查看作业").setNegativeButton("取消", (dialog, which) -> {
                            }).setPositiveButton("查看", (dialog, which) -> getHomeWorkbyId(id)).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void HttpFail(String tag, String info) {
                // A transport-level failure only dismisses the loading indicator.
                dismissLoading();
            }
        };

        // Endpoint choice: grading sends the student id and the task id; no task means create;
        // otherwise edit with the task id. Every path sends the blocks as a JSON array string.
        if (studentTaskBean != null && taskBean != null) {
            MemberApi.studentTaskReview(courseId, studentTaskBean.getStudentId(), taskBean.get_id(), BaseApplication.getGson().toJson(list), httpListener);
        } else {
            if (taskBean == null) {
                MemberApi.classesTaskCreate(courseId, BaseApplication.getGson().toJson(list), httpListener);
            } else {
                MemberApi.classesTaskEdit(courseId, BaseApplication.getGson().toJson(list), taskBean.get_id(), httpListener);
            }
        }

    }

    /**
     * Loads the homework with the given id and reopens this screen for it with the same course,
     * then finishes the current one. A failed load does nothing.
     */
    final void getHomeWorkbyId(String id) {
        ResponseListener<DataResp<ClassesTaskBean>> responseListener = new ResponseListener<DataResp<ClassesTaskBean>>() {
            @Override
            public void onSuccess(DataResp<ClassesTaskBean> resp) {
                ARouter.getInstance().build("/App/Member/TaskPublish").withString("courseId", courseId).withSerializable("courseBean", courseBean).withSerializable("taskBean", resp.getData()).navigation();
                finish();
            }

            @Override
            public void onFail(String code, String msg) {

            }
        };
        RetrofitHelper.sendRequest(RetrofitHelper.createService(HomeworkService.class).getHomeworkDetail(id), responseListener);
    }

    /**
     * Shared by requestBasicPermission and the annotated callbacks that MPermission matches by
     * code.
     */
    final private int BASIC_PERMISSION_REQUEST_CODE = 666;


    /**
     * Set when the timeout stops a recording, so the finger's later release is swallowed instead
     * of calling stopRecord again.
     */
    private boolean isFilterTouchRecord = false;
    // Stops the recording automatically once the time limit has passed
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            isFilterTouchRecord = true;
            stopRecord();
        }
    };


    /**
     * Uploads a local file under its own file name. Success maps the local path to the first URL
     * returned, then re-enters packData to continue with the next block. An empty path, or an
     * empty or missing response, shows a toast and dismisses loading, which abandons this publish.
     */
    private void updateFile(final String url) {
        if (TextUtils.isEmpty(url)) {
            ToastUtil.show(R.string.tips_error);
            dismissLoading();
            return;
        }
        File file = new File(url);
        MemberApi.updateFile(file.getName(), file, new HttpListener<String[]>() {

            @Override
            public void HttpSucceed(String tag, Headers headers, String[] data) {
                if (data == null || data.length == 0 || taskEditView == null) {
                    ToastUtil.show("文件上传失败了，请稍后重试");
                    dismissLoading();
                    return;
                }
                taskEditView.setHttpUrl(url, data[0]);
                packData();
            }

            @Override
            public void HttpFail(String tag, String info) {
                dismissLoading();
            }
        });
    }

    @Override
    protected int getContentViewId() {
        // Layout that holds the toolbar, header, TaskEditView, edit extension bar and voice panel
        // used above.
        return R.layout.activity_task_publish;
    }
}
