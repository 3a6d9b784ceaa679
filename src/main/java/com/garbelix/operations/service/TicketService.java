/*
 * The ticket service: posts the operations push notices as system notifications and opens the
 * ticket panel in a bottom web dialog.
 */
package com.garbelix.operations.service;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import com.garbelix.operations.base.OperationsSDKBaseModule;
import com.garbelix.operations.dialog.BottomSheetWebDialog;
import com.garbelix.operations.notification.NotificationConfig;

import org.json.JSONObject;

import java.util.Map;

public class TicketService extends OperationsSDKBaseModule {
    private static final String CHANNEL_ID = "operations";
    private int notificationId = 0;

    @Override
    public IMessageStateManager messageStateManager(Context context) {
        return null;
    }

    @Override
    public String payloadJsonKey() {
        return "m_data";
    }

    @Override
    public void processNotificationData(NotificationConfig notificationConfig, JSONObject postData) {
        notificationConfig.setPayload(postData.toString());
    }

    @Override
    public void notification(Application context, NotificationConfig notificationConfig) {
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notices",
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent intent;
        if (TextUtils.isEmpty(notificationConfig.getLaunchActivityName())) {
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        } else {
            intent = new Intent().setClassName(context, notificationConfig.getLaunchActivityName());
        }
        intent.putExtra(payloadJsonKey(), notificationConfig.getPayload());
        int id = ++notificationId;
        builder.setContentTitle(notificationConfig.getTitle())
                .setContentText(notificationConfig.getContent())
                .setSmallIcon(notificationConfig.getSmallIcon() != 0
                        ? notificationConfig.getSmallIcon() : android.R.drawable.ic_dialog_info)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        if (notificationConfig.getLargeIcon() != 0) {
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                    notificationConfig.getLargeIcon()));
        }
        manager.notify(id, builder.build());
    }

    public void showPanel(Activity activity, Map<String, String> params) {
        BottomSheetWebDialog dialog = new BottomSheetWebDialog(activity);
        dialog.loadUrl(params.get("url"));
        dialog.show();
    }
}
