/*
 * Collects a new student's avatar, name, sex and birthday, and enables the confirm button only
 * while all four are filled. Tapping the picture opens the photo selector. The first path it
 * returns goes to a square crop. The cropped image is previewed, compressed and uploaded, and the
 * server's returned URL is kept in url_icon. notifyButton is the single gate for the button and is
 * rerun after every input change and after a successful upload. Sex and birthday have no fields of
 * their own: they are written into, and read back from, the text of their buttons.
 */
package com.wellalio.education.ui.student;

import android.app.Activity;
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

import com.alibaba.android.arouter.facade.annotation.Route;
import com.wellalio.education.R;
import com.wellalio.education.api.UserApi;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.glide.GlideLoadUtils;
import com.wellalio.education.listener.OnStringBackListener;
import com.wellalio.education.okhttp.HttpListener;
import com.wellalio.education.photo.MyCrop;
import com.wellalio.education.photo.PhotoSelectorActivity;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.ui.dialog.DialogBirthday;
import com.wellalio.education.uitls.DateUtils;
import com.wellalio.education.uitls.ImageUtil;
import com.wellalio.education.uitls.file.FileUtils;
import com.wellalio.education.view.CircleImageView;
import com.bumptech.glide.Glide;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.ArrayList;

import okhttp3.Headers;

/**
 * 新增学生
 */
