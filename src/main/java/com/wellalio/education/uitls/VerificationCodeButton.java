/*
 * A text button for requesting a verification code. Taps reach the registered onClick callback
 * only while isPush is true. setCountDown blocks taps while a 60-second timer shows the remaining
 * seconds after the idle text. The idle text comes back and taps are allowed again when the timer
 * finishes or the view is detached.
 */
package com.wellalio.education.uitls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class VerificationCodeButton extends TextView {
    private String idleText = "获取验证码";

    public VerificationCodeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both shorter constructors chain here, so init runs once per instance, after the field
        // initializers have set isPush and timeInterval.
        init();
    }

    public VerificationCodeButton(Context context) {
        this(context, null);
    }

    public VerificationCodeButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private int timeInterval = 60;
    private boolean isPush = true;
    private CountDownTimer timer;


    private onClick click;

    public interface onClick {
        void onClick();
    }

    public void setOnClick(onClick click) {
        this.click = click;
    }

    private void init() {
        setGravity(Gravity.CENTER);
        setText(idleText);
        setEnabled(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPush) {
                    onBtnClick();
                }
            }
        });
    }

    private void onBtnClick() {
        if (click != null) {
            click.onClick();
        }
    }

    public void setCountDown() {
        isPush = false;
        // Cancelling the earlier timer first keeps two timers from writing the text at once.
        if (timer != null) {
            timer.cancel();
        }
        // Runs for 60 s in total with 1 ms ticks; each tick shows the whole seconds left,
        // truncated, so 59 999 ms shows (59).
        timer = new CountDownTimer(1000L * timeInterval, 1) {
            @Override
            public void onTick(long millisUntilFinished) {
                setText(new StringBuffer(idleText).append("(")
                        .append(millisUntilFinished / 1000)
                        .append(")"));
            }

            @Override
            public void onFinish() {
                setText(idleText);
                isPush = true;
            }
        };
        timer.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The running timer is stopped so it no longer updates a detached view, and the state is
        // reset so a reattached button shows the idle text and accepts taps.
        if (timer != null) {
            timer.cancel();
            timer = null;
            setText(idleText);
            isPush = true;
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        isPush=enabled;
        if (enabled) {
            setTextColor(Color.parseColor("#003DFF"));
        }else {
            setTextColor(Color.parseColor("#CBCFD4"));
        }
    }
}
