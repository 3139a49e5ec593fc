/*
 * Splits the view's height into equal cells, one for each string in data. It draws each string
 * centred in its cell and maps a touch's y to a cell index. The listener is told only when that
 * index changes during a gesture, and lifting or cancelling the gesture resets it.
 */
package com.melvabex.gsbasecomponent.view.pysidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** A side bar of index letters, top to bottom; touching or sliding over one reports that letter. */
public class PYSideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> data = new ArrayList<>();
    private OnTouchingLetterChangedListener listener;
    /**
     * The index last reported in this gesture; −1 means none yet.
     */
    private int touched = -1;

    public PYSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#666666"));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> letters) {
        data = letters;
        invalidate();
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener l) {
        listener = l;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The max with 1 avoids dividing by zero when data is empty.
        float cell = (float) getHeight() / Math.max(data.size(), 1);
        for (int i = 0; i < data.size(); i++) {
            // The baseline is shifted by half of ascent plus descent, which centres the glyphs
            // vertically in the cell.
            canvas.drawText(data.get(i), getWidth() / 2f, cell * i + cell / 2 - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // For example, with height 260, 26 letters and y = 35, the index is (int) 3.5 = 3. The
        // cast truncates toward zero, so a y just above the top also gives 0.
        int index = (int) (event.getY() / getHeight() * data.size());
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // After the reset, touching the same letter again reports it again.
            touched = -1;
        } else if (index != touched && index >= 0 && index < data.size()) {
            touched = index;
            if (listener != null) {
                listener.onTouchingLetterChanged(data.get(index));
            }
        }
        // Every event is consumed, so move events keep arriving for the gesture.
        return true;
    }
}
