/*
 * Lifecycle of an SDK module: onPreInit with the context and configuration, then onAsyncInit, then
 * onInitFinish. The three change callbacks carry the old and new values, and onDestroy ends the
 * module.
 */
package com.garbelix.operations.migrate.utils.modules;

import android.content.Context;

import com.garbelix.operations.migrate.Configuration;

public interface Module {
    void onPreInit(Context context, Configuration configuration);

    void onAsyncInit();

    void onInitFinish();

    void onGameIdChange(String oldGameId, String newGameId);

    void onSessionIdChange(String oldSessionId, String newSessionId);

    void onIGXIdChange(String oldIgxId, String newIgxId);

    void onDestroy();
}
