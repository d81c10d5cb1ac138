// Stand-in for a type of the DeepSea SDK (sign-in and billing), which can't be had here.
package com.deepsea.sdk.callback;

public interface LogoutCallback {
	void onLogoutSuccess();

	void onLogoutFailed();
}
