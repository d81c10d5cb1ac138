// Stand-in for the Unity engine's activity, which can't be had here: it shows a UnityPlayer.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Unlike Unity's own activity, this stub passes no lifecycle or key events on to the
		// player.
		setContentView(new UnityPlayer(this));
	}
}
