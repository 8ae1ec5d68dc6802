package com.zensadex.util;

/** Stand-in billing result: OK or unpaid. */
public class IabResult {
	static final int OK = 0, UNPAID = 1;
	private final int response;

	IabResult(int response) {
		this.response = response;
	}

	public boolean isSuccess() {
		return response == OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}
}
