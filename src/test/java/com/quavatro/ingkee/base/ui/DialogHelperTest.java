/*
 * Checks two dialog helpers under Robolectric, with a bare activity as host. A confirm dialog must
 * report the click and close, and alert dialogs must take their text colour and window type from
 * the helper.
 */
package com.quavatro.ingkee.base.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.WindowManager;
import android.widget.TextView;

import com.quavatro.ingkee.base.ui.dialog.ConfirmMessageDialog;
import com.quavatro.ingkee.base.ui.dialog.DialogHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DialogHelperTest {

    @Test
    public void confirmTellsTheListenerAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final Dialog[] confirmed = new Dialog[1];
        ConfirmMessageDialog dialog = DialogHelper.showConfirmDialog(activity, "msg", new ConfirmMessageDialog.ConfirmListener() {
            @Override
            public void onConfirm(Dialog d) {
                confirmed[0] = d;
            }
        });
        assertTrue(dialog.isShowing());

        // Clicking the confirm button must pass this same dialog to the listener and dismiss it.
        dialog.findViewById(R.id.btn_dialog_confirm).performClick();

        assertSame(dialog, confirmed[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void alertsTakeAnOpaqueColourAndTheOverlayWindowType() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogHelper.showAlertFull(activity, "msg", 16, Color.RED, -1, -1, "cancel", "ok", null);
        // getLatestDialog returns the most recently shown dialog, so each lookup reads the alert
        // just opened.
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_content);
        assertEquals(Color.RED, content.getCurrentTextColor());

        DialogHelper.showAlertDialog(activity, "title", "msg", true, "cancel", "ok", null);
        // The second alert's window is expected to carry the application overlay window type.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, ShadowDialog.getLatestDialog().getWindow().getAttributes().type);
    }
}
