/* Stand-in for FlutterBoost 1.x's INativeRouter (FlutterBoost is not served by any registry here): the
   app's router for pages a Flutter page asks to open. */
package com.idlefish.flutterboost.interfaces;

import android.content.Context;

import java.util.Map;

public interface INativeRouter {
    void openContainer(Context context, String url, Map<String, Object> urlParams, int requestCode, Map<String, Object> exts);
}
