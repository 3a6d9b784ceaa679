/*
 * Declares what a push module handles: a received payload, given either as a string map or as JSON
 * together with the game's notification config, and an in-game on/off switch.
 */
package com.garbelix.operations;

import android.app.Application;

import org.json.JSONObject;

import java.util.Map;

public interface OperationsSDKModule {
    boolean didReceiveRemoteNotifications(Application context, Map<String, String> msgData,
            OperationsSDKNotificationConfig notificationConfig);

    boolean didReceiveRemoteNotifications(Application context, JSONObject data,
            OperationsSDKNotificationConfig notificationConfig);

    void setNotificationsEnabledInGame(boolean enable);
}
