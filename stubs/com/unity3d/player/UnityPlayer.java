// Stand-in for the Unity engine's player view (the engine is not rebuilt here). It draws nothing;
// each UnitySendMessage, the way every result reaches the game's scripts, is logged under the tag
// "UnitySendMessage" as object.method(argument).
package com.unity3d.player;

import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

public class UnityPlayer extends View {

	private final Bundle settings = new Bundle();

	public UnityPlayer(ContextWrapper context) {
		super(context);
		setFocusable(true);
	}

	public static void UnitySendMessage(String object, String method, String arg) {
		Log.i("UnitySendMessage", object + "." + method + "(" + arg + ")");
	}

	public Bundle getSettings() {
		return settings;
	}

	public void pause() {
	}

	public void resume() {
	}

	public void quit() {
	}

	public void configurationChanged(Configuration config) {
	}

	public void windowFocusChanged(boolean hasFocus) {
	}

	/**
	 * Claims every event, unlike Unity, which passes it to its engine.
	 */
	public boolean injectEvent(KeyEvent event) {
		return true;
	}

	public boolean injectEvent(MotionEvent event) {
		return true;
	}
}
