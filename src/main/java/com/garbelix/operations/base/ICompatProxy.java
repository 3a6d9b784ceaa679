package com.garbelix.operations.base;

// The game's side of the SDK: it hands in the player and game and gives web sign-in tokens.
public interface ICompatProxy {
    String getUserId();

    String getGameId();

    void getSSOTokenForWeb(SSOTokenCallback callback);

    interface SSOTokenCallback {
        void onResult(int result, String ssoToken);
    }
}
