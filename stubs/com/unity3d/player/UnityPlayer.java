// Stand-in for the Unity engine's player view, which can't be had here: a plain view that renders
// nothing, and UnitySendMessage logs what the game would receive.
package com.unity3d.player;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

	public UnityPlayer(Context context) {
		super(context);
		setBackgroundColor(Color.rgb(32, 32, 32));
	}

	/**
	 * Only logs here, unlike Unity, which delivers the message to the named GameObject's method.
	 */
	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i("Unity", gameObject + "." + method + " " + message);
	}
}
