/*
 * Full-width delete confirmation dialog with a title, a content message and a confirm button
 * label, which defaults to the text in confirmMsg. initView copies the three strings into their
 * views. It runs from onCreate and again after every show, so values set between shows appear on
 * the next show.
 */
package com.wellalio.education.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView

import com.wellalio.education.R

class DeleteDialog(context: Context) : Dialog(context, R.style.CustomDialog) {

    var confirmFunc: (() -> Unit)? = null
    var cancelFunc: (() -> Unit)? = null

    var title = ""
    var content = ""

    var confirmMsg = "删除"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_delete)
        initConfig()
        initView()
        initListener();
    }

    private fun initConfig() {
        // Taps outside the dialog do not cancel it, and the window is stretched to the screen
        // width and sized to the height of its content.
        setCanceledOnTouchOutside(false)
        val lp = window?.attributes
        lp?.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            window?.attributes = this
        }
    }

    private fun initView() {
        findViewById<TextView>(R.id.delete_title).text = title
        findViewById<TextView>(R.id.two_button_dialog_content).text = content
        findViewById<Button>(R.id.two_btn_dialog_confirm).text = confirmMsg
    }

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
