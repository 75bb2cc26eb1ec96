/*
 * Shows a QR code for binding a student to WeChat and polls the server until the binding is
 * confirmed. loadData checks the intent extras and fetches the QR bytes, which fill the image view
 * and later serve as the share thumbnail. onResume starts a one-shot timer whose finish triggers a
 * state request, and every non-bind answer or failure restarts it. onPause and onDestroy cancel
 * pending requests and drop the timer. A "bind" answer shows a success dialog that finishes with
 * RESULT_OK, while the share button sends a WeChat mini-program message.
 */
package com.wellalio.education.ui.student;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.wellalio.education.R;
import com.wellalio.education.api.StudentApi;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.base.BaseApplication;
import com.wellalio.education.bean.BindingWechatQrBean;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.okhttp.HttpListener;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.ui.classes.ClassesDetails;
import com.wellalio.education.ui.dialog.DialogTips;
import com.wellalio.education.uitls.ActivityUtils;
import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import okhttp3.Headers;

@Route(path = "/App/Student/StudentBinding")
public class StudentBinding extends BaseActivity implements View.OnClickListener {

    private ImageView pic;
    private TextView btn_right;
    private String studentId, phone, studentName;
    /**
     * QR image bytes from the server; null until getQrCode succeeds.
     */
    private byte[] thumbData;
    private CountDownTimer countDownTimer;
    /**
     * Delay in milliseconds, 3000, between an unbound or failed answer and the next state request.
     */
    private long time = 3 * 1000;
    /**
     * Static, so one WeChat API object, created lazily by getWXapi, is shared by every instance of
     * this activity.
     */
    private static IWXAPI api;
    private boolean isRegister = false;

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        return new ToolBarConfig();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        pic = findViewById(R.id.pic);
        btn_right = findViewById(R.id.toolbar_common_tv_right);
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        btn_right.setText("跳过");
        btn_right.setTextColor(BaseApplication.getResColor(R.color.color_blue));
        btn_right.setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        phone = getIntent().getStringExtra("phone");
        studentId = getIntent().getStringExtra("studentId");
        studentName = getIntent().getStringExtra("studentName");
        isRegister = getIntent().getBooleanExtra("isRegister", false);
        if (TextUtils.isEmpty(studentId)) {
            ToastUtil.show(R.string.tips_error);
            baseFinish();
            return;
        }
        // The skip button and the close text on the left appear only in the registration flow.
        btn_right.setVisibility(!isRegister ? View.GONE : View.VISIBLE);
        getQrCode();
        if (isRegister) {
            findViewById(R.id.toolbar_common_btn_left).setVisibility(View.GONE);
            setLeftText("关闭");
            findViewById(R.id.toolbar_common_tv_left).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing cancels outstanding requests before finishing and sets no result.
                    cancelHttpRequest();
                    baseFinish();
                    baseCloseActivityAnim();
                }
            });
        }
    }

    private void getQrCode() {
        showLoading();
        ViewModelProviders.of(this).get(StudentViewModel.class).bindingWechatQr(studentId).observe(this, new Observer<BindingWechatQrBean>() {
            @Override
            public void onChanged(BindingWechatQrBean bean) {
                dismissLoading();
                // Any missing link from bean to image bytes ends the screen, since there is
                // nothing to show or share.
                if (bean == null || bean.getImageBuffer() == null || bean.getImageBuffer().getData() == null) {
                    ToastUtil.show(R.string.tips_error);
                    baseFinish();
                    return;
                }
                thumbData = bean.getImageBuffer().getData();
                Glide.with(getContext()).load(thumbData).into(pic);
            }
        });
    }

    private void refreshQrCodeState() {
        StudentApi.refreshWechatQrCodeState(studentId, phone, "1", new HttpListener() {
            @Override
            public void HttpSucceed(String strData, Headers headers, Object oData) {
                // Only the exact answer "bind" counts as bound; any other answer, like a failure
                // below, schedules another poll.
                if (TextUtils.equals(strData, "bind")) {
                    new DialogTips(getContext(), "微信绑定成功", R.mipmap.icon_tips_succeed, "确定", new DialogTips.OnBtnClickListener() {
                        @Override
                        public void onBtnClick() {
                            // Reports success to the launching activity through RESULT_OK before
                            // finishing.
                            setResult(RESULT_OK);
                            baseFinish();
                        }
                    }).show();
                } else {
                    startTimer();
                }
            }

            @Override
            public void HttpFail(String error, String message) {
                startTimer();
            }
        });
    }

    private void startTimer() {
        if (countDownTimer == null) {
            // Ticks every millisecond but onTick does nothing, so the timer acts as a single 3000
            // ms delay ending in refreshQrCodeState.
            countDownTimer = new CountDownTimer(time, 1) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    refreshQrCodeState();
                }
            };
        }
        // The same timer object is restarted for each poll; it is rebuilt only after onPause or
        // onDestroy has set it to null.
        countDownTimer.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Polling starts here, so it resumes each time the screen returns to the foreground, even
        // before the QR code has loaded.
        startTimer();
    }

    @Override
    protected void onPause() {
        cancelHttpRequest();
        super.onPause();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            // Dropping the reference makes the next onResume build a fresh timer.
            countDownTimer = null;
        }
    }

    @Override
    protected void onDestroy() {
        cancelHttpRequest();
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_share:
                WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
                miniProgramObj.webpageUrl = "https://www.qq.com";
                miniProgramObj.miniprogramType = "https://test.api.example/api/".equals("https://release.api.example/api/") ? WXMiniProgramObject.MINIPROGRAM_TYPE_PREVIEW : WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
                miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序原始id
                // The mini-program page receives the student id as the stuId query parameter.
                miniProgramObj.path = String.format("pages/welcome/main?stuId=%s", studentId);            //小程序页面路径
                WXMediaMessage mediaMessage = new WXMediaMessage(miniProgramObj);
                mediaMessage.title = String.format("%s邀请加入示例应用", studentName);
                mediaMessage.description = "示例应用";
                // Reuses the QR bytes as the message thumbnail.
                mediaMessage.thumbData = thumbData;

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The current time in milliseconds serves as the request's transaction id.
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = mediaMessage;
                req.scene = SendMessageToWX.Req.WXSceneFavorite;
                getWXapi().sendReq(req);
                break;
            // Skipping hands navigation to ActivityUtils.returnToActivity with ClassesDetails as
            // the target and sets no result.
            case R.id.toolbar_common_tv_right:
                //跳过
                ActivityUtils.returnToActivity(this, ClassesDetails.class);
                break;
        }
    }

    //获取WXAPI
    public static IWXAPI getWXapi() {
        // Created and registered with the app id on the first call; later calls return the same
        // object.
        if (api == null) {
            //获取api对象
            api = WXAPIFactory.createWXAPI(BaseApplication.getInstance(), "YOUR_WX_APP_ID", true);
            //注册appid
            api.registerApp("YOUR_WX_APP_ID");
        }
        return api;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_student_patriarch_binding_qr;
    }
}
