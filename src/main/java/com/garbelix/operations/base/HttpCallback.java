/*
 * Receives a request's result code and JSON body; the body may be null.
 */
package com.garbelix.operations.base;

import org.json.JSONObject;

public interface HttpCallback {
    void onResult(int code, JSONObject result);
}
