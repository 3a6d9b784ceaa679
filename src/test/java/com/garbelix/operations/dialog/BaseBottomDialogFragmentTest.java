/*
 * Shows a minimal BaseBottomDialogFragment subclass in a FragmentActivity and checks the window
 * the base class sets up: bottom gravity, full width, 80% of screen height and a transparent
 * background. It then checks that initView runs before initData and that the back key is routed to
 * handleOnBackPressed.
 */
package com.garbelix.operations.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseBottomDialogFragmentTest {

    /** The README example's subclass, as a library caller writes it. */
    public static class NoticeDialog extends BaseBottomDialogFragment {
        /**
         * Records the hook calls in the order they happen, so the test can assert the sequence
         * initView, initData, back.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        public void initView() {
            calls.add("initView");
        }

        @Override
        public void initData() {
            calls.add("initData");
        }

        @Override
        public boolean handleOnBackPressed() {
            calls.add("back");
            // Returning true claims the back press, so the dialog is expected to stay open.
            return true;
        }
    }

    @Test
    public void showsAtTheBottomFullWidthAndMostOfTheHeight() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NoticeDialog dialog = new NoticeDialog();
        dialog.show(activity.getSupportFragmentManager(), "notice");
        // Runs the show transaction and then drains the main looper, so the dialog exists and its
        // window attributes are applied before they are read.
        activity.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();

        WindowManager.LayoutParams params = dialog.getDialog().getWindow().getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        assertEquals(Gravity.BOTTOM, params.gravity);
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, params.width);
        // Height is screen height times 0.8, truncated to int; for example, 800 px gives 640.
        assertEquals((int) (dm.heightPixels * 0.8), params.height);
        // Colour 0 is fully transparent.
        assertEquals(0, ((ColorDrawable) dialog.getDialog().getWindow().getDecorView().getBackground()).getColor());
        assertEquals("initView", dialog.calls.get(0));
        assertEquals("initData", dialog.calls.get(1));

        // The back press is consumed by the subclass, so the dialog stays showing.
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("back", dialog.calls.get(2));
        assertTrue(dialog.getDialog().isShowing());
    }
}
