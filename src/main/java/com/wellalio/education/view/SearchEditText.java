/*
 * Adds a debounced search callback and a delete-key callback to an EditText. A TextWatcher
 * schedules MSG_SEARCH on mHandler 500ms after the latest edit, cancelling any pending one.
 * OnSearchListener therefore fires once typing pauses, or immediately when the text becomes empty.
 * onCreateInputConnection wraps the keyboard connection so that a backspace reaches
 * OnDelKeyEventListener, whether it arrives as a key event or as a one-character deletion.
 */
package com.wellalio.education.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

@SuppressLint("AppCompatCustomView")
public class SearchEditText extends EditText {

    private static final int MSG_SEARCH = 1;

    public SearchEditText(Context context) {
        this(context, null);
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setFocusable(true);
        setFocusableInTouchMode(true);

        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (mHandler == null) return;
                // Removing the pending message restarts the 500ms window on each edit. Three
                // letters typed 200ms apart produce one search, 500ms after the third.
                if (mHandler.hasMessages(MSG_SEARCH)) mHandler.removeMessages(MSG_SEARCH);
                // Clearing the field skips the delay so listeners can reset at once.
                if (TextUtils.isEmpty(editable)) {
                    onSearch();
                } else {
                    mHandler.sendEmptyMessageDelayed(MSG_SEARCH, 500);
                }
            }
        });

    }

    /**
     * Each message it handles triggers onSearch; MSG_SEARCH is the only one posted to it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            onSearch();
        }
    };

    private OnSearchListener onSearchListener;

    public void setOnSearchListener(OnSearchListener onSearchListener) {
        this.onSearchListener = onSearchListener;
    }

    public interface OnSearchListener {

        /**
         * 用户在输入框输入过程中，停留500毫秒后或者清空输入框内容时回调
         */
        void onSearchTextChange();

    }


    private void onSearch() {
        if (onSearchListener == null) return;
        onSearchListener.onSearchTextChange();
    }


    /**
     * 点击删除 监听
     */
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Each connection the keyboard requests is wrapped, so deletions are observed before the
        // editor applies them.
        return new HougardenInputConnection(super.onCreateInputConnection(outAttrs), true);
    }

    private class HougardenInputConnection extends InputConnectionWrapper {
        public HougardenInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            // The listener is notified on key down, before the text changes, and it fires even
            // when the field is already empty. The event is still passed on, so deletion happens
            // normally.
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                if (null != delKeyEventListener) delKeyEventListener.onDeleteClick();
                return super.sendKeyEvent(event);
            }
            return super.sendKeyEvent(event);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // A soft keyboard may send backspace as deleteSurroundingText(1, 0) instead of a key
            // event. Turning that call into a DEL down/up pair routes it through sendKeyEvent, so
            // the listener fires; larger deletions pass straight through.
            if (beforeLength == 1 && afterLength == 0) {
                return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                        && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }
            return super.deleteSurroundingText(beforeLength, afterLength);
        }

    }

    private OnDelKeyEventListener delKeyEventListener;

    public void setDelKeyEventListener(OnDelKeyEventListener delKeyEventListener) {
        this.delKeyEventListener = delKeyEventListener;
    }

    public interface OnDelKeyEventListener {
        void onDeleteClick();
    }
}
