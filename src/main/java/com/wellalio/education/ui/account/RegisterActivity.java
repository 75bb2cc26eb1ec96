/*
 * Collects a new user's name, sex, region and optional avatar, then submits them as the profile
 * and routes to the school selection screen. The avatar goes through picker, square crop into a
 * file and a compressed upload, and the returned URL is kept in url_icon until the profile request
 * sends it. Sex and region are picked through dialogs, and every edit or dialog choice calls
 * notifyButton, which enables submission only when name, sex and region are all filled. Leaving
 * through baseFinish also logs the user out when the screen was opened with the "formLogin" flag.
 */
package com.wellalio.education.ui.account;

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
import com.alibaba.android.arouter.launcher.ARouter;
import com.wellalio.education.R;
import com.wellalio.education.api.UserApi;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.config.LoginHelper;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.glide.GlideLoadUtils;
import com.wellalio.education.listener.OnAddressListener;
import com.wellalio.education.okhttp.HttpListener;
import com.wellalio.education.photo.MyCrop;
import com.wellalio.education.photo.PhotoSelectorActivity;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.ui.dialog.DialogAddress;
import com.wellalio.education.uitls.ImageUtil;
import com.wellalio.education.uitls.file.FileUtils;
import com.wellalio.education.view.CircleImageView;
import com.bumptech.glide.Glide;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.ArrayList;

import okhttp3.Headers;