@Route(path = "/App/Student/StudentEdit")
@Deprecated
public class StudentEdit extends BaseActivity implements View.OnClickListener {
    private EditText et_name;
    private TextView btn_confirm;
    private CircleImageView pic;
    private ImageView pic_tips;
    /**
     * Remote URL of the uploaded avatar. It stays null until an upload succeeds, and notifyButton
     * counts an empty or null value as no picture.
     */
    private String url_icon;

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        return new ToolBarConfig();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_student_edit;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        pic = findViewById(R.id.pic);
        pic_tips = findViewById(R.id.tips_pic);
        et_name = findViewById(R.id.et_name);
        btn_confirm = findViewById(com.xuebei.system.R.id.btn_confirm);
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        // Only afterTextChanged does work: it reruns notifyButton after each edit, so clearing the
        // name disables the button again.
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
        btn_confirm.setOnClickListener(this);
        findViewById(R.id.btn_sex).setOnClickListener(this);
        findViewById(R.id.btn_birthday).setOnClickListener(this);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // Sets the button's starting state from the current fields. With url_icon still null, the
        // button starts dimmed at alpha 0.3 and disabled.
        notifyButton();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        //头像
        if (id == R.id.pic) {

            // The picked photo arrives in onActivityResult, where only the first path of the
            // returned list is used.
            PhotoSelectorActivity.start(this, false, 1, null);

        //生日
        } else if (id == R.id.btn_birthday) {

            DialogBirthday dialog = new DialogBirthday(getContext(), new OnStringBackListener() {
                @Override
                public void onStringBack(String value) {
                    // The dialog's value is reformatted to yyyy-MM-dd and stored as the button's
                    // text, which notifyButton then reads as the birthday.
                    setText(R.id.btn_birthday, DateUtils.getRuleTime(value, "yyyy-MM-dd"));
                    notifyButton();
                }
            });
            dialog.show();

        } else if (id == R.id.btn_sex) {

            // The sex is kept as the displayed label itself. Index i from the dialog picks from
            // this same array, so 0 gives the first label.
            final String[] sex = new String[]{"男", "女"};
            new AlertDialog.Builder(this)
                    .setTitle("选择学生的性别")
                    .setItems(sex, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            setText(R.id.btn_sex, sex[i]);
                            notifyButton();
                        }
                    }).show();

        }
    }

    /**
     * Enables the confirm button only when all four values are non-empty. If any one is missing,
     * the button is dimmed to 0.3 alpha and disabled, so taps are ignored.
     */
    private void notifyButton() {

        boolean hasPic = !TextUtils.isEmpty(url_icon);
        boolean hasName = !TextUtils.isEmpty(et_name.getText());
        boolean hasSex = !TextUtils.isEmpty(getViewText(R.id.btn_sex));
        boolean hasBirthday = !TextUtils.isEmpty(getViewText(R.id.btn_birthday));
        if (hasPic && hasName && hasBirthday && hasSex) {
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

        //选择照片之后
        if (resultCode == 6666666 && data != null) {
            // Accepted for any request code whose result code is 6666666 and which carries data. A
            // missing or empty "list" extra is ignored; otherwise only element 0 is cropped, with
            // 150 as both aspect sides.
            ArrayList<String> list = data.getStringArrayListExtra("list");
            if (list != null && list.size() >= 1) {
                startPhotoZoom(Uri.fromFile(new File(list.get(0))), 150);
            }
        }

        //裁剪过后图片
        if (requestCode == Crop.REQUEST_CROP)
            setPicToView(resultCode, data);
    }

    /**
     * 截图
     */
    private void startPhotoZoom(Uri uri, int length) {
        //裁剪文件路径
        StringBuffer sb = new StringBuffer();
        // The destination file is named by the current time in milliseconds inside the "avatar"
        // default directory, so each crop writes a new file rather than overwriting the last.
        sb.append(FileUtils.getDefaultFile("avatar").getAbsolutePath())
                .append("/")
                .append(System.currentTimeMillis())
                .append(".jpg");

        Uri destinationUri = Uri.fromFile(new File(sb.toString()));
        // Using length for both aspect values gives a 1:1 crop. Request code Crop.REQUEST_CROP is
        // what makes onActivityResult route the result to setPicToView.
        MyCrop.of(uri, destinationUri).withAspect(length, length).asSquare().start(this, Crop.REQUEST_CROP);
    }

    /**
     * 处理截图
     */
    private void setPicToView(int resultCode, Intent result) {
        // Only RESULT_OK with data is processed. Result code 404 shows an error; any other code,
        // such as a cancelled crop, is ignored silently and leaves the picture as it was.
        if (resultCode == Activity.RESULT_OK && result != null) {
            // A null output URI shows an error and stops before the preview, so neither the
            // picture nor url_icon changes.
            Uri cropImageUri = Crop.getOutput(result);
            if (cropImageUri == null) {
                ToastUtil.show(R.string.tips_error);
                return;
            }
            //显示到控件上
            Glide.with(this).load(cropImageUri).into(pic);
            //显示提示
            pic_tips.setImageResource(R.mipmap.icon_change_avatar);

            // The preview is shown before the upload finishes. If the upload fails, url_icon does
            // not change and the picture goes back to it.
            updateUserIcon(cropImageUri.getPath());
        } else if (resultCode == 404) {
            ToastUtil.show(R.string.tips_error);
        }
    }

    /**
     * 上传图片
     */
    private void updateUserIcon(String path) {

        // Compresses the cropped file with 150.0f as the size argument. A null result stops here,
        // before the loading indicator is shown or any request is made.
        byte[] imgByte = ImageUtil.BitmapToByte(path, 150.0f);
        if (imgByte == null) {
            ToastUtil.show(R.string.tips_error);
            return;
        }
        // Every path that shows the loading indicator reaches a dismissLoading call in one of the
        // two callbacks below.
        showLoading();

        UserApi.updateUserIcon("student_info_icon.jpg", imgByte, new HttpListener<String[]>() {
            @Override
            public void HttpSucceed(String tag, Headers headers, String[] strings) {
                dismissLoading();
                // A null or empty array is reported as a failed upload, and url_icon keeps its
                // previous value.
                if (strings == null || strings.length == 0) {
                    ToastUtil.show("头像上传失败了，请稍后重试");
                    return;
                }
                // Only the first returned string is kept as the URL. Rerunning notifyButton may
                // then enable confirm once the other three fields are filled.
                url_icon = strings[0];
                notifyButton();
            }

            @Override
            public void HttpFail(String tag, String error) {
                // On failure url_icon keeps its previous value, so the button state is unchanged,
                // and the preview goes back to it.
                dismissLoading();
                ToastUtil.show("头像上传失败了，请稍后重试");
                // An empty url_icon means no earlier upload has succeeded, so the picture is
                // cleared instead of being reloaded.
                if (TextUtils.isEmpty(url_icon)) {
                    pic.setImageDrawable(null);
                } else {
                    GlideLoadUtils.getInstance().load(StudentEdit.this, url_icon, pic);
                }
            }
        });

    }
}
