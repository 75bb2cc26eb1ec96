/*
 * Lets a teacher write a remark about one student's lesson, or open an existing remark, built from
 * text, voice, image and video items. The intent supplies the course, the student and optionally a
 * remark id; with an id the remark is loaded from MemberViewModel and shown read-only until Edit
 * is pressed. Voice comes from a press-and-hold recorder, images and video come back through
 * onActivityResult, and all of them are added to TaskEditView. Publishing walks TaskEditView's
 * children and uploads local files one at a time, re-entering packData after each upload. Once
 * every item has a server URL, it sends the item list as JSON to either the create or the edit
 * endpoint.
 */
package com.wellalio.education.ui.member.teach;

import android.Manifest;
import android.app.Activity;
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
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.wellalio.education.R;
import com.wellalio.education.api.MemberApi;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.base.BaseApplication;
import com.wellalio.education.bean.ClassesTaskBean;
import com.wellalio.education.bean.MemberCourseBean;
import com.wellalio.education.bean.StudentListBean;
import com.wellalio.education.bean.TaskPublishRequestParam;
import com.wellalio.education.config.LoginHelper;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.event.MessageEvent;
import com.wellalio.education.glide.GlideLoadUtils;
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
import com.wellalio.education.ui.member.MemberViewModel;
import com.wellalio.education.uitls.DateUtils;
import com.wellalio.education.view.task.TaskEditView;
import com.wellalio.education.view.task.TaskImageView;
import com.wellalio.education.view.task.TaskTextView;
import com.wellalio.education.view.task.TaskVideoView;
import com.wellalio.education.view.task.TaskVoiceView;
import com.wellalio.education.view.task.VoiceRecordView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Opened through ARouter by this path; the duplicate-remark dialog in packData uses the same path
 * to reopen this screen on an existing remark.
 */
@Route(path = "/App/Member/RemarkPublish")
public class RemarkPublish extends BaseActivity implements View.OnClickListener {

