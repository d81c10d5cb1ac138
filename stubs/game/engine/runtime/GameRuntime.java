// Stand-in for the Egret game runtime (engine), which can't be had here. It keeps the game's URL
// and the activity's bridge handlers by name, lets the game's side call a handler by name
// (callFromGame), and logs what the activity sends back to the game. It renders nothing.
package game.engine.runtime;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

import org.egret.runtime.launcherInterface.INativePlayer;

public class GameRuntime {

	private static final String TAG = "GameRuntime";

	public final Config config = new Config();

	private final Activity activity;
	private final Map<String, INativePlayer.INativeInterface> handlers = new HashMap<>();
	private FrameLayout rootLayout;

	public static class Config {
		public boolean showFps;
		public int fpsLogTime;
		public boolean disableNativeRender;
		public boolean clearCache;
		public int loadingTimeout;
		public boolean immersiveMode;
		public boolean useCutout;
	}

	public GameRuntime(Activity activity) {
		this.activity = activity;
	}

	/** True when the device reports OpenGL ES 2.0 or higher. */
	public boolean checkGLESVersion() {
		ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		return manager.getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000;
	}

	public void initialize(String url) {
		Log.i(TAG, "initialize " + url);
		rootLayout = new FrameLayout(activity);
		rootLayout.setBackgroundColor(Color.rgb(32, 96, 192));
	}

	/** Null until initialize has run. */
	public FrameLayout getRootFrameLayout() {
		return rootLayout;
	}

	public void setExternalInterface(String name, INativePlayer.INativeInterface handler) {
		handlers.put(name, handler);
	}

	public void callExternalInterface(String name, String message) {
		Log.i(TAG, "to game " + name + " " + message);
	}

	/** The game's side: calls the handler that the activity set under this name. */
	public void callFromGame(String name, String message) {
		handlers.get(name).callback(message);
	}
}
