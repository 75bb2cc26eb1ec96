/*
 * Edits one student's profile. loadData takes the student id from the launching intent and
 * observes StudentViewModel details, which setData writes into the form. Taps open a sex dialog, a
 * birthday dialog, a phone editor screen or face capture, and onActivityResult applies the results
 * by request code. Cropped or captured avatar images are compressed and uploaded through UserApi,
 * and the returned URL is kept in url_icon. notifyButton re-checks the save button after each
 * change, and edit() sends the form through StudentApi and then returns to the details screen.
 */
package com.wellalio.education.ui.student;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.wellalio.education.R;
import com.wellalio.education.api.StudentApi;
import com.wellalio.education.api.UserApi;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.bean.StudentDetailsBean;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.glide.GlideLoadUtils;
import com.wellalio.education.listener.OnStringBackListener;
import com.wellalio.education.okhttp.HttpListener;
import com.wellalio.education.photo.MyCrop;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.ui.dialog.DialogBirthday;
import com.wellalio.education.ui.face.FaceDetectActivity;
import com.wellalio.education.ui.school.SchoolDetails;
import com.wellalio.education.uitls.DateUtils;
import com.wellalio.education.uitls.ImageUtil;
import com.wellalio.education.uitls.file.FileUtils;
import com.wellalio.education.view.CircleImageView;
import com.bumptech.glide.Glide;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

/**
 * 学生详情信息
 */
@Route(path = "/App/Student/StudentInfoEdit")
public class StudentInfoEdit extends BaseActivity implements View.OnClickListener, TextWatcher {

    /**
     * Read from the "studentId" intent extra; sent as the "student" parameter on save and passed
     * back to the details screen.
     */
    private String studentId;

    /**
     * Copied from the loaded record's binding flag; when true, edit() leaves out name, sex,
     * birthday and phone.
     */
    private boolean isBindingPatriarch;

