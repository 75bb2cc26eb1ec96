/*
 * Runs a camera QR scanner whose decoded token is either registered through an add request or
 * looked up and shown as a card, depending on the "isAdd" extra; the "source" extra picks the
 * toast or how the card's student and teacher fields are cleared. loadData checks the extras and
 * asks for permissions, and only the granted handler installs the capture fragment wired to
 * analyzeCallback. The add path always finishes the activity, while a successful lookup restarts
 * the preview after 500 ms so more codes can be scanned. Separately, an image path returned to
 * onActivityResult is decoded and handed back to the caller as result extras.
 */
package com.wellalio.education.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.wellalio.education.R;
import com.wellalio.education.api.UserApi;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.bean.FaceSearchBean;
import com.wellalio.education.bean.QrCodeBean;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.okhttp.HttpListener;
import com.wellalio.education.permission.MPermission;
import com.wellalio.education.permission.annotation.OnMPermissionDenied;
import com.wellalio.education.permission.annotation.OnMPermissionGranted;
import com.wellalio.education.permission.annotation.OnMPermissionNeverAskAgain;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.ui.face.FaceStudent;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.util.ArrayList;

import okhttp3.Headers;

@Route(path = "/App/Common/ScanQRCode")
public class ScanQRCode extends BaseActivity {



    /**
     * Passed by the caller as the "source" extra; it chooses the success toast in scanQrCodeToAdd
     * and which of student or teacher is cleared in scanQrCodeToSearch.
     */
    public enum SCAN_SOURCE {

        STUDENT,TEACHER,MAIN

    }


