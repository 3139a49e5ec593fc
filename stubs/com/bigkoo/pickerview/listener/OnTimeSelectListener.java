package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

/** Stands in for Android-PickerView's time-select callback (the library is not served). */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
