package com.melvabex.gscommoncomponent.user.rx;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import h.h.a.d.i_2;
import h.h.a.e.b1;
import h.h.a.e.y1;

import io.reactivex.rxjava3.annotations.e_2;
import io.reactivex.rxjava3.core.g0;

import java.util.concurrent.TimeUnit;

import kotlin.j1;

/**
 * Static helpers returning event streams for views and edit texts.
 */
public final class RxViewBindings {
    @e_2
    public static g0<j1> clicks(View view) {
        // Only the click stream adds a one-second time argument on top of its source stream.
        return i_2.c(view).k(1L, TimeUnit.SECONDS);
    }

    public static g0<KeyEvent> keyEvents(View view) {
        return i_2.j(view);
    }

    @e_2
    public static h.h.a.a_2<CharSequence> textChanges(EditText view) {
        return b1.f(view);
    }

    @e_2
    public static g0<y1> editorActions(EditText view) {
        return b1.c(view);
    }

    @e_2
    public static g0<Integer> imeActionIds(EditText view) {
        return b1.d(view);
    }
}
