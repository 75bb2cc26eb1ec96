/*
 * Collects a new student's name, phone, sex, birthday, optional face photo and guardian rows, then
 * submits them through StudentApi.create. The launch intent supplies stuType, classesId, faceId
 * and a face image path, and a face image is uploaded at once through UserApi.updateUserIcon so
 * its returned URL can go into the create request. The guardian phone, guardian type and face
 * capture screens are started for a result and told apart in onActivityResult by request code.
 * notifyButton runs after input changes, so the confirm button is enabled only while name, phone
 * and sex are filled. On success an EventBus event is posted, the binding screen opens for the new
 * student and this screen finishes.
 */
package com.wellalio.education.ui.student;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.wellalio.education.R;
import com.wellalio.education.api.StudentApi;
import com.wellalio.education.api.UserApi;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.bean.StudentDetailsBean;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.event.MessageEvent;
import com.wellalio.education.glide.GlideLoadUtils;
import com.wellalio.education.listener.OnStringBackListener;
import com.wellalio.education.okhttp.HttpListener;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.ui.dialog.DialogBirthday;
import com.wellalio.education.ui.face.FaceDetectActivity;
import com.wellalio.education.ui.school.SchoolDetails;
import com.wellalio.education.uitls.DateUtils;
import com.wellalio.education.uitls.ImageUtil;
import com.wellalio.education.view.CircleImageView;
import com.wellalio.education.view.StudentPatriarchChildView;
import com.wellalio.education.view.StudentPatriarchGroupsView;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

import org.greenrobot.eventbus.EventBus;

/**
 * Registered with ARouter under this path, so other screens reach it by string rather than by
 * class.
 */
