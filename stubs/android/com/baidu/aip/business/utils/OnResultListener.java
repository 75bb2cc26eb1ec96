/* Stand-in for the Baidu face SDK's OnResultListener (answers of the vendor's face cloud, not served by
   any registry here). */
package com.baidu.aip.business.utils;

import com.baidu.aip.business.exception.FaceError;

public interface OnResultListener<T> {
    void onResult(T result);

    void onError(FaceError error);
}
