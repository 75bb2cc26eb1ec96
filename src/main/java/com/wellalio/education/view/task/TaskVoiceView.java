/*
 * Shows one recorded voice clip as a play/pause button, a seek bar and elapsed/total time labels,
 * and passes user actions to a listener keyed by the clip's recordUrl. Playback itself happens
 * elsewhere: setUrl is called first, then onPlaying is fed the current position to move the bar
 * and label, and reset puts the controls back to the start. A tap on play flips the local
 * isPlaying flag and sends onPlay or onPause, and dragging the bar sends onSeek in milliseconds.
 * Delete asks for confirmation before sending onRemove, and its button is visible only in edit
 * mode.
 */
package com.wellalio.education.view.task;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.wellalio.education.R;

import java.util.Locale;

public class TaskVoiceView extends FrameLayout implements View.OnClickListener {

    private TaskEditView.onVoiceListener listener;

    private TextView tv_current;
    private TextView tv_all;
    private SeekBar seekBar;
    private ImageView btn_play;

    private String recordUrl; //url路径
    /**
     * Clip length in milliseconds, set by setUrl from a whole-seconds string; the seek and
     * progress math both divide by it.
     */
    private long duration;

    private boolean isEditModel = true;
    /**
     * Changed only by the play button and by reset, so reset is what returns the icon to "play"
     * once playback has ended.
     */
    private boolean isPlaying = false;

    /**
     * Holds the last http or https address given to setUrl or setHttpUrl; passing a non-http url
     * to setUrl leaves it unchanged.
     */
    private String httpUrl;

    public String getRecordUrl() {
        return recordUrl;
    }

    public String getHttpUrl() {
        return httpUrl;
    }

    public void setHttpUrl(String httpUrl) {
        this.httpUrl = httpUrl;
    }

    public long getDuration() {
        return duration;
    }

    public TaskVoiceView(@NonNull Context context) {
        this(context, null);
    }

    public TaskVoiceView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskVoiceView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_task_voice, this, true);

        seekBar = findViewById(R.id.view_task_voice_bar);
        btn_play = findViewById(R.id.view_task_voice_btn_play);

        tv_all = findViewById(R.id.view_task_voice_tv_all);
        tv_current = findViewById(R.id.view_task_voice_tv_current);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress set by onPlaying also arrives here with fromUser false; skipping it
                // keeps playback updates from being sent back as seeks.
                if (!fromUser) {
                    return;
                }
                if (listener != null) {
                    // The bar runs from 0 to 100, so the percent is scaled to milliseconds:
                    // progress 50 on a 120000 ms clip seeks to 60000.
                    long progressTime = (progress * duration) / 100;
                    listener.onSeek(recordUrl, progressTime);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        btn_play.setOnClickListener(this);

        findViewById(R.id.view_task_voice_btn_delete).setOnClickListener(this);
    }


    /**
     * The duration is whole seconds as text and must parse as a long, or Long.parseLong throws
     * after recordUrl and isEditModel are already set.
     */
    public void setUrl(String duration, String url, boolean isEdit) {
        recordUrl = url;
        isEditModel = isEdit;
        this.duration = Long.parseLong(duration) * 1000;
        // stringForTime gets the raw seconds string, not the milliseconds just stored.
        tv_all.setText(stringForTime(duration));
        notifyEditModel();

        //保持原来的url
        if (!TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"))) {
            setHttpUrl(url);
        }
    }

    public void reset() {
        // The views come from the inflated layout, so this returns early only if those ids are
        // absent.
        if (btn_play == null || seekBar == null) {
            return;
        }

        isPlaying = false;
        btn_play.setImageResource(R.mipmap.icon_task_play);
        seekBar.setProgress(0);
        tv_current.setText("00:00");
    }

    public void onPlaying(long currentPosition) {
        if (seekBar == null) {
            return;
        }

        // With no known duration the bar is shown as full.
        int progress = 100;
        if (duration > 0) {
            // A position of 30000 ms in a 120000 ms clip gives 25.
            progress = Math.round(currentPosition * 100 / duration);
        }
        seekBar.setProgress(progress);

        // The division truncates before rounding: 65400 ms becomes 65 s and shows "01:05".
        long currentS = Math.round(currentPosition / 1000);
        tv_current.setText(stringForTime(String.valueOf(currentS)));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.view_task_voice_btn_play:
                // The icon always shows the action the next tap will take: pause while playing,
                // play otherwise.
                if (isPlaying) {
                    btn_play.setImageResource(R.mipmap.icon_task_play);
                    if (listener != null) {
                        listener.onPause(recordUrl);
                    }
                } else {
                    btn_play.setImageResource(R.mipmap.icon_task_pause);
                    if (listener != null) {
                        listener.onPlay(recordUrl);
                    }
                }
                // The flag flips even when no listener is set, so the icon and flag stay in step.
                isPlaying = !isPlaying;
                break;

            case R.id.view_task_voice_btn_delete: {
                // Confirming only calls onRemove; this view does not remove itself.
                new AlertDialog.Builder(getContext())
                        .setMessage("确定要删除该内容吗？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (listener != null) {
                                    listener.onRemove(recordUrl);
                                }
                            }
                        }).show();
            }

        }
    }

    /**
     * Formats whole seconds as mm:ss, or as hh:mm:ss from one hour up: "75" gives "01:15" and
     * "3725" gives "01:02:05". Input that does not parse as an int, zero or negative gives
     * "00:00".
     */
    private static String stringForTime(String duration) {
        int second = 0;
        try {
            second = Integer.parseInt(duration);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (second <= 0) {
            return "00:00";
        }

        long seconds = second % 60;
        long minutes = (second / 60) % 60;
        long hours = (second / 3600);

        if (hours == 0) {
            return String.format(Locale.US, "%02d:%02d", minutes, seconds);
        }

        return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
    }


    public void setListener(TaskEditView.onVoiceListener listener) {
        this.listener = listener;
    }

    private void notifyEditModel() {
        View view = findViewById(R.id.view_task_voice_btn_delete);
        if (view == null) {
            return;
        }
        // INVISIBLE rather than GONE keeps the button's space, so the row does not shift when edit
        // mode is off.
        int visible = isEditModel ? VISIBLE : INVISIBLE;
        view.setVisibility(visible);
    }
}
