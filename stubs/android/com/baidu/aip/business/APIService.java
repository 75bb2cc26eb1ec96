/* Stand-in for the Baidu face SDK's APIService (calls to Baidu's face cloud, not reachable here): only
   the members this app calls. The access-token request is refused: no key is granted for the cloud.
   Without a token, registering and identifying (and OnLineTrack) answer the cloud's access-token error;
   only tests grant one, setting accessToken by reflection. With it they go to the face store stand-in
   (FaceStore), per group; answers come on the main looper with the cloud's JSON shape, and an identify
   answer always carries "result". */
package com.baidu.aip.business;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.aip.business.exception.FaceError;
import com.baidu.aip.business.model.AccessToken;
import com.baidu.aip.business.model.RegResult;
import com.baidu.aip.business.utils.Base64RequestBody;
import com.baidu.aip.business.utils.OnResultListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class APIService {

    private static final int ERROR_ACCESS_TOKEN = 110;
    private static final int ERROR_PARAM = 222001;
    private static final int ERROR_IMAGE = 222203;

    private static final APIService INSTANCE = new APIService();

    private Context context;
    private volatile String groupId;
    // Set only by a granted access-token request, and none is granted here.
    private volatile AccessToken accessToken;

    public static APIService getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }

    /** The cloud's access-token error while no token is held, else null. */
    public FaceError tokenError() {
        return accessToken == null ? new FaceError(ERROR_ACCESS_TOKEN, "Access token invalid or no longer valid") : null;
    }

    public void initAccessTokenWithAkSk(final OnResultListener<AccessToken> listener, Context context, String ak, String sk) {
        post(() -> listener.onError(new FaceError(ERROR_ACCESS_TOKEN,
                "access token refused: the face cloud is not reachable here and no key is granted")));
    }

    /** Keeps the face in the file under uid in the current group. */
    public void reg(final OnResultListener<RegResult> listener, File file, String uid, String username) {
        final String group = groupId;
        byte[] image = read(file);
        float[] face = FaceStore.feature(image);
        final FaceError refused = tokenError();
        if (refused != null) {
            post(() -> listener.onError(refused));
        } else if (TextUtils.isEmpty(group) || TextUtils.isEmpty(uid)) {
            fail(listener, ERROR_PARAM, "param[group_id/user_id] format error");
        } else if (face == null) {
            fail(listener, ERROR_IMAGE, "image check fail");
        } else {
            FaceStore.put(group, uid, face);
            try {
                answer(listener, new JSONObject().put("face_token", token(image)));
            } catch (JSONException e) {
                fail(listener, ERROR_PARAM, e.getMessage());
            }
        }
    }

    /** Compares the face in the file with the stored faces of the current group; answers the closest with its score. */
    public void identifyWithFile(final OnResultListener<RegResult> listener, File file) {
        final String group = groupId;
        byte[] image = read(file);
        float[] face = FaceStore.feature(image);
        final FaceError refused = tokenError();
        if (refused != null) {
            post(() -> listener.onError(refused));
        } else if (TextUtils.isEmpty(group)) {
            fail(listener, ERROR_PARAM, "param[group_id_list] format error");
        } else if (face == null) {
            fail(listener, ERROR_IMAGE, "image check fail");
        } else {
            FaceStore.Match match = FaceStore.closest(group, face);
            try {
                JSONArray users = new JSONArray();
                if (match != null) {
                    users.put(new JSONObject().put("group_id", group).put("user_id", match.userId)
                            .put("user_info", "").put("score", match.score));
                }
                answer(listener, new JSONObject().put("face_token", token(image)).put("user_list", users));
            } catch (JSONException e) {
                fail(listener, ERROR_PARAM, e.getMessage());
            }
        }
    }

    private static byte[] read(File file) {
        try {
            return file == null ? null : Base64RequestBody.readFile(file);
        } catch (IOException e) {
            return null;
        }
    }

    private static String token(byte[] image) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(image)));
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(java.util.Arrays.hashCode(image));
        }
    }

    private static void answer(final OnResultListener<RegResult> listener, JSONObject result) throws JSONException {
        final String json = new JSONObject().put("error_code", 0).put("error_msg", "SUCCESS")
                .put("result", result).toString();
        post(() -> listener.onResult(new RegResult(json)));
    }

    private static <T> void fail(final OnResultListener<T> listener, int code, String message) {
        post(() -> listener.onError(new FaceError(code, message)));
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
