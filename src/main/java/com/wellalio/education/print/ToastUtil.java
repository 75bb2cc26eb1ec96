/*
 * Shows toast messages through the BaseApplication instance, so callers need no Context of their
 * own. Every overload ends in show(CharSequence, int). Resource ids are resolved to text, format
 * overloads run String.format, and overloads without a length use Toast.LENGTH_SHORT.
 */
package com.wellalio.education.print;

import android.widget.Toast;

import com.wellalio.education.base.BaseApplication;

public class ToastUtil {

	public static void show(int resId) {
		show(BaseApplication.getInstance().getResources().getText(resId), Toast.LENGTH_SHORT);
	}
	/**
	 * A call like show(resId, 5) lands here rather than in the varargs form, because Java prefers
	 * the non-varargs overload, so 5 becomes the toast length.
	 */
	public static void show(int resId, int length) {
		show(BaseApplication.getInstance().getResources().getText(resId), length);
	}
	public static void show(CharSequence msg) {
		show(msg, Toast.LENGTH_SHORT);
	}
	public static void show(CharSequence msg, int length) {
		Toast.makeText(BaseApplication.getInstance(), msg, length).show();
	}
	public static void show(int resId, Object... args) {
		String format = BaseApplication.getInstance().getResources().getString(resId);
		show(String.format(format, args), Toast.LENGTH_SHORT);
	}
	public static void show(String format, Object... args) {
		show(String.format(format, args), Toast.LENGTH_SHORT);
	}
	public static void show(int resId, int length, Object... args) {
		String format = BaseApplication.getInstance().getResources().getString(resId);
		show(String.format(format, args), length);
	}
	public static void show(String format, int length, Object... args) {
		show(String.format(format, args), length);
	}
}
