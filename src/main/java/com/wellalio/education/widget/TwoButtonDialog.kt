/*
 * Full-width two-button dialog whose message and button labels are plain properties. initView
 * copies them into the views and runs from onCreate and again after every show. Cancel dismisses
 * the dialog and then runs cancelFunc. Confirm runs confirmFunc without dismissing, so the caller
 * decides when the dialog closes.
 */
package com.wellalio.education.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView

import com.wellalio.education.R

class TwoButtonDialog(context: Context) : Dialog(context, R.style.CustomDialog) {

    var confirmFunc: (() -> Unit)? = null
    var cancelFunc: (() -> Unit)? = null

    var content = ""
    /**
     * These are the default labels for the cancel and confirm buttons, and callers overwrite them
     * before show for other uses.
     */
    var cancelBtnText = "稍后再说"
    var confirmBtnText = "立即续订"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_two_button)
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
        findViewById<Button>(R.id.two_btn_dialog_cancel).text = cancelBtnText
        findViewById<Button>(R.id.two_btn_dialog_confirm).text = confirmBtnText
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

    /**
     * super.show triggers onCreate only the first time, so initView is called here to push
     * property changes into views that already exist.
     */
    override fun show() {
        super.show()
        initView()
    }
}
