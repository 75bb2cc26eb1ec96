/* Stand-in for FlutterBoost 1.x's Utils (FlutterBoost is not served by any registry here): only the
   member this app calls. */
package com.idlefish.flutterboost;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class Utils {

    /** The url with the params appended to its query, values url-encoded. */
    public static String assembleUrl(String url, Map<String, Object> urlParams) {
        if (url == null || urlParams == null || urlParams.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        char sep = url.contains("?") ? '&' : '?';
        for (Map.Entry<String, Object> e : urlParams.entrySet()) {
            String value = e.getValue() == null ? "" : String.valueOf(e.getValue());
            try {
                value = URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException ignored) {
                // UTF-8 is always there
            }
            sb.append(sep).append(e.getKey()).append('=').append(value);
            sep = '&';
        }
        return sb.toString();
    }
}
