/*
 * A single-line, centred text title that switches between two stored colours as the navigator
 * selects or deselects it, and can draw a small red dot after its text. setNormalColor applies its
 * colour at once, while setSelectedColor takes effect only at the next onSelected.
 */
package torviNor.widget.topbar.title;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.widget.TextView;

import torviNor.widget.topbar.base.TitleView;

/**
 * A text title in the normal or selected colour, with a red point after the text when there is
 * something new on its page.
 */
public class NotifiPagerTitleView extends TextView implements TitleView {

    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int normalColor;
    private int selectedColor;
    private boolean redPoint;

    public NotifiPagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine();
        pointPaint.setColor(Color.RED);
    }

    public void setTitleTextSize(int unit, float size) {
        setTextSize(unit, size);
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        setTextColor(normalColor);
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public void setRedPoint(boolean redPoint) {
        this.redPoint = redPoint;
        invalidate();
    }

    @Override
    public void onSelected() {
        setTextColor(selectedColor);
    }

    @Override
    public void onDeselected() {
        setTextColor(normalColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (redPoint) {
            // The radius is 3dp in pixels, e.g. 9px at density 3.
            float radius = 3 * getResources().getDisplayMetrics().density;
            // Centred text ends at half the view width plus half the text width; adding the radius
            // puts the dot's left edge at the end of the text. Example: width 200, text width 80
            // and radius 9 give x 149.
            float x = (getWidth() + getPaint().measureText(getText().toString())) / 2f + radius;
            canvas.drawCircle(x, (getHeight() - getTextSize()) / 2f, radius, pointPaint);
        }
    }
}
