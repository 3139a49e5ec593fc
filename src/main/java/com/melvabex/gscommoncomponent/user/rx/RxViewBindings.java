/*
 * Thin static wrappers over RxBinding that expose view clicks, key events, text changes and editor
 * actions as RxJava 3 Observables, with a one-second throttle on clicks.
 */
package com.melvabex.gscommoncomponent.user.rx;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.jakewharton.rxbinding4.view.RxView;
import com.jakewharton.rxbinding4.widget.RxTextView;
import com.jakewharton.rxbinding4.widget.TextViewEditorActionEvent;

import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observable;

import java.util.concurrent.TimeUnit;

import kotlin.Unit;

public final class RxViewBindings {
    @NonNull
    public static Observable<Unit> clicks(View view) {
        // throttleFirst passes the first click and drops the rest for one second: clicks at 0, 0.4
        // and 1.2 s emit at 0 and 1.2 s.
        return RxView.clicks(view).throttleFirst(1L, TimeUnit.SECONDS);
    }

    public static Observable<KeyEvent> keyEvents(View view) {
        return RxView.keys(view);
    }

    @NonNull
    public static com.jakewharton.rxbinding4.InitialValueObservable<CharSequence> textChanges(EditText view) {
        return RxTextView.textChanges(view);
    }

    @NonNull
    public static Observable<TextViewEditorActionEvent> editorActions(EditText view) {
        return RxTextView.editorActionEvents(view);
    }

    @NonNull
    public static Observable<Integer> imeActionIds(EditText view) {
        // Emits only the action id, while editorActions above emits the whole event.
        return RxTextView.editorActions(view);
    }
}