@Route(path = "/App/Student/StudentCreate")
public class StudentCreate extends BaseActivity implements View.OnClickListener, TextWatcher {
    private CircleImageView pic;
    private ImageView pic_tips;
    private EditText et_name, et_phone;
    private TextView btn_confirm;
    /**
     * Both come from the launch intent and are sent only when non-empty; faceId is replaced when
     * the face screen returns an EDIT result.
     */
    private String classesId, faceId;
    /**
     * Holds the first URL returned by the latest successful icon upload; it stays empty until one
     * succeeds and is used to restore the picture when a later upload fails.
     */
    private String url_icon;
    private StudentPatriarchGroupsView studentPatriarchGroupsView;
    /**
     * Read from the launch intent and always sent as stuType in the create request.
     */
    private String stuType;

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        return new ToolBarConfig();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_student_create;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        pic = findViewById(R.id.pic);
        pic_tips = findViewById(R.id.tips_pic);
        et_name = findViewById(R.id.et_name);
        et_phone = findViewById(R.id.et_phone);
        // This id comes from a different R class, and onClick matches against that same class's
        // id.
        btn_confirm = findViewById(com.xuebei.system.R.id.btn_confirm);
        studentPatriarchGroupsView = findViewById(R.id.studentPatriarchGroupsView);
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        et_name.addTextChangedListener(this);
        et_phone.addTextChangedListener(this);
        // Each guardian row forwards its taps here: a phone tap opens a text editor with request
        // code 666 marked STUDENT_PHONE, and a type tap opens a selection list with request code
        // 665. Both results come back through onActivityResult.
        studentPatriarchGroupsView.setListener(new StudentPatriarchGroupsView.OnStudentPatriarchListener() {
            @Override
            public void phone(StudentPatriarchChildView v,String text) {
                Bundle bundle = new Bundle();
                bundle.putString("text", text);
                bundle.putSerializable("type", SchoolDetails.TEXT_TYPE.STUDENT_PHONE);
                ARouter.getInstance().build("/App/School/SchoolEditText").with(bundle).withTransition(R.anim.layout_top_in, R.anim.unchanged).navigation(StudentCreate.this, 666);
            }

            @Override
            public void type(StudentPatriarchChildView v,String text) {
                ARouter.getInstance().build("/App/Student/StudentPatriarchSelect").withString("text", text).withTransition(R.anim.layout_top_in, R.anim.unchanged).navigation(StudentCreate.this, 665);
            }
        });
        pic.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
        findViewById(R.id.btn_sex).setOnClickListener(this);
        findViewById(R.id.btn_birthday).setOnClickListener(this);
        findViewById(R.id.layout_content).setOnClickListener(this);
        findViewById(R.id.layout_scrollView).setOnClickListener(this);
        findViewById(R.id.btn_add_patriarch).setOnClickListener(this);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // When stuType is empty, loadData returns right after the error toast, so the passed face
        // image is neither shown nor uploaded and notifyButton is not run from here.
        faceId = getIntent().getStringExtra("faceId");
        stuType = getIntent().getStringExtra("stuType");
        classesId = getIntent().getStringExtra("classesId");
        String faceFileAddress = getIntent().getStringExtra("faceFileAddress");
        if (TextUtils.isEmpty(stuType)) {
            ToastUtil.show(R.string.tips_error);
            return;
        }
        setFaceImage(faceFileAddress);
        notifyButton();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_patriarch:
                // A new guardian row is added only when the existing rows pass isVerify.
                if (studentPatriarchGroupsView.isVerify())
                    studentPatriarchGroupsView.addItem();
                break;
            case R.id.layout_content:
            case R.id.layout_scrollView:
                hideSoftInput();
                break;
            case com.xuebei.system.R.id.btn_confirm:
                create();
                break;
            case R.id.btn_birthday:
                // The picked value is reformatted to yyyy-MM-dd before display, and create later
                // sends that displayed text as birthday.
                DialogBirthday birthday = new DialogBirthday(getContext(), new OnStringBackListener() {
                    @Override
                    public void onStringBack(String value) {
                        setText(R.id.btn_birthday, DateUtils.getRuleTime(value, "yyyy-MM-dd"));
                        notifyButton();
                    }
                });
                birthday.show();
                break;
            case R.id.pic:
                // Opens face detection in EDIT mode for a student and passes the current faceId;
                // the result comes back with request code 1000.
                ARouter.getInstance().build("/App/Face/FaceDetect").withSerializable("type", FaceDetectActivity.FACE_TYPE.EDIT).withSerializable("source", FaceDetectActivity.FACE_SOURCE.STUDENT).withString("faceId", faceId).navigation(this, 1000);
                break;
            case R.id.btn_sex:
                // The chosen label is written onto btn_sex. create maps these two labels to "male"
                // and "female", while notifyButton only needs the text to be non-empty.
                final String[] sex = new String[]{"男", "女"};
                new AlertDialog.Builder(this).setTitle("选择学生的性别").setItems(sex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setText(R.id.btn_sex, sex[which]);
                        notifyButton();
                    }
                }).show();
                break;
        }
    }

    /**
     * Enables the confirm button at full opacity only when the name, phone and sex texts are all
     * non-empty; otherwise it is disabled and dimmed to 0.3. Birthday, photo and guardians do not
     * affect it. For example, with name "A", sex chosen and phone empty, the button stays
     * disabled.
     */
    private void notifyButton() {
        boolean hasName = !TextUtils.isEmpty(et_name.getText());
        boolean hasPhone = !TextUtils.isEmpty(et_phone.getText());
        boolean hasSex = !TextUtils.isEmpty(getViewText(R.id.btn_sex));
        if (hasName && hasSex && hasPhone) {
            btn_confirm.setAlpha(1.0f);
            btn_confirm.setEnabled(true);
        } else {
            btn_confirm.setAlpha(0.3f);
            btn_confirm.setEnabled(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A sub-screen that returns no Intent ends here, before the final notifyButton.
        if (data == null) return;
        if (requestCode == 666 && resultCode == RESULT_OK) {
            String text = data.getStringExtra("text");
            SchoolDetails.TEXT_TYPE type = (SchoolDetails.TEXT_TYPE) data.getSerializableExtra("type");
            if (type == SchoolDetails.TEXT_TYPE.STUDENT_PHONE) {
                // The guardian phone must be exactly 11 characters. For example, a 10-character
                // result shows a toast and returns without setPhone and without the final
                // notifyButton.
                if (text.length() != 11) {
                    ToastUtil.show("请输入正确的手机号");
                    return;
                }
                studentPatriarchGroupsView.setPhone(text);
            }
        }
        if (requestCode == 665 && resultCode == RESULT_OK) {
            String text = data.getStringExtra("text");
            studentPatriarchGroupsView.setType(text);
        }
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            if (data != null) {
                FaceDetectActivity.FACE_TYPE type = (FaceDetectActivity.FACE_TYPE) data.getSerializableExtra("type");
                // Only EDIT results replace faceId and re-run setFaceImage, which uploads the new
                // image again.
                if (type == FaceDetectActivity.FACE_TYPE.EDIT) {
                    String faceId = data.getStringExtra("faceId");
                    String faceFileAddress = data.getStringExtra("faceFileAddress");
                    this.faceId = faceId;
                    setFaceImage(faceFileAddress);
                }
            }
        }
        // Refreshes the button state after every result that reaches this point.
        notifyButton();
    }

    /**
     * Ignores an empty path; otherwise it swaps the tip icon, shows the local file with Glide and
     * starts the upload that fills url_icon.
     */
    private void setFaceImage(String faceFileAddress) {
        if (!TextUtils.isEmpty(faceFileAddress)) {
            pic_tips.setImageResource(R.mipmap.icon_change_avatar);
            GlideLoadUtils.getInstance().load(this, faceFileAddress, pic);
            updateUserIcon(faceFileAddress);
        }
    }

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


    private void updateUserIcon(String headIconPath) {
        // The file is converted to bytes with the argument 150. A null result shows an error toast
        // and no upload starts.
        byte[] bytes = ImageUtil.BitmapToByte(headIconPath, 150);
        if (bytes == null) {
            ToastUtil.show(R.string.tips_error);
            return;
        }
        showLoading();
        // Every upload uses this same fixed object name.
        String objectCode = "student_info_icon.jpg";
        UserApi.updateUserIcon(objectCode, bytes, new HttpListener<String[]>() {
            @Override
            public void HttpSucceed(String requestUrl, Headers responseHeaders, String[] result) {
                dismissLoading();
                // A null or empty result array counts as a failed upload and leaves url_icon
                // unchanged.
                if (result == null || result.length == 0) {
                    ToastUtil.show("头像上传失败了，请稍后重试");
                    return;
                }
                url_icon = result[0];
                notifyButton();
            }

            @Override
            public void HttpFail(String requestUrl, String exceptionMsg) {
                dismissLoading();
                ToastUtil.show("头像上传失败了，请稍后重试");
                // After a failed upload the picture goes back to the last uploaded URL, or is
                // cleared if there is none, so it matches what create will send.
                if (TextUtils.isEmpty(url_icon)) {
                    pic.setImageDrawable(null);
                } else {
                    GlideLoadUtils.getInstance().load(StudentCreate.this, url_icon, pic);
                }
            }
        });
    }

    /**
     * Builds a flat String map. classId, faceId, avatar and remarkName are left out when empty,
     * while stuType, name and birthday are always added. The sex key is set only when the button
     * text equals one of the two dialog labels.
     */
    private void create() {
        showLoading();
        Map<String, String> map = new HashMap<>();
        map.put("stuType", stuType);
        map.put("name", et_name.getText().toString());
        if (TextUtils.equals(getViewText(R.id.btn_sex), "男"))
            map.put("sex", "male");
        if (TextUtils.equals(getViewText(R.id.btn_sex), "女"))
            map.put("sex", "female");
        map.put("birthday", getViewText(R.id.btn_birthday));
        if (!TextUtils.isEmpty(classesId)) {
            map.put("classId", classesId);
        }
        if (!TextUtils.isEmpty(faceId)) {
            map.put("faceId", faceId);
        }
        if (!TextUtils.isEmpty(url_icon)) {
            map.put("avatar", url_icon);
        }
        if (!TextUtils.isEmpty(getViewText(R.id.et_remake))) {
            map.put("remarkName", getViewText(R.id.et_remake));
        }
        if (!TextUtils.isEmpty(et_name.getText())) {
            map.put("phone", et_phone.getText().toString());
        }
        StudentApi.create(map, new HttpListener<StudentDetailsBean>() {
            @Override
            public void HttpSucceed(String requestUrl, Headers responseHeaders, StudentDetailsBean result) {
                dismissLoading();
                ToastUtil.show("学生信息添加成功");
                // The event carries no payload; subscribers use it only as a signal that the
                // student data changed.
                EventBus.getDefault().post(new MessageEvent());
                // A null result skips the binding screen, but the screen still finishes.
                // isRegister true marks the binding screen as opened right after creation.
                if (result != null) {
                    ARouter.getInstance().build("/App/Student/StudentBinding").withString("phone",result.getPhone()).withString("studentId", result.get_id()).withString("studentName",result.getName()).withBoolean("isRegister",true).navigation();
                }
                baseFinish();
            }

            @Override
            public void HttpFail(String requestUrl, String exceptionMsg) {
                // On failure only the loading indicator is dismissed, so the screen stays open and
                // keeps its inputs for another attempt.
                dismissLoading();
            }
        });
    }
}
