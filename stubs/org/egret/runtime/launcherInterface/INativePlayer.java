// Stand-in for the Egret runtime's launcher interface (engine), which can't be had here.
package org.egret.runtime.launcherInterface;

public interface INativePlayer {

	/** A bridge handler that the game calls by name. */
	interface INativeInterface {
		void callback(String message);
	}
}
