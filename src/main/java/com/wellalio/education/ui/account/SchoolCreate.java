/*
 * Gathers a new school's name, company, phone, address and a required logo, then submits them and
 * shows a confirmation dialog that routes onward. The logo follows picker, square crop and
 * compressed upload, and the returned URL in url_icon is one of the five conditions notifyButton
 * checks. The activity is its own TextWatcher for all four text fields, so any edit re-evaluates
 * the submit button. After the confirmation, isAddMore, read from the intent, picks between the
 * main screen and school selection.
 */
package com.wellalio.education.ui.account;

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

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.wellalio.education.R;
import com.wellalio.education.api.SchoolApi;
import com.wellalio.education.api.UserApi;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.okhttp.HttpListener;
import com.wellalio.education.photo.MyCrop;
import com.wellalio.education.photo.PhotoSelectorActivity;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.ui.dialog.DialogTips;
import com.wellalio.education.uitls.ImageUtil;
import com.wellalio.education.uitls.file.FileUtils;
import com.bumptech.glide.Glide;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.ArrayList;

import okhttp3.Headers;

@Route(path = "/App/Account/SchoolCreate")
public class SchoolCreate extends BaseActivity implements
        TextWatcher,
        View.OnClickListener{
    private ImageView pic;
    private ImageView pic_tips;
    private EditText et_name;
    private EditText et_company;
    private EditText et_phone;
    private EditText et_address;
    private TextView btn_next;
    /**
     * Logo URL from the last successful upload; a failed upload resets it to null, which disables
     * submission.
     */
    private String url_icon;
    /**
     * Sent with the create request and used to pick the screen opened after the success dialog.
     */
    private boolean isAddMore = false;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_school_create;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        pic = findViewById(R.id.school_create_pic);
        btn_next = findViewById(R.id.school_create_btn);
        pic_tips = findViewById(R.id.school_create_pic_tips);
        et_name = findViewById(R.id.school_create_et_name);
        et_company = findViewById(R.id.school_create_et_company);
        et_phone = findViewById(R.id.school_create_et_phone);
        et_address = findViewById(R.id.school_create_et_address);
    }

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        return new ToolBarConfig();
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        isAddMore = getIntent().getBooleanExtra("isAddMore", false);
        // Runs at start so the button begins dimmed and disabled, since no logo has been uploaded
        // yet.
        notifyButton();
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        // One listener instance is shared by the four fields; its afterTextChanged does not check
        // which field changed, it just re-runs notifyButton.
        et_name.addTextChangedListener(this);
        et_phone.addTextChangedListener(this);
        et_company.addTextChangedListener(this);
        et_address.addTextChangedListener(this);
        pic.setOnClickListener(this);
        btn_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.school_create_pic:
                PhotoSelectorActivity.start(this, false, 1, null);
                break;
            case R.id.school_create_btn:
                createSchool();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 6666666 with a "list" extra starts a square crop of the first path; the
        // crop's own result is then matched by Crop.REQUEST_CROP below.
        if(resultCode == 6666666 && data != null){
            ArrayList<String> mList =  data.getStringArrayListExtra("list");
            if(mList != null && mList.size()>= 1){
                startPhotoZoom(Uri.fromFile(new File(mList.get(0))), 150);
            }
        }
        if (requestCode == Crop.REQUEST_CROP) {  //剪裁好图片
            setPicToView(resultCode,data);
        }
    }

    /**
     * 开启剪裁
     */
    private void startPhotoZoom(Uri file, int size) {
        //裁剪后保存到文件中
        StringBuffer path = new StringBuffer();
        // The file name uses the current milliseconds, so each crop gets its own file under the
        // "avatar" folder.
        path.append(FileUtils.getDefaultFile("avatar").getAbsolutePath())
                .append("/")
                .append(System.currentTimeMillis())
                .append(".jpg");
        Uri uri = Uri.fromFile(new File(path.toString()));
        MyCrop.of(file, uri).withAspect(size, size).asSquare().start(this,Crop.REQUEST_CROP);

    }

    /**
     * 处理剪裁结果
     */
    private void setPicToView(int resultCode,Intent picret) {
        if (resultCode == RESULT_OK && picret != null) {
            Uri value = Crop.getOutput(picret);
            if(value == null){
                ToastUtil.show(R.string.tips_error);
                return;
            }
            // The preview appears before the upload completes; if the upload fails the preview
            // stays, but url_icon is cleared so the button still blocks submission.
            Glide.with(this).load(value).into(pic);
            pic_tips.setImageResource(R.mipmap.icon_change_avatar);
            updateUserIcon(value.getPath());
        }else if(resultCode == Crop.RESULT_ERROR){
            ToastUtil.show(R.string.tips_error);
        }
    }

    private void notifyButton(){
        // All five must be non-empty, logo included; only emptiness is checked here, and the phone
        // length is checked later in createSchool.
        boolean icon = !TextUtils.isEmpty(url_icon);
        boolean name = !TextUtils.isEmpty(et_name.getText());
        boolean phone = !TextUtils.isEmpty(et_phone.getText());
        boolean company = !TextUtils.isEmpty(et_company.getText());
        boolean address = !TextUtils.isEmpty(et_address.getText());
        if(icon && name && phone && address && company){
            btn_next.setClickable(true);
            btn_next.setAlpha(1.0f);
        }else{
            btn_next.setClickable(false);
            btn_next.setAlpha(0.3f);
        }
    }

    private void updateUserIcon(String file){
        byte[] bytes = ImageUtil.BitmapToByte(file, 150);//压缩图片
        if(bytes == null){
            ToastUtil.show(R.string.tips_error);
            return;
        }
        showLoading();
        UserApi.updateUserIcon("school_icon.jpg", bytes, new HttpListener<String[]>() {
            @Override
            public void HttpSucceed(String result, Headers headers, String[] data) {
                dismissLoading();
                // An empty or null array shows the error but leaves url_icon and the button state
                // as they were, so an earlier logo URL still counts.
                if(data == null || data.length == 0){
                    ToastUtil.show("学校头像上传失败了，请稍后重试");
                    return;
                }
                url_icon = data[0];
                notifyButton();
            }

            @Override
            public void HttpFail(String ErrorCode, String msg) {
                dismissLoading();
                // Clearing the URL before re-checking keeps a failed upload from leaving the
                // button enabled by an older logo.
                url_icon = null;
                notifyButton();
                ToastUtil.show("学校头像上传失败了，请稍后重试");
            }
        });
    }

    private void createSchool(){
        // Only the character count is checked: exactly 11 passes, while a 10- or 12-character
        // entry shows the error and sends nothing; no other format check is made here.
        if(et_phone.getText().toString().length() != 11){
            ToastUtil.show(R.string.phone_num_error);
            return;
        }
        showLoading();
        SchoolApi.create(
                et_name.getText().toString(),
                et_company.getText().toString(),
                et_address.getText().toString(),
                url_icon,
                et_phone.getText().toString(),
                isAddMore,
                new HttpListener() {
                    @Override
                    public void HttpSucceed(String result, Headers headers, Object data) {
                        dismissLoading();
                        createSchoolSucceed();
                    }

                    @Override
                    public void HttpFail(String ErrorCode, String msg) {
                        // On failure only the loading dialog closes; no message is shown here and
                        // the form stays filled for another try.
                        dismissLoading();
                    }
                });
    }

    private void createSchoolSucceed(){
        DialogTips dialog = new DialogTips(getContext(),"恭喜你资料提交成功！ 工作人员将在两个工作日内联系您。",
                R.mipmap.icon_tips_succeed,
                "知道了",
                new DialogTips.OnBtnClickListener() {
                    @Override
                    public void onBtnClick() {
                        // With isAddMore the user returns to the main screen, otherwise to school
                        // selection; both use FLAG_ACTIVITY_CLEAR_TOP, and this screen is then
                        // closed by baseFinish.
                        if(isAddMore)
                            ARouter.getInstance().build("/App/Common/MainActivity")
                                    .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                    .navigation(getContext());
                        else
                            ARouter.getInstance().build("/App/Account/SelectSchool")
                                    .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                    .navigation(getContext());
                        baseFinish();
                    }
                });
        dialog.show();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // notifyButton reads all fields itself, so the editable argument is not needed.
        notifyButton();
    }
}