    private EditText et_name;
    private TextView btn_right;
    /**
     * Avatar URL, first taken from the loaded record and then replaced by each successful upload;
     * sent as "avatar" when not empty and used to restore the preview when an upload fails.
     */
    private String url_icon;
    private CircleImageView pic;
    private ImageView pic_tips;
    /**
     * Comes from the loaded record or from a face capture result; passed into face capture for
     * editing and sent on save when not empty.
     */
    private String faceId;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_student_info_edit;
    }

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        return new ToolBarConfig();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        btn_right = findViewById(R.id.toolbar_common_tv_right);
        pic = findViewById(R.id.pic);
        pic_tips = findViewById(R.id.tips_pic);
        et_name = findViewById(R.id.et_name);
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        btn_right.setText("保存");
        // Each edit of the name re-runs notifyButton, so clearing the name disables save at once.
        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                notifyButton();
            }
        });
        pic.setOnClickListener(this);
        btn_right.setOnClickListener(this);
        findViewById(R.id.btn_sex).setOnClickListener(this);
        findViewById(R.id.btn_phone).setOnClickListener(this);
        findViewById(R.id.btn_birthday).setOnClickListener(this);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // A missing or empty id shows an error toast and closes the screen, so later code can rely
        // on studentId being set.
        studentId = getIntent().getStringExtra("studentId");
        if (TextUtils.isEmpty(studentId)) {
            ToastUtil.show(R.string.tips_error);
            baseFinish();
            return;
        }
        showLoading();
        StudentViewModel viewModel = ViewModelProviders.of(this).get(StudentViewModel.class);
        // The loading indicator stays up until the first details value arrives; setData closes the
        // screen if that value is null.
        viewModel.studentDetails(studentId).observe(this, new Observer<StudentDetailsBean>() {
            @Override
            public void onChanged(StudentDetailsBean studentDetailsBean) {
                setData(studentDetailsBean);
                dismissLoading();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pic:
                // Request code 1000 is the one onActivityResult checks to take the new face id and
                // image path.
                ARouter.getInstance().build("/App/Face/FaceDetect")
                        .withSerializable("type", FaceDetectActivity.FACE_TYPE.EDIT)
                        .withSerializable("source", FaceDetectActivity.FACE_SOURCE.STUDENT)
                        .withString("faceId", faceId)
                        .navigation(this, 1000);
                break;
            case R.id.toolbar_common_tv_right:
                edit();
                break;
            case R.id.btn_phone:
                // The current phone text becomes the editor's starting value; request code 666
                // routes the result back to the phone check in onActivityResult.
                Bundle bundle = new Bundle();
                bundle.putString("text", getViewText(R.id.btn_phone));
                bundle.putSerializable("type", SchoolDetails.TEXT_TYPE.STUDENT_PHONE);
                ARouter.getInstance()
                        .build("/App/School/SchoolEditText")
                        .with(bundle)
                        .withTransition(R.anim.layout_top_in, R.anim.unchanged)
                        .navigation(this, 666);
                break;
            case R.id.btn_sex:
                // The chosen label is stored as displayed; edit() maps "男" to "male" and "女" to
                // "female" when saving.
                final String[] items = new String[]{"男", "女"};
                new AlertDialog.Builder(this)
                        .setTitle("选择学生的性别")
                        .setItems(items, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                setText(R.id.btn_sex, items[which]);
                                notifyButton();
                            }
                        })
                        .show();
                break;
            case R.id.btn_birthday:
                // The dialog's string is reformatted to yyyy-MM-dd, the same form setData displays
                // and edit() sends.
                new DialogBirthday(getContext(), new OnStringBackListener() {
                    @Override
                    public void onStringBack(String s) {
                        setText(R.id.btn_birthday, DateUtils.getRuleTime(s, "yyyy-MM-dd"));
                        notifyButton();
                    }
                }).show();
                break;
        }
    }

    /**
     * Save is enabled at full opacity only when name, phone, sex and birthday are all non-empty;
     * otherwise it is disabled and dimmed to 0.3. For example, a loaded record with no phone keeps
     * save disabled until a phone is entered.
     */
    private void notifyButton() {
        boolean phone = !TextUtils.isEmpty(getViewText(R.id.btn_phone));
        boolean name = !TextUtils.isEmpty(et_name.getText());
        boolean sex = !TextUtils.isEmpty(getViewText(R.id.btn_sex));
        boolean birthday = !TextUtils.isEmpty(getViewText(R.id.btn_birthday));


        if (name && birthday && sex && phone) {
            btn_right.setAlpha(1F);
            btn_right.setEnabled(true);
        } else {
            btn_right.setAlpha(.3F);
            btn_right.setEnabled(false);
        }
    }

    private void setData(StudentDetailsBean bean) {
        if (bean == null) {
            ToastUtil.show(R.string.tips_error);
            baseFinish();
            return;
        }
        url_icon = bean.getAvatar();
        faceId = bean.getFaceId();
        // The change-avatar hint icon is set only when the record already has an avatar.
        if (!TextUtils.isEmpty(bean.getAvatar())) {
            GlideLoadUtils.getInstance().load(this, bean.getAvatar(), pic);
            pic_tips.setImageResource(R.mipmap.icon_change_avatar);
        }
        et_name.setText(bean.getName());
        setText(R.id.btn_phone, bean.getPhone());
        setText(R.id.et_remake, bean.getRemarkName());
        // Only "male" and "female" are mapped to labels; any other value leaves the sex field
        // unchanged.
        if (TextUtils.equals(bean.getSex(), "male")) {
            setText(R.id.btn_sex, "男");
        }
        if (TextUtils.equals(bean.getSex(), "female")) {
            setText(R.id.btn_sex, "女");
        }
        setText(R.id.btn_birthday, DateUtils.getRuleTime(bean.getBirthday(), "yyyy-MM-dd"));
        setText(R.id.btn_join, DateUtils.getRuleTime(bean.getJoinTime(), "yyyy-MM-dd"));
        // A bound record has its four required fields disabled but still filled, so the save
        // button can still become enabled.
        if (bean.isBinding()) {
            et_name.setEnabled(false);
            findViewById(R.id.btn_sex).setEnabled(false);
            findViewById(R.id.btn_phone).setEnabled(false);
            findViewById(R.id.btn_birthday).setEnabled(false);
            isBindingPatriarch = true;
        } else {
            isBindingPatriarch = false;
        }
        notifyButton();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 6666666 is treated as a picked-image list whatever the request code;
        // only the first path is cropped, as a 150 by 150 square.
        if (resultCode == 6666666 && data != null) {
            ArrayList<String> list = data.getStringArrayListExtra("list");
            if (list != null && list.size() >= 1) startPhotoZoom(Uri.fromFile(new File(list.get(0))), 150);
        }
        // Every crop result goes to setPicToView, which decides between success and failure.
        if (requestCode == Crop.REQUEST_CROP) setPicToView(resultCode, data);
        if (requestCode == 666 && resultCode == RESULT_OK) {
            String content = data.getStringExtra("text");
            SchoolDetails.TEXT_TYPE type = (SchoolDetails.TEXT_TYPE) data.getSerializableExtra("type");
            if (type == SchoolDetails.TEXT_TYPE.STUDENT_PHONE) {
                // Only an 11-character phone is accepted; otherwise a toast is shown and the
                // method returns before the final notifyButton call.
                if (content.length() != 11) {
                    ToastUtil.show("请输入正确的手机号");
                    return;
                }
                setText(R.id.btn_phone, content);
            }
        }
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            // Only an EDIT-type face result is applied; faceId is replaced even when the image
            // path is empty, in which case the picture stays as it was.
            if (data != null && (FaceDetectActivity.FACE_TYPE) data.getSerializableExtra("type") == FaceDetectActivity.FACE_TYPE.EDIT) {
                String faceId = data.getStringExtra("faceId");
                String imagePath = data.getStringExtra("faceFileAddress");
                this.faceId = faceId;
                setFaceImage(imagePath);
            }
        }
        // Runs after every result so the save button reflects the values changed above.
        notifyButton();
    }

    /**
     * Previews the local face image and starts the avatar upload; an empty path changes nothing.
     */
    private void setFaceImage(String path) {
        if (!TextUtils.isEmpty(path)) {
            pic_tips.setImageResource(R.mipmap.icon_change_avatar);
            GlideLoadUtils.getInstance().load(this, path, pic);
            updateUserIcon(path);
        }
    }

    /**
     * The crop output goes to a new file under the "avatar" default folder, named by the current
     * time in milliseconds plus ".jpg", with a size-by-size aspect.
     */
    private void startPhotoZoom(Uri uri, int size) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(FileUtils.getDefaultFile("avatar").getAbsolutePath());
        buffer.append("/");
        buffer.append(System.currentTimeMillis());
        buffer.append(".jpg");
        MyCrop.of(uri, Uri.fromFile(new File(buffer.toString()))).withAspect(size, size).asSquare().start(this, Crop.REQUEST_CROP);
    }

    /**
     * On success the crop output is shown and uploaded; a result code of 404 shows an error toast,
     * and other codes do nothing.
     */
    private void setPicToView(int result, Intent data) {
        if (result == RESULT_OK && data != null) {
            Uri selectUri = Crop.getOutput(data);
            if (selectUri == null) {
                ToastUtil.show(R.string.tips_error);
                return;
            }
            Glide.with(this).load(selectUri).into(pic);
            pic_tips.setImageResource(R.mipmap.icon_change_avatar);
            //上传头像
            updateUserIcon(selectUri.getPath());
        } else if (result == 404) {
            ToastUtil.show(R.string.tips_error);
        }
    }

    /**
     * Compresses the image at the path through ImageUtil with 150 as the size argument, then
     * uploads the bytes under a fixed file name. A null result stops with a toast before the
     * loading indicator is shown.
     */
    private void updateUserIcon(String url) {
        byte[] bytes = ImageUtil.BitmapToByte(url, 150F);
        if (bytes == null) {
            ToastUtil.show(R.string.tips_error);
            return;
        }
        showLoading();
        final String file_name = "student_info_icon.jpg";
        UserApi.updateUserIcon(file_name, bytes, new HttpListener<String[]>() {
            @Override
            public void HttpSucceed(String message, Headers headers, String[] strings) {
                dismissLoading();
                // The first returned string becomes the new avatar URL; an empty or null array
                // keeps the old URL and only shows a toast.
                if (strings != null && strings.length != 0) {
                    url_icon = strings[0];
                    notifyButton();
                } else {
                    ToastUtil.show("头像上传失败了，请稍后重试");
                }
            }

            @Override
            public void HttpFail(String urlFail, String message) {
                // On failure url_icon keeps its previous value, and the preview goes back to it.
                dismissLoading();
                ToastUtil.show("头像上传失败了，请稍后重试");
                if (TextUtils.isEmpty(url_icon)) {
                    pic.setImageDrawable(null);
                } else {
                    GlideLoadUtils.getInstance().load(StudentInfoEdit.this, url_icon, pic);
                }
            }
        });
    }


    /**
     * Builds the request from what the views show now. For a bound record only avatar, remark
     * name, face id and student id are sent. Sex is added only for the two known labels, and phone
     * only when it is non-empty.
     */
    private void edit() {
        showLoading();
        Map<String, String> params = new HashMap<>();
        if (!isBindingPatriarch) {
            params.put("name", et_name.getText().toString());
            if (TextUtils.equals(getViewText(R.id.btn_sex), "男")) {
                params.put("sex", "male");
            }
            if (TextUtils.equals(getViewText(R.id.btn_sex), "女")) {
                params.put("sex", "female");
            }
            params.put("birthday", getViewText(R.id.btn_birthday));
            if (!TextUtils.isEmpty(getViewText(R.id.btn_phone))) {
                params.put("phone", getViewText(R.id.btn_phone));
            }
        }
        if (!TextUtils.isEmpty(url_icon)) {
            params.put("avatar", url_icon);
        }
        if (!TextUtils.isEmpty(getViewText(R.id.et_remake))) {
            params.put("remarkName", getViewText(R.id.et_remake));
        }
        if (!TextUtils.isEmpty(faceId)) {
            params.put("faceId", faceId);
        }

        // The student id is added whatever the binding state, since the request must name the
        // record to change.
        params.put("student", studentId);
        StudentApi.edit(params, new HttpListener() {
            @Override
            public void HttpSucceed(String url, Headers headers, Object jsonObject) {
                dismissLoading();
                ToastUtil.show("学生信息修改成功");
                // CLEAR_TOP clears the screens above the details screen if it is already in the
                // task, and this screen then finishes.
                ARouter.getInstance().build("/App/Student/StudentDetails")
                                    .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                    .withSerializable("studentId", studentId)
                                    .navigation(getContext());
                baseFinish();
            }

            @Override
            public void HttpFail(String urlFail, String message) {
                // On failure only the loading indicator is dismissed, so the form keeps its values
                // for another try.
                dismissLoading();
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Activity-level text callback; like the name watcher, it re-runs the save button check.
        notifyButton();
    }
}
