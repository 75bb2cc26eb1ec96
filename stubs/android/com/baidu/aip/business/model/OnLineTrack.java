/* Stand-in for the Baidu face SDK's OnLineTrack (online identification of a tracked face by Baidu's
   face cloud, not reachable here): only the members this app calls. Without APIService's access token
   the cloud answers its access-token error, which is logged: nothing is reported. Otherwise the face
   crop is compared with the stored faces of APIService's current group in the face store stand-in; a
   closest face scoring 80 or more names the user and is reported, anything less is no match and is not
   reported. The answer comes on the main looper. */
package com.baidu.aip.business.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.aip.business.APIService;
import com.baidu.aip.business.FaceStore;
import com.baidu.aip.business.exception.FaceError;
import com.baidu.aip.face.FaceFilter;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class OnLineTrack {

    private static final double MATCH_SCORE = 80;

    private final Context context;
    private final OnLineTrackListener listener;

    public OnLineTrack(Context context, OnLineTrackListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void identify(FaceFilter.TrackedModel model) {
        FaceError refused = APIService.getInstance().tokenError();
        if (refused != null) {
            Log.w("OnLineTrack", refused.toString());
            return;
        }
        Bitmap face = model.cropFace();
        String group = APIService.getInstance().getGroupId();
        if (face == null || TextUtils.isEmpty(group)) {
            Log.w("OnLineTrack", "nothing to identify: no face crop or no group");
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        face.compress(Bitmap.CompressFormat.JPEG, 100, out);
        byte[] jpeg = out.toByteArray();
        FaceStore.Match match = FaceStore.closest(group, FaceStore.feature(jpeg));
        final List<TrackerInfo> infos = new ArrayList<>();
        if (match != null && match.score >= MATCH_SCORE) {
            infos.add(new TrackerInfo(model.getInfo().face_id, match.userId, jpeg));
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onTrackComplete(infos));
    }
}
