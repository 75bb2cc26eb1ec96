/*
 * Shows the signed-in member's profile (avatar, name, sex, WeChat binding, phone and region) and
 * lets each be edited. Profile data comes from MemberViewModel's userInfo LiveData, and successful
 * edits end by calling getData so the screen renders again from fresh data. Name and sex edits are
 * read back from the text views, so what is displayed is what gets sent to MemberApi.userInfoEdit.
 * A new avatar goes from the photo selector, through cropping and setPicToView, to upload, and
 * then into a profile edit. Name and avatar changes are also pushed to the Flutter side as
 * DZMessageChannel events.
 */
package com.wellalio.education.ui.account;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.wellalio.education.R;
import com.wellalio.education.api.MemberApi;
import com.wellalio.education.api.UserApi;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.bean.LoginBean;
import com.wellalio.education.config.LoginHelper;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.glide.GlideLoadUtils;
import com.wellalio.education.listener.OnAddressListener;
import com.wellalio.education.okhttp.HttpListener;
import com.wellalio.education.photo.PhotoSelectorActivity;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.ui.dialog.DialogAddress;
import com.wellalio.education.ui.member.MemberViewModel;
import com.wellalio.education.ui.school.SchoolDetails;
import com.wellalio.education.uitls.ImageUtil;
import com.wellalio.education.uitls.PickImageUtils;
import com.wellalio.education.view.CircleImageView;
import com.bumptech.glide.Glide;
import com.idlefish.flutterboost.FlutterBoostPlugin;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

@Route(path = "/App/Account/MemberUserInfo")
public class MemberUserInfo extends BaseActivity implements View.OnClickListener {

