// Stand-in for a type of the MiroZa game SDK, which can't be had here.
package com.miroza.listener;

public interface BKInf<T> {
	void onSuccess(T result, String msg);

	void onFail(String msg);
}
