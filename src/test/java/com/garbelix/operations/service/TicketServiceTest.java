/*
 * Tests the TicketService reached through the SDK singleton. It checks how
 * didReceiveRemoteNotifications filters pushes given as a map or a JSONObject, and how it builds
 * the notice and its tap intent. It also checks how foreground state and the in-game switch decide
 * whether to post, when the service is ready through the compat proxy, and how showPanel opens a
 * URL in a bottom web dialog. The service is shared, so tearDown turns the in-game switch off and
 * removes the proxy. setUp marks the process as cached so that notices post by default.
 */
package com.garbelix.operations.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.view.Gravity;
import android.webkit.WebView;

import com.en.android.game.MainActivity;
import com.garbelix.operations.OperationsSDK;
import com.garbelix.operations.OperationsSDKNotificationConfig;
import com.garbelix.operations.base.CompatProxyManager;
import com.garbelix.operations.base.ICompatProxy;
import com.garbelix.operations.dialog.BottomSheetWebDialog;
import com.pritenix.android.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TicketServiceTest {
    /**
     * Shared singleton; state set in one test persists unless tearDown resets it.
     */
    private final TicketService service = OperationsSDK.sharedInstance().ticketService();
    /**
     * Small icon, large icon and the activity class that tapping the notice opens.
     */
    private final OperationsSDKNotificationConfig config = new OperationsSDKNotificationConfig(
            R.drawable.loading1, R.drawable.loading2, MainActivity.class.getName());
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Starts each test in the background, so valid pushes post notices unless a test switches
        // to foreground.
        setForeground(false);
    }

    @After
    public void tearDown() {
        service.setNotificationsEnabledInGame(false);
        CompatProxyManager.sharedInstance().setProxy(null);
    }

    /**
     * Replaces the shadow's running-process list with this process alone, at foreground or cached
     * importance.
     */
    private void setForeground(boolean foreground) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.pid = Process.myPid();
        info.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(info));
    }

    private List<Notification> posted() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
    }

    /**
     * Builds a push map; a null source or null data leaves that key out, which the rejection tests
     * rely on.
     */
    private static Map<String, String> push(String source, String data) {
        Map<String, String> msg = new HashMap<>();
        msg.put("m_title", "Reply");
        msg.put("msg", "Your ticket was answered");
        if (source != null) {
            msg.put("m_source", source);
        }
        if (data != null) {
            msg.put("m_data", data);
        }
        return msg;
    }

    @Test
    public void pushInTheBackgroundPostsTheNotice() {
        // Source "1" with data is accepted. It posts one notice with the push's title and text,
        // the config's small icon, a large icon and auto-cancel. Its tap intent opens the
        // configured activity and carries m_data unchanged.
        assertTrue(service.didReceiveRemoteNotifications(app, push("1", "{\"ticket\":7}"), config));
        assertEquals(1, posted().size());
        Notification notice = posted().get(0);
        assertEquals("Reply", notice.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your ticket was answered", notice.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.loading1, notice.getSmallIcon().getResId());
        assertNotNull(notice.getLargeIcon());
        assertTrue((notice.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        Intent tap = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("{\"ticket\":7}", tap.getStringExtra("m_data"));
    }

    @Test
    public void pushesWithoutTheOperationsSourceOrDataAreIgnored() throws Exception {
        // Each of these is refused and posts nothing: a missing source, a source other than "1",
        // or missing m_data, in both the map and the JSONObject forms.
        assertFalse(service.didReceiveRemoteNotifications(app, push(null, "{}"), config));
        assertFalse(service.didReceiveRemoteNotifications(app, push("2", "{}"), config));
        assertFalse(service.didReceiveRemoteNotifications(app, push("1", null), config));
        assertFalse(service.didReceiveRemoteNotifications(app, new JSONObject().put("m_data", "{}"), config));
        assertFalse(service.didReceiveRemoteNotifications(app,
                new JSONObject().put("m_source", "2").put("m_data", "{}"), config));
        assertFalse(service.didReceiveRemoteNotifications(app, new JSONObject().put("m_source", "1"), config));
        assertEquals(0, posted().size());
    }

    @Test
    public void jsonPushWithDataThatIsNotJsonStillPostsWithDefaults() throws Exception {
        JSONObject data = new JSONObject().put("m_source", "1").put("m_title", "T").put("msg", "M")
                .put("m_data", "not json");
        // With a null config the notice falls back to the platform info icon and still opens
        // MainActivity. An m_data that is not JSON is left off the tap intent, yet the push is
        // still reported as handled.
        assertTrue(service.didReceiveRemoteNotifications(app, data, null));
        Notification notice = posted().get(0);
        assertEquals("T", notice.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(android.R.drawable.ic_dialog_info, notice.getSmallIcon().getResId());
        Intent tap = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(null, tap.getStringExtra("m_data"));
    }

    @Test
    public void inTheForegroundANoticeIsPostedOnlyWhenEnabledInGame() {
        // In the foreground a valid push is still reported as handled, but no notice is posted
        // until notifications are enabled in game.
        setForeground(true);
        assertTrue(service.didReceiveRemoteNotifications(app, push("1", "{}"), config));
        assertEquals(0, posted().size());
        service.setNotificationsEnabledInGame(true);
        assertTrue(service.didReceiveRemoteNotifications(app, push("1", "{}"), config));
        assertEquals(1, posted().size());
    }

    /**
     * Minimal proxy giving fixed user and game ids; its SSO method never answers the callback.
     */
    private static ICompatProxy proxy(String userId, String gameId) {
        return new ICompatProxy() {
            public String getUserId() {
                return userId;
            }

            public String getGameId() {
                return gameId;
            }

            public void getSSOTokenForWeb(SSOTokenCallback callback) {
            }
        };
    }

    @Test
    public void readyOnlyWithAProxyGivingUserAndGame() {
        // With no proxy, or with an empty user id or game id, the service is not ready; it needs
        // both ids to be non-empty.
        assertFalse(service.isReady());
        CompatProxyManager.sharedInstance().setProxy(proxy("", "g1"));
        assertFalse(service.isReady());
        CompatProxyManager.sharedInstance().setProxy(proxy("u1", ""));
        assertFalse(service.isReady());
        CompatProxyManager.sharedInstance().setProxy(proxy("u1", "g1"));
        assertTrue(service.isReady());
    }

    @Test
    public void showPanelOpensTheUrlInAFullWidthBottomDialog() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Map<String, String> params = new HashMap<>();
        params.put("url", "https://web.example.com/ticket");
        // The "url" param is loaded into the dialog's WebView, and the dialog sits at the bottom
        // with its view spanning the screen width. A back press closes it.
        service.showPanel(activity, params);
        BottomSheetWebDialog dialog = (BottomSheetWebDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(Gravity.BOTTOM, dialog.getWindow().getAttributes().gravity);
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels,
                dialog.view.getLayoutParams().width);
        assertEquals("https://web.example.com/ticket", shadowOf((WebView) dialog.view).getLastLoadedUrl());
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());
    }
}