    /**
     * Used both for the MPermission request and in the annotations that route its result to
     * onBasicPermissionSuccess or onBasicPermissionFailed.
     */
    private final int BASIC_PERMISSION_REQUEST_CODE = 666;
    private TextView btn_right;
    private TaskEditView taskEditView;
    /**
     * Set before requestBasicPermission so that both the permission list and the grant callback
     * know which feature asked; only "voice" is handled.
     */
    private String requestBasicPermissionType;
    /**
     * A non-empty value means an existing remark is opened and fetched by getRemarkDetails; empty
     * means a new remark.
     */
    private String remarkId;
    /**
     * Stays null until remark details load. packData uses null to pick remarkCreate and non-null
     * to pick remarkEdit, and it also selects the success toast and whether the 6000 dialog is
     * offered.
     */
    ClassesTaskBean taskBean;

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        return new ToolBarConfig();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_remark_publish;
    }

    private TextView tv_voice_tips;
    private VoiceRecordView voiceRecordView;
    private ImageView btn_voice_record;

    @Override
    protected void initView(Bundle savedInstanceState) {
        btn_right = findViewById(R.id.toolbar_common_tv_right);
        taskEditView = findViewById(R.id.taskEditView);
        tv_voice_tips = findViewById(R.id.tv_voice_tips);
        voiceRecordView = findViewById(R.id.voiceRecordView);
        btn_voice_record = findViewById(R.id.btn_voice_record);
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        btn_right.setText("发布");
        btn_right.setTextColor(Color.parseColor("#003DFF"));
        // Both views get lifecycle events from this activity.
        getLifecycle().addObserver(taskEditView);
        getLifecycle().addObserver(voiceRecordView);

        // Hides the voice panel when TaskEditView reports through its listener.
        taskEditView.setListener(() -> setVisibility(R.id.layout_voice, View.GONE));

        // Called when a recording finishes; the duration and local file path become a voice item
        // that packData uploads later.
        voiceRecordView.setListener((time, filePath) -> {
            LogUtils.logChat("录音成功:" + time + ",recordUrl:" + filePath);
            taskEditView.addVoice(time, filePath);
        });

        btn_voice_record.setOnTouchListener((view, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    btn_voice_record.setImageResource(R.mipmap.icon_task_publish_voice_touch);
                    tv_voice_tips.setText("松开结束语音");
                    voiceRecordView.setVisibility(View.VISIBLE);
                    voiceRecordView.startRecord();

                    // Recording is stopped automatically after 60 seconds
                    handler.removeMessages(0);
                    handler.sendEmptyMessageDelayed(0, 60000);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Set by the handler when the 60-second limit already stopped the recording;
                    // the finger's later release is consumed here so stopRecord is not run a
                    // second time.
                    if (isFilterTouchRecord) {
                        isFilterTouchRecord = false;
                        return true;
                    }
                    stopRecord();
                    break;
                default:
                    // Other touch actions are left unconsumed.
                    return false;
            }
            return true;
        });


        btn_right.setOnClickListener(this);
        findViewById(R.id.btn_edit).setOnClickListener(this);
        findViewById(R.id.btn_image).setOnClickListener(this);
        findViewById(R.id.btn_video).setOnClickListener(this);
        findViewById(R.id.btn_voice).setOnClickListener(this);
    }

    /**
     * Resets the button and tip text and hides the recorder. It also drops any pending timeout, so
     * a release before 60 seconds does not trigger a second stop from the handler.
     */
    private void stopRecord() {
        btn_voice_record.setImageResource(R.mipmap.icon_task_publish_voice_btn);
        tv_voice_tips.setText("长按输入语音");
        voiceRecordView.setVisibility(View.INVISIBLE);
        voiceRecordView.stopRecord();
        handler.removeMessages(0);
    }

    String courseId;
    MemberCourseBean courseBean;
    StudentListBean studentBean;

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // courseId, courseBean and studentBean are required; remarkId is optional.
        remarkId = getIntent().getStringExtra("remarkId");
        courseId = getIntent().getStringExtra("courseId");
        courseBean = (MemberCourseBean) getIntent().getSerializableExtra("courseBean");
        studentBean = (StudentListBean) getIntent().getSerializableExtra("studentBean");
        // If any required extra is missing, an error toast is shown and the screen closes before
        // any view is filled in.
        if (TextUtils.isEmpty(courseId) || courseBean == null || studentBean == null) {
            ToastUtil.show(R.string.tips_error);
            baseFinish();
        } else {
            ImageView remark_publish_pic_student = findViewById(R.id.remark_publish_pic_student);
            GlideLoadUtils.getInstance().load(getContext(), studentBean.getAvatar(), remark_publish_pic_student);
            setText(R.id.remark_publish_tv_student, studentBean.getName());
            setText(R.id.tv_schoolName, courseBean.getSchoolName());
            // The start is shown with date, weekday and time, the end with time only, for example
            // "2020.05.01 Fri 09:00 ~ 10:30".
            setText(R.id.remark_publish_tv_date, String.format("%s ~ %s", DateUtils.getRuleTime(courseBean.getStartTime(), "yyyy.MM.dd EEE HH:mm")
                    , DateUtils.getRuleTime(courseBean.getEndTime(), "HH:mm")));
            setText(R.id.tv_title, String.format("%s", courseBean.getClassName()));

            // New remarks show the item-adding controls at once; existing remarks keep them hidden
            // until the details arrive and Edit is pressed.
            if (!TextUtils.isEmpty(remarkId)) {
                getRemarkDetails();
            } else {
                setVisibility(R.id.layout_edit_extension, View.VISIBLE);
            }
        }
    }

    /**
     * Needs taskBean to be loaded. When the logged-in user's id equals the remark's teacherId, the
     * Edit button and the publish button are shown; otherwise the right button is relabelled and
     * hidden, so the remark can only be viewed.
     */
    private void isEditStatus() {
        if (LoginHelper.getUserData().get_id().equals(taskBean.getTeacherId())) {
            setVisibility(R.id.btn_edit, View.VISIBLE);
            btn_right.setVisibility(View.VISIBLE);
        } else {
            btn_right.setText("提交");
            btn_right.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Switches to editing by clearing the read-only items and rebuilding them from
            // taskBean with edit mode on, so the same content becomes editable.
            case R.id.btn_edit:
                btn_right.setVisibility(View.VISIBLE);
                setVisibility(R.id.btn_edit, View.GONE);
                setVisibility(R.id.layout_edit_extension, View.VISIBLE);
                taskEditView.removeAllViews();
                taskEditView.setEditModel(true);
                setTaskData();
                break;
            case R.id.btn_image:
                hideSoftInput();
                setVisibility(R.id.layout_voice, View.GONE);
                // The chosen images come back in onActivityResult as a path list under "list".
                PhotoSelectorActivity.start(getContext(), true, 9, null);
                break;
            case R.id.btn_video:
                hideSoftInput();
                setVisibility(R.id.layout_voice, View.GONE);
                // The recorded video comes back in onActivityResult with request code 1145.
                VideoRecord.start(getContext());
                break;
            case R.id.btn_voice:
                hideSoftInput();
                requestBasicPermissionType = "voice";
                requestBasicPermission();
                break;
            case R.id.toolbar_common_tv_right:
                // The loading indicator stays up across all uploads; it is dismissed on a failure
                // or after the final submit succeeds.
                showLoading();
                packData();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This branch checks only the result code, not the request code, and adds each returned
        // path as an image item.
        if (resultCode == 6666666) {
            if (data != null) {
                ArrayList<String> pathList = data.getStringArrayListExtra("list");
                if (pathList != null) {
                    for (String item : pathList) {
                        taskEditView.addImage(item);
                    }
                }
            }
        }
        // firstUrl and videoUrl are local paths; packData uploads them later.
        if (requestCode == 1145 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String firstUrl = data.getStringExtra("firstUrl");
                String videoUrl = data.getStringExtra("videoUrl");
                taskEditView.addVideo(firstUrl, videoUrl);
            }
        }

    }


    private void requestBasicPermission() {
        String[] permissions = null;
        if (TextUtils.equals(requestBasicPermissionType, "voice")) {
            permissions = new String[]{
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
        }

        // A type with no permission list does nothing.
        if (permissions == null) {
            return;
        }
        MPermission.with(this)
                .setRequestCode(BASIC_PERMISSION_REQUEST_CODE)
                .permissions(permissions)
                .request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // MPermission needs this forwarding to call the annotated methods below.
        MPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @OnMPermissionGranted(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionSuccess() {
        if (TextUtils.equals(requestBasicPermissionType, "voice")) {
            // Each successful grant toggles the voice panel, so pressing the voice button again
            // hides it.
            setVisibility(R.id.layout_voice, getVisibility(R.id.layout_voice) == View.GONE ? View.VISIBLE : View.GONE);
        }
    }

    @OnMPermissionDenied(BASIC_PERMISSION_REQUEST_CODE)
    @OnMPermissionNeverAskAgain(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionFailed() {
        ToastUtil.show("获取权限失败了");
    }

    /**
     * Turns TaskEditView's children, in order, into request params. When it reaches a voice, image
     * or video item that has no server URL yet, it starts a single upload and returns; the upload
     * callback then calls packData again from the first child. Each pass therefore uploads at most
     * one file, and the request is sent only when a pass finds nothing left to upload.
     */
    private void packData() {
        List<TaskPublishRequestParam> paramList = new ArrayList<>();
        if (taskEditView == null) {
            return;
        }
        int count = taskEditView.getChildCount();
        for (int i = 0; i < count; i++) {
            View childAt = taskEditView.getChildAt(i);
            if (childAt == null) {
                continue;
            }

            TaskPublishRequestParam requestParam = null;
            if (childAt instanceof TaskTextView) {
                TaskTextView view = (TaskTextView) childAt;
                // Empty text items are skipped, not sent. Non-empty text is trimmed.
                if (TextUtils.isEmpty(view.getText())) {
                    continue;
                }
                requestParam = new TaskPublishRequestParam();
                requestParam.setType("text");
                requestParam.setContent(view.getText().toString().trim());
            }

            if (childAt instanceof TaskVoiceView) {
                TaskVoiceView view = (TaskVoiceView) childAt;
                String httpUrl = view.getHttpUrl();
                String filePath = view.getRecordUrl();
                // A recording with no server URL yet is uploaded from its local path first.
                if (TextUtils.isEmpty(httpUrl)) {
                    updateFile(filePath);
                    return;
                }

                requestParam = new TaskPublishRequestParam();
                requestParam.setType("voice");
                requestParam.setContent(httpUrl);
                requestParam.setTotalTime(String.valueOf(view.getDuration()));
            }

            if (childAt instanceof TaskImageView) {
                TaskImageView view = (TaskImageView) childAt;
                String url = view.getUrl();
                String httpUrl = view.getHttpUrl();
                if (TextUtils.isEmpty(httpUrl)) {
                    updateFile(url);
                    return;
                }

                requestParam = new TaskPublishRequestParam();
                requestParam.setType("img");
                requestParam.setContent(httpUrl);
            }

            if (childAt instanceof TaskVideoView) {
                TaskVideoView view = (TaskVideoView) childAt;
                String firstUrl = view.getFirstUrl();
                String videoUrl = view.getVideoUrl();
                String httpFirstUrl = view.getHttpFirstUrl();
                String httpVideoUrl = view.getHttpVideoUrl();

                // The cover is uploaded only when a local first-frame path exists. Without one,
                // the video is sent with an empty cover instead of failing.
                if (TextUtils.isEmpty(httpFirstUrl) && !TextUtils.isEmpty(firstUrl)) {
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
                requestParam.setCover(httpFirstUrl);
            }

            // Children of any other view type add nothing.
            if (requestParam != null)
                paramList.add(requestParam);
        }

        DataHttpListener dataHttpListener = new DataHttpListener() {
            @Override
            public void HttpSucceed(String requestType, Headers responseHeader, Object data) {
                // Same create-or-edit choice as the request below, used for the message.
                if (taskBean == null) {
                    ToastUtil.show("添加评价成功");
                } else {
                    ToastUtil.show("编辑评价成功");
                }
                // An empty MessageEvent is posted on EventBus before this screen closes.
                EventBus.getDefault().post(new MessageEvent<>());
                baseFinish();
                baseCloseActivityAnim();
                dismissLoading();
            }

            @Override
            public void HttpFail(String requestType, String failMsg) {
                dismissLoading();
            }

            @Override
            public void HttpFailData(String code, String data) {
                // 6000: the student already has a remark for this course
                if (taskBean == null && "6000".equals(code)) {
                    // The error data is expected to be a JSON object; the dialog only appears when
                    // both commentTeacherName and commentId are present. A parse failure is only
                    // printed.
                    try {
                        JSONObject object = new JSONObject(data);
                        if (object.has("commentTeacherName") &&
                                object.has("commentId")) {
                            String commentTeacherName = object.getString("commentTeacherName");
                            String commentId = object.getString("commentId");
                            String message = String.format("%s老师已经点评%s学生，是否查看点评？", commentTeacherName,
                                    studentBean.getName());
                            new AlertDialog.Builder(getContext())
                                    .setMessage(message)
                                    .setNegativeButton("取消", (dialog, which) -> {
                                    })
                                    .setPositiveButton("查看", (dialog, which) -> {
                                        // Reopens this screen on the existing remark, using the
                                        // returned commentId as remarkId and the same course and
                                        // student.
                                        ARouter.getInstance().build("/App/Member/RemarkPublish")
                                                .withString("remarkId", commentId)
                                                .withString("courseId", courseId)
                                                .withSerializable("courseBean", courseBean)
                                                .withSerializable("studentBean", studentBean)
                                                .navigation();
                                        // Closes this screen so the reopened one takes its place.
                                        finish();
                                    }).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };


        // The title sent is the class name shown in tv_title, and the items are serialized with
        // Gson as a JSON array. The same shape is read back by setTaskData.
        if (taskBean == null) {
            MemberApi.remarkCreate(courseId, getViewText(R.id.tv_title), studentBean.get_id(),
                    BaseApplication.getGson().toJson(paramList), dataHttpListener);
        } else {
            MemberApi.remarkEdit(remarkId, courseId, getViewText(R.id.tv_title),
                    BaseApplication.getGson().toJson(paramList), dataHttpListener);
        }

    }

    /**
     * Uploads one local file named after its last path segment. An empty path ends the publish
     * with an error toast. On success, the first returned URL is stored against the local path,
     * and packData runs again to handle the next item or send the request.
     */
    private void updateFile(String url) {
        if (TextUtils.isEmpty(url)) {
            ToastUtil.show(R.string.tips_error);
            dismissLoading();
            return;
        }

        File file = new File(url);
        MemberApi.updateFile(file.getName(), file, new HttpListener<String[]>() {
            @Override
            public void HttpSucceed(String requestType, Headers responseHeader, String[] data) {
                // An empty or null result array is treated as a failed upload, and the publish
                // stops.
                if (data != null && data.length != 0 && taskEditView != null) {
                    taskEditView.setHttpUrl(url, data[0]);
                    packData();
                } else {
                    ToastUtil.show("文件上传失败了，请稍后重试");
                    dismissLoading();
                }
            }

            @Override
            public void HttpFail(String requestType, String failMsg) {
                dismissLoading();
            }
        });
    }

    /**
     * Set only when the timer stops a recording; cleared by the next up or cancel touch event.
     */
    private boolean isFilterTouchRecord = false;
    /**
     * Every message, including the one sent 60 seconds after recording starts, forces the
     * recording to stop and marks the pending release to be ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            isFilterTouchRecord = true;
            stopRecord();
        }
    };

    /**
     * The loading indicator stays up until the LiveData delivers the remark. A null result closes
     * the screen with an error toast.
     */
    private void getRemarkDetails() {
        showLoading();
        ViewModelProviders.of(this)
                .get(MemberViewModel.class)
                .remarkDetails(remarkId)
                .observe(this, new Observer<ClassesTaskBean>() {
                    @Override
                    public void onChanged(ClassesTaskBean classesTaskBean) {
                        dismissLoading();
                        if (classesTaskBean == null) {
                            ToastUtil.show(R.string.tips_error);
                            baseFinish();
                        } else {
                            // Storing taskBean here also makes a later publish call remarkEdit
                            // instead of remarkCreate.
                            taskBean = classesTaskBean;
                            isEditStatus();
                            // Details are first shown read-only; Edit rebuilds them in edit mode.
                            taskEditView.setEditModel(false);
                            setTaskData();
                        }
                    }
                });
    }

    /**
     * Precondition: taskBean is set. Its content holds the JSON array that packData sends. An
     * empty content leaves TaskEditView empty.
     */
    private void setTaskData() {
        if (TextUtils.isEmpty(taskBean.getContent())) {

            return;
        }
        // Gson can return null here, so that case is checked below.
        TaskPublishRequestParam[] data = BaseApplication.getGson().fromJson(taskBean.getContent(),
                TaskPublishRequestParam[].class);
        if (data == null) {
            return;
        }

        taskEditView.setData(data);
    }
}
