/*
 * Shows a school's profile (logo, name, company, phone, address and three certificate images) and
 * lets the user switch into edit mode, replace images and text, and submit the changes. loadData
 * observes SchoolViewModel.details() and hands each result to setData, which renders the held
 * bean. The toolbar right button flips isEdit and calls changeState, which re-renders through
 * setData. Image taps record image_type and open the photo selector; onActivityResult sends the
 * logo through a square crop and then uploads it, while certificates upload directly. Text taps
 * open the routed text editor. The confirm button submits the text views plus the bean's image
 * URLs through updateSchoolInfo.
 */
package com.wellalio.education.ui.school;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.wellalio.education.R;
import com.wellalio.education.api.SchoolApi;
import com.wellalio.education.api.UserApi;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.base.BaseApplication;
import com.wellalio.education.bean.SchoolDetailsBean;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.glide.GlideLoadUtils;
import com.wellalio.education.okhttp.HttpListener;
import com.wellalio.education.photo.MyCrop;
import com.wellalio.education.photo.PhotoSelectorActivity;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.uitls.ImageUtil;
import com.wellalio.education.uitls.ScreenUtil;
import com.wellalio.education.uitls.file.FileUtils;
import com.bumptech.glide.Glide;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

/**
 * 学校详情
 */
@Route(path = "/App/School/SchoolDetails")
public class SchoolDetails extends BaseActivity implements View.OnClickListener {

    /**
     * pic shows the logo; tips_pic is a badge whose icon depends on edit mode and on whether a
     * logo exists, set at the end of setData and in setPicToView.
     */
    private ImageView pic,tips_pic;

