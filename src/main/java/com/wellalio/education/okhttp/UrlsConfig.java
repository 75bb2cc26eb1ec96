package com.wellalio.education.okhttp;

import android.annotation.SuppressLint;
import android.provider.Settings;
import android.text.TextUtils;

import com.wellalio.education.base.BaseApplication;
import com.wellalio.education.config.ConfigManager;
import com.wellalio.education.config.Constants;

import java.util.Map;
import java.util.UUID;

import okhttp3.HttpUrl;

/**
 * Request addresses on Constants.URL_HOST, and the device's identity.
 */
public class UrlsConfig {

    private static final String TAG_UNIQUE_ID = "unique_id";

    public static String URL_GET(String path) {
        return Constants.URL_HOST + path;
    }

    /** The path with the map as its query (null values left out). */
    public static String URL_GET(String path, Map<String, String> query) {
        HttpUrl url = HttpUrl.parse(URL_GET(path));
        if (url == null || query == null) {
            return URL_GET(path);
        }
        HttpUrl.Builder builder = url.newBuilder();
        for (Map.Entry<String, String> entry : query.entrySet()) {
            if (entry.getValue() != null) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return builder.build().toString();
    }

    /** The v2 version of a path: path/v2. */
    public static String URL_GETV2(String path) {
        return URL_GET(path + "/" + Constants.V2);
    }

    /** The deviceToken header: this install's unique id. */
    public static String getDevice() {
        return getUniqueID();
    }

    /** ANDROID_ID, or a random id made once and kept when the device has none. */
    @SuppressLint("HardwareIds")
    public static String getUniqueID() {
        String id = Settings.Secure.getString(BaseApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        id = ConfigManager.getInstance().loadString(TAG_UNIQUE_ID);
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            ConfigManager.getInstance().putString(TAG_UNIQUE_ID, id);
        }
        return id;
    }
}
