/* Stand-in for lib_zxing (com.uuzuche.lib_zxing, not served by any registry here): only the
 * members this app calls. The camera is a device: this fragment shows the preview screen and is
 * handed the frames the camera would have seen (decodeFrame). */
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.zxing.Result;

/**
 * The scanner screen. It shows the layout given with CodeUtils.setFragmentArgs (or a plain dark
 * preview area) and reads codes from camera frames until one is read; then it waits until its
 * handler gets the message R.id.restart_preview before it reads the next.
 */
public class CaptureFragment extends Fragment {

    private CodeUtils.AnalyzeCallback analyzeCallback;
    private boolean scanning = true;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == com.wellalio.education.R.id.restart_preview) {
                scanning = true;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        int layoutId = args == null ? 0 : args.getInt(CodeUtils.LAYOUT_ID, 0);
        if (layoutId != 0) {
            return inflater.inflate(layoutId, container, false);
        }
        FrameLayout preview = new FrameLayout(inflater.getContext());
        preview.setBackgroundColor(Color.BLACK);
        // The scan frame: a white-bordered square of 2/3 of the screen width.
        int width = ZXingLibrary.screenWidthPx > 0 ? ZXingLibrary.screenWidthPx
                : inflater.getContext().getResources().getDisplayMetrics().widthPixels;
        GradientDrawable border = new GradientDrawable();
        border.setStroke(Math.max(2, width / 180), Color.WHITE);
        View frame = new View(inflater.getContext());
        frame.setBackground(border);
        preview.addView(frame, new FrameLayout.LayoutParams(width * 2 / 3, width * 2 / 3, Gravity.CENTER));
        TextView hint = new TextView(inflater.getContext());
        hint.setText("将二维码放入框内，即可自动扫描");
        hint.setTextColor(Color.WHITE);
        hint.setTextSize(13);
        preview.addView(hint, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return preview;
    }

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
        this.analyzeCallback = analyzeCallback;
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * A frame from the camera: a readable code ends this scan and goes to the callback; a frame
     * without one is passed over, as the camera would go on looking. Returns whether it was read.
     */
    public boolean decodeFrame(Bitmap frame) {
        if (!scanning || frame == null) {
            return false;
        }
        Result result = CodeUtils.decode(frame);
        if (result == null) {
            return false;
        }
        scanning = false;
        handleDecode(result, frame);
        return true;
    }

    /** Hands a read code (a null or empty one is a failure) to the callback. */
    public void handleDecode(Result result, Bitmap barcode) {
        if (analyzeCallback == null) {
            return;
        }
        if (result == null || TextUtils.isEmpty(result.getText())) {
            analyzeCallback.onAnalyzeFailed();
        } else {
            analyzeCallback.onAnalyzeSuccess(barcode, result.getText());
        }
    }
}
