/*
 * Connects native Android screens to Flutter pages hosted by FlutterBoost. It defines route
 * strings and opens the course card page with the signed-in user's context. It also registers
 * listeners and handlers on the FlutterBoost plugin. The event listener on "DZMessageChannel"
 * reads the "method" argument and either opens a native course editor, deletes a course or logs
 * out. The upload and location handlers run their work away from the calling thread and answer the
 * Flutter result from a callback. These handlers exist only after initFlutterMethodHandler,
 * initUploadMethodHandler and registerLocationPlugin have been called. Every method call reaches
 * each handler added to the singleton, so each one filters on call.method.
 */
package com.wellalio.education.flutter

import android.app.Activity
import android.content.Intent
import android.text.TextUtils

import androidx.activity.ComponentActivity

import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.wellalio.education.api.ScheduleApi
import com.wellalio.education.base.BaseApplication
import com.wellalio.education.bean.resp.CourseDetailBean
import com.wellalio.education.config.LoginHelper
import com.wellalio.education.okhttp.HttpListener
import com.wellalio.education.print.LogUtils
import com.wellalio.education.print.ToastUtil
import com.wellalio.education.ui.dialog.DialogLoading
import com.wellalio.education.ui.schedule.course.CourseFreeEditActivity
import com.wellalio.education.ui.schedule.course.CourseTermEditActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.FlutterBoostPlugin

import io.flutter.plugin.common.MethodChannel

import java.io.Serializable
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.concurrent.Executors

import okhttp3.Headers

import org.jetbrains.anko.runOnUiThread

//教师测评 - 操登记界面
const val teach_checkin = "duoduo://page/teacher/manage/teach/checkin"

//老师主页
const val open_teacher_home = "duoduo://page/manage/teacher/info"

//老师统计界面
const val open_teacher_manage_statis = "duoduo://page/teacher/manage/statis"

//家长主页
const val open_student_home = "duoduo://page/manage/student/info"

//班级详情
const val open_class_detail = "duoduo://page/manage/class/info/detail"

//家长加入学校列表
const val open_home_join_school_list = "duoduo://page/home/join/school/list"

//功能选择
const val open_teacher_change_role = "duoduo://teacher/change_role"

//消息列表
const val open_message_list = "duoduo://page/home/message"

//老师切换到管理后台
const val open_setting = "duoduo://page/manage/setting"

//------------需要传递参数到flutter的页面-------------------

//老师端二维码
const val open_teacher_qr = "duoduo://page/user/qr"

//打开老师端-选中作品tab
const val open_teacher_task_work = "duoduo://page/teacher/manage/teach/task/work"

//打开老师端-选中签到tab
const val open_teacher_manage_teach_task_checkin = "duoduo://page/teacher/manage/teach/task/checkin"

//打开老师端-选中评价tab
const val open_teacher_manage_teach_task_comment = "duoduo://page/teacher/manage/teach/task/comment"

//老师课时统计
const val teacher_class_hour_statistics = "tearcher/classHourStatistics"
const val manager_teacher_class_hour_statistics = "manager/teacher/classHourStatistics"
const val manager_teacher_sign_detail = "manager/teacher/signDetail"

//老师主页
const val teacher_home_page = "teacher/teacher_home_page"

//课程表
const val course_course_card_page = "course/course_card_page"

//协议和隐私弹框
const val agreement_and_privacy = "agreement_and_privacy"

//首页订阅管理
const val manager_subscription_subscription_manager = "manager/subscription/subscriptionManager"

const val manager_student_sign_detail = "manager/student/signDetail"

/**
 * Every page argument is a string: canEdit becomes "true" or "false", and the login token is
 * passed along so the Flutter page can make its own requests.
 */
fun gotoCoursePage(context: ComponentActivity, courseId: String, canEdit: Boolean = false) {
    val user = LoginHelper.getUserData()
    // Roles "admin" and "master" send an empty teacherId. Any other role, for example "teacher",
    // sends the user's own _id, so the course card is limited to that teacher.
    val teacherId: String = if (TextUtils.equals(user.role, "admin") || TextUtils.equals(user.role, "master")) {
        ""
    } else {
        LoginHelper.getUserData()._id
    }
    val args = HashMap<String, String>()
    args["courseId"] = courseId
    args["teacherId"] = teacherId
    args["canEdit"] = canEdit.toString()
    args["token"] = LoginHelper.getToken()
    PageRouter.openPageByUrl(context, course_course_card_page, args)
}

/**
 * 初始化方法回调调用flutter传递的方法
 */
