/*
 * One button toggles recording, and a null recorder means idle. The first tap configures a
 * MediaRecorder for camera and microphone and starts it into a new MP4; the second tap stops it.
 * After a good stop the first frame is saved as a JPEG next to the video, both paths go back to
 * the caller as a result, and the screen finishes. A failed stop deletes the file and cancels.
 */
package com.wellalio.education.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.SurfaceView;
import android.widget.TextView;

import com.wellalio.education.R;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.uitls.file.FileUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Records a short video with the camera for homework and remarks. The result (request code 1145)
 * carries the local cover image "firstUrl" and the local video "videoUrl".
 */
public class VideoRecord extends BaseActivity {

    /**
     * Callers match this code in onActivityResult.
     */
    public static final int REQUEST_CODE = 1145;

    private MediaRecorder recorder;
    private File videoFile;
    private TextView btnRecord;

    /**
     * The context must be an Activity, since the cast fails otherwise.
     */
    public static void start(Context context) {
        ((Activity) context).startActivityForResult(new Intent(context, VideoRecord.class), REQUEST_CODE);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_video_record;
    }

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        ToolBarConfig config = new ToolBarConfig();
        config.title = "录制视频";
        return config;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        btnRecord = findViewById(R.id.btn_record);
        btnRecord.setOnClickListener(v -> {
            if (recorder == null) {
                startRecord();
            } else {
                stopRecord();
            }
        });
    }

    private void startRecord() {
        // Named by the current time in milliseconds, inside the directory FileUtils.getDefaultFile
        // gives for "video".
        videoFile = new File(FileUtils.getDefaultFile("video"), System.currentTimeMillis() + ".mp4");
        recorder = new MediaRecorder();
        try {
            // MediaRecorder needs its sources set before the output format, and its encoders after
            // it.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            // The SurfaceView shows the camera preview while recording.
            recorder.setPreviewDisplay(((SurfaceView) findViewById(R.id.surface_view)).getHolder().getSurface());
            recorder.setOutputFile(videoFile.getAbsolutePath());
            // prepare must succeed before start; any failure in this block leaves the screen idle.
            recorder.prepare();
            recorder.start();
            btnRecord.setText("停止录制");
        } catch (Exception e) {
            // Releasing and clearing lets the next tap try again from scratch.
            recorder.release();
            recorder = null;
            ToastUtil.show("无法录制视频");
        }
    }

    private void stopRecord() {
        try {
            // stop throws a RuntimeException when no valid data was recorded, for example when it
            // is called right after starting.
            recorder.stop();
        } catch (RuntimeException e) {
            recorder.release();
            recorder = null;
            // The partial file is removed so no unusable video is left behind.
            videoFile.delete();
            ToastUtil.show("无法录制视频");
            setResult(RESULT_CANCELED);
            baseFinish();
            return;
        }
        recorder.release();
        recorder = null;
        Intent data = new Intent();
        data.putExtra("videoUrl", videoFile.getAbsolutePath());
        // saveCover can return null, and then "firstUrl" holds null.
        data.putExtra("firstUrl", saveCover());
        setResult(RESULT_OK, data);
        baseFinish();
    }

    /** The video's first frame as a JPEG beside it, or null when it has none. */
    private String saveCover() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoFile.getAbsolutePath());
            Bitmap frame = retriever.getFrameAtTime(0);
            if (frame == null) {
                return null;
            }
            // For example "123.mp4" gives "123.jpg" in the same directory.
            File cover = new File(videoFile.getParent(), videoFile.getName().replace(".mp4", ".jpg"));
            // try-with-resources closes the stream even if compress fails.
            try (FileOutputStream out = new FileOutputStream(cover)) {
                frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            return cover.getAbsolutePath();
        } catch (Exception e) {
            return null;
        } finally {
            try {
                // Released in finally whatever happened above; its own exceptions are swallowed,
                // so the path or null result stands.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees a recorder that is still running when the screen is destroyed mid-recording.
        if (recorder != null) {
            recorder.release();
        }
    }
}
