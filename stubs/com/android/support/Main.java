/*
 * Stand-in for an outside overlay-menu library that no registry serves: it only logs that it was
 * started.
 */
package com.android.support;

import android.content.Context;
import android.util.Log;

public class Main {
    public static void Start(Context context) {
        Log.i("Main", "overlay menu started");
    }
}
