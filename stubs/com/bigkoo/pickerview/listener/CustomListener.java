package com.bigkoo.pickerview.listener;

import android.view.View;

/** Stands in for Android-PickerView's custom-layout callback (the library is not served). */
public interface CustomListener {
    void customLayout(View v);
}
