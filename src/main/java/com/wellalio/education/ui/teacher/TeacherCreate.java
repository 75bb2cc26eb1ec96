/*
 * Activity that adds or edits a teacher. loadData picks the mode from the intent. A bean with a
 * school means editing with the bean's roles, and a bean without a school adds that teacher with
 * the role "teacher". With no bean, the details are typed in by hand and can use a face image from
 * face detection. The avatar is chosen, cropped, compressed and uploaded, and the returned URL is
 * stored in url_icon. notifyButton enables confirm only when name, phone, sex and roles are all
 * set. It runs after every input change. On confirm, edit or create sends getRequestMap plus the
 * mode's extra fields, then returns to the teacher management page.
 */
package com.wellalio.education.ui.teacher;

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
import com.alibaba.android.arouter.launcher.ARouter;
import com.wellalio.education.R;
import com.wellalio.education.api.TeacherApi;
import com.wellalio.education.api.UserApi;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.bean.TeacherListBean;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.glide.GlideLoadUtils;
import com.wellalio.education.listener.OnAddressListener;
import com.wellalio.education.okhttp.HttpListener;
import com.wellalio.education.photo.MyCrop;
import com.wellalio.education.photo.PhotoSelectorActivity;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.ui.dialog.DialogAddress;
import com.wellalio.education.ui.dialog.DialogTeacherIdentity;
import com.wellalio.education.ui.face.FaceDetectActivity;
import com.wellalio.education.uitls.ImageUtil;
import com.wellalio.education.uitls.file.FileUtils;
import com.wellalio.education.view.CircleImageView;
import com.bumptech.glide.Glide;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

/**
 * 描    述：老师-添加/编辑老师信息
 */
@Route(path = "/App/Teacher/TeacherCreate")
public class TeacherCreate extends BaseActivity implements View.OnClickListener, TextWatcher {

  private CircleImageView pic;
  private ImageView pic_tips;
  private EditText et_name, et_phone;
  private TextView btn_confirm;

  /**
   * Whether this is present, and whether its school is set, decides the mode both in loadData and
   * on confirm.
   */
  private TeacherListBean bean;//上级页面带来的老师实体
  /**
   * Comma-separated role ids such as "master,teacher". The identity dialog reads and replaces this
   * value, and it is sent as "roles".
   */
  private String identitys;//老师职能
  /**
   * Set from the bean's avatar in edit mode, or from a successful upload. A failed upload leaves
   * it unchanged.
   */
  private String url_icon;//头像上传网络地址
  /**
   * Comes from the intent or from a face-detection result of type EDIT. It is sent only in a
   * manual create.
   */
  private String faceId;

  @Override
  protected int getContentViewId() {
    return R.layout.activity_teacher_create;
  }

