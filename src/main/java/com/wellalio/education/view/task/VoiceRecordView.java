/*
 * Records microphone audio as AAC into a new timestamped .aac file and animates a volume icon
 * while recording. startRecord opens the recorder and starts a 200 ms polling loop that maps the
 * peak amplitude to one of eight images. stopRecord ends the recording and gives the listener its
 * length in whole seconds and the file path. When an observed lifecycle reaches ON_STOP during a
 * recording, the recorder is released and the file is deleted. Both paths go through cancelRecord,
 * and isSaveRecord decides whether the file is kept or discarded.
 */
package com.wellalio.education.view.task;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.wellalio.education.R;
import com.wellalio.education.listener.onRecordListener;
import com.wellalio.education.uitls.file.FileUtils;

import java.io.File;

public class VoiceRecordView extends FrameLayout implements LifecycleObserver {

    public static final int MAX_LENGTH = 120 * 1000; //最长录音时间,单位毫秒
    private onRecordListener listener;
    /**
     * Reused buffer holding the current output path; cancelRecord reads it to report or delete the
     * file.
     */
    private StringBuffer recordFile = new StringBuffer();
    private MediaRecorder mediaRecorder;
    private ImageView pic_volume;

    private long startTime;
    private long endTime;

    /**
     * Created without a Looper, so it posts to the thread that constructs the view.
     */
    private Handler handler = new Handler();
    /**
     * Cleared when starting fails, so that cancelRecord skips stop(), which throws on a recorder
     * that never started.
     */
    private boolean recordStartSucceed = true;
    private boolean isSaveRecord = false;

    public VoiceRecordView(@NonNull Context context) {
        this(context, null);
    }

    public VoiceRecordView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceRecordView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_voice_record, this, true);

        pic_volume = findViewById(R.id.view_voice_record_pic);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private void onDestroy() {
        // There is nothing to discard unless a recorder is open.
        if (mediaRecorder == null) {
            return;
        }
        isSaveRecord = false;
        cancelRecord();
    }

    public void setListener(onRecordListener listener) {
        this.listener = listener;
    }

    public void startRecord() {
        recordStartSucceed = true;
        try {
            // cancelRecord releases and nulls the recorder, so after a stop or cancel each
            // recording gets a fresh instance.
            if (mediaRecorder == null) {
                mediaRecorder = new MediaRecorder();
            }
            // MediaRecorder needs the source, then the format, then the encoder and the output
            // file, all set before prepare and start.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

            // Clears the previous path before building "<record dir>/<current millis>.aac".
            recordFile.setLength(0);
            recordFile.append(FileUtils.getDefaultFile("record").getAbsolutePath())
                    .append("/")
                    .append(System.currentTimeMillis())
                    .append(".aac");
            mediaRecorder.setOutputFile(recordFile.toString());

            // Caps the recording at MAX_LENGTH, which is two minutes.
            mediaRecorder.setMaxDuration(MAX_LENGTH);
            mediaRecorder.prepare();
            mediaRecorder.start();

            startTime = System.currentTimeMillis();
            updateMicStatus();
        } catch (Exception e) {
            e.printStackTrace();
            recordStartSucceed = false;
        }
    }

    public void stopRecord() {
        isSaveRecord = true;
        cancelRecord();
    }

    private void cancelRecord() {
        // Stops the amplitude loop first, so no further volume updates are posted.
        handler.removeCallbacks(runnable);
        if (mediaRecorder != null) {
            endTime = System.currentTimeMillis();
            if (recordStartSucceed) {
                try {
                    // stop() throws a RuntimeException when no valid audio was captured, for
                    // example after a very short press; it is caught so reset and release still
                    // run.
                    mediaRecorder.stop();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }


        pic_volume.setImageResource(R.mipmap.icon_voice_record_volume_0);

        if (!isSaveRecord) {
            FileUtils.deleteFile(new File(recordFile.toString()));
        } else if (listener != null) {
            // The wall-clock length is cut to whole seconds: 3700 ms is reported as "3".
            String second = String.valueOf((endTime - startTime) / 1000);
            listener.onRecordSucceed(second, recordFile.toString());
        }
    }

    private void updateMicStatus() {
        if (mediaRecorder == null) {
            return;
        }

        // getMaxAmplitude returns the peak since the previous call, so each 200 ms tick sees a new
        // peak. Dividing by 2000 picks the image: 5000 maps to 2, and anything from 14000 up falls
        // to the default.
        int range = mediaRecorder.getMaxAmplitude() / 2000;
        switch (range) {
            case 0:
                pic_volume.setImageResource(R.mipmap.icon_voice_record_volume_0);
                break;
            case 1:
                pic_volume.setImageResource(R.mipmap.icon_voice_record_volume_1);
                break;
            case 2:
                pic_volume.setImageResource(R.mipmap.icon_voice_record_volume_2);
                break;
            case 3:
                pic_volume.setImageResource(R.mipmap.icon_voice_record_volume_3);
                break;
            case 4:
                pic_volume.setImageResource(R.mipmap.icon_voice_record_volume_4);
                break;
            case 5:
                pic_volume.setImageResource(R.mipmap.icon_voice_record_volume_5);
                break;
            case 6:
                pic_volume.setImageResource(R.mipmap.icon_voice_record_volume_6);
                break;
            default:
                pic_volume.setImageResource(R.mipmap.icon_voice_record_volume_7);
                break;
        }

        // The method re-posts itself; the loop ends when cancelRecord removes the callback or the
        // recorder is null.
        if (handler != null && runnable != null) {
            handler.postDelayed(runnable, 200);
        }
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            updateMicStatus();
        }
    };
}
