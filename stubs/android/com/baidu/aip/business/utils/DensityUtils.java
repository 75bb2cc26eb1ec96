/* Stand-in for the Baidu face SDK's DensityUtils (not served by any registry here): only the member
   this app calls. */
package com.baidu.aip.business.utils;

import android.content.Context;

public class DensityUtils {

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
