/*
 * Stand-in for the Crasheye crash-reporting service, which no registry serves: it logs the key it
 * was given and reports nothing.
 */
package com.xsj.crasheye;

import android.content.Context;
import android.util.Log;

public class Crasheye {
    public static void initWithNativeHandleUserspaceSig(Context context, String appKey) {
        Log.i("Crasheye", "init with key " + appKey);
    }
}
