/*
 * Checks the room-creation screens: the activity picks its fragment from the game_type extra, and
 * the type-2 fragment checks the room name. The name test hosts that fragment in a bare activity.
 * It idles the main looper after each action so that posted work and toasts take effect before the
 * asserts run.
 */
package com.melvabex.sggamecomponent.view.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.melvabex.happywolf.AppRunner;
import com.melvabex.sggamecomponent.R;



import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The create page of the route's game; the undercover one refuses an empty name and a name past 14 (a CJK character counts 2). */
@RunWith(RobolectricTestRunner.class)
public class CreateRoomTest {

    @After
    public void stopApp() throws Exception {
        // Stops the app after each test, so each one starts fresh.
        AppRunner.Launch.stop();
    }

    @Test
    public void theRoutesGameTypeOpensItsCreatePage() {
        // game_type 2 has to select GSGameCreateType2Fragment in the content frame.
        GSGameCreateRoomActivity create = Robolectric.buildActivity(GSGameCreateRoomActivity.class,
                new Intent().putExtra("game_type", 2)).setup().get();
        assertTrue(create.getSupportFragmentManager().findFragmentById(R.id.contentFrame) instanceof GSGameCreateType2Fragment);
    }

    @Test
    public void emptyAndOverLongNamesAreRefused() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        GSGameCreateType2Fragment page = GSGameCreateType2Fragment.Companion.create();
        // commitNow attaches the fragment synchronously, and the idle that follows runs whatever
        // its view setup posted.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        // Clicks create while the name field is still empty, which should give the empty-name
        // toast.
        page.requireView().findViewById(R.id.tv_create).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("房间名不能为空", ShadowToast.getTextOfLatestToast());

        EditText name = page.requireView().findViewById(R.id.et_room_name);
        // Six CJK characters count 12 of the 14 allowed.
        name.setText("狼人杀房间名");
        name.append("ab");
        // Adding "ab" brings the count to exactly 14, the limit, and the text is kept.
        assertEquals("狼人杀房间名ab", name.getText().toString());
        // "c" would make 15, so the field must keep the old text and show the too-long toast.
        name.append("c");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("狼人杀房间名ab", name.getText().toString());
        assertEquals("房间名称过长", ShadowToast.getTextOfLatestToast());
    }
}
