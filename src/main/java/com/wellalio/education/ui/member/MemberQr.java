/*
 * Shows the teacher's QR code and phone number, with a button that copies the phone number to the
 * clipboard. loadData requests the QR content for the logged-in user's phone through
 * UserApi.getQrCode, reads the teacherInfo field from the JSON reply and renders it into a 400×400
 * bitmap with CodeUtils. qrPending and qrCancelled carry a request across pause and resume:
 * onPause cancels HTTP requests and, if one was still running, marks it cancelled so onResume
 * starts it again. A failed request, or a reply without teacherInfo, closes the activity.
 */
package com.wellalio.education.ui.member;

import android.content.ClipboardManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.wellalio.education.R;
import com.wellalio.education.api.UserApi;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.base.BaseApplication;
import com.wellalio.education.config.LoginHelper;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.okhttp.HttpListener;
import com.wellalio.education.print.ToastUtil;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import okhttp3.Headers;

import org.json.JSONObject;

/**
 * 老师二维码
 */
@Route(name = "老师二维码", path = "/App/Teacher/QR")
public class MemberQr extends BaseActivity implements View.OnClickListener {
    private ImageView pic;
    private View btn_copy;
    /**
     * True from the start of loadData until either callback runs; onPause also clears it when it
     * cancels the request.
     */
    private boolean qrPending;
    /**
     * Set only by onPause when it cancelled a running request; onResume consumes it and reloads.
     */
    private boolean qrCancelled;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_member_qr;
    }


    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        return new ToolBarConfig();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        btn_copy = findViewById(R.id.school_join_btn_copy);
        pic = (ImageView) findViewById(R.id.school_join_pic);
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        btn_copy.setOnClickListener(this);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // Set before the request starts so a pause before the reply can be detected.
        qrPending = true;
        showLoading();
        UserApi.getQrCode(LoginHelper.getUserData().getPhone(), new HttpListener() {
            @Override
            public void HttpSucceed(String result, Headers headers, Object data) {
                qrPending = false;
                dismissLoading();
                String str = null;
                try {
                    // A parse error or a missing teacherInfo key leaves str null, which falls into
                    // the empty check below.
                    str = new JSONObject(result).getString("teacherInfo");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(str)) {
                    ToastUtil.show(R.string.tips_error);
                    baseFinish();
                }
                // Encodes the string at 400×400 pixels with no logo bitmap.
                Bitmap bitmap = CodeUtils.createImage(str, 400, 400, null);
                pic.setImageBitmap(bitmap);
            }

            @Override
            public void HttpFail(String errorCode, String msg) {
                qrPending = false;
                dismissLoading();
                baseFinish();
            }
        });

        // The phone label is set right away, independent of the QR request's outcome.
        setText(R.id.school_join_tv_phone, String.format("点击复制手机号：%s", LoginHelper.getUserData().getPhone()));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.school_join_btn_copy:
                // The phone number is copied through the application's clipboard service and the
                // success toast is shown.
                ClipboardManager cmb = (ClipboardManager) BaseApplication.getInstance().getSystemService(CLIPBOARD_SERVICE);
                cmb.setText(LoginHelper.getUserData().getPhone());
                ToastUtil.show("复制成功");
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The QR code is reloaded only when a pause cut off a running request; loadData ignores
        // its Bundle, so null is passed.
        if (qrCancelled) {
            qrCancelled = false;
            loadData(null);
        }
    }

    @Override
    protected void onPause() {
        // Requests are cancelled on every pause; if one was still running, the loading dialog is
        // dismissed here and the cancellation recorded for onResume.
        cancelHttpRequest();
        if (qrPending) {
            qrPending = false;
            qrCancelled = true;
            dismissLoading();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Cancels any request still open when the activity is destroyed.
        cancelHttpRequest();
        super.onDestroy();
    }

}
