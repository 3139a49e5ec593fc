package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * Stands in for Android-PickerView's TimePickerView (the library is not served): a dialog holding the
 * caller's custom layout over a platform DatePicker limited to the range; returnData() hands the
 * picked day to the listener.
 */
public class TimePickerView {
    private final Dialog dialog;
    private final DatePicker picker;
    private final View root;
    private final OnTimeSelectListener listener;

    public TimePickerView(Context context, OnTimeSelectListener listener, Calendar date, Calendar startDate,
                          Calendar endDate, int layoutRes, CustomListener customListener, boolean cancelable) {
        this.listener = listener;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        if (layoutRes != 0) {
            View custom = LayoutInflater.from(context).inflate(layoutRes, layout, false);
            layout.addView(custom);
            if (customListener != null) customListener.customLayout(custom);
        }
        picker = new DatePicker(context);
        if (startDate != null) picker.setMinDate(startDate.getTimeInMillis());
        if (endDate != null) picker.setMaxDate(endDate.getTimeInMillis());
        if (date != null) {
            picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        }
        layout.addView(picker);
        root = layout;
        dialog = new Dialog(context);
        dialog.setContentView(layout);
        dialog.setCancelable(cancelable);
    }

    public void show() { dialog.show(); }

    public void dismiss() { dialog.dismiss(); }

    public void returnData() {
        Calendar picked = Calendar.getInstance();
        picked.clear();
        // Clearing first leaves the time at midnight. Unlike Android-PickerView, whose returnData
        // also reports the shown hour and minute wheels, only the day comes back here.
        picked.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        listener.onTimeSelect(picked.getTime(), root);
    }
}