    /**
     * Assigned only in setData, so it is null until the first profile arrives; setPicToView draws
     * the cropped preview into it.
     */
    CircleImageView pic;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_member_user_info;
    }

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        ToolBarConfig config = new ToolBarConfig();
        config.title = "个人设置";
        config.backgroundDrawableResource = R.color.colorWhite;
        return config;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    View btn_address;

    /**
     * The avatar click is wired later in setData, because that is where pic is looked up.
     */
    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        btn_address = findViewById(R.id.btn_address);
        btn_address.setOnClickListener(this);
        findViewById(R.id.tv_userSex).setOnClickListener(this);
        findViewById(R.id.btn_userName).setOnClickListener(this);
        findViewById(R.id.btn_userPhone).setOnClickListener(this);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // The observer in getData dismisses this loading indicator, whether or not it gets data.
        showLoading();
        getData();
    }

    /**
     * Observes the activity-scoped MemberViewModel's userInfo. A null value is treated as a
     * failure: it shows a toast and closes the screen. The edit callbacks call this again to
     * refresh the display.
     */
    private void getData() {
        MemberViewModel viewModel = ViewModelProviders.of(this).get(MemberViewModel.class);
        viewModel.userInfo().observe(this, new Observer<LoginBean>() {
            @Override
            public void onChanged(LoginBean userBean) {
                dismissLoading();
                if (userBean == null) {
                    ToastUtil.show(R.string.tips_error);
                    baseFinish();
                } else {
                    setData(userBean);
                }
            }
        });
    }

    //设置数据
    private void setData(LoginBean userBean) {
        pic = findViewById(R.id.pic_user);
        pic.setOnClickListener(this);
        GlideLoadUtils.getInstance().load(this, userBean.getAvatar(), pic);
        // tv_userName shows the name with a suffix, while tv_userName2 keeps the bare name; the
        // update methods read tv_userName2 back as the "name" parameter.
        setText(R.id.tv_userName, String.format("%s老师", userBean.getName()));
        setText(R.id.tv_userName2, userBean.getName());

        // Only "male" and "female" map to a label. Any other value, including null, leaves the
        // text empty, and the update methods then send no "sex" key.
        if (TextUtils.equals(userBean.getSex(), "male")) {
            setText(R.id.tv_userSex, "男");
        } else if (TextUtils.equals(userBean.getSex(), "female")) {
            setText(R.id.tv_userSex, "女");
        } else {
            setText(R.id.tv_userSex, "");
        }
        // Binding is judged by the union id alone. When it is bound, the nickname is shown if
        // present, and otherwise a generic bound label.
        if (TextUtils.isEmpty(userBean.getUnionId())) {
            setText(R.id.tv_wechat, "未绑定");
            setTextDrawableLeft(R.id.tv_wechat, R.mipmap.icon_wechart_binding_no);
        } else {
            setText(R.id.tv_wechat, TextUtils.isEmpty(userBean.getNickname()) ? "已绑定" : userBean.getNickname());
            setTextDrawableLeft(R.id.tv_wechat, R.mipmap.icon_wechart_binding_yes);
        }
        setText(R.id.tv_userPhone, userBean.getPhone());

        // The region comes from LoginHelper's cached user data, not from the observed bean. That
        // is why updateUserAddress refreshes LoginHelper before getData. If the cache is null, the
        // address text is left as it was.
        LoginBean userData = LoginHelper.getUserData();
        if (userData != null) {
            setText(R.id.tv_address, userData.getProvince() + userData.getCity() + userData.getArea());
        }
    }

    /**
     * Handles the crop result. RESULT_OK with an output URI previews the image and uploads it, a
     * result code of 404 shows an error, and any other code is ignored.
     */
    private void setPicToView(int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            Uri mImageCaptureUri = Crop.getOutput(data);
            if (mImageCaptureUri == null) {
                ToastUtil.show(R.string.tips_error);
                return;
            }
            // The preview is shown before the upload has answered.
            Glide.with(this).load(mImageCaptureUri).into(pic);
            updateUserIcon(mImageCaptureUri.getPath());
        } else if (resultCode == 404) {
            ToastUtil.show(R.string.tips_error);
        }
    }

    //更新头像
    private void updateUserIcon(String path) {
        // Compresses the file at path into bytes, using the 150.0F argument. A null result stops
        // here, before any loading indicator or request.
        byte[] icon = ImageUtil.BitmapToByte(path, 150.0F);
        if (icon == null) {
            ToastUtil.show(R.string.tips_error);
            return;
        }
        showLoading();

        String name = "avatar.jpg";
        UserApi.updateUserIcon(name, icon, new HttpListener<String[]>() {
            @Override
            public void HttpSucceed(String url, Headers headers, String[] strings) {
                dismissLoading();
                if (strings == null || strings.length == 0) {
                    ToastUtil.show("头像上传失败了，请稍后重试");
                    return;
                }
                // The first returned string is stored as the profile's avatar value. The same
                // string is then sent to Flutter right away, before that edit request has
                // answered.
                updateUserDataWithAvatar(strings[0]);

                Map<String, Object> parameters = new HashMap<String, Object>();
                parameters.put("updateAvatar", strings[0]);
                FlutterBoostPlugin.singleton().sendEvent("DZMessageChannel", parameters);
            }

            @Override
            public void HttpFail(String url, String error) {
                dismissLoading();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_address:
                // The address text is updated before the server call, so it shows the new region
                // even if the edit then fails.
                new DialogAddress(getContext(), new OnAddressListener() {
                    @Override
                    public void onBackAddress(String province, String city, String area) {
                        setText(R.id.tv_address, province + city + area);
                        updateUserAddress(province, city, area);
                    }
                }).show();
                break;
            case R.id.btn_userName:
                // Opens the text editor with the current bare name and type MEMBER_NAME under
                // request code 666; onActivityResult handles the reply.
                Bundle bundle = new Bundle();
                bundle.putString("text", getViewText(R.id.tv_userName2));
                bundle.putSerializable("type", SchoolDetails.TEXT_TYPE.MEMBER_NAME);
                ARouter.getInstance().build("/App/School/SchoolEditText")
                        .with(bundle)
                        .withTransition(R.anim.layout_top_in, R.anim.unchanged)
                        .navigation(this, 666);
                break;
            case R.id.btn_userPhone:
                // The phone change is left entirely to the ChangePhone screen, and no result is
                // awaited here.
                ARouter.getInstance().build("/App/Account/ChangePhone")
                        .navigation();
                break;
            case R.id.pic_user:
                // The selected paths come back to onActivityResult in the "list" extra.
                PhotoSelectorActivity.start(this, false, 1, null);
                break;
            case R.id.tv_userSex:
                AlertDialog builder1 = new AlertDialog.Builder(this)
                        .setTitle("选择您的性别")
                        .setItems(new String[]{"男", "女"}, (dialog, which) -> {
                            // The choice is written to the view first, because updateUserData
                            // reads the sex from this text view.
                            setText(R.id.tv_userSex, new String[]{"男", "女"}[which]);
                            updateUserData();
                        }).show();
        }
    }

    /**
     * Builds the edit from the displayed sex and name plus the avatar, leaving out any key whose
     * source is empty or unrecognised. For example, sex "女", name "abc" and avatar "u" give {sex:
     * female, name: abc, avatar: u}. On success getData reloads the profile, and its observer
     * dismisses the loading indicator.
     */
    private void updateUserDataWithAvatar(String avatar) {
        showLoading();
        Map<String, String> params = new HashMap<>();
        if (TextUtils.equals(getViewText(R.id.tv_userSex), "男")) {
            params.put("sex", "male");
        }
        if (TextUtils.equals(getViewText(R.id.tv_userSex), "女")) {
            params.put("sex", "female");
        }
        if (!TextUtils.isEmpty(getViewText(R.id.tv_userName2))) {
            params.put("name", getViewText(R.id.tv_userName2));
        }
        if (!TextUtils.isEmpty(avatar)) {
            params.put("avatar", avatar);
        }
        MemberApi.userInfoEdit(params, new HttpListener() {
            @Override
            public void HttpSucceed(String url, Headers headers, Object object) {
                getData();
            }

            @Override
            public void HttpFail(String url, String error) {
                dismissLoading();
            }
        });
    }

    //更新个人信息
    private void updateUserData() {
        // Sends the displayed sex and name, with the same key rules as updateUserDataWithAvatar
        // but without an avatar.
        showLoading();
        Map<String, String> params = new HashMap<>();
        if (TextUtils.equals(getViewText(R.id.tv_userSex), "男")) {
            params.put("sex", "male");
        }
        if (TextUtils.equals(getViewText(R.id.tv_userSex), "女")) {
            params.put("sex", "female");
        }
        if (!TextUtils.isEmpty(getViewText(R.id.tv_userName2))) {
            params.put("name", getViewText(R.id.tv_userName2));
        }
        MemberApi.userInfoEdit(params, new HttpListener() {
            @Override
            public void HttpSucceed(String url, Headers headers, Object object) {

                Map<String, Object> parameters = new HashMap<String, Object>();
                // The name is read when the response arrives, so it reflects the view at that
                // moment.
                parameters.put("updateName", getViewText(R.id.tv_userName2));
                FlutterBoostPlugin.singleton().sendEvent("DZMessageChannel", parameters);

                getData();
            }

            @Override
            public void HttpFail(String url, String error) {
                dismissLoading();
            }
        });
    }

    /**
     * All three region parts are always sent together.
     */
    private void updateUserAddress(String province, String city, String area) {
        showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("city", city);
        params.put("area", area);
        params.put("province", province);
        MemberApi.userInfoEdit(params, new HttpListener() {
            @Override
            public void HttpSucceed(String url, Headers headers, Object object) {
                // Refreshes LoginHelper's cached user data before reloading, because setData reads
                // the region from that cache.
                LoginHelper.refreshUserData(new HttpListener<LoginBean>() {
                    @Override
                    public void HttpSucceed(String url, Headers headers, LoginBean loginBean) {
                        getData();
                    }

                    @Override
                    public void HttpFail(String url, String error) {
                        dismissLoading();
                        ToastUtil.show(R.string.tips_error);
                    }
                });
            }

            @Override
            public void HttpFail(String url, String error) {
                dismissLoading();
            }
        });
    }

    /**
     * The three checks below are independent rather than chained. A null intent returns early, so
     * a crop that comes back with no data is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if (requestCode == 666 && resultCode == RESULT_OK) {
            String temp = data.getStringExtra("text");
            SchoolDetails.TEXT_TYPE type = (SchoolDetails.TEXT_TYPE) data.getSerializableExtra("type");
            if (type == SchoolDetails.TEXT_TYPE.MEMBER_NAME) {
                setText(R.id.tv_userName, String.format("%s老师", temp));
                setText(R.id.tv_userName2, temp);
                updateUserData();
            }
        }
        // The photo selector's reply is recognised by this result code, not by its request code.
        // Only the first path is cropped, with the 150 argument, and the crop reply arrives later
        // as Crop.REQUEST_CROP.
        if (resultCode == 6666666 && data != null) {
            ArrayList<String> images = data.getStringArrayListExtra("list");
            if (images != null && images.size() >= 1) {
                PickImageUtils.startPhotoZoom(this, Uri.fromFile(new File(images.get(0))), 150);
            }
        }
        switch (requestCode) {
            case Crop.REQUEST_CROP://截取图片返回
                setPicToView(resultCode, data);
                break;
        }
    }
}
