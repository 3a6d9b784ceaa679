/*
 * Mutable bean describing one notification: a title, content, two int icons, the activity to
 * launch and a payload string. Every field starts unset, with strings null and icons zero, and is
 * filled only through setters, so readers must cope with missing values. Unlike
 * OperationsSDKNotificationConfig, which is fixed at construction and holds only the icons and
 * activity, this also carries text and payload.
 */
package com.garbelix.operations.notification;

public class NotificationConfig {
    private String title;
    private String content;
    private int smallIcon;
    private int largeIcon;
    private String launchActivityName;
    private String payload;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getSmallIcon() {
        return smallIcon;
    }

    public void setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
    }

    public int getLargeIcon() {
        return largeIcon;
    }

    public void setLargeIcon(int largeIcon) {
        this.largeIcon = largeIcon;
    }

    public String getLaunchActivityName() {
        return launchActivityName;
    }

    public void setLaunchActivityName(String launchActivityName) {
        this.launchActivityName = launchActivityName;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }
}
