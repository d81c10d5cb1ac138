// Stand-in for a type of the MiroZa game SDK, which can't be had here.
package com.miroza.listener;

public interface BKListener {
	void onSuccess(String msg);

	void onFail(String msg);
}
