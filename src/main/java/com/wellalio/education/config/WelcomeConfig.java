/*
 * Reports the welcome screen as due while the integer stored under the welcomeVersion key is below
 * the built-in version; notifyWelcomeVersion stores that built-in version.
 */
package com.wellalio.education.config;

public class WelcomeConfig {

    private static final String tag = "welcomeVersion";

    private static final int welcomeVersion =1;

    public static boolean isShowWelcome(){
        return welcomeVersion > ConfigManager.getInstance().loadInt(tag);
    }

    public static void notifyWelcomeVersion(){
        ConfigManager.getInstance().putInt(tag,welcomeVersion);
    }

}
