/*
 * Screen that plays the address passed in its intent in a VideoView with standard media controls,
 * starting as soon as the view is set up.
 */
package com.wellalio.education.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.wellalio.education.R;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.config.ToolBarConfig;

/**
 * Plays one video, a local path or an uploaded address (view/task/TaskVideoView).
 */
public class VideoActivity extends BaseActivity {

    /**
     * The address travels in the "url" extra that initView reads back.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_video;
    }

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        ToolBarConfig config = new ToolBarConfig();
        config.title = "视频";
        return config;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        VideoView videoView = findViewById(R.id.video_view);
        // MediaController supplies play, pause and seek controls over the view.
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
        // start is called right after setting the URI; VideoView begins once the stream is
        // prepared.
        videoView.start();
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
    }
}
