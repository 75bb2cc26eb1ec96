/* Stand-in for the Baidu face SDK's OnLineTrackListener (online identification of tracked faces, not
   served by any registry here). */
package com.baidu.aip.business.model;

import java.util.List;

public interface OnLineTrackListener {
    void onTrackComplete(List<TrackerInfo> trackerInfos);
}
