/*
 * Shows one video block in the editor as a thumbnail, keeping the local cover and video paths and
 * an uploaded address for each. Deletion is offered only in edit mode and, after a confirmation
 * dialog, reports the video path, which TaskEditView matches with getVideoUrl to remove the block.
 * Tapping opens the video screen with the local video path, or with the uploaded one when no local
 * path is set.
 */
package com.wellalio.education.view.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.wellalio.education.R;
import com.wellalio.education.glide.GlideLoadUtils;
import com.wellalio.education.ui.VideoActivity;

@SuppressLint("AppCompatCustomView")
public class TaskVideoView extends FrameLayout {

    private ImageView video;
    /**
     * Cover image path; it may be empty when no cover was given.
     */
    private String firstUrl;
    private String videoUrl;

    /**
     * Uploaded addresses, filled by setUrl when a path is already a web address, or later by
     * TaskEditView.setHttpUrl.
     */
    private String httpFirstUrl;
    private String httpVideoUrl;

    private TaskEditView.onTaskRemoveListener listener;
    private boolean isEditModel = true;

    public TaskVideoView(Context context) {
        this(context, null);
    }

    public TaskVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_task_video, this, true);
        video = findViewById(R.id.view_task_image);
        findViewById(R.id.view_task_btn_delete).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(getContext())
                        .setMessage("确定要删除该内容吗？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onRemove(videoUrl);
                        }
                    }
                }).show();
            }
        });

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoActivity.start(getContext(), TextUtils.isEmpty(videoUrl) ? httpVideoUrl : videoUrl);
            }
        });
    }

    public void setUrl(String coverImg, String url, boolean isEdit) {
        videoUrl = url;
        firstUrl = coverImg;
        isEditModel = isEdit;
        if (!TextUtils.isEmpty(coverImg)) {
            GlideLoadUtils.getInstance().load(getContext(), coverImg, video);
        } else if (!TextUtils.isEmpty(url)) {
            GlideLoadUtils.getInstance().load(getContext(), url, video);
        }
        notifyEditModel();

        if (!TextUtils.isEmpty(coverImg) && (coverImg.startsWith("http://") ||
                coverImg.startsWith("https://"))) {
            setHttpFirstUrl(coverImg);
        }
        if (!TextUtils.isEmpty(url) && (url.startsWith("http://") ||
                url.startsWith("https://"))) {
            setHttpVideoUrl(url);
        }
    }

    public void setListener(TaskEditView.onTaskRemoveListener listener) {
        this.listener = listener;
    }

    /**
     * In read-only mode the delete button is invisible but keeps its place in the layout.
     */
    private void notifyEditModel() {
        View deleteView = findViewById(R.id.view_task_btn_delete);
        if (deleteView == null) return;
        deleteView.setVisibility(isEditModel ? VISIBLE : INVISIBLE);
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getFirstUrl() {
        return firstUrl;
    }

    public String getHttpFirstUrl() {
        return httpFirstUrl;
    }

    public String getHttpVideoUrl() {
        return httpVideoUrl;
    }

    public void setHttpFirstUrl(String httpFirstUrl) {
        this.httpFirstUrl = httpFirstUrl;
    }

    public void setHttpVideoUrl(String httpVideoUrl) {
        this.httpVideoUrl = httpVideoUrl;
    }

}
