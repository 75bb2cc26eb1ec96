/*
 * Bottom dialog with a single wheel for choosing one value from a string array and returning it
 * through OnStringBackListener on OK. Values and optional display labels are parallel arrays: the
 * wheel shows the labels when given, but the result is taken from str at the wheel's current
 * index. A previous value, when given, sets the starting wheel position.
 */
package com.wellalio.education.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.wellalio.education.R;
import com.wellalio.education.listener.OnStringBackListener;
import com.wellalio.education.uitls.ScreenUtil;
import com.wellalio.education.view.wheel.DateArrayAdapter;
import com.wellalio.education.view.wheel.WheelView;

/**
 * 滚动选择对话框
 */
public class DialogWheel extends AlertDialog implements View.OnClickListener {

    private Context context;
    private WheelView wheel;
    private Window window = null;
    private String[] str;
    /**
     * Read at the same index as str, so the label shown at position i stands for the value str[i].
     */
    private String[] disPlaystr;
    private String lastStr = null;
    private OnStringBackListener listener;

    public DialogWheel(Context context, String lastStr, String[] str, OnStringBackListener listener) {
        super(context);
        this.str = str;
        this.lastStr = lastStr;
        this.context = context;
        this.listener = listener;
    }

    public DialogWheel(Context context, String lastStr, String[] str, String[] disPlaystr, OnStringBackListener listener) {
        super(context);
        this.str = str;
        this.lastStr = lastStr;
        this.context = context;
        this.listener = listener;
        this.disPlaystr = disPlaystr;
    }

    public DialogWheel(Context context, String[] str, OnStringBackListener listener) {
        this(context, null, str, listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wheel);
        wheel = (WheelView) findViewById(R.id.dialog_wheel_wheel);
        window = getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.popupAnimation);
        window.setGravity(Gravity.BOTTOM);
        //窗口背景透明
        window.setBackgroundDrawable(null);
        // 以下这两句是为了保证按钮可以水平满屏
        int screenWidth = ScreenUtil.getScreenWidth();
        window.setLayout(screenWidth, WindowManager.LayoutParams.WRAP_CONTENT);
        // Width is set to the full screen and height wraps content, with the window anchored to
        // the bottom and its background cleared.
        wheel.SetIsNeedScale(true);
        // 设置监听
        findViewById(R.id.dialog_btn_ok).setOnClickListener(this);
        findViewById(R.id.dialog_btn_cancel).setOnClickListener(this);
        // Display labels fall back to the values themselves when no label array is given.
        wheel.setViewAdapter(new DateArrayAdapter(context, (null == disPlaystr ? str : disPlaystr), 0));
        if (!TextUtils.isEmpty(lastStr)) {
            // Starts at 0, so a previous value not found in str leaves the first item selected.
            // For example, lastStr "B" in {"A","B","C"} selects index 1, while "Z" selects index
            // 0.
            int index = 0;
            for (int i = 0; i < str.length; i++) {
                if (lastStr.equals(str[i])) {
                    index = i;
                    break;
                }
            }
            wheel.setCurrentItem(index);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_btn_ok:
                // An empty array skips the callback, so OK only closes the dialog.
                if (str.length != 0)
                    listener.onStringBack(str[wheel.getCurrentItem()]);
                dismiss();
                break;
            case R.id.dialog_btn_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }
}
