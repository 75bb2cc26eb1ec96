/*
 * Shows a WeChat binding QR code for one parent and polls the binding state until binding
 * succeeds. loadData fetches the QR image through StudentViewModel. Separately, a CountDownTimer
 * fires three seconds after each start and calls refreshQrCodeState. That call restarts the timer
 * while the scan is pending or the request fails, and shows a success dialog otherwise. The timer
 * runs only between onResume and onPause; it is cancelled and dropped on pause and on destroy.
 */
package com.wellalio.education.ui.student;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.wellalio.education.R;
import com.wellalio.education.api.StudentApi;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.bean.QrBean;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.glide.GlideLoadUtils;
import com.wellalio.education.okhttp.HttpListener;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.ui.dialog.DialogTips;

import okhttp3.Headers;

/**
 * 绑定微信
 */
@Deprecated
@Route(path = "/App/Student/StudentPatriarchBindingQR")
public class StudentPatriarchBindingQR extends BaseActivity {

    //--学生数据
    private String studentId;
    //--家长号码
    private String phone;
    //--家长关系
    private String relation;
    //--定时器
    private CountDownTimer countDownTimer;
    //--定时器间隔时间
    private long time = 3 * 1000;

    private ImageView pic;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_student_patriarch_binding_qr;
    }

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        return new ToolBarConfig();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        pic = findViewById(R.id.pic);
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        studentId = getIntent().getStringExtra("studentId");
        relation = getIntent().getStringExtra("relation");
        phone = getIntent().getStringExtra("phone");
        // The QR request and the state poll both send all three values, so any missing value
        // closes the screen with an error.
        if (TextUtils.isEmpty(studentId) || TextUtils.isEmpty(relation) || TextUtils.isEmpty(phone)) {
            ToastUtil.show(R.string.tips_error);
            baseFinish();
            return;
        }
        StudentViewModel studentViewModel = ViewModelProviders.of(this).get(StudentViewModel.class);
        studentViewModel.patriarchWechatQr(studentId, phone, relation).observe(this, new Observer<QrBean>() {
            @Override
            public void onChanged(QrBean qrBean) {
                // With no usable code there is nothing to scan, so the screen reports an error and
                // closes.
                if (qrBean != null && !TextUtils.isEmpty(qrBean.getQrCode())) {
                    GlideLoadUtils.getInstance().load(getContext(), qrBean.getQrCode(), pic);
                } else {
                    ToastUtil.show(R.string.tips_error);
                    baseFinish();
                }
            }
        });
    }

    /**
     * 获取二维码状态
     */
    private void refreshQrCodeState() {
        StudentApi.refreshWechatQrCodeState(studentId, phone, relation, new HttpListener() {
            @Override
            public void HttpSucceed(String result, Headers headers, Object id) {
                // An empty body, the literal text "null" or "waitScan" means the code has not been
                // used yet, so another poll is scheduled. Any other body is taken as success.
                if (TextUtils.isEmpty(result) || TextUtils.equals(result, "null") || TextUtils.equals(result, "waitScan")) {
                    startTimer();
                    return;
                }
                new DialogTips(getContext(), "微信绑定成功", R.mipmap.icon_tips_succeed, "确定", new DialogTips.OnBtnClickListener() {
                    @Override
                    public void onBtnClick() {
                        // Reports RESULT_OK to the caller before closing.
                        setResult(RESULT_OK);
                        baseFinish();
                    }
                }).show();
            }

            @Override
            public void HttpFail(String errorId, String error) {
                // A failed request also just waits the next 3000 ms and polls again, so polling
                // goes on until success or pause.
                startTimer();
            }
        });
    }

    /**
     * 开启定时器
     */
    private void startTimer() {
        // The existing timer is reused while it is set, and start() runs its countdown again from
        // 3000 ms. onTick is empty, so only onFinish matters, even with the 1 ms interval.
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(time, 1) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    //--获取二维码状态
                    refreshQrCodeState();
                }
            };
        }
        countDownTimer.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Polling starts whenever the screen becomes visible, even before the QR image has loaded.
        startTimer();
    }

    @Override
    protected void onPause() {
        cancelHttpRequest();
        super.onPause();
        // Setting the field to null makes the next startTimer build a new timer.
        if (countDownTimer != null) {
            countDownTimer.cancel();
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
}
