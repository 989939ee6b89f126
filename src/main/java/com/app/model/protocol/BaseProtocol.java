/*
 * Gson fills error and error_reason from the reply's JSON keys; an error of 0, ErrorNone, marks
 * success, and callers compare against it.
 */
package com.app.model.protocol;

/**
 * 接口回复的公共部分
 */
public class BaseProtocol {
	public enum Error {
		ErrorNone(0);

		private final int value;

		Error(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	private int error = 0;
	private String error_reason = null;

	public int getError() {
		return error;
	}

	public String getError_reason() {
		return error_reason;
	}
}
