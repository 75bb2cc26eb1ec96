/*
 * Screen for manually deducting class hours from a student's course order. loadData takes the
 * student id and a serialized CourseOrderBean from the intent, closing the screen if either is
 * missing, then shows the remaining hours and a reference fee. Edits to the hours field recolour
 * the remaining-hours label and re-run notifyButton, and the refund switch shows or hides the
 * price row. Confirm sends the form through StudentApi.courseModify and finishes with RESULT_OK on
 * success. The listeners read bean, which only loadData assigns.
 */
package com.wellalio.education.ui.student

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Route
import com.wellalio.education.R
import com.wellalio.education.api.StudentApi
import com.wellalio.education.base.BaseActivity
import com.wellalio.education.bean.CourseOrderBean
import com.wellalio.education.config.ToolBarConfig
import com.wellalio.education.okhttp.HttpListener
import com.wellalio.education.print.ToastUtil
import com.wellalio.education.uitls.ShSwitchView

import kotlinx.android.synthetic.main.activity_course_modify.*

import okhttp3.Headers

@Route(path = "/App/Student/CourseModify")
class CourseModify:BaseActivity() {

    /**
     * Set only from the "studentId" intent extra; loadData closes the screen if it stays unset.
     */
    private lateinit var studentId:String

    /**
     * Order being modified: supplies resCourseHour (a string), courseFee and classId.
     */
    private lateinit var bean:CourseOrderBean

    override fun getContentViewId(): Int {//设置布局
        return R.layout.activity_course_modify
    }

    override fun getToolBarConfig(savedInstanceState: Bundle?): ToolBarConfig {
        return ToolBarConfig().apply {
            title = "手动消课"
        }
    }

    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun viewLoaded(savedInstanceState: Bundle?) {
        et_period.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // The label turns red when the typed count exceeds the remaining hours, e.g. remaining
            // "5" and input 6; an unparsable resCourseHour counts as 0, so any positive entry
            // turns it red.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if(null != et_period.text && et_period.text.isNotEmpty()){
                    val count = et_period.text.toString().toInt()
                    if(count > (bean.resCourseHour.toIntOrNull() ?: 0)){
                        tv_resCourseHour.setTextColor(Color.parseColor("#EF4C4F"))
                    }else{
                        tv_resCourseHour.setTextColor(Color.parseColor("#84888f"))
                    }
                }else{
                    tv_resCourseHour.setTextColor(Color.parseColor("#84888f"))
                }
                notifyButton()
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })

        // Only shows or hides the price row; courseModify reads the switch itself to decide
        // whether the price is sent.
        switch_refund.setOnSwitchStateChangeListener(object : ShSwitchView.OnSwitchStateChangeListener{
            override fun onSwitchStateChange(isOn: Boolean) {
                if(isOn){
                    layout_price.visibility = View.VISIBLE
                }else{
                    layout_price.visibility = View.GONE
                }
            }
        })

        et_remark.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Live character counter shown against the 200 limit.
                tv_remark_count.text = String.format("%s/200",et_remark.text.length)
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        btn_confirm.setOnClickListener {
            courseModify()
        }

    }

    override fun loadData(savedInstanceState: Bundle?) {
        intent.getStringExtra("studentId")?.apply {
            studentId = this
        }
        intent.getSerializableExtra("bean")?.apply {
            bean = this as CourseOrderBean
        }
        // A missing or null extra leaves the lateinit field unset, so this exits before any view
        // reads it.
        if(!this@CourseModify::studentId.isInitialized || !this@CourseModify::bean.isInitialized){
            ToastUtil.show(R.string.tips_error)
            baseFinish()
            baseCloseActivityAnim()
            return
        }

        tv_resCourseHour.text = String.format("剩余%s节课可消课",bean.resCourseHour)
        // Reference fee is courseFee times remaining hours divided by 100, the inverse of the ×100
        // applied to refundNum on submit; e.g. courseFee 1500 with 4 hours shows ¥60.00.
        tv_price.text = Html.fromHtml(String.format("课时折算参考费用  <font color=\"#EF4C4F\">\u00a5%.2f</font>(当前课时单价 x 消课课时)",bean.courseFee*(bean.resCourseHour.toIntOrNull() ?: 0)/100))

        notifyButton()
    }

    private fun notifyButton(){
        var enable = false
        if(null != et_period.text && et_period.text.isNotEmpty()){
            val period = et_period.text.toString().toInt()
            val resCourseHour = bean.resCourseHour.toIntOrNull() ?: 0
            // With 3 hours remaining, 0 and 4 disable the button and 1 to 3 enable it; an
            // unparsable resCourseHour gives an empty range, so it stays disabled.
            enable = period in 1..resCourseHour
        }
        // The confirm button is enabled only for 1 up to the remaining hours; it stays fully opaque.
        btn_confirm.isEnabled = enable
        btn_confirm.alpha = 1f
    }

    private fun courseModify(){
        val params = HashMap<String,String>()
        params["studentId"] = studentId
        params["classId"] = bean.classId
        params["comment"] = et_remark.text.toString()
        params["hours"] = et_period.text.toString()
        // refundNum is "0" when the switch is off or the price is blank; otherwise "12.5" becomes
        // 1250.0 and is sent as "1250.0".
        if (switch_refund.isOn){
            if(TextUtils.isEmpty(et_price.text)){
                params["refundNum"] = "0"
            }else{
                //金额乘以100后提交
                params["refundNum"] = (et_price.text.toString().toFloat()*100).toString()
            }
        }else{
            params["refundNum"] = "0"
        }
        showLoading()
        // Success returns RESULT_OK to the caller and closes the screen; failure only hides the
        // loading state, leaving the form filled for another attempt.
        StudentApi.courseModify(params,object:HttpListener<Any>{
            override fun HttpSucceed(data: String?, headers: Headers?, t: Any?) {
                dismissLoading()
                setResult(RESULT_OK)
                baseFinish()
                baseCloseActivityAnim()
            }

            override fun HttpFail(errorCode: String?, errorMessage: String?) {
                dismissLoading()
            }

        })
    }
}
