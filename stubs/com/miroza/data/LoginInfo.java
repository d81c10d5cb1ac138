// Stand-in for a type of the MiroZa game SDK, which can't be had here.
package com.miroza.data;

public class LoginInfo {
	private final String uid;
	private final String gametoken;
	private final String time;
	private final String sessid;
	private final String mobile;

	public LoginInfo(String uid, String gametoken, String time, String sessid, String mobile) {
		this.uid = uid;
		this.gametoken = gametoken;
		this.time = time;
		this.sessid = sessid;
		this.mobile = mobile;
	}

	public String getUid() { return uid; }

	public String getGametoken() { return gametoken; }

	public String getTime() { return time; }

	public String getSessid() { return sessid; }

	public String getMobile() { return mobile; }
}
