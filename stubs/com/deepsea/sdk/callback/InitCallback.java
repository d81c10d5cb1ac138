// Stand-in for a type of the DeepSea SDK (sign-in and billing), which can't be had here.
package com.deepsea.sdk.callback;

public interface InitCallback {
	void onInitSuccess(int code, String msg);

	void onInitFailed(int code, String msg);

	void onInitError(String error);
}
