/*
 * Keeps the context passed to onPreInit and shares through it; every other lifecycle hook does
 * nothing. shareImage must therefore come after onPreInit, or ShareUtils receives a null context.
 */
package com.garbelix.operations.migrate.utils.modules;

import android.content.Context;

import com.garbelix.operations.base.HttpCallback;
import com.garbelix.operations.migrate.Configuration;
import com.garbelix.operations.utils.ShareUtils;

import org.json.JSONObject;

// Shares images through the system share sheet.
public class ShareModule implements Module {
    private Context context;

    public void shareImage(String title, String url, HttpCallback callback) {
        ShareUtils.share(context, title, null, url);
        // The callback gets code 0 and an empty JSON object as soon as ShareUtils.share returns,
        // with no word on whether the user finished sharing.
        callback.onResult(0, new JSONObject());
    }

    @Override
    public void onPreInit(Context context, Configuration configuration) {
        this.context = context;
    }

    @Override
    public void onAsyncInit() {
    }

    @Override
    public void onInitFinish() {
    }

    @Override
    public void onGameIdChange(String oldGameId, String newGameId) {
    }

    @Override
    public void onSessionIdChange(String oldSessionId, String newSessionId) {
    }

    @Override
    public void onIGXIdChange(String oldIgxId, String newIgxId) {
    }

    @Override
    public void onDestroy() {
    }
}
