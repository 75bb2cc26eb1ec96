/*
 * Keeps at most one MediaPlayer in the player field. start releases any previous player, then
 * builds a new one and prepares it asynchronously; that player's prepared, completion and error
 * callbacks drive the listener. Each callback first checks that its player is still the current
 * one, so events from a replaced player are dropped. A self-reposting runnable on the main-thread
 * handler reports the position while playing, and release removes it and frees the player.
 */
package com.wellalio.education.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/**
 * 播放一个音频（本地路径或网址）。进度每 100ms 通过 onPlaying 回报；
 * 播放中被 stop 时回调 onInterrupt；换源后重新 start 只是静默结束上一段。
 */
public class AudioPlayer {

    private static final long PROGRESS_INTERVAL = 100;

    private final Context context;
    private final OnPlayListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String dataSource;
    private MediaPlayer player;
    private int streamType = AudioManager.STREAM_MUSIC;

    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            // Returning without reposting ends the polling loop once the player has been released.
            if (player == null) {
                return;
            }
            try {
                if (player.isPlaying()) {
                    listener.onPlaying(player.getCurrentPosition());
                }
            } catch (IllegalStateException ignored) {
            }
            // Reposts even when not playing at this moment, so reports resume on their own; pause
            // and release remove it.
            handler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    public AudioPlayer(Context context, String dataSource, OnPlayListener listener) {
        this.context = context.getApplicationContext();
        this.dataSource = dataSource;
        this.listener = listener;
    }

    public String getDataSource() {
        return dataSource;
    }

    /**
     * 只记下新的音频，下一次 start 时生效
     */
    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * 从头播放当前音频；正在播放的先静默停止
     *
     * @param audioStreamType 例如 AudioManager.STREAM_MUSIC
     */
    public void start(int audioStreamType) {
        this.streamType = audioStreamType;
        // Runs before the empty check, so the previous audio stops silently even when the new
        // source is empty.
        release();
        if (android.text.TextUtils.isEmpty(dataSource)) {
            listener.onError("音频地址为空");
            return;
        }
        final MediaPlayer mp = new MediaPlayer();
        // Assigned before the listeners are set, so their identity checks compare against this
        // instance.
        player = mp;
        mp.setAudioStreamType(audioStreamType);
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer p) {
                if (player != mp) return;
                listener.onPrepared();
                mp.start();
                // Removing first keeps a single polling loop even if one was already queued.
                handler.removeCallbacks(progress);
                handler.post(progress);
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer p) {
                if (player != mp) return;
                // Released before notifying, so the listener sees player as null and a following
                // restart plays from the beginning.
                release();
                listener.onCompletion();
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer p, int what, int extra) {
                if (player != mp) return true;
                release();
                listener.onError("播放出错(" + what + "," + extra + ")");
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        try {
            mp.setDataSource(context, Uri.parse(dataSource));
            mp.prepareAsync();
        } catch (Exception e) {
            release();
            // Failures of setDataSource or prepareAsync end up here; a null exception message
            // falls back to the generic text.
            listener.onError(e.getMessage() == null ? "播放出错" : e.getMessage());
        }
    }

    /**
     * 继续暂停中的播放；已经停止或播完的从头播放
     */
    public void restart() {
        if (player == null) {
            start(streamType);
            return;
        }
        try {
            if (!player.isPlaying()) {
                player.start();
                handler.removeCallbacks(progress);
                handler.post(progress);
            }
        } catch (IllegalStateException e) {
            start(streamType);
        }
    }

    public void pause() {
        if (player == null) {
            return;
        }
        try {
            if (player.isPlaying()) {
                player.pause();
            }
        } catch (IllegalStateException ignored) {
        }
        handler.removeCallbacks(progress);
    }

    /**
     * @param position 毫秒
     */
    public void seekTo(int position) {
        if (player == null) {
            return;
        }
        try {
            player.seekTo(position);
        } catch (IllegalStateException ignored) {
        }
    }

    /**
     * 停止并释放；播放中停止时回调 onInterrupt
     */
    public void stop() {
        // The player is non-null also while paused or still preparing, so those stops report
        // onInterrupt too; with no player nothing is reported.
        if (player == null) {
            return;
        }
        release();
        listener.onInterrupt();
    }

    private void release() {
        handler.removeCallbacks(progress);
        MediaPlayer mp = player;
        // Cleared before stopping, so any callback still pending from this player fails its
        // identity check.
        player = null;
        if (mp == null) {
            return;
        }
        try {
            // stop is not allowed in every state; the exception is ignored because release always
            // follows.
            mp.stop();
        } catch (IllegalStateException ignored) {
        }
        mp.release();
    }
}
