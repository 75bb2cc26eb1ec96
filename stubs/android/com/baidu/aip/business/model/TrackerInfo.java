/* Stand-in for the Baidu face SDK's TrackerInfo (a tracked face and who the face cloud found it to be,
   not served by any registry here): only the members this app calls. */
package com.baidu.aip.business.model;

public class TrackerInfo {

    public int faceId;
    private final String userId;
    private final byte[] bitmapBytes;

    public TrackerInfo(int faceId, String userId, byte[] bitmapBytes) {
        this.faceId = faceId;
        this.userId = userId;
        this.bitmapBytes = bitmapBytes;
    }

    /** The user id of the matched face. */
    public String getUserId() {
        return userId;
    }

    /** The face crop as JPEG bytes. */
    public byte[] getBitmapBytes() {
        return bitmapBytes;
    }
}
