/*
 * Callback pair a network request reports its outcome through.
 */
package com.obnotia.support.engine.retrofit;

/**
 * 网络请求回调
 */
public abstract class ResponseListener<T> {
	public abstract void onSuccess(T t);

	public abstract void onFail(String errorCode, String message);
}
