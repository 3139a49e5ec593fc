/*
 * Shows UseAppNoticeDialog over a plain Activity and checks its two buttons. Agree closes the
 * dialog and calls the listener once. Refuse closes it without calling the listener. Back leaves
 * it open.
 */
package com.melvabex.gscommoncomponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.melvabex.gscommoncomponent.dialog.UseAppNoticeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The bare platform Application keeps the app's own start-up out of these tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UseAppNoticeDialogTest {

    /**
     * Counts listener calls. It is an array so the lambda can increment it, and JUnit builds a new
     * instance for each test, so each test starts at 0.
     */
    private final int[] agreed = new int[1];

    /**
     * Each call builds its own Activity, so the two tests never share a dialog.
     */
    private UseAppNoticeDialog show() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UseAppNoticeDialog dialog = new UseAppNoticeDialog(activity, 0);
        dialog.setMListener(() -> agreed[0]++);
        dialog.show();
        return dialog;
    }

    @Test
    public void agreeingClosesAndTellsTheListenerOnce() {
        UseAppNoticeDialog dialog = show();
        dialog.findViewById(R.id.tv_agree).performClick();

        assertFalse(dialog.isShowing());
        assertEquals(1, agreed[0]);
    }

    @Test
    public void refusingClosesWithoutConsent() {
        UseAppNoticeDialog dialog = show();
        // Back is pressed before refusing, to show that back does not dismiss the dialog.
        dialog.onBackPressed();
        assertTrue("only the buttons close it", dialog.isShowing());

        dialog.findViewById(R.id.tv_refuse).performClick();

        assertFalse(dialog.isShowing());
        assertEquals(0, agreed[0]);
    }
}
