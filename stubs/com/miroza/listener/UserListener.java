// Stand-in for a type of the MiroZa game SDK, which can't be had here.
package com.miroza.listener;

public interface UserListener {
	void onLogout(String msg);
}
