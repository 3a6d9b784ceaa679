package com.en.android.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.garbelix.operations.migrate.IdsManager;
import com.garbelix.operations.migrate.utils.modules.ModulesManager;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void resetKey() {
        AppConfig.CRASHEYE_APP_KEY = "";
    }

    private static boolean logged(String tag, String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(msg)) {
                return true;
            }
        }
        return false;
    }

    /** The README's start command runs this test: it prints what the screen holds. */
    @Test
    public void startsFullScreenWithConfigurationAndLoopingSplash() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Window window = activity.getWindow();
        assertTrue(window.hasFeature(Window.FEATURE_NO_TITLE));
        assertTrue((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        ViewGroup content = activity.findViewById(android.R.id.content);
        UnityPlayer player = (UnityPlayer) content.getChildAt(0);
        assertEquals("https://general.example.com/x",
                ModulesManager.familyUrlManager().getGeneralUrl("x").URL());

        activity.showSplash();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, player.getChildCount());
        View splash = player.getChildAt(0);
        AnimationDrawable frames = (AnimationDrawable) splash.getBackground();
        assertEquals(30, frames.getNumberOfFrames());
        assertFalse(frames.isOneShot());
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        assertEquals((dm.widthPixels - 96) * 0.5f + 10f, splash.getX(), 0.01f);
        assertEquals((dm.heightPixels - 96) * 0.5f + 10f, splash.getY(), 0.01f);
        System.out.println("Screen: " + activity.getClass().getSimpleName() + ", no title, full screen "
                + dm.widthPixels + "x" + dm.heightPixels + "; content " + player.getClass().getSimpleName()
                + " holding " + player.getChildCount() + " view: splash "
                + frames.getNumberOfFrames() + " frames " + splash.getLayoutParams().width + "x"
                + splash.getLayoutParams().height + " at (" + splash.getX() + ", " + splash.getY()
                + "); general URL " + ModulesManager.familyUrlManager().getGeneralUrl("x").URL());

        activity.hideSplash();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, player.getChildCount());
    }

    @Test
    public void secondShowSplashBeforeHideAddsNoSecondView() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        UnityPlayer player = (UnityPlayer) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        activity.showSplash();
        activity.showSplash();
        shadowOf(Looper.getMainLooper()).idle();
        activity.showSplash();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, player.getChildCount());
        activity.hideSplash();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, player.getChildCount());
    }

    @Test
    public void crashReportingStartsOnlyWithAKey() {
        Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(logged("Crasheye", "Crasheye! Init End!!"));

        AppConfig.CRASHEYE_APP_KEY = "key-from-test";
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(logged("Crasheye", "key-from-test"));
        assertTrue(logged("Crasheye", "Crasheye! Init End!!"));
    }

    @Test
    public void destroyQuitsThePlayerAndResetsIds() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(IdsManager.sharedInstance().isHasInited());
        controller.pause().stop().destroy();
        assertTrue(logged("Unity", "UnityPlayer quit"));
        assertFalse(IdsManager.sharedInstance().isHasInited());
    }
}
