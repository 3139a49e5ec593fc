package com.quavatro.ingkee.base.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.quavatro.ingkee.base.ui.dialog.ConfirmMessageDialog;
import com.quavatro.ingkee.base.ui.dialog.DialogHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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

        dialog.findViewById(R.id.btn_dialog_confirm).performClick();

        assertSame(dialog, confirmed[0]);
        assertFalse(dialog.isShowing());
    }
}
