/*
 * Stand-in for Kotlin Android Extensions (a Gradle-only compiler plugin): the synthetic view
 * properties of layout/activity_course_modify.xml that ui/student/CourseModify.kt uses.
 */
package kotlinx.android.synthetic.main.activity_course_modify

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.wellalio.education.R
import com.wellalio.education.uitls.ShSwitchView

/**
 * Typed layout view lookups; each access runs findViewById, whereas Kotlin Android Extensions
 * caches the views.
 */
val Activity.et_period: EditText get() = findViewById(R.id.et_period)
val Activity.et_price: EditText get() = findViewById(R.id.et_price)
val Activity.et_remark: EditText get() = findViewById(R.id.et_remark)
val Activity.tv_resCourseHour: TextView get() = findViewById(R.id.tv_resCourseHour)
val Activity.tv_price: TextView get() = findViewById(R.id.tv_price)
val Activity.tv_remark_count: TextView get() = findViewById(R.id.tv_remark_count)
val Activity.switch_refund: ShSwitchView get() = findViewById(R.id.switch_refund)
val Activity.layout_price: View get() = findViewById(R.id.layout_price)
val Activity.btn_confirm: TextView get() = findViewById(R.id.btn_confirm)
