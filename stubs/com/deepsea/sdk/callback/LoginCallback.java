// Stand-in for a type of the DeepSea SDK (sign-in and billing), which can't be had here.
package com.deepsea.sdk.callback;

import com.deepsea.login.LoginResult;

public interface LoginCallback {
	void onLoginSuccess(int code, LoginResult loginResult);

	void onLoginFailed(int code, String msg);

	void onLoginError(String msg);
}