    /**
     * The same code goes to the MPermission request and to the annotated granted and denied
     * handlers; if they differed, neither handler would be called.
     */
    private final int BASIC_PERMISSION_REQUEST_CODE = 666;
    /**
     * All three are requested in one call, and a denial of the set ends in
     * onBasicPermissionFailed, which finishes the activity.
     */
    private final String[] BASIC_PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};



    /**
     * A hidden status bar and a transparent toolbar with a white back icon leave the camera
     * preview full screen.
     */
    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        ToolBarConfig config = new ToolBarConfig();
        config.isHiddenStatusBar = true;
        config.isChangeStatusBarTextColor = false;
        config.navigateId = R.mipmap.icon_back_white;
        config.ToolBarBackgroundColor = R.color.colorTransparent;
        return config;
    }









    /**
     * Stays false when the extra is missing, so a bare launch takes the search path.
     */
    private boolean isAdd = false;

    private SCAN_SOURCE source;//扫码来源
    @Override
    protected void loadData(Bundle savedInstanceState) {
        isAdd = getIntent().getBooleanExtra("isAdd",isAdd);
        source = (SCAN_SOURCE) getIntent().getSerializableExtra("source");
        // With no source the activity finishes before any permission request, so analyzeCallback
        // never runs with a null source.
        if(source == null){
            ToastUtil.show("未知来源");
            baseFinish();
            return;
        }
        // Nothing touches the camera until the granted handler runs.
        MPermission.with(this)
                .setRequestCode(BASIC_PERMISSION_REQUEST_CODE)
                .permissions(BASIC_PERMISSIONS)
                .request();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 6666666 with non-null data is handled; the first entry of the "list"
        // extra is taken as the image path, and a missing or empty list is ignored.
        if (resultCode == 6666666 && data != null) {

            ArrayList<String> selectList = data.getStringArrayListExtra("list");
            if (selectList == null || selectList.isEmpty()) {
                return;
            }
            String absolutePath = selectList.get(0);

               scanImageQRCode(absolutePath);//扫描二维码
        }
    }



    /**
     * 扫描二维码图片
     */
    private void scanImageQRCode(String output) {

        // An empty path only shows a toast; the activity stays open.
        if (TextUtils.isEmpty(output)) {
            ToastUtil.show("无效的图片路径");
            return;
        }
        try {
            // Decoding a still image returns result_type 1 and result_string to the caller with
            // RESULT_OK and finishes, without any server request as the camera path makes.
            CodeUtils.analyzeBitmap(output, new CodeUtils.AnalyzeCallback() {
                @Override
                public void onAnalyzeSuccess(Bitmap mBitmap, String result) {

                    Intent resultIntent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putInt("result_type", 1);
                    bundle.putString("result_string", result);
                    resultIntent.putExtras(bundle);
                    setResult(RESULT_OK, resultIntent);
                    ScanQRCode.this.baseFinish();

                }

                @Override
                public void onAnalyzeFailed() {

                    // A failed image decode only shows a toast, so the user can pick another
                    // image.
                    ToastUtil.show("解析失败，请重试");
                }
            });
        } catch (Exception e) {
            // An exception from analyzeBitmap itself is reported the same way as a failed decode.
            e.printStackTrace();
            ToastUtil.show("解析失败，请重试");
        }



    }



    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // MPermission dispatches to the annotated methods by request code; without this forwarding
        // neither handler would run.
        MPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }


    /**
     * Camera callback: an empty result returns with no request and no finish.
     */
    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {

            if(TextUtils.isEmpty(result)) return;
            if(isAdd){
                scanQrCodeToAdd(result);
            }else {
                scanQrCodeToSearch(result);
            }

        }

        @Override
        public void onAnalyzeFailed() {
            // A camera decode failure toasts and closes the screen.
            ToastUtil.show("扫描失败，请稍后重试");
            ScanQRCode.this.baseFinish();
        }


    };
    /**
     * Null until permissions are granted; kept so reStart can reach the fragment's handler.
     */
    private CaptureFragment captureFragment;
    @OnMPermissionGranted(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionSuccess(){

      captureFragment = new CaptureFragment();
      // The callback is attached before the commit, so the first decode already reaches
      // analyzeCallback.
      CodeUtils.setFragmentArgs(captureFragment, R.layout.view_scan_qr_code);
      captureFragment.setAnalyzeCallback(analyzeCallback);

      getSupportFragmentManager().beginTransaction().replace(R.id.scan_qr_code_fragment,captureFragment).commit();



    }

    @OnMPermissionDenied(BASIC_PERMISSION_REQUEST_CODE)
    @OnMPermissionNeverAskAgain(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionFailed(){
        // Both a denial and never-ask-again end here and close the screen.
        ToastUtil.show("获取权限失败了,请稍后再试");
        baseFinish();
    }


    /**
     * 添加学生或老师
     *
     * @param token
     */
    private void scanQrCodeToAdd(String token) {
        // Both success and HttpFail finish the activity; a null result or an empty teacherId
        // counts as failure, and HttpFail shows no message.
        showLoading();
        UserApi.scanQrCodeToAdd(token,new HttpListener<QrCodeBean>() {
            @Override
            public void HttpSucceed(String method, Headers responseHeaders, QrCodeBean result) {
                dismissLoading();
                if(result == null || TextUtils.isEmpty(result.getTeacherId())) {
                    ToastUtil.show("识别失败，请稍后重试");

                }else {

                    // The toast depends on source: STUDENT and TEACHER have their own text, and
                    // MAIN gets the generic one.
                    if(source == SCAN_SOURCE.STUDENT){
                        ToastUtil.show("添加学生成功");
                    }else if(source == SCAN_SOURCE.TEACHER){
                        ToastUtil.show("添加老师成功");
                    }else {
                        ToastUtil.show("识别成功");
                    }
                }
                ScanQRCode.this.baseFinish();
            }

            @Override
            public void HttpFail(String method, String errorMessage) {
                dismissLoading();
                ScanQRCode.this.baseFinish();
            }
        });
    }



    /**
     * 根据二维码查询学生或老师
     *
     * @param token
     */
    private void scanQrCodeToSearch(String token) {

        // A null result toasts and finishes; any other result shows a card and then restarts the
        // scanner.
        showLoading();
        UserApi.scanQrCodeToSearch(token,new HttpListener<FaceSearchBean>() {
            @Override
            public void HttpSucceed(String method, Headers responseHeaders, FaceSearchBean result) {
                dismissLoading();

                if(result == null) {
                    ToastUtil.show("识别失败，请稍后重试");
                    ScanQRCode.this.baseFinish();
                }else {

                    if(source == SCAN_SOURCE.STUDENT){

                        // Only the student is passed on, and in this branch the third argument
                        // evaluates to true.
                        result.setTeacher(null);
                        FaceStudent.newInstance(result.getStudent(),result.getTeacher(),source != SCAN_SOURCE.MAIN).show(getSupportFragmentManager(),"face_fragment");
                    }
                    if(source == SCAN_SOURCE.TEACHER){

                        // TEACHER clears the student (MAIN too, for a teacher's code) and passes
                        // whether the teacher is outside this school.
                        result.setStudent(null);
                        // A missing teacher only shows a toast and still falls through to reStart
                        // instead of finishing.
                        if(result.getTeacher() == null){
                            ToastUtil.show("识别失败，请稍后重试");
                        }else {
                            FaceStudent.newInstance(result.getStudent(),result.getTeacher(),!result.getTeacher().isInThisSchool()).show(getSupportFragmentManager(),"face_fragment");
                        }
                    }

                    if(source == SCAN_SOURCE.MAIN){
                        // A student's code has no teacher: the student's card is shown then.
                        if(result.getTeacher() != null) result.setStudent(null);
                        // The flag is true only when a teacher exists and is not in this school;
                        // for a student's code it is false.
                        FaceStudent.newInstance(result.getStudent(),result.getTeacher(),result.getTeacher() != null && !result.getTeacher().isInThisSchool()).show(getSupportFragmentManager(),"face_fragment");
                    }

                }

                // Reached for every non-null result, so the preview resumes underneath the card.
                reStart();
            }

            @Override
            public void HttpFail(String method, String errorMessage) {
                dismissLoading();
                ScanQRCode.this.baseFinish();
            }
        });

    }

    /**
     * 扫描下一张
     */
    private void reStart(){

        // Does nothing before the fragment exists; otherwise it posts restart_preview to the
        // fragment's handler with a 500 ms delay.
        if(captureFragment != null){
            Handler handler = captureFragment.getHandler();
            Message message = Message.obtain();
            message.what = R.id.restart_preview;
            handler.sendMessageDelayed(message,500);
        }
    }







    /**
     * The layout provides the scan_qr_code_fragment container that the granted handler fills.
     */
    @Override
    protected int getContentViewId() {
        return R.layout.activity_scan_qr_code;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {

    }

}
