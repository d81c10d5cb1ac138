// Stand-in for a type of the DeepSea SDK (sign-in and billing), which can't be had here.
package com.deepsea.sdk.callback;

public interface PayCallback {
	void onPaySuccess(int code, String msg);

	void onPayFailed(int code, String msg);

	void onPayError(String msg);
}
