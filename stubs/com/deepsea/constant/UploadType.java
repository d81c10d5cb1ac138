// Stand-in for a type of the DeepSea SDK (sign-in and billing), which can't be had here.
package com.deepsea.constant;

public final class UploadType {
	public static final int ENTERGAME = 1;
	public static final int CREATEROLE = 2;
	public static final int LEVELUP = 3;
	public static final int EXITGAME = 4;
}