    /**
     * Starts false, is flipped only by the toolbar right button, and is reset to false after a
     * successful save; while it is false every image, text and confirm tap is ignored.
     */
    private boolean isEdit=false;
    private TextView btn_right;

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        return new ToolBarConfig();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_school_details;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        pic = (ImageView) findViewById(R.id.pic);
        tips_pic = (ImageView) findViewById(R.id.tips_pic);
        pic_card = (ImageView) findViewById(R.id.pic_card);
        pic_schoolLicense = (ImageView) findViewById(R.id.pic_schoolLicense);
        pic_companyLicense = (ImageView) findViewById(R.id.pic_companyLicense);
        btn_right = (TextView) findViewById(R.id.toolbar_common_tv_right);
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        // Spacing between the text and the edit icon that changeState attaches to the left of this
        // button.
        btn_right.setCompoundDrawablePadding(ScreenUtil.getPxByDp(5));
        pic.setOnClickListener(this);
        btn_right.setOnClickListener(this);
        pic_card.setOnClickListener(this);
        pic_schoolLicense.setOnClickListener(this);
        pic_companyLicense.setOnClickListener(this);
        // The confirm button's id comes from another module's R class, which is why onClick tests
        // it before its switch.
        findViewById(com.xuebei.system.R.id.btn_confirm).setOnClickListener(this);
        findViewById(R.id.school_btn_name).setOnClickListener(this);
        findViewById(R.id.school_btn_company).setOnClickListener(this);
        findViewById(R.id.school_btn_phone).setOnClickListener(this);
        findViewById(R.id.school_btn_address).setOnClickListener(this);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // changeState runs first so the toolbar label and the tip rows match isEdit before data
        // arrives; on the first call bean is still null, so it returns before setData.
        changeState();
        showLoading();
        SchoolViewModel schoolViewModel = ViewModelProviders.of(this).get(SchoolViewModel.class);
        schoolViewModel.details().observe(this, new Observer<SchoolDetailsBean>() {
            @Override
            public void onChanged(SchoolDetailsBean bean) {
                // Fires for every emission, including null, so the loading shown above is always
                // dismissed before setData decides what to render.
                dismissLoading();
                setData(bean);
            }
        });
    }

    /**
     * The last loaded details. It also collects uploaded image URLs, which updateSchoolInfo reads;
     * text edits are not written back here and live only in the TextViews.
     */
    private SchoolDetailsBean bean;

    /**
     * bean is assigned before the null check, so a null emission clears the held bean, closes the
     * screen and shows an error toast.
     */
    private void setData(SchoolDetailsBean bean) {
        this.bean=bean;
        if(bean==null){
            baseFinish();
            ToastUtil.show(R.string.tips_error);
            return;
        }
        GlideLoadUtils.getInstance().load(this, bean.getLogo(), pic);
        setText(R.id.school_tv_name,bean.getName());
        setText(R.id.school_tv_company,bean.getCompany());
        setText(R.id.school_tv_phone,bean.getPhone());
        setText(R.id.school_tv_address,bean.getAddr());

        // Each certificate slot follows the same rule. With an empty URL, edit mode shows the add
        // placeholder and hides the tip, and view mode hides the image and shows the tip; a
        // non-empty URL always shows the image. Example: idCard empty and isEdit false gives
        // pic_card GONE and tips_card VISIBLE.
        if(TextUtils.isEmpty(bean.getIdCard())){
            pic_card.setVisibility(isEdit?View.VISIBLE:View.GONE);
            pic_card.setImageResource(R.mipmap.icon_license_add);
            setVisibility(R.id.tips_card,isEdit?View.GONE:View.VISIBLE);
        }else {
            pic_card.setVisibility(View.VISIBLE);
            setVisibility(R.id.tips_card,View.GONE);
            GlideLoadUtils.getInstance().load(this, bean.getIdCard(), pic_card);
        }
        if(TextUtils.isEmpty(bean.getSchoolLicense())){
            pic_schoolLicense.setVisibility(isEdit?View.VISIBLE:View.GONE);
            pic_schoolLicense.setImageResource(R.mipmap.icon_license_add);
            setVisibility(R.id.tips_schoolLicense,isEdit?View.GONE:View.VISIBLE);
        }else {
            pic_schoolLicense.setVisibility(View.VISIBLE);
            setVisibility(R.id.tips_schoolLicense,View.GONE);
            GlideLoadUtils.getInstance().load(this, bean.getSchoolLicense(), pic_schoolLicense);
        }
        if(TextUtils.isEmpty(bean.getCompanyLicense())){
            pic_companyLicense.setVisibility(isEdit?View.VISIBLE:View.GONE);
            pic_companyLicense.setImageResource(R.mipmap.icon_license_add);
            setVisibility(R.id.tips_companyLicense,isEdit?View.GONE:View.VISIBLE);
        }else {
            pic_companyLicense.setVisibility(View.VISIBLE);
            setVisibility(R.id.tips_companyLicense,View.GONE);
            GlideLoadUtils.getInstance().load(this, bean.getCompanyLicense(), pic_companyLicense);
        }
        // While editing, the badge offers add-avatar when there is no logo and change-avatar
        // otherwise; outside edit mode it shows the certified icon.
        if(isEdit){
            tips_pic.setImageResource(TextUtils.isEmpty(bean.getLogo())?R.mipmap.icon_add_avatar:R.mipmap.icon_change_avatar);
        }else {
            tips_pic.setImageResource(R.mipmap.icon_tips_certified);
        }
    }

    /**
     * Switches the toolbar label, colour and icon and the tip rows and confirm button between edit
     * and view mode, then re-renders the bean because the placeholder and tip visibility in
     * setData depend on isEdit.
     */
    private void changeState(){
        if(isEdit){
            btn_right.setText("取消编辑");
            btn_right.setTextColor(BaseApplication.getResColor(R.color.color_blue));
            btn_right.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            setVisibility(R.id.school_tips_name,View.VISIBLE);
            setVisibility(R.id.school_tips_company,View.VISIBLE);
            setVisibility(R.id.school_tips_phone,View.VISIBLE);
            setVisibility(R.id.school_tips_address,View.VISIBLE);
            setVisibility(com.xuebei.system.R.id.btn_confirm,View.VISIBLE);
        }else {
            btn_right.setText("修改资料");
            btn_right.setTextColor(BaseApplication.getResColor(R.color.color_000000));
            btn_right.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_classes_menu_edit, 0, 0, 0);
            setVisibility(R.id.school_tips_name,View.GONE);
            setVisibility(R.id.school_tips_company,View.GONE);
            setVisibility(R.id.school_tips_phone,View.GONE);
            setVisibility(R.id.school_tips_address,View.GONE);
            setVisibility(com.xuebei.system.R.id.btn_confirm,View.GONE);
        }
        // bean is null until the first emission reaches setData.
        if(bean==null){
            return;
        }
        setData(bean);
    }

    /**
     * Passed through a Bundle with putSerializable and read back with getSerializableExtra; this
     * activity sends and handles only SCHOOL_NAME, COMPANY_NAME, PHONE and ADDRESS.
     */
    public enum TEXT_TYPE implements Serializable {
        SCHOOL_NAME,    //学校名称
        COMPANY_NAME,   //公司名称
        PHONE,          //联系方式
        STUDENT_PHONE,  //家长联系方式
        ROOM, //班级名称
        ADDRESS,//地址
        REMARK,//简介
        CLASSES_HOUR,//课时
        CLASSES_OLD_HOUR,//旧课时
        CLASSES_OLD_PRICE,//每节旧课 扣费
        MEMBER_NAME,//会员名称
    }

    @Override
    public void onClick(View view) {
        // Checked with an if before the switch, using the other module's id; in view mode the
        // confirm tap does nothing.
        if (view.getId() == com.xuebei.system.R.id.btn_confirm) { //提交
            if(!isEdit) return;
            updateSchoolInfo();
            return;
        }
        switch (view.getId()){
            case R.id.pic: //图标
                if(!isEdit) return;
                // image_type must be set before the selector opens, because onActivityResult and
                // the upload callbacks use it to decide which slot the returned photo fills.
                image_type=IMAGE_TYPE.ICON;
                PhotoSelectorActivity.start(this,false,1,null);
                break;
            case R.id.toolbar_common_tv_right:
                // changeState calls setData, which rewrites the four text views from bean, so any
                // text not yet saved is replaced by the bean's values on each toggle. Uploaded
                // image URLs survive because they are already in bean.
                isEdit=!isEdit;
                changeState();
                break;
            case R.id.pic_card: //选取手持身份证
                if(!isEdit) return;
                image_type=IMAGE_TYPE.CARD;
                PhotoSelectorActivity.start(this,false,1,null);
                break;
            case R.id.pic_schoolLicense: //学校营业执照
                if(!isEdit) return;
                image_type=IMAGE_TYPE.SCHOOL_LICENSE;
                PhotoSelectorActivity.start(this,false,1,null);
                break;
            case R.id.pic_companyLicense: //公司营业执照
                if(!isEdit) return;
                image_type=IMAGE_TYPE.COMPANY_LICENSE;
                PhotoSelectorActivity.start(this,false,1,null);
                break;
            case R.id.school_btn_name:  //学校名称
                if(!isEdit) return;

                // The editor receives the currently shown text and the field type, and returns
                // both under the same keys with request code 666, which onActivityResult matches.
                Bundle sBundle=new Bundle();
                sBundle.putString("text",getViewText(R.id.school_tv_name));
                sBundle.putSerializable("type",TEXT_TYPE.SCHOOL_NAME);
                ARouter.getInstance().build("/App/School/SchoolEditText").with(sBundle)
                        .withTransition(R.anim.layout_top_in,R.anim.unchanged).navigation(this,666);
                break;
            case R.id.school_btn_company: //公司名称
                if(!isEdit) return;

                Bundle cBundle=new Bundle();
                cBundle.putString("text",getViewText(R.id.school_tv_company));
                cBundle.putSerializable("type",TEXT_TYPE.COMPANY_NAME);
                ARouter.getInstance().build("/App/School/SchoolEditText").with(cBundle)
                        .withTransition(R.anim.layout_top_in,R.anim.unchanged).navigation(this,666);
                break;
            case R.id.school_btn_phone: //联系电话
                if(!isEdit) return;

                Bundle pBundle=new Bundle();
                pBundle.putString("text",getViewText(R.id.school_tv_phone));
                pBundle.putSerializable("type",TEXT_TYPE.PHONE);
                ARouter.getInstance().build("/App/School/SchoolEditText").with(pBundle)
                        .withTransition(R.anim.layout_top_in,R.anim.unchanged).navigation(this,666);
                break;
            case R.id.school_btn_address: //联系地址
                if(!isEdit) return;

                Bundle aBundle=new Bundle();
                aBundle.putString("text",getViewText(R.id.school_tv_address));
                aBundle.putSerializable("type",TEXT_TYPE.ADDRESS);
                ARouter.getInstance().build("/App/School/SchoolEditText").with(aBundle)
                        .withTransition(R.anim.layout_top_in,R.anim.unchanged).navigation(this,666);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent stops every branch below, including crop and text-editor results.
        if(data==null) return;
        // The selector's result code is matched without checking requestCode; only the first
        // returned path is used, and an empty or missing list is ignored.
        if(resultCode==6666666){
            ArrayList<String> arrayList=data.getStringArrayListExtra("list");
            if(arrayList==null||arrayList.size()<1) return;
            File file = new File(arrayList.get(0));
            // Only the logo goes through the 1:1 crop before uploading; certificates are previewed
            // from the local file and uploaded straight away.
            if(image_type== IMAGE_TYPE.ICON){  //图标
                startPhotoZoom(Uri.fromFile(file),150);
            }else if(image_type== IMAGE_TYPE.CARD){  //手持身份证
                Glide.with(this).load(file).into(pic_card);
                updateUserIcon(file.getPath());
            }else if(image_type== IMAGE_TYPE.SCHOOL_LICENSE){  //学校营业执照
                Glide.with(this).load(file).into(pic_schoolLicense);
                updateUserIcon(file.getPath());
            }else if(image_type== IMAGE_TYPE.COMPANY_LICENSE){  //公司营业执照
                Glide.with(this).load(file).into(pic_companyLicense);
                updateUserIcon(file.getPath());
            }
        }
        // 6709 is the request code startPhotoZoom gives to MyCrop.
        if(requestCode == 6709 && resultCode == RESULT_OK){
            setPicToView(resultCode,data);
        }

        // The returned type selects which view shows the new text, and other types are ignored.
        // Only the view changes; updateSchoolInfo later reads the value from there.
        if(requestCode == 666 && resultCode == RESULT_OK){
            String text=data.getStringExtra("text");
            TEXT_TYPE type= (TEXT_TYPE) data.getSerializableExtra("type");
            if(type==TEXT_TYPE.SCHOOL_NAME){  //学校名称
                setText(R.id.school_tv_name,text);
            }else if(type==TEXT_TYPE.COMPANY_NAME){  //公司名称
                setText(R.id.school_tv_company,text);
            }else if(type==TEXT_TYPE.PHONE){  //手机
                setText(R.id.school_tv_phone,text);
            }else if(type==TEXT_TYPE.ADDRESS){  //地址
                setText(R.id.school_tv_address,text);
            }
        }
    }

    /**
     * 剪裁图片  头像裁剪
     */
    private void startPhotoZoom(Uri uri, int size) {
        // The crop output goes to the avatar directory under a millisecond-timestamp name, e.g.
        // <avatar dir>/<millis>.jpg, so each crop writes a new file.
        StringBuffer sb = new StringBuffer()
                .append(FileUtils.getDefaultFile("avatar").getAbsolutePath())
                .append("/").append(System.currentTimeMillis()).append(".jpg");
        // withAspect(size, size) plus asSquare gives a 1:1 crop; the caller passes 150.
        MyCrop.of(uri, Uri.fromFile(new File(sb.toString()))).withAspect(size, size)
                .asSquare()
                .start(this, 6709);

    }

    /**
     * 获取剪裁的图片
     */
    private void setPicToView(int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            // A missing output Uri ends with an error toast, and nothing is uploaded.
            final Uri resultUri = Crop.getOutput(data);
            if (resultUri == null) {
                ToastUtil.show(R.string.tips_error);
                return;
            }
            Glide.with(this).load(resultUri).into(pic);
            // A logo now exists locally, so the badge switches to change-avatar before the upload
            // finishes.
            tips_pic.setImageResource(R.mipmap.icon_change_avatar);
            updateUserIcon(resultUri.getPath());
        } else if (resultCode == 404) {
            ToastUtil.show(R.string.tips_error);
        }
    }

    /**
     * 上传图标或证件图片
     */
    private void updateUserIcon(String path) {
        // The logo is converted with argument 150 and certificates with 720. A null result stops
        // with an error toast, before any loading is shown.
        byte[] img = null;
        if (image_type==IMAGE_TYPE.ICON) {
            img = ImageUtil.BitmapToByte(path, 150.0F);
        } else {
            img = ImageUtil.BitmapToByte(path, 720.0F);
        }
        if (img == null) {
            ToastUtil.show(R.string.tips_error);
            return;
        }
        showLoading();
        // The upload file name follows image_type, e.g. CARD gives "card.jpg"; "icon" is used only
        // if none of the four types match.
        UserApi.updateUserIcon(image_type == IMAGE_TYPE.ICON ? "school_icon.jpg" : image_type == IMAGE_TYPE.CARD? "card.jpg":
                        image_type == IMAGE_TYPE.SCHOOL_LICENSE? "school_license.jpg":
                        image_type == IMAGE_TYPE.COMPANY_LICENSE? "company_license.jpg":"icon",
                img, new HttpListener<String[]>() {
                    @Override
                    public void HttpSucceed(String tag, Headers responseHeaders, String[] response) {
                        dismissLoading();
                        if (response == null || response.length == 0) {
                            ToastUtil.show("图片上传失败了，请稍后重试");
                            return;
                        }
                        // The first returned URL goes into the bean field for image_type. The
                        // school record changes only when confirm sends it through
                        // updateSchoolInfo; the preview already shows the local file.
                        String url = response[0];
                        if(image_type==IMAGE_TYPE.ICON){ //图标
                            bean.setLogo(url);
                        }else if(image_type==IMAGE_TYPE.CARD){ //手持身份证
                            bean.setIdCard(url);
                        }else if(image_type==IMAGE_TYPE.SCHOOL_LICENSE){ //学校营业执照
                            bean.setSchoolLicense(url);
                        }else if(image_type==IMAGE_TYPE.COMPANY_LICENSE){ //公司营业执照
                            bean.setCompanyLicense(url);
                        }
                    }

                    @Override
                    public void HttpFail(String tag, String error) {
                        dismissLoading();
                        ToastUtil.show("图片上传失败了，请稍后重试");
                        // On failure only the logo preview is restored, to the default school icon
                        // or the bean's current logo. A certificate preview keeps the local
                        // picture while bean keeps its previous URL.
                        if (image_type == IMAGE_TYPE.ICON) {
                            if (TextUtils.isEmpty(bean.getLogo())) {
                                pic.setImageResource(R.mipmap.icon_default_school);
                            } else {
                                GlideLoadUtils.getInstance().load(SchoolDetails.this, bean.getLogo(), pic);
                            }
                        }
                    }
                });
    }

    private ImageView pic_card,pic_schoolLicense,pic_companyLicense;
    /**
     * Set by onClick before each pick and read by onActivityResult, updateUserIcon and its
     * callbacks, which read it when the response arrives; it is null until the first image tap.
     */
    private IMAGE_TYPE image_type;
    public enum IMAGE_TYPE{
        ICON,
        CARD,
        SCHOOL_LICENSE,
        COMPANY_LICENSE;
    }

    /**
     * Always sends the school id; text comes from the views and image URLs from bean. Empty values
     * are left out, so a blank field is never sent. Example: an empty phone view produces no
     * "phone" key.
     */
    private void updateSchoolInfo(){
        showLoading();
        Map<String,String> params=new HashMap<>();
        params.put("school",bean.get_id());

        if(!TextUtils.isEmpty(getViewText(R.id.school_tv_name))){
            params.put("name",getViewText(R.id.school_tv_name));
        }
        if(!TextUtils.isEmpty(getViewText(R.id.school_tv_company))){
            params.put("company",getViewText(R.id.school_tv_company));
        }
        if(!TextUtils.isEmpty(getViewText(R.id.school_tv_phone))){
            params.put("phone",getViewText(R.id.school_tv_phone));
        }
        if(!TextUtils.isEmpty(getViewText(R.id.school_tv_address))){
            params.put("addr",getViewText(R.id.school_tv_address));
        }
        if (!TextUtils.isEmpty(bean.getLogo())){
            params.put("logo", bean.getLogo());
        }
        if(!TextUtils.isEmpty(bean.getIdCard())){
            params.put("idCard",bean.getIdCard());
        }
        if(!TextUtils.isEmpty(bean.getSchoolLicense())){
            params.put("schoolLicense",bean.getSchoolLicense());
        }
        if(!TextUtils.isEmpty(bean.getCompanyLicense())){
            params.put("companyLicense",bean.getCompanyLicense());
        }
        SchoolApi.edit(params, new HttpListener() {
            @Override
            public void HttpSucceed(String tag, Headers responseHeaders, Object response) {
                dismissLoading();
                ToastUtil.show("学校信息修改成功");
                isEdit=false;
                // With isEdit already false, changeState inside loadData switches back to view
                // mode and re-renders the held bean. A failure only dismisses the loading and
                // stays in edit mode.
                loadData(null);
            }

            @Override
            public void HttpFail(String tag, String error) {
                dismissLoading();
            }
        });
    }

}