fun initFlutterMethodHandler() {
    // 添加事件监听到 FlutterBoost
    FlutterBoostPlugin.addActionAfterRegistered { plugboost ->
        plugboost.addEventListener("DZMessageChannel") { key, arguments ->
            LogUtils.logTest("flutter调用本地方法:$key --> $arguments")
            // The listener is registered under this same name, and the key is checked again before
            // dispatching.
            if ("DZMessageChannel" == key) {
                // A "method" value not listed below, or a missing one, is ignored and nothing is
                // sent back.
                when (arguments["method"]) {
                    "modifyCourse" -> {
                        //修改课程信息
                        val courseInfoStr = arguments["courseInfo"] as String
                        // The cast above throws if courseInfo is missing or not a string. An empty
                        // string skips the editor entirely.
                        if (courseInfoStr.isNotEmpty()) {
                            val courseDetailBean = Gson().fromJson(courseInfoStr, CourseDetailBean::class.java)
                            val currentActivity = FlutterBoost.instance().currentActivity()
                            // Only type "free" opens the free-course editor. Any other value,
                            // including a null type, opens the term editor.
                            val intent = if ("free" == courseDetailBean.type) {
                                Intent(currentActivity, CourseFreeEditActivity::class.java)
                            } else {
                                Intent(currentActivity, CourseTermEditActivity::class.java)
                            }
                            // The cast selects the Serializable overload of putExtra, and it
                            // throws at runtime unless CourseDetailBean implements Serializable.
                            intent.putExtra("courseDetailBean", courseDetailBean as Serializable)
                            // Request code 5000 delivers the editor's result to whichever activity
                            // is current in FlutterBoost at this moment.
                            FlutterBoost.instance().currentActivity().startActivityForResult(intent, 5000)
                        }
                    }

                    "deleteCourse" -> {
                        //删除课程
                        val courseId = arguments["courseId"] as String
                        if (courseId.isNotEmpty()) {
                            val curActivity = FlutterBoost.instance().currentActivity()
                            // The type is always "temp" here. On success courseDelete finishes
                            // this current activity.
                            courseDelete("temp", courseId, curActivity)
                        }
                    }

                    "logout" -> {
                        //退出登录
                        LoginHelper.exitLogin()
                    }
                }
            }
        }
    }
}

/**
 * 初始化文件上传Channel
 */
fun initUploadMethodHandler() {
    // This handler adds to the singleton's handlers and ignores calls for other methods without
    // answering them, which leaves those calls to other handlers such as the location one.
    FlutterBoostPlugin.singleton().addMethodCallHandler { call, result ->
        if (call.method == uploadPlugin) {
            LogUtils.logTest("调用文件上传 --> 参数:${call.arguments}")
            val type = call.argument<String>("type")
            when (type) {
                "voice" -> {
                    // The !! throws before uploading starts if "datas" is absent, so "datas" must
                    // be present for every supported type.
                    uploadVoice(call.argument<String>("datas")!!, result)
                }

                "image" -> {
                    uploadImage(call.argument<String>("datas")!!, result)
                }

                "video" -> {
                    uploadAliOssFile(call.argument<String>("datas")!!, result)
                }

                else -> {
                    // Any other type, including a missing one, is reported back to Flutter as not
                    // implemented.
                    result.notImplemented()
                }
            }
        }
    }
}

/**
 * Method name that Flutter must use to reach the upload handler above.
 */
const val uploadPlugin = "uploadPlugin"

/**
 * 图片上传
 */
fun uploadImage(pathStr: String, result: MethodChannel.Result) {
    try {
        // "datas" must be a JSON array of local file paths, for example ["/a.jpg","/b.jpg"].
        val imageList: List<String>? = Gson().fromJson(pathStr, object : TypeToken<List<String>>() {}.type)
        //网络上传->flutter的list需要传一个map类型的json
        if (imageList != null) {
            // Insertion order follows the path list, so ["/a.jpg","/b.jpg"] yields {"/a.jpg":
            // url1, "/b.jpg": url2}. A repeated path keeps one entry holding its last URL.
            val resultMapData: MutableMap<String, String> = LinkedHashMap()    //本地路径->远程路径
            // Each call gets its own single-thread executor, so images within one call upload one
            // after another.
            val executor = Executors.newSingleThreadExecutor()
            executor.execute {
                //子线程上传文件
                try {
                    // The first upload that throws stops the loop, and the call ends with an error
                    // rather than a partial map.
                    for (path in imageList) {
                        val url = AliOssHelper.uploadImage(path)
                        LogUtils.logTest("图片上传后返回地址为:$url")
                        resultMapData[path] = url
                    }
                    //跳转主线程
                    BaseApplication.instance.applicationContext.runOnUiThread {
                        result.success(resultMapData)
                    }
                } catch (e: Exception) {
                    BaseApplication.instance.applicationContext.runOnUiThread {
                        result.error(e.message, null, null)
                    }
                }
            }
            // shutdown does not cancel the queued upload. It lets that upload finish and then lets
            // the thread end.
            executor.shutdown()
        }
    } catch (e: Exception) {
        // Catches JSON parsing failures, which happen on the calling thread before any upload
        // starts.
        result.error(e.message, null, null)
    }
}

/**
 * 上传视频
 */
