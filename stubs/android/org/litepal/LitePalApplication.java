/* Stand-in for LitePal (org.litepal, not served by any registry here): only the members this app
 * calls. */
package org.litepal;

import android.app.Application;
import android.content.Context;

/** Holds the application context that LitePal.initialize was given. */
public class LitePalApplication extends Application {

    static Context sContext;

    public static Context getContext() {
        if (sContext == null) {
            throw new IllegalStateException("LitePal.initialize(context) has not been called");
        }
        return sContext;
    }
}
