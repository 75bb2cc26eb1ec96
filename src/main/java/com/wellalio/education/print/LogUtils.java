/*
 * Writes a debug log line under one of three fixed tags, skipping any null or empty message so
 * callers need not check first.
 */
package com.wellalio.education.print;

import android.text.TextUtils;
import android.util.Log;

public class LogUtils {

	public static void logChat(String log){
		if (!TextUtils.isEmpty(log)) {
			Log.d("com.wellalio.education", log);
		}
	}
	
	public static void logTest(String log){
		if (!TextUtils.isEmpty(log)) {
			Log.d("test", log);
		}
	}
	
	public static void logHttp(String log){
		if (!TextUtils.isEmpty(log)) {
			Log.d("http", log);
		}
	}
}
