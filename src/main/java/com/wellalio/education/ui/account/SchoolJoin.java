/*
 * Shows a QR code for the logged-in user's phone and polls the server until the user has joined a
 * school, then offers to open the main screen. loadData fetches the code text and draws it, while
 * a CountDownTimer fires refreshQrCodeState after three seconds and each poll re-arms the timer
 * unless a school name arrives. onPause stops the timer and cancels requests, recording whether
 * the code was still missing so onResume can request it again before polling restarts.
 */
package com.wellalio.education.ui.account;

import android.content.ClipboardManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.wellalio.education.R;
import com.wellalio.education.api.UserApi;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.base.BaseApplication;
import com.wellalio.education.config.LoginHelper;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.okhttp.HttpListener;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.ui.dialog.DialogTips;
import com.wellalio.education.uitls.AppManager;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import okhttp3.Headers;

import org.json.JSONObject;

@Route(path = "/App/Account/SchoolJoin")
public class SchoolJoin extends BaseActivity implements
        View.OnClickListener {
    private View btn_copy;
    private ImageView pic;
    private CountDownTimer countDownTimer;
    /**
     * True when onPause cancelled requests before a QR code was drawn; onResume uses it to reload
     * once.
     */
    private boolean qrCancelled;
    /**
     * Delay in milliseconds before each poll; a new countdown starts only after the previous poll
     * answers, so the gap is measured from that answer.
     */
    private long time = 3000;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_school_join;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        btn_copy = findViewById(R.id.school_join_btn_copy);
        pic = findViewById(R.id.school_join_pic);
    }

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        return new ToolBarConfig();
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        showLoading();
        UserApi.getQrCode(LoginHelper.getUserData().getPhone(), new HttpListener() {
            @Override
            public void HttpSucceed(String result, Headers headers, Object data) {
                dismissLoading();
                String schoolurl;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The QR content is the "teacherInfo" string of the raw JSON result; a parse
                    // error or missing key leaves it null and closes the screen below.
                    schoolurl = jsonObject.getString("teacherInfo");
                }catch (Exception e){
                    schoolurl = null;
                    e.printStackTrace();
                }

                if(TextUtils.isEmpty(schoolurl)){
                    ToastUtil.show(R.string.tips_error);
                    baseFinish();
                    return;
                }
                // Encodes the text into a 400 by 400 pixel bitmap; a drawable on pic later tells
                // onPause the code was shown.
                Bitmap bitmap = CodeUtils.createImage(schoolurl, 400, 400, null);
                pic.setImageBitmap(bitmap);
            }

            @Override
            public void HttpFail(String ErrorCode, String msg) {
                dismissLoading();
                baseFinish();
            }
        });
        // Set right away, independent of the QR request's outcome.
        setText(R.id.school_join_tv_phone, String.format("点击复制手机号：%s", LoginHelper.getUserData().getPhone()));
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        btn_copy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.school_join_btn_copy:
                ClipboardManager cm = (ClipboardManager) BaseApplication.getInstance().getSystemService(BaseApplication.getInstance().CLIPBOARD_SERVICE);
                cm.setText(LoginHelper.getUserData().getPhone());
                ToastUtil.show("复制成功");
                break;
        }
    }

    private void startTimer(){
        if(countDownTimer == null){
            // Built once and reused: start restarts the same 3000 ms countdown, and onPause nulls
            // it so a fresh one is built later.
            countDownTimer = new CountDownTimer(time, 1) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    refreshQrCodeState();
                }
            };
        }
        countDownTimer.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A QR request cancelled by onPause is sent again.
        if (qrCancelled) {
            qrCancelled = false;
            // loadData ignores its Bundle, so null is enough.
            loadData(null);
        }
        //开始轮询加入结果
        startTimer();
    }

    @Override
    protected void onPause() {
        cancelHttpRequest();
        // A drawable on pic means the code was already shown; otherwise the QR request may have
        // been cut off, so its loading dialog is closed here and the flag asks onResume to reload.
        qrCancelled = pic.getDrawable() == null;
        if (qrCancelled) dismissLoading();
        super.onPause();
        // Dropping the timer after cancelling it stops polling while paused; onResume's startTimer
        // then builds a new one.
        if(countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    protected void onDestroy() {
        cancelHttpRequest();
        super.onDestroy();
        if(countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void refreshQrCodeState() {
        UserApi.refreshQrCodeState(new HttpListener() {
            @Override
            public void HttpSucceed(String result, Headers headers, Object data) {
                String school = null;
                // An empty body, the text "null" or "waitScan" means no join yet, so the next poll
                // is scheduled.
                if(TextUtils.isEmpty(result) || TextUtils.equals(result, "null") || TextUtils.equals(result, "waitScan")){
                    startTimer();
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    school = jsonObject.getString("school");
                }catch (Exception e){
                    school = null;
                    e.printStackTrace();
                }
                if(TextUtils.isEmpty(school)) {
                    startTimer();
                    return;
                }

                // Polling stops here, since no timer is started; the dialog's button closes every
                // activity tracked by AppManager before opening the main screen.
                DialogTips dialog = new DialogTips(getContext(),
                        String.format("你已成功加入%s， 欢迎你的使用！", TextUtils.isEmpty(school) ? "" :school),
                        R.mipmap.icon_tips_succeed,
                        "去体验",
                        new DialogTips.OnBtnClickListener() {
                            @Override
                            public void onBtnClick() {
                                AppManager.getAppManager().finishAllActivity();
                                ARouter.getInstance().build("/App/Common/MainActivity").navigation();
                            }
                        });
                dialog.show();
            }

            @Override
            public void HttpFail(String ErrorCode, String msg) {
                // A failed poll is retried after the same delay, with no limit on attempts.
                startTimer();
            }
        });
    }
}