  @Override
  protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
    return new ToolBarConfig();
  }

  @Override
  protected void initView(Bundle savedInstanceState) {
    pic = (CircleImageView) findViewById(R.id.pic);
    pic_tips = (ImageView) findViewById(R.id.tips_pic);
    et_name = (EditText) findViewById(R.id.et_name);
    et_phone = (EditText) findViewById(R.id.et_phone);
    btn_confirm = (TextView) findViewById(com.xuebei.system.R.id.btn_confirm);
  }

  @Override
  protected void viewLoaded(Bundle savedInstanceState) {
    pic.setOnClickListener(this);
    btn_confirm.setOnClickListener(this);
    et_name.addTextChangedListener(this);
    et_phone.addTextChangedListener(this);
    findViewById(R.id.btn_sex).setOnClickListener(this);
    findViewById(R.id.btn_identity).setOnClickListener(this);
    findViewById(R.id.btn_course).setOnClickListener(this);
    findViewById(R.id.btn_address).setOnClickListener(this);
  }

  @Override
  protected void loadData(Bundle savedInstanceState) {
    // The face id and face file come from the launching intent and apply only when no bean is
    // passed.
    faceId = getIntent().getStringExtra("faceId");
    String faceFileAddress = getIntent().getStringExtra("faceFileAddress");
    bean = (TeacherListBean) getIntent().getSerializableExtra("bean");
    getIntent().getBooleanExtra("isFromQr", false);

    // When a bean is passed, name, phone, sex and address are locked. The remark and the roles
    // stay editable.
    if (bean != null) {
      if (!TextUtils.isEmpty(bean.getSchool())) {//编辑状态
        setText(R.id.tv_title, "编辑老师信息");
        identitys = bean.getRoleIds();
      } else {//添加老师状态
        setText(R.id.tv_title, "添加老师信息");
        identitys = "teacher";
      }
      //已有老师信息，默认为不可编辑
      et_name.setEnabled(false);
      et_phone.setEnabled(false);
      findViewById(R.id.btn_sex).setEnabled(false);
      findViewById(R.id.btn_address).setEnabled(false);
      ((TextView) findViewById(R.id.btn_sex)).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
      ((TextView) findViewById(R.id.btn_address)).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
      ((EditText) findViewById(R.id.et_remake)).setCompoundDrawablesWithIntrinsicBounds(null, null, getDrawable(R.mipmap.icon_indicator_right), null);

      // setTeacherData also refreshes the roles label and the confirm state.
      setTeacherData();
    } else {
      // In manual entry the address row is hidden and sex defaults to "男", so hasSex already
      // holds.
      setFaceImage(faceFileAddress);
      setVisibility(R.id.btn_address, View.GONE);
      setVisibility(R.id.tips_address, View.GONE);
      setText(R.id.btn_sex, "男");
    }
    // Sets the confirm button's first state from whatever has been filled in so far.
    notifyButton();
  }

  /**
   * 显示人脸图像并上传为头像
   */
  private void setFaceImage(String faceFileAddress) {
    // An empty path does nothing. Otherwise the face is previewed and its upload starts at once.
    if (!TextUtils.isEmpty(faceFileAddress)) {
      pic_tips.setImageResource(R.mipmap.icon_change_avatar);
      GlideLoadUtils.getInstance().load(this, faceFileAddress, pic);
      updateUserIcon(faceFileAddress);
    }
  }

  /**
   * 向页面中写入数据
   */
  private void setTeacherData() {
    if (!TextUtils.isEmpty(bean.getAvatar())) {
      // Filling url_icon from the bean means saving keeps the current avatar without a new upload.
      url_icon = bean.getAvatar();
      pic_tips.setImageResource(R.mipmap.icon_change_avatar);
      GlideLoadUtils.getInstance().load(this, bean.getAvatar(), pic);
    }
    et_name.setText(bean.getName());
    et_phone.setText(bean.getPhone());
    setText(R.id.et_remake, bean.getRemarkName());
    // A sex value other than male or female leaves the sex label as the layout sets it.
    if (TextUtils.equals(bean.getSex(), "male")) {
      setText(R.id.btn_sex, "男");
    }
    if (TextUtils.equals(bean.getSex(), "female")) {
      setText(R.id.btn_sex, "女");
    }
    if (!TextUtils.isEmpty(bean.getAddr())) {
      setText(R.id.btn_address, bean.getAddr());
    }
    // The course row appears only when the teacher has classes, and it cannot be tapped.
    if (bean.getClasses() != null && !bean.getClasses().isEmpty()) {
      setText(R.id.btn_course, bean.getClassTypeNamesString());
      setVisibility(R.id.btn_course, View.VISIBLE);
      setVisibility(R.id.tips_course, View.VISIBLE);
      findViewById(R.id.btn_course).setEnabled(false);
    }
    notifyTeacherIdentity();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.pic:
        PhotoSelectorActivity.start(this, false, 1, null);
        break;
      case R.id.btn_identity:
        // The dialog opens with the current roles. Its callback replaces them and redraws the
        // label and the confirm button.
        new DialogTeacherIdentity(getContext(), identitys, new DialogTeacherIdentity.OnTeacherIdentityCheckLinstener() {
          @Override
          public void onBack(String subject) {
            identitys = subject;
            notifyTeacherIdentity();
          }
        }).show();
        break;
      case com.xuebei.system.R.id.btn_confirm:
        // Uses the same test as loadData, so the edit title always leads to edit and every other
        // case leads to create.
        if (bean != null && !TextUtils.isEmpty(bean.getSchool())) {
          edit();
        } else {
          create();
        }
        break;
      case R.id.btn_sex:
        final String[] sexs = {"男", "女"};
        new AlertDialog.Builder(this).setTitle("请选择老师的性别").setItems(sexs, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(final DialogInterface dialog, int which) {
            // The tap index maps into sexs: 0 gives "男" and 1 gives "女".
            setText(R.id.btn_sex, sexs[which]);
            notifyButton();
          }
        }).show();
        break;
      case R.id.btn_address:
        new DialogAddress(getContext(), new OnAddressListener() {
          @Override
          public void onBackAddress(String province, String city, String region) {
            // The three parts are joined with dashes, as "province-city-region".
            setText(R.id.btn_address, new StringBuilder().append(province).append("-").append(city).append("-").append(region));
            notifyButton();
          }
        }).show();
        break;
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // With result code 6666666 and a non-empty "list" extra, the first path is cropped to a 150 by
    // 150 square.
    if (resultCode == 6666666) {
      if ((data != null) && (data.getStringArrayListExtra("list") != null) && (data.getStringArrayListExtra("list").size() >= 1)) {
        startPhotoZoom(Uri.fromFile(new File(data.getStringArrayListExtra("list").get(0))), 150);
      }
    }
    // The crop result is handled whatever its result code, so setPicToView can tell success,
    // cancel and error apart.
    if (requestCode == Crop.REQUEST_CROP) {
      setPicToView(resultCode, data);
    }
    // Request 1000 returns from face detection. Only a result of type EDIT replaces faceId and
    // uploads the new face as the avatar.
    if (requestCode == 1000) {
      if (resultCode == Activity.RESULT_OK && data != null) {
        //人脸录入返回的faceId及人脸图像
        FaceDetectActivity.FACE_TYPE type = (FaceDetectActivity.FACE_TYPE) data.getSerializableExtra("type");
        if (type == FaceDetectActivity.FACE_TYPE.EDIT) {
          String faceId = data.getStringExtra("faceId");
          String faceFileAddress = data.getStringExtra("faceFileAddress");
          this.faceId = faceId;
          setFaceImage(faceFileAddress);
        }
      }
    }
  }

  /**
   * 剪辑图像
   */
  private void startPhotoZoom(Uri uri, int size) {
    // The output name uses the current time in milliseconds, so each crop writes a new file in the
    // avatar folder.
    StringBuffer stringBuffer = new StringBuffer();
    stringBuffer.append(FileUtils.getDefaultFile("avatar").getAbsolutePath());
    stringBuffer.append("/");
    stringBuffer.append(System.currentTimeMillis());
    stringBuffer.append(".jpg");
    MyCrop.of(uri, Uri.fromFile(new File(stringBuffer.toString()))).withAspect(size, size).asSquare().start(this, Crop.REQUEST_CROP);
  }

  /**
   * 返回剪辑后的图像
   * 1.写入图像至显示区域
   * 2.上传图像
   */
  private void setPicToView(int resultCode, Intent data) {
    // On success the crop is previewed and then uploaded from its file path. A cancel returns no
    // toast, and Crop.RESULT_ERROR shows one.
    if (resultCode == Activity.RESULT_OK && data != null) {
      Uri uri = Crop.getOutput(data);
      if (uri == null) {
        ToastUtil.show(R.string.tips_error);
        return;
      }
      Glide.with(this).load(uri).into(pic);
      pic_tips.setImageResource(R.mipmap.icon_change_avatar);
      updateUserIcon(uri.getPath());
    } else if (resultCode == Crop.RESULT_ERROR) {
      ToastUtil.show(R.string.tips_error);
    }
  }

  /**
   * 上传头像
   */
  private void updateUserIcon(String mPath) {
    // The image is compressed with a limit of 150. Null bytes stop with a toast, before any
    // loading dialog or request.
    byte[] bytes = ImageUtil.BitmapToByte(mPath, 150.0F);
    if (bytes == null) {
      ToastUtil.show(R.string.tips_error);
      return;
    }
    showLoading();
    UserApi.updateUserIcon("teacher_info_icon.jpg", bytes, new HttpListener<String[]>() {
      @Override
      public void HttpSucceed(String tag, Headers headers, String[] result) {
        dismissLoading();
        // An empty result counts as a failure, so url_icon keeps its old value.
        if (result == null || result.length == 0) {
          ToastUtil.show("头像上传失败了，请稍后重试");
          return;
        }
        // Only the first returned address is kept. It is sent as "avatar" on confirm.
        url_icon = result[0];
        notifyButton();
      }

      @Override
      public void HttpFail(String tag, String msg) {
        // On failure url_icon is left as it was, and the preview goes back to it.
        dismissLoading();
        ToastUtil.show("头像上传失败了，请稍后重试");
        if (TextUtils.isEmpty(url_icon)) {
          pic.setImageDrawable(null);
        } else {
          GlideLoadUtils.getInstance().load(TeacherCreate.this, url_icon, pic);
        }
      }
    });
  }

  /**
   * 提交信息可用性改变
   */
  private void notifyButton() {
    // Avatar, address and remark are not required. For example, an empty phone keeps confirm
    // disabled at 0.3 alpha.
    boolean hasName = !TextUtils.isEmpty(et_name.getText());
    boolean hasPhone = !TextUtils.isEmpty(et_phone.getText());
    boolean hasSex = !TextUtils.isEmpty(getViewText(R.id.btn_sex));
    boolean hasIdentity = !TextUtils.isEmpty(identitys);
    if (hasName && hasIdentity && hasPhone && hasSex) {
      btn_confirm.setAlpha(1);
      btn_confirm.setEnabled(true);
    } else {
      btn_confirm.setAlpha((float) 0.3);
      btn_confirm.setEnabled(false);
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
    // Runs after every edit to name or phone, so the button follows typing.
    notifyButton();
  }

  /**
   * With a bean, create sends type "phone" and the bean's id. Without one it sends type "manual"
   * and adds faceId only when it is set.
   */
  private void create() {
    showLoading();
    Map<String, String> map = getRequestMap();
    if (bean != null) {
      map.put("type", "phone");
      map.put("teacher", bean.get_id());
    } else {
      map.put("type", "manual");
      if (!TextUtils.isEmpty(faceId)) {
        map.put("faceId", faceId);
      }
    }
    TeacherApi.create(map, new HttpListener() {
      @Override
      public void HttpSucceed(String tag, Headers headers, Object result) {
        dismissLoading();
        ToastUtil.show("添加老师成功");
        // On success, FLAG_ACTIVITY_CLEAR_TOP returns to the teacher management page, and this
        // screen closes. On failure only the loading dialog closes, and the form stays as filled
        // in.
        ARouter.getInstance().build("/App/Teacher/TeacherManage").withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation(getContext());
        finish();
      }

      @Override
      public void HttpFail(String tag, String msg) {
        dismissLoading();
      }
    });
  }

  private void edit() {
    showLoading();
    Map<String, String> map = getRequestMap();
    // Editing always sends the bean's id as "teacher". The bean is known to be non-null here
    // because onClick checked it.
    map.put("teacher", bean.get_id());
    TeacherApi.edit(map, new HttpListener() {
      @Override
      public void HttpSucceed(String tag, Headers headers, Object result) {
        dismissLoading();
        ToastUtil.show("编辑老师成功");
        ARouter.getInstance().build("/App/Teacher/TeacherManage").withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation(getContext());
        finish();
      }

      @Override
      public void HttpFail(String tag, String msg) {
        dismissLoading();
      }
    });
  }

  /**
   * Builds the fields that create and edit share. The shown sex text is mapped back to "male" or
   * "female", and avatar, roles and remark are left out when empty.
   */
  private Map<String, String> getRequestMap() {
    Map<String, String> map = new HashMap<>();
    if (!TextUtils.isEmpty(et_name.getText())) {
      map.put("name", et_name.getText().toString());
    }
    if (!TextUtils.isEmpty(url_icon)) {
      map.put("avatar", url_icon);
    }
    if (!TextUtils.isEmpty(et_name.getText())) {
      map.put("phone", et_phone.getText().toString());
    }
    if (TextUtils.equals(getViewText(R.id.btn_sex), "男")) {
      map.put("sex", "male");
    }
    if (TextUtils.equals(getViewText(R.id.btn_sex), "女")) {
      map.put("sex", "female");
    }
    if (!TextUtils.isEmpty(identitys)) {
      map.put("roles", identitys);
    }
    if (!TextUtils.isEmpty(getViewText(R.id.et_remake))) {
      map.put("remarkName", getViewText(R.id.et_remake));
    }
    return map;
  }

  /**
   * 老师职能 文案及可用提交
   */
  private void notifyTeacherIdentity() {
    // Labels follow a fixed order, master, admin, then teacher, whatever order the ids come in.
    // Unknown ids are dropped, so "teacher,master" shows "校长 老师".
    if (TextUtils.isEmpty(identitys)) {
      setText(R.id.btn_identity, "");
    } else {
      StringBuilder stringBuilder = new StringBuilder();
      List<String> list = Arrays.asList(identitys.split(","));
      if (list.contains("master")) {
        // A space is added only once the builder already holds a label, so there is no leading
        // space.
        stringBuilder.append(TextUtils.isEmpty(stringBuilder) ? "" : " ").append("校长");
      }
      if (list.contains("admin")) {
        stringBuilder.append(TextUtils.isEmpty(stringBuilder) ? "" : " ").append("管理员");
      }
      if (list.contains("teacher")) {
        stringBuilder.append(TextUtils.isEmpty(stringBuilder) ? "" : " ").append("老师");
      }
      setText(R.id.btn_identity, stringBuilder);
    }
    // Role changes can make the form complete, so the confirm state is checked again.
    notifyButton();
  }
}
