/*
 * Draws the underline that follows the pager across a CommonNavigator's titles. It stores the
 * latest position and offset, and onDraw reads the bounds of the current and next title views to
 * move the left and right edges separately. Separate start and end interpolators can therefore
 * stretch and shrink the line during a swipe. Selecting a page counts as a scroll with offset 0.
 * The geometry setters only store values and do not redraw.
 */
package torviNor.widget.topbar.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import torviNor.widget.topbar.base.IndicatorView;

import java.util.Collections;
import java.util.List;

/**
 * A rounded line under the selected title, yOffset above the bottom. While the pager scrolls its
 * start and end move to the next title along their own interpolators. Mode 2 (exactly): lineWidth
 * wide, centred on the title; otherwise as wide as the title.
 */
public class LinePagerIndicator extends View implements IndicatorView {

    public static final int MODE_EXACTLY = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF line = new RectF();
    /**
     * Empty until the navigator supplies titles, and onDraw draws nothing while it is empty; the
     * list is kept by reference.
     */
    private List<View> titles = Collections.emptyList();
    private int position;
    private float positionOffset;
    private float lineHeight;
    private float lineWidth;
    private float roundRadius;
    private float yOffset;
    /**
     * Only MODE_EXACTLY changes the geometry; any other value makes the line as wide as the title.
     */
    private int mode;
    private Interpolator startInterpolator = new LinearInterpolator();
    private Interpolator endInterpolator = new LinearInterpolator();

    public LinePagerIndicator(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setStartInterpolator(Interpolator startInterpolator) {
        this.startInterpolator = startInterpolator;
    }

    public void setEndInterpolator(Interpolator endInterpolator) {
        this.endInterpolator = endInterpolator;
    }

    @Override
    public void onTitlesProvided(List<View> titles) {
        this.titles = titles;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        onPageScrolled(position, 0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset) {
        this.position = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (titles.isEmpty()) {
            return;
        }
        // Clamping keeps both indices inside the list. On the last title, next is the same view as
        // current, so the line stays put whatever the offset.
        View current = titles.get(Math.min(position, titles.size() - 1));
        View next = titles.get(Math.min(position + 1, titles.size() - 1));
        // Example with linear interpolators: current title spans 0 to 100, next spans 100 to 220,
        // offset 0.5, giving left 50 and right 160.
        float left = start(current) + (start(next) - start(current)) * startInterpolator.getInterpolation(positionOffset);
        float right = end(current) + (end(next) - end(current)) * endInterpolator.getInterpolation(positionOffset);
        // The top is measured from the bottom edge, so a taller bar keeps the line the same
        // distance above its lower edge.
        line.set(left, getHeight() - yOffset - lineHeight, right, getHeight() - yOffset);
        canvas.drawRoundRect(line, roundRadius, roundRadius, paint);
    }

    private float start(View title) {
        // Exact mode centres the line: a title from 100 to 200 with lineWidth 40 gives start 130
        // and end 170.
        return mode == MODE_EXACTLY ? (title.getLeft() + title.getRight() - lineWidth) / 2f : title.getLeft();
    }

    private float end(View title) {
        return mode == MODE_EXACTLY ? (title.getLeft() + title.getRight() + lineWidth) / 2f : title.getRight();
    }
}
