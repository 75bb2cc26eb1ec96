/*
 * Shows one image block in the editor, loading a local path or a web address into the inflated
 * ImageView. The delete button is hidden in read-only mode. After a confirmation dialog it passes
 * the path given to setUrl to the removal listener, which TaskEditView uses to find this block.
 * Tapping the block opens the full image, using the local path or, when that is empty, the
 * uploaded address.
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
import com.wellalio.education.ui.ImagesActivity;

@SuppressLint("AppCompatCustomView")
public class TaskImageView extends FrameLayout {

    private ImageView imageView;
    private String url;
    private String httpUrl;
    private TaskEditView.onTaskRemoveListener listener;
    private boolean isEditModel = true;

    public TaskImageView(Context context) {
        this(context, null);
    }

    public TaskImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_task_image, this, true);
        imageView = findViewById(R.id.view_task_image);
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
                            listener.onRemove(url);
                        }
                    }
                }).show();
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ImagesActivity.start(getContext(), TextUtils.isEmpty(url) ? httpUrl : url);
            }
        });
    }

    public void setUrl(String url, boolean isEdit) {
        if (imageView == null) return;
        this.url = url;
        this.isEditModel = isEdit;
        GlideLoadUtils.getInstance().load(getContext(), url, imageView);
        notifyEditModel();
        if (!TextUtils.isEmpty(url) && (url.startsWith("http://") ||
                url.startsWith("https://"))) {
            setHttpUrl(url);
        }
    }

    public void setListener(TaskEditView.onTaskRemoveListener listener) {
        this.listener = listener;
    }

    /**
     * INVISIBLE hides the button but keeps its space in the layout.
     */
    private void notifyEditModel() {
        View deleteView = findViewById(R.id.view_task_btn_delete);
        if (deleteView == null) return;
        deleteView.setVisibility(isEditModel ? VISIBLE : INVISIBLE);
    }

    public String getUrl() {
        return url;
    }

    public String getHttpUrl() {
        return httpUrl;
    }

    public void setHttpUrl(String httpUrl) {
        this.httpUrl = httpUrl;
    }

}
