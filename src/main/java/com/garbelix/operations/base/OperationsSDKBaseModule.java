/*
 * Filters incoming push messages, turns the accepted ones into a NotificationConfig and decides
 * whether to post a system notification or hand them to in-game handling. Both public entry
 * points, one taking a string map and one a JSONObject, require m_source to equal "1" and the
 * subclass's payload key to be present. They then copy the text, title and icon settings, parse
 * the payload and pass it to processNotificationData. Every accepted message ends in the
 * two-argument didReceiveRemoteNotifications, which weighs notifyController, foreground state and
 * enableNotificationsInGame. Subclasses supply the payload key, the payload parsing and the
 * posting itself, and may override the foreground hooks.
 */
package com.garbelix.operations.base;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.garbelix.operations.OperationsSDKModule;
import com.garbelix.operations.OperationsSDKNotificationConfig;
import com.garbelix.operations.notification.NotificationConfig;
import com.garbelix.operations.service.IMessageStateManager;
import com.garbelix.operations.service.OnUpdateResultCallback;
import com.garbelix.operations.utils.LogUtils;
import com.garbelix.operations.utils.SDKBackgroundUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class OperationsSDKBaseModule implements OperationsSDKModule {

  private static final String TAG = "OperationsSDKBaseModule";

  /**
   * When true, a foreground message that notifyController did not claim is also posted as a system
   * notification.
   */
  public boolean enableNotificationsInGame = false;

  @Override
  public boolean didReceiveRemoteNotifications(Application context, Map<String, String> msgData,
      OperationsSDKNotificationConfig notificationConfig) {
    LogUtils.d(TAG, "didReceiveRemoteNotifications");
    // False tells the caller the message was not taken; true is returned only after a message
    // passed every check and was dispatched.
    if (msgData == null) {
      return false;
    }

    if (!msgData.containsKey("m_source")) {
      LogUtils.d(TAG, "not contain m_source, ignore.");
      return false;
    }

    String source = msgData.get("m_source");
    // "1".equals also rejects a key mapped to null without throwing.
    if (!"1".equals(source)) {
      LogUtils.d(TAG, "m_source = " + source + ", ignore.");
      return false;
    }

    if (!msgData.containsKey(payloadJsonKey())) {
      return false;
    }

    NotificationConfig innerNotificationConfig = new NotificationConfig();

    // Keys absent from the map give null content or title here.
    innerNotificationConfig.setContent(msgData.get("msg"));
    innerNotificationConfig.setTitle(msgData.get("m_title"));

    // Without a caller config the icons fall back to 0 and the launch activity to an empty name.
    if (notificationConfig == null) {
      innerNotificationConfig.setSmallIcon(0);
      innerNotificationConfig.setLargeIcon(0);
      innerNotificationConfig.setLaunchActivityName("");
    } else {
      innerNotificationConfig.setSmallIcon(notificationConfig.getSmallIcon());
      innerNotificationConfig.setLargeIcon(notificationConfig.getLargeIcon());
      innerNotificationConfig.setLaunchActivityName(notificationConfig.getLaunchActivityName());
    }

    String jsonData = msgData.get(payloadJsonKey());

    // A present but empty payload skips processNotificationData, yet the message is still
    // dispatched and true returned; a payload that fails to parse or process is only logged, with
    // the same outcome.
    if (!TextUtils.isEmpty(jsonData)) {
      try {
        JSONObject postData = new JSONObject(jsonData);
        LogUtils.d(TAG, "Remote message:" + postData.toString());

        processNotificationData(innerNotificationConfig, postData);
      } catch (Exception e) {
        LogUtils.e(TAG, "", e);
      }
    }

    didReceiveRemoteNotifications(context, innerNotificationConfig);
    return true;
  }

  @Override
  public void setNotificationsEnabledInGame(boolean enable) {
    LogUtils.d(TAG, "setNotificationsEnabledInGame:" + enable);
    enableNotificationsInGame = enable;
  }

  public abstract IMessageStateManager messageStateManager(Context context);

  public abstract String payloadJsonKey();

  public abstract void processNotificationData(NotificationConfig notificationConfig,
      JSONObject postData) throws JSONException;

  /**
   * @param notificationConfig 消息数据
   * @return true 表示已处理过，前台时不要创建通知。
   */
  public boolean notifyController(NotificationConfig notificationConfig) {
    return false;
  }

  public abstract void notification(Application context, NotificationConfig notificationConfig);

  public void handleNotificationInGame(Application context,
      NotificationConfig notificationConfig) {
  }

  /**
   * Any error while checking is logged and the app counts as in the background, which makes the
   * dispatcher post a notification.
   */
  public boolean isAppInForeground(Context context) {
    try {
      return SDKBackgroundUtil.isAppInForeground(context);
    } catch (Exception e) {
      LogUtils.e(TAG, "", e);
    }
    return false;
  }

  /**
   * notifyController runs for every message, though its result matters only in the foreground. In
   * the background a notification is always posted. In the foreground a claimed message stops
   * there; otherwise it gets an optional notification, then handleNotificationInGame, whose
   * exceptions are logged. Example: foreground, unclaimed, flag false gives only
   * handleNotificationInGame.
   */
  public void didReceiveRemoteNotifications(Application context,
      NotificationConfig notificationConfig) {

    boolean notifyControllerResult = notifyController(notificationConfig);
    LogUtils.d(TAG, "notifyControllerResult:" + notifyControllerResult);

    boolean appInForeground = isAppInForeground(context);

    if (!appInForeground) {
      notification(context, notificationConfig);
    } else {
      if (!notifyControllerResult) {
        if (enableNotificationsInGame) {
          notification(context, notificationConfig);
        }
        try {
          handleNotificationInGame(context, notificationConfig);
        } catch (Exception e) {
          LogUtils.e(TAG, "handleNotificationInGame", e);
        }
      }
    }
  }

  /**
   * check the sdk init state
   */
  public boolean isReady() {
    // Ready only when CompatProxyManager holds a proxy reporting both a non-empty user id and game
    // id.
    if (CompatProxyManager.sharedInstance().getProxy() == null) {
      LogUtils.d(TAG, "is not ready for proxy is null.");
      return false;
    }
    String uid = CompatProxyManager.sharedInstance().getProxy().getUserId();
    String gameId = CompatProxyManager.sharedInstance().getProxy().getGameId();
    if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(gameId)) {
      LogUtils.d(TAG, "is not ready for userId and gameId is null.");
      return false;
    } else {
      LogUtils.d(TAG, "is ready.");
      return true;
    }
  }

  /*Post Notification message counter callback*/
  public OnUpdateResultCallback<Integer> countCallback = null;


  @Override
  public boolean didReceiveRemoteNotifications(Application context, JSONObject data,
      OperationsSDKNotificationConfig notificationConfig) {
    if (data == null) {
      return false;
    }

    // A failure while reading m_source is logged and processing continues to the payload check.
    try {
      // isNull is true both for a missing key and for one holding JSON null.
      if (data.isNull("m_source")) {
        LogUtils.d(TAG, "not contain m_source, ignore.");
        return false;
      }

      String source = data.getString("m_source");
      if (!"1".equals(source)) {
        LogUtils.d(TAG, "m_source = " + source + ", ignore.");
        return false;
      }
    } catch (Exception e) {
      LogUtils.e(TAG, "", e);
    }

    // has accepts a key whose value is JSON null; such a message is still dispatched, since the
    // later isNull check skips only the payload parsing.
    if (!data.has(payloadJsonKey())) {
      return false;
    }

    NotificationConfig innerNotificationConfig = new NotificationConfig();

    if (!data.isNull("msg")) {
      try {
        innerNotificationConfig.setContent(data.getString("msg"));
      } catch (JSONException e) {
        LogUtils.e(TAG, "", e);
      }
    }
    if (!data.isNull("m_title")) {
      try {
        innerNotificationConfig.setTitle(data.getString("m_title"));
      } catch (JSONException e) {
        LogUtils.e(TAG, "", e);
      }
    }

    if (notificationConfig == null) {
      innerNotificationConfig.setSmallIcon(0);
      innerNotificationConfig.setLargeIcon(0);
      innerNotificationConfig.setLaunchActivityName("");
    } else {
      innerNotificationConfig.setSmallIcon(notificationConfig.getSmallIcon());
      innerNotificationConfig.setLargeIcon(notificationConfig.getLargeIcon());
      innerNotificationConfig.setLaunchActivityName(notificationConfig.getLaunchActivityName());
    }

    if (!data.isNull(payloadJsonKey())) {
      JSONObject postData;
      try {
        // The payload arrives as a JSON string rather than a nested object and is parsed into its
        // own JSONObject.
        postData = new JSONObject(data.getString(payloadJsonKey()));
        LogUtils.d(TAG, "Remote message:" + postData.toString());

        processNotificationData(innerNotificationConfig, postData);
      } catch (Exception e) {
        LogUtils.e(TAG, "", e);
      }
    }

    didReceiveRemoteNotifications(context, innerNotificationConfig);
    return true;
  }
}
