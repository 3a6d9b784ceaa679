/*
 * Stand-in for the Unity engine's player view (a host program, not rebuilt here): a plain
 * FrameLayout that the game's views are added to. It records its activity as currentActivity, as
 * the engine does, and quit() only logs.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
    }

    public void quit() {
        Log.i("Unity", "UnityPlayer quit");
    }
}
