package com.app.service;

/**
 * 请求结果回调, 在主线程调用; 没有回复时 obj 为 null
 */
public interface ResultCallback<T> {
	void onResult(T obj);
}
