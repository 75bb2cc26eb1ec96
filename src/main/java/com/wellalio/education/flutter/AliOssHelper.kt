/*
 * Uploads a local file to an object storage bucket and returns a public URL for it. Each public
 * upload method derives an object key from the MD5 of the file path and the current year and
 * month, then hands it to upload. upload builds a fresh client, puts the file, and presigns the
 * key. Because the key depends only on the path and the month, uploading the same path twice
 * within a month targets the same key. Failures surface as an exception to the caller.
 */
package com.wellalio.education.flutter

import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.wellalio.education.print.LogUtils
import com.wellalio.education.uitls.Md5
import java.net.URI
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.litepal.LitePalApplication

object AliOssHelper {

    // the setting of the app's other server URLs (Constants.URL_HOST) points it at the backend stand-in
    private val ENDPOINT = System.getProperty("app.server.url", "oss-cn-beijing.aliyuncs.com")
    private const val BUCKET_NAME = "xuepay"

    private const val AccessKeyId = "YOUR_ACCESS_KEY_ID"
    private const val AccessKeySecret = "YOUR_ACCESS_KEY_SECRET"


    private fun getOSSClient(): OSS {
        val plainTextAKSKCredentialProvider = OSSPlainTextAKSKCredentialProvider(AccessKeyId,AccessKeySecret)
        // an endpoint given as an IP address (the backend stand-in's) is sent with its Host header named
        val conf = ClientConfiguration()
        conf.ipWithHeader = URI(ENDPOINT).authority
        // A new client is created on every call, using the application context held by LitePal.
        return OSSClient(LitePalApplication.getContext(), ENDPOINT, plainTextAKSKCredentialProvider, conf)
    }

    /**
     * Returns the public URL from upload and blocks until the upload finishes.
     */
    fun uploadAudio(path: String) = upload(getObjectAudioKey(path), path)
    fun uploadImage(path: String) = upload(getObjectImageKey(path), path)
    fun uploadVoice(path: String) = upload(getObjectVoiceKey(path), path)

    //audio/yyyyMM/xxxxx.mp3
    private fun getObjectAudioKey(path: String): String {
        val md5: String = Md5.MD5(path, "utf-8")
        return String.format("audio/%s/%s.mp3", getDateString(), md5)
    }
    //image/yyyyMM/xxxxx.jpg
    private fun getObjectImageKey(path: String): String {
        val md5: String = Md5.MD5(path, "utf-8")
        return String.format("image/%s/%s.jpg", getDateString(), md5)
    }
    //image/yyyyMM/xxxxx.WMA
    private fun getObjectVoiceKey(path: String): String {
        val md5: String = Md5.MD5(path, "utf-8")
        return String.format("image/%s/%s.WMA", getDateString(), md5)
    }

    /**
     * Formats the current month as six digits, year then month, so keys are grouped by month.
     */
    private fun getDateString() = SimpleDateFormat("yyyyMM", Locale.CHINESE).format(Date())

    /**
     * putObject is the synchronous upload call, so this method blocks the calling thread for the
     * whole transfer.
     */
    private fun upload(objectKey: String, path: String): String {
        val putObjectRequest = PutObjectRequest(BUCKET_NAME, objectKey, path)
        return try {
            val ossClient = getOSSClient()
            LogUtils.logHttp("文件上传结果:" + ossClient.putObject(putObjectRequest))
            // The URL is built from the bucket and key alone, not read from the upload result.
            val getPublicFlutterImgUrl = ossClient.presignPublicObjectURL(BUCKET_NAME, objectKey)
            LogUtils.logHttp("文件上传后访问路径:$getPublicFlutterImgUrl")
            getPublicFlutterImgUrl
        } catch (e: Exception) {
            // Rethrows any failure as a plain Exception carrying only the original message.
            throw Exception(e.message)
        }
    }

}
