/*
 * Full-width confirmation dialog that shows one content message and reports the user's choice
 * through two optional callbacks. Callers set content and the callbacks before show. onCreate
 * inflates the layout on the first show, and show then reapplies content so that later edits take
 * effect.
 */
package com.wellalio.education.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView

import com.wellalio.education.R

class DeleteClassWeekDialog(context: Context) : Dialog(context, R.style.CustomDialog) {

    var confirmFunc: (() -> Unit)? = null
    var cancelFunc: (() -> Unit)? = null

    var content = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_delete_class_week)
        initConfig()
        initView()
        initListener();
    }

    private fun initConfig() {
        setCanceledOnTouchOutside(false)
        val lp = window?.attributes
        lp?.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            window?.attributes = this
        }
    }

    private fun initView() {
        findViewById<TextView>(R.id.two_button_dialog_content).text = content
    }

    /**
     * Cancel dismisses before calling cancelFunc, while confirm only calls confirmFunc and leaves
     * the dialog open, so closing it after confirming is up to the callback.
     */
    private fun initListener() {
        findViewById<Button>(R.id.two_btn_dialog_cancel).setOnClickListener {
            dismiss()
            cancelFunc?.invoke()
        }
        findViewById<Button>(R.id.two_btn_dialog_confirm).setOnClickListener {
            confirmFunc?.invoke()
        }
    }

    override fun show() {
        super.show()
        initView()
    }
}
