package torviNor.widget.topbar.base;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A title with an optional badge at its top end. With auto cancel the badge goes when the title
 * is selected.
 */
public class BadgePagerTitleView extends FrameLayout implements TitleView {

    private TitleView inner;
    private View badge;
    private boolean autoCancelBadge;

    public BadgePagerTitleView(Context context) {
        super(context);
    }

    /** Sets the title inside, width x height, centred. */
    public void setInnerTitleView(TitleView title, int width, int height) {
        if (inner != null) {
            removeView((View) inner);
        }
        inner = title;
        if (title != null) {
            addView((View) title, new LayoutParams(width, height, Gravity.CENTER));
        }
    }

    /** Sets the badge; null removes it. */
    public void setBadgeView(View badgeView, int width, int height) {
        if (badge != null) {
            removeView(badge);
        }
        badge = badgeView;
        if (badgeView != null) {
            addView(badgeView, new LayoutParams(width, height, Gravity.TOP | Gravity.END));
        }
    }

    public void setAutoCancelBadge(boolean autoCancelBadge) {
        this.autoCancelBadge = autoCancelBadge;
    }

    @Override
    public void onSelected() {
        if (inner != null) {
            inner.onSelected();
        }
        if (autoCancelBadge) {
            setBadgeView(null, 0, 0);
        }
    }

    @Override
    public void onDeselected() {
        if (inner != null) {
            inner.onDeselected();
        }
    }
}
