/* Stand-in for the face library of Baidu's face cloud (reached through APIService, not available here):
   a small in-memory store of faces per group and user id. A face is kept as the luminance pattern of its
   image shrunk to 16x16; two faces are compared by the correlation of their patterns, as a score from 0
   to 100 (100 for the same image). */
package com.baidu.aip.business;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class FaceStore {

    private static final int SIDE = 16;
    private static final Map<String, Map<String, float[]>> GROUPS = new HashMap<>();

    /** The closest stored face of a group. */
    public static class Match {
        public final String userId;
        public final double score;

        Match(String userId, double score) {
            this.userId = userId;
            this.score = score;
        }
    }

    /** Keeps (or replaces) the face of a user in a group. */
    public static synchronized void put(String groupId, String userId, float[] face) {
        Map<String, float[]> group = GROUPS.get(groupId);
        if (group == null) {
            group = new LinkedHashMap<>();
            GROUPS.put(groupId, group);
        }
        group.put(userId, face);
    }

    /** The stored face of the group closest to the given one, or null when the group holds none. */
    public static synchronized Match closest(String groupId, float[] face) {
        Map<String, float[]> group = GROUPS.get(groupId);
        if (group == null || face == null) {
            return null;
        }
        Match best = null;
        for (Map.Entry<String, float[]> stored : group.entrySet()) {
            double score = score(face, stored.getValue());
            if (best == null || score > best.score) {
                best = new Match(stored.getKey(), score);
            }
        }
        return best;
    }

    /** Forgets every stored face. */
    public static synchronized void clear() {
        GROUPS.clear();
    }

    /** The pattern of an encoded image, or null when the bytes are not an image. */
    public static float[] feature(byte[] image) {
        Bitmap bitmap = image == null ? null : BitmapFactory.decodeByteArray(image, 0, image.length);
        if (bitmap == null) {
            return null;
        }
        Bitmap small = Bitmap.createScaledBitmap(bitmap, SIDE, SIDE, true);
        int[] pixels = new int[SIDE * SIDE];
        small.getPixels(pixels, 0, SIDE, 0, 0, SIDE, SIDE);
        float[] v = new float[pixels.length];
        double mean = 0;
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            v[i] = 0.299f * Color.red(p) + 0.587f * Color.green(p) + 0.114f * Color.blue(p);
            mean += v[i];
        }
        mean /= v.length;
        double norm = 0;
        for (int i = 0; i < v.length; i++) {
            v[i] -= mean;
            norm += v[i] * v[i];
        }
        norm = Math.sqrt(norm);
        for (int i = 0; i < v.length; i++) {
            v[i] = norm > 0 ? (float) (v[i] / norm) : 0f;
        }
        return v;
    }

    private static double score(float[] a, float[] b) {
        double dot = 0;
        for (int i = 0; i < a.length && i < b.length; i++) {
            dot += a[i] * b[i];
        }
        return Math.round(Math.max(0, Math.min(1, dot)) * 10000) / 100.0;
    }
}
