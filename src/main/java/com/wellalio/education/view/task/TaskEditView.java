/*
 * Builds a vertical list of content blocks that can be mixed freely: text fields, images, videos
 * and voice clips, filled through the add methods or setData. Each add call places the new block
 * with insertView relative to focusView, then notifyTaskList keeps a trailing empty text field in
 * edit mode and moves focus to the last child. Image, video and voice blocks report deletion back
 * by their local path, which removeView(String) matches against the children. All voice blocks
 * share one AudioPlayer, and playVoice, resetVoice and playingVoice keep each voice block's
 * display in step with it until onDestroy releases it.
 */
package com.wellalio.education.view.task;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.wellalio.education.bean.TaskPublishRequestParam;
import com.wellalio.education.player.AudioPlayer;
import com.wellalio.education.player.OnPlayListener;
import com.wellalio.education.print.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class TaskEditView extends LinearLayout implements LifecycleObserver {

    /**
     * Receives a callback whenever a text field is clicked; while it is null, clicks only move
     * focusView.
     */
    private onEditOnClickListener listener;
    /**
     * Single player shared by every voice block; it is created on the first playVoice call and
     * switched to a new data source for later clips, and it is null before the first play and
     * after onDestroy.
     */
    private AudioPlayer audioPlayer;
    /**
     * Starts true, so the constructor's notifyTaskList adds the first empty text field; the add
     * methods pass it to each new block to show or hide delete buttons and to enable text.
     */
    private boolean isEditModel = true;
    /**
     * The block that the next inserted item is placed relative to; notifyTaskList sets it to the
     * last child and EditOnClickListener sets it to a clicked text field.
     */
    private View focusView;

    public TaskEditView(Context context) {
        this(context, null);
    }

    public TaskEditView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskEditView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Also rerun by setEditModel; in edit mode it makes sure a trailing text field exists and
     * refocuses the last child.
     */
    private void init() {
        setOrientation(VERTICAL);
        notifyTaskList();
    }

    /**
     * Runs only if this view has been added as an observer to a lifecycle. It stops and drops the
     * shared player so a later onPlay builds a new one, then clears every block.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy() {
        if (audioPlayer != null) {
            audioPlayer.stop();
            audioPlayer = null;
        }
        removeAllViews();
    }

    /**
     * Keeps the layout editable after each change. A text field is appended unless one is already
     * last, the first text field shows a hint only while it is the sole child, and focus moves to
     * the last child. For example, [text, image] in edit mode becomes [text, image, newText], the
     * first hint is cleared and newText gets focus. In read-only mode no field is added.
     */
    private void notifyTaskList() {
        boolean haveEdit = getChildCount() != 0 && getChildAt(getChildCount() - 1) instanceof TaskTextView;
        if (!haveEdit && isEditModel) {
            TaskTextView textView = new TaskTextView(getContext());
            textView.setOnClickListener(new EditOnClickListener());
            addView(textView);
        }
        if (getChildAt(0) instanceof TaskTextView) {
            if (getChildCount() == 1) {
                ((TaskTextView) getChildAt(0)).setHint("请输入内容…");
            } else {
                ((TaskTextView) getChildAt(0)).setHint("");
            }
        }
        View lastChild = getChildAt(getChildCount() - 1);
        // Null only when there are no children, which can happen in read-only mode.
        if (lastChild == null) return;

        lastChild.setFocusableInTouchMode(true);
        lastChild.requestFocus();
        focusView = lastChild;
    }

    /**
     * Null or empty text is ignored. In read-only mode the field is disabled so it cannot be
     * edited.
     */
    public void addText(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        TaskTextView textView = new TaskTextView(getContext());
        textView.setText(data);
        textView.setOnClickListener(new EditOnClickListener());
        textView.setEnabled(isEditModel);
        insertView(textView);
        notifyTaskList();
    }

    /**
     * The block's delete button calls back with its path, which removeView(String) matches against
     * TaskImageView.getUrl.
     */
    public void addImage(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        TaskImageView taskImageView = new TaskImageView(getContext());
        taskImageView.setUrl(data, isEditModel);
        taskImageView.setListener(new onTaskRemoveListener() {
            @Override
            public void onRemove(String path) {
                removeView(path);
            }
        });
        insertView(taskImageView);
        notifyTaskList();
    }

    /**
     * The cover may be empty, and then the block uses the video itself as its thumbnail. Only the
     * video path is required, and it is the key used to remove the block.
     */
    public void addVideo(String coverImg, String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        TaskVideoView taskVideoView = new TaskVideoView(getContext());
        taskVideoView.setUrl(coverImg, data, isEditModel);
        taskVideoView.setListener(new onTaskRemoveListener() {
            @Override
            public void onRemove(String path) {
                removeView(path);
            }
        });
        insertView(taskVideoView);
        notifyTaskList();
    }

    /**
     * Both the duration text and the path are required, so voice entries from setData without a
     * total time are dropped here.
     */
    public void addVoice(String time, String data) {
        if (TextUtils.isEmpty(time) || TextUtils.isEmpty(data)) {
            return;
        }
        TaskVoiceView recordView = new TaskVoiceView(getContext());
        recordView.setUrl(time, data, isEditModel);
        recordView.setListener(new onVoiceListener() {
            @Override
            public void onPlay(String url) {
                // If the clip is already loaded, restart resumes it; a different or cleared source
                // goes through playVoice, which resets the other voice blocks first.
                if (audioPlayer != null && TextUtils.equals(audioPlayer.getDataSource(), url)) {
                    audioPlayer.restart();
                } else {
                    playVoice(url);
                }
            }

            @Override
            public void onPause(String url) {
                if (audioPlayer != null) {
                    audioPlayer.pause();
                }
            }

            @Override
            public void onRemove(String url) {
                removeView(url);
            }

            @Override
            public void onSeek(String url, long time) {
                if (audioPlayer != null) {
                    // The long position is narrowed to int before seeking.
                    audioPlayer.seekTo((int) time);
                }
            }
        });
        insertView(recordView);
        notifyTaskList();
    }


    /**
     * Scans every child and keeps the last image, video or voice block whose local path equals
     * path, then removes only that one; nothing happens if no block matches. The call below
     * resolves to ViewGroup.removeView(View) because its argument is typed View. Focus and the
     * trailing text field are not updated here.
     */
    private void removeView(String path) {
        View removeView = null;

        for (int i = 0; i < getChildCount(); i++) {
            View exist = getChildAt(i);
            if (exist == null) continue;
            if (exist instanceof TaskVoiceView && TextUtils.equals(((TaskVoiceView) exist).getRecordUrl(), path)) {
                removeView = exist;
            }
            if (exist instanceof TaskImageView && TextUtils.equals(((TaskImageView) exist).getUrl(), path)) {
                removeView = exist;
            }
            if (exist instanceof TaskVideoView && TextUtils.equals(((TaskVideoView) exist).getVideoUrl(), path)) {
                removeView = exist;
            }
        }

        if (removeView != null) {
            removeView(removeView);
        }
    }

    /**
     * Attached to every text field this view creates; a click makes that field the insertion point
     * for the next block.
     */
    private class EditOnClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            focusView = v;
            if (listener != null) {
                listener.onClick();
            }
        }
    }

    /**
     * Puts newView just before focusView and, in edit mode, puts a new text field before a
     * non-text block. When focusView is null, not found or the last child, newView is appended
     * instead. Example: for [T0, I1, T2] with focus on T0, the image goes to index 0, giving [img,
     * T0, I1, T2], and then a text field at index 0 gives [T, img, T0, I1, T2].
     */
    private void insertView(View newView) {
        if (newView == null) {
            return;
        }

        if (focusView == null) {
            addView(newView);
            return;
        }

        int insertIndex = -1;//要插入的index
        for (int i = 0; i < getChildCount(); i++) {
            if (focusView == getChildAt(i)) {
                insertIndex = i;
            }
        }
        LogUtils.logChat("insertIndex:" + insertIndex + ",getChildCount():" + getChildCount());
        if (insertIndex != -1 && insertIndex + 1 < getChildCount()) {
            addView(newView, insertIndex);

            if (!isEditModel) return;
            // The child at insertIndex is now newView, so a non-text block gets a new editable
            // field ahead of it.
            if (!((getChildAt(insertIndex)) instanceof TaskTextView) && isEditModel) {
                TaskTextView textView = new TaskTextView(getContext());
                textView.setOnClickListener(new EditOnClickListener());
                textView.setFocusableInTouchMode(true);
                addView(textView, insertIndex);
            }
        } else {
            addView(newView);
        }
    }

    /**
     * Records the uploaded address on every block whose local path equals url. For a video, url
     * may match either the cover or the video file, and each is set separately.
     */
    public void setHttpUrl(String url, String httpUrl) {
        for (int i = 0; i < getChildCount(); i++) {
            View existView = getChildAt(i);
            if (existView == null) continue;
            if (existView instanceof TaskVoiceView) {
                TaskVoiceView taskVoiceView = (TaskVoiceView) existView;
                if (TextUtils.equals(url, taskVoiceView.getRecordUrl())) {
                    taskVoiceView.setHttpUrl(httpUrl);
                }
            }
            if (existView instanceof TaskImageView) {
                TaskImageView taskImageView = (TaskImageView) existView;
                if (TextUtils.equals(url, taskImageView.getUrl())) {
                    taskImageView.setHttpUrl(httpUrl);
                }
            }
            if (existView instanceof TaskVideoView) {
                TaskVideoView taskImageView = (TaskVideoView) existView;
                if (TextUtils.equals(url, taskImageView.getFirstUrl())) {
                    taskImageView.setHttpFirstUrl(httpUrl);
                }
                if (TextUtils.equals(url, taskImageView.getVideoUrl())) {
                    taskImageView.setHttpVideoUrl(httpUrl);
                }
            }
        }
    }

    /**
     * Counts image blocks only; video blocks are not included.
     */
    public int getImageViewCount() {
        int count = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View exist = getChildAt(i);
            if (exist == null) continue;
            if (exist instanceof TaskImageView) {
                count++;
            }
        }
        return count;
    }

    /**
     * Resets every other voice block, then plays url on the shared player, creating the player
     * with its callbacks on first use. On completion or interruption all voice blocks are reset
     * and the source is cleared, so the next onPlay for the same clip starts over through here
     * instead of resuming. An error only clears the source.
     */
    private void playVoice(String url) {
        resetVoice(url);
        if (audioPlayer == null) {
            audioPlayer = new AudioPlayer(getContext(), url, new OnPlayListener() {
                @Override
                public void onPrepared() {
                }

                @Override
                public void onCompletion() {
                    resetVoice(null);
                    audioPlayer.setDataSource(null);
                }

                @Override
                public void onInterrupt() {
                    resetVoice(null);
                    audioPlayer.setDataSource(null);
                }

                @Override
                public void onError(String s) {
                    audioPlayer.setDataSource(null);
                }

                @Override
                public void onPlaying(long l) {
                    // Progress is routed to the voice block whose path matches the player's
                    // current source.
                    playingVoice(audioPlayer.getDataSource(), l);
                }
            });
        } else {
            audioPlayer.setDataSource(url);
        }
        audioPlayer.start(AudioManager.STREAM_MUSIC);
    }

    /**
     * Resets every voice block whose path differs from url; passing null resets every block that
     * has a path.
     */
    private void resetVoice(String url) {
        for (int i = 0; i < getChildCount(); i++) {
            View existView = getChildAt(i);
            if (existView == null) continue;
            if (existView instanceof TaskVoiceView) {
                TaskVoiceView taskVoiceView = (TaskVoiceView) existView;
                if (!TextUtils.equals(url, taskVoiceView.getRecordUrl())) {
                    taskVoiceView.reset();
                }
            }
        }
    }

    /**
     * Forwards the playback time to each voice block whose path matches.
     */
    private void playingVoice(String url, long time) {
        for (int i = 0; i < getChildCount(); i++) {
            View existView = getChildAt(i);
            if (existView == null) continue;
            if (existView instanceof TaskVoiceView) {
                TaskVoiceView taskVoiceView = (TaskVoiceView) existView;
                if (TextUtils.equals(url, taskVoiceView.getRecordUrl())) {
                    taskVoiceView.onPlaying(time);
                }
            }
        }
    }

    public void setListener(onEditOnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Entering edit mode, having no children or having a non-text first child reruns init.
     * Otherwise, on leaving edit mode, the first text field is removed if it is empty. Blocks
     * already added keep the mode they were created with.
     */
    public void setEditModel(boolean isEditModel) {
        this.isEditModel = isEditModel;
        if (isEditModel || getChildCount() <= 0 || !(getChildAt(0) instanceof TaskTextView)) {
            init();
        } else {
            TaskTextView textView = (TaskTextView) getChildAt(0);
            if (textView != null && TextUtils.isEmpty(textView.getText())) {
                removeView(textView);
            }
        }
    }

    /**
     * Turns the items, in order, into blocks by type: img, text or txt, video and voice; null
     * items and other types are skipped. The voice total time is parsed as a decimal, rounded and
     * integer-divided by 1000, so 61500.4 rounds to 61500 and becomes 61. A value that fails to
     * parse leaves 0, while an empty one passes null and addVoice drops the item.
     */
    public void setData(TaskPublishRequestParam[] data) {
        if (data == null) return;
        for (TaskPublishRequestParam content : data) {
            if (content == null) continue;
            if (TextUtils.equals(content.getType(), "img")) {
                addImage(content.getContent());
            }
            if (TextUtils.equals(content.getType(), "text") || "txt".equals(content.getType())) {
                addText(content.getContent());
            }
            if (TextUtils.equals(content.getType(), "video")) {
                addVideo(content.getCover(), content.getContent());
            }
            if (TextUtils.equals(content.getType(), "voice")) {
                long totalTime = 0;
                try {
                    double math = Double.valueOf(content.getTotalTime());
                    long mathLong = Math.round(math);
                    totalTime = mathLong / 1000;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                addVoice(TextUtils.isEmpty(content.getTotalTime()) ? null : String.valueOf(totalTime), content.getContent());
            }
        }
    }

    /**
     * When two text fields are adjacent, folds the second into the first. Removals wait until the
     * scan ends so that indices stay valid while pairs are compared.
     */
    private void mergeTextView() {
        List<View> deleteList = new ArrayList<>();
        for (int i = 0; i < getChildCount() - 1; i++) {
            View currentView = getChildAt(i);
            if (currentView == null) continue;
            if (currentView instanceof TaskTextView) {
                View nextView = getChildAt(i + 1);
                if (nextView == null) continue;
                if (nextView instanceof TaskTextView) {
                    deleteList.add(nextView);
                    TaskTextView currentText = (TaskTextView) currentView;
                    TaskTextView nextText = (TaskTextView) nextView;
                    currentText.setText(String.format("%s%s", currentText.getText(), nextText.getText()));
                }
            }
        }
        for (View deleteView : deleteList) {
            if (deleteView == null) continue;
            removeView(deleteView);
        }

    }

    /**
     * Voice blocks report both deletion and playback actions by their path.
     */
    protected interface onVoiceListener extends onTaskRemoveListener {
        void onPlay(String url);

        void onPause(String url);

        void onSeek(String url, long time);
    }

    protected interface onTaskRemoveListener {
        void onRemove(String path);
    }

    /**
     * Notified when a text field is clicked.
     */
    public interface onEditOnClickListener {
        void onClick();
    }

}
