/*
 * Sends one form-encoded POST to the family URL for cs/forward and hands the parsed JSON answer to
 * an HttpCallback. The URL comes from ModulesManager, so ModulesManager.init must have run first.
 * The callback runs on the worker thread, not on the caller's thread.
 */
package com.garbelix.operations.service;

import com.garbelix.operations.base.HttpCallback;
import com.garbelix.operations.migrate.utils.FileHelper;
import com.garbelix.operations.migrate.utils.modules.ModulesManager;
import com.garbelix.operations.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

// The customer service: asks the server where to forward the player.
public class CSServiceImpl {
    private static final String TAG = "CSServiceImpl";

    /**
     * Posts game_id and sso_token on a background thread; the answer's code and data object
     * (holding forward_url) go to the callback, an I/O error gives -1 and null.
     */
    public void gotoForward(String gameId, String ssoToken, HttpCallback callback) {
        new Thread(() -> {
            try {
                // familyUrlManager() stays null until ModulesManager.init runs. A call made
                // earlier throws a NullPointerException, which the catch does not cover, so the
                // callback never runs.
                URL url = new URL(ModulesManager.familyUrlManager().getGeneralUrl("cs/forward").URL());
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = conn.getOutputStream()) {
                    // Both values are URL-encoded so that an & or = inside a token cannot split
                    // the form. A null gameId or ssoToken makes URLEncoder throw.
                    out.write(("game_id=" + URLEncoder.encode(gameId, "UTF-8") + "&sso_token="
                            + URLEncoder.encode(ssoToken, "UTF-8")).getBytes(StandardCharsets.UTF_8));
                }
                JSONObject answer;
                // getInputStream throws IOException for HTTP error statuses, so a 4xx or 5xx reply
                // goes to the catch and reports -1 and null.
                try (InputStream in = conn.getInputStream()) {
                    answer = new JSONObject(FileHelper.readText(in));
                }
                // A body without code gives -1, and one without a data object gives null, the same
                // values a failure reports.
                callback.onResult(answer.optInt("code", -1), answer.optJSONObject("data"));
            } catch (IOException | JSONException e) {
                LogUtils.e(TAG, "gotoForward", e);
                callback.onResult(-1, null);
            }
        }).start();
    }
}