fun uploadAliOssFile(path: String, result: MethodChannel.Result) {
    try {
        val executor = Executors.newSingleThreadExecutor()
        executor.execute {
            //子线程上传文件
            try {
                // Video files go through AliOssHelper.uploadAudio, and the single returned URL
                // string is sent back as the result.
                val url = AliOssHelper.uploadAudio(path)
                LogUtils.logTest("视频上传后返回地址为:$url")
                //跳转主线程
                BaseApplication.instance.applicationContext.runOnUiThread {
                    result.success(url)
                }
            } catch (e: Exception) {
                BaseApplication.instance.applicationContext.runOnUiThread {
                    result.error(e.message, null, null)
                }
            }
        }
        executor.shutdown()
    } catch (e: Exception) {
        result.error(e.message, null, null)
    }
}

/**
 * 上传音频
 */
fun uploadVoice(path: String, result: MethodChannel.Result) {
    try {
        val executor = Executors.newSingleThreadExecutor()
        executor.execute {
            //子线程上传文件
            try {
                // Returns one URL string for the single path rather than a map.
                val url = AliOssHelper.uploadVoice(path)
                LogUtils.logTest("音频上传后返回地址为:$url")
                //跳转主线程
                BaseApplication.instance.applicationContext.runOnUiThread {
                    result.success(url)
                }
            } catch (e: Exception) {
                BaseApplication.instance.applicationContext.runOnUiThread {
                    result.error(e.message, null, null)
                }
            }
        }
        executor.shutdown()
    } catch (e: Exception) {
        result.error(e.message, null, null)
    }
}

/**
 * Method name Flutter uses to request one location fix.
 */
const val locationPlugin = "startLocation"

/**
 * 获取位置信息
 */
fun registerLocationPlugin() {
    // Registered as a separate handler, so it sees upload calls too and answers only
    // "startLocation".
    FlutterBoostPlugin.singleton().addMethodCallHandler { call, result ->
        if (call.method == locationPlugin) {
            LogUtils.logTest("调用获取位置信息")
            startLocation(result)
        }
    }
}

/**
 * 开始定位
 */
fun startLocation(result: MethodChannel.Result) {
    // A new client is created for each request and destroyed inside its own listener once an
    // answer is given.
    val mlocationClient = AMapLocationClient(BaseApplication.instance.applicationContext)
    // 声明AMapLocationClientOption对象
    val locationOption: AMapLocationClientOption?
    //设置定位回调监听
    mlocationClient.setLocationListener { aMapLocation ->
        if (aMapLocation != null) {
            // A callback counts as a fix only when it carries a non-empty city. Anything else
            // falls through to the error path below.
            if (aMapLocation.city.isNotEmpty()) {
                val locationMap = mapOf(
                    "address" to aMapLocation.address,
                    "longitude" to aMapLocation.longitude.toString(),
                    "latitude" to aMapLocation.latitude.toString()
                )
                LogUtils.logTest("返回的定位数据:${locationMap}")
                // Stopping before onDestroy ends the updates so no further callbacks reach this
                // listener.
                if (mlocationClient.isStarted) {
                    mlocationClient.stopLocation()
                }
                mlocationClient.onDestroy()
                //获取当前Context用于跳转主线程
                val context = BaseApplication.instance.applicationContext
                //跳转主线程
                context.runOnUiThread {
                    result.success(locationMap)
                }
                // Returning here skips the error path, so the successful case answers only once.
                return@setLocationListener
            }
        }
        if (mlocationClient.isStarted) {
            mlocationClient.stopLocation()
        }
        mlocationClient.onDestroy()
        // This branch covers a null location and an empty city. It answers directly on the
        // listener's thread.
        result.error("定位失败", null, null)
    }
    //初始化定位参数
    locationOption = AMapLocationClientOption()
    //设置定位模式为Hight_Accuracy高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
    locationOption!!.locationMode = AMapLocationClientOption.AMapLocationMode.Battery_Saving
    //设置是否返回地址信息（默认返回地址信息）
    locationOption.isNeedAddress = true
    //设置是否开启模拟定位
    locationOption.isMockEnable = false
    //给定位客户端对象设置定位参数
    mlocationClient.setLocationOption(locationOption)
    //启动定位
    mlocationClient.startLocation()
}

/**
 * Shows a loading dialog over curActivity and sends the delete request with an empty third
 * argument. On success it shows a toast and finishes curActivity.
 */
fun courseDelete(type: String, id: String, curActivity: Activity) {
    val mDialogLoading = DialogLoading(curActivity)
    mDialogLoading.showLoading()
    ScheduleApi.courseDelete(
        id, type, "",
        object : HttpListener<Any> {
            override fun HttpSucceed(data: String?, headers: Headers?, dataBean: Any?) {
                mDialogLoading.dismiss()
                ToastUtil.show("删除成功")
                curActivity.finish()
            }

            override fun HttpFail(errorCode: String, errorMessage: String) {
                mDialogLoading.dismiss()
                // Only this exact message counts as success. Any other error shows its message and
                // leaves the activity open.
                if ("数据解析失败" == errorMessage) { //数据解析失败也视为删除成功
                    ToastUtil.show("删除成功")
                    curActivity.finish()
                } else {
                    ToastUtil.show(errorMessage)
                }
            }
        })
}