@Route(path = "/App/Account/RegisterActivity")
public class RegisterActivity extends BaseActivity implements
        View.OnClickListener{

    private CircleImageView pic;
    private EditText et_name;
    private TextView btn_next;
    private ImageView pic_tips;
    /**
     * Read from the "formLogin" extra; when true, baseFinish also exits the login session.
     */
    private boolean formLogin = false;
    /**
     * URL of the last successful avatar upload; it stays null until one succeeds and the profile
     * request sends it as it stands, so it may be null there.
     */
    private String url_icon;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        pic = findViewById(R.id.register_pic);
        et_name = findViewById(R.id.register_et_name);
        btn_next = findViewById(R.id.register_btn);
        pic_tips = findViewById(R.id.register_tips_pic);
        formLogin = getIntent().getBooleanExtra("formLogin", false);
    }

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        return new ToolBarConfig();
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {

    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        pic.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        // setOnClickListener makes a view clickable, so this must follow the line above to keep
        // the button disabled until notifyButton finds every field filled.
        btn_next.setClickable(false);
        findViewById(R.id.register_tv_sex).setOnClickListener(this);
        findViewById(R.id.register_tv_address).setOnClickListener(this);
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
    }

    @Override
    public void baseFinish() {
        super.baseFinish();
        // Runs after the parent's finish logic; the success path in updateUserIcon() calls
        // finish() instead of this method.
        if(formLogin)
            LoginHelper.exitLogin();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.register_pic:
                // onActivityResult takes the first path from a "list" extra and sends it to
                // cropping.
                PhotoSelectorActivity.start(this, false, 1, null);
                break;
            case R.id.register_tv_sex:
                // These labels are what the form shows and what updateUserIcon() later compares
                // against to send "male" or "female", so both places must change together.
                final String[] sex = new String[]{"男", "女"};
                new AlertDialog.Builder(this)
                        .setTitle("选择您的性别")
                        .setItems(sex, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                setText(R.id.register_tv_sex, sex[which]);
                                notifyButton();
                            }
                        }).show();
                break;
            case R.id.register_tv_address:
                new DialogAddress(getContext(), new OnAddressListener() {
                    @Override
                    public void onBackAddress(String province, String city, String area) {
                        // Stored as one hyphen-joined string, e.g. province A, city B, area C
                        // becomes "A-B-C", and sent to the server unchanged.
                        setText(R.id.register_tv_address, province + "-" + city + "-" + area);
                        notifyButton();
                    }
                }).show();
                break;
            case R.id.register_btn:
                // Submits the profile, not the avatar; any avatar was uploaded right after
                // cropping.
                updateUserIcon();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks run independently: result code 6666666 with a "list" extra starts a crop of
        // the first path, and a result for Crop.REQUEST_CROP is handled as the crop outcome.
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
        // Each crop writes a new file named by the current milliseconds in the "avatar" folder, so
        // earlier crops are not overwritten.
        path.append(FileUtils.getDefaultFile("avatar").getAbsolutePath())
                .append("/")
                .append(System.currentTimeMillis())
                .append(".jpg");
        Uri uri = Uri.fromFile(new File(path.toString()));
        // Passing size for both sides, e.g. 150 and 150, gives a 1:1 ratio, matching asSquare.
        MyCrop.of(file, uri).withAspect(size, size).asSquare().start(this,Crop.REQUEST_CROP);

    }

    /**
     * 处理剪裁结果
     */
    private void setPicToView(int resultCode,Intent picret) {
        // A cancelled crop, neither RESULT_OK nor Crop.RESULT_ERROR, changes nothing and shows no
        // message.
        if (resultCode == RESULT_OK && picret != null) {
            Uri value = Crop.getOutput(picret);
            if(value == null){
                ToastUtil.show(R.string.tips_error);
                return;
            }
            // The preview shows the cropped file before the upload finishes. If the upload fails,
            // it goes back to the avatar at url_icon.
            Glide.with(this).load(value).into(pic);
            pic_tips.setImageResource(R.mipmap.icon_change_avatar);
            // value.getPath() is a file path here because startPhotoZoom built the output Uri with
            // Uri.fromFile.
            updateUserIcon(value.getPath());
        }else if(resultCode == Crop.RESULT_ERROR){
            ToastUtil.show(R.string.tips_error);
        }
    }

    private void notifyButton(){
        boolean Name = !TextUtils.isEmpty(et_name.getText());
        boolean sex = !TextUtils.isEmpty(getViewText(R.id.register_tv_sex));
        boolean address = !TextUtils.isEmpty(getViewText(R.id.register_tv_address));
        // The avatar is not required; an empty name, sex or region keeps the button dimmed to 0.3
        // alpha and unclickable.
        if(Name && sex && address){
            btn_next.setClickable(true);
            btn_next.setAlpha(1.0f);
        }else{
            btn_next.setClickable(false);
            btn_next.setAlpha(0.3f);
        }
    }

    private void updateUserIcon(String file){
        // A null result stops here, before any loading dialog is shown or request sent.
        byte[] bytes = ImageUtil.BitmapToByte(file, 150);//压缩图片
        if(bytes == null){
            ToastUtil.show(R.string.tips_error);
            return;
        }
        showLoading();
        UserApi.updateUserIcon("user_info_icon.jpg", bytes, new HttpListener<String[]>() {
            @Override
            public void HttpSucceed(String result, Headers headers, String[] data) {
                dismissLoading();
                // Only the first returned URL is used; an empty or null array leaves url_icon at
                // its previous value.
                if(data == null || data.length == 0){
                    ToastUtil.show("头像上传失败了，请稍后重试");
                    return;
                }
                url_icon = data[0];
            }

            @Override
            public void HttpFail(String ErrorCode, String msg) {
                dismissLoading();
                ToastUtil.show("头像上传失败了，请稍后重试");
                if(TextUtils.isEmpty(url_icon)){
                    pic.setImageResource(R.mipmap.icon_add_avatar);
                }else{
                    GlideLoadUtils.getInstance().load(RegisterActivity.this, url_icon, pic);
                }
            }
        });
    }

    /**
     * Maps the shown sex label to "male" or "female"; any other text, including an unset field,
     * sends null. Name, region text and url_icon are sent as they stand. On success the cached
     * user data is refreshed before routing to school selection and closing this screen; on
     * failure only the loading dialog closes, so the form stays for another try.
     */
    private void updateUserIcon(){
        showLoading();
        String sex = null;
        if(TextUtils.equals(getViewText(R.id.register_tv_sex), "男")){
            sex = "male";
        }
        if(TextUtils.equals(getViewText(R.id.register_tv_sex), "女")){
            sex = "female";
        }
        UserApi.updateUserData(
                et_name.getText().toString(),
                sex,
                getViewText(R.id.register_tv_address),
                url_icon,
                new HttpListener() {
                    @Override
                    public void HttpSucceed(String result, Headers headers, Object data) {
                        dismissLoading();
                        LoginHelper.updateUserData();
                        ARouter.getInstance().build("/App/Account/SelectSchool").navigation();
                        finish();
                    }

                    @Override
                    public void HttpFail(String ErrorCode, String msg) {
                        dismissLoading();
                    }
                });
    }
}
