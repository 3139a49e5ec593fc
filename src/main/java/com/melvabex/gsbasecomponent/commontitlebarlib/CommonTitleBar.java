/*
 * Builds a title bar row in code. The constructors read colors, text sizes, edge margins and
 * drawable ids from the CustomTitleBar styled attributes. The public add methods create text
 * views, image buttons, inflated layouts or caller views and place them. Left additions chain from
 * the left edge rightwards and right additions from the right edge leftwards, each anchored to the
 * id of the previous view, so call order decides position. Each add returns a TitleItem or
 * TextItem whose chained setters adjust that view's size, margins or text afterwards.
 */
package com.melvabex.gsbasecomponent.commontitlebarlib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.melvabex.gsbasecomponent.R;
import com.quavatro.ingkee.base.ui.image.DensityUtil;
import com.melvabex.gsbasecomponent.percent.view.PercentRelativeLayout;

public class CommonTitleBar extends PercentRelativeLayout {
    /**
     * Id of the most recently added left view; -1 means none yet, so the next left view aligns to
     * the parent's left edge.
     */
    private int lastLeftViewId = -1;

    public CommonTitleBar(Context context) {
        this(context, null);
    }

    public CommonTitleBar(Context context, AttributeSet attrs) {
        // Passes R.attr.CustomTitleBarStyle as the default style attribute, so a theme can supply
        // values the XML leaves out.
        this(context, attrs, R.attr.CustomTitleBarStyle);
    }

    public CommonTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    private int leftBackId;
    private int leftCloseId;
    private int moreId;
    private float leftToParentMargin;
    private float rightToParentMargin;
    private int textColor;
    private int centerTitleColor;
    private int commonTextSize;
    private int titleTextSize;

    @SuppressLint("ResourceType")
    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // With defStyleRes 0, values come only from the XML attributes, the theme style named by
        // defStyleAttr, or the fallbacks given below.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomTitleBar, defStyleAttr, 0);
        if (typedArray != null) {
            // Without a background attribute, id 0 is passed, which leaves the bar with no
            // background drawable.
            setBackgroundResource(typedArray.getResourceId(R.styleable.CustomTitleBar_android_background, 0));
            // Drawable ids default to 0 when unset; addLeftBackButton, addLeftCloseButton and
            // addRightImage use them later.
            leftBackId = typedArray.getResourceId(R.styleable.CustomTitleBar_drawable_leftback_id, 0);
            leftCloseId = typedArray.getResourceId(R.styleable.CustomTitleBar_drawable_leftclose_id, 0);
            moreId = typedArray.getResourceId(R.styleable.CustomTitleBar_drawable_more_id, 0);
            // Edge margins in pixels: leftToParentMargin is applied only through the back button
            // params, and rightToParentMargin only through addRightImage's params.
            leftToParentMargin = typedArray.getDimension(R.styleable.CustomTitleBar_left_to_parrent, 0);
            rightToParentMargin = typedArray.getDimension(R.styleable.CustomTitleBar_right_to_parrent, 0);
            // Common color and size feed the side text views, while titleTextSize and
            // centerTitleColor feed only the center title. Both colors fall back to
            // R.color.color_0F0E0C and both sizes to R.dimen.dimens_sp_22.
            textColor = typedArray.getColor(R.styleable.CustomTitleBar_common_txt_color, getResources().getColor(R.color.color_0F0E0C));
            commonTextSize = typedArray.getDimensionPixelSize(R.styleable.CustomTitleBar_common_txt_size,
                    (int) getResources().getDimension(R.dimen.dimens_sp_22));
            titleTextSize = typedArray.getDimensionPixelSize(R.styleable.CustomTitleBar_title_size,
                    (int) getResources().getDimension(R.dimen.dimens_sp_22));
            centerTitleColor = typedArray.getColor(R.styleable.CustomTitleBar_center_title_color, getResources().getColor(R.color.color_0F0E0C));
            // Recycled once every value has been copied into fields; nothing reads the array after
            // this.
            typedArray.recycle();
        }
    }

    @NonNull
    private RelativeLayout.LayoutParams createRightButtonParams() {
        // Square 32dp button offset from the right edge by rightToParentMargin; used only by
        // addRightImage.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(getContext(), 32.0F), DensityUtil.dpToPx(getContext(), 32.0F));
        params.rightMargin = (int) rightToParentMargin;
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        return params;
    }

    /**
     * Full-size params let the center title span the whole bar, so Gravity.CENTER centers the text
     * regardless of what sits on either side.
     */
    private RelativeLayout.LayoutParams createMatchParams() {
        return new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Id of the most recently added right view; -1 means the next right view aligns to the
     * parent's right edge.
     */
    private int lastRightViewId = -1;

    /**
     * Right views chain leftwards: the first aligns to the parent's right and each later one sits
     * LEFT_OF the previous. For example, addRightButton then addRightText puts the text left of
     * the button. The id passed in becomes the view's id and the next anchor, so it must be unique
     * within the bar.
     */
    private View addRightView(View view, int viewId, RelativeLayout.LayoutParams params) {
        if (lastRightViewId == -1) {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            params.addRule(RelativeLayout.LEFT_OF, lastRightViewId);
        }
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        lastRightViewId = viewId;
        view.setId(lastRightViewId);
        addView(view, params);
        return view;
    }

    @NonNull
    private RelativeLayout.LayoutParams createLeftBackParams() {
        // 32dp square with leftToParentMargin as its left margin; addLeftView adds the alignment
        // rules.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(getContext(), 32.0F), DensityUtil.dpToPx(getContext(), 32.0F));
        params.leftMargin = (int) leftToParentMargin;
        return params;
    }

    @NonNull
    private RelativeLayout.LayoutParams createLeftCloseParams() {
        return new RelativeLayout.LayoutParams(DensityUtil.dpToPx(getContext(), 32.0F), DensityUtil.dpToPx(getContext(), 32.0F));
    }

    /**
     * Transparent background so only the drawable shows; UIAlphaImgButton fades it while pressed.
     */
    private UIAlphaImgButton createImageButton(@DrawableRes int drawableId) {
        UIAlphaImgButton button = new UIAlphaImgButton(getContext());
        button.setImageResource(drawableId);
        button.setBackgroundColor(Color.TRANSPARENT);
        return button;
    }

    @NonNull
    private RelativeLayout.LayoutParams createWrapParams() {
        return new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Single-line, end-ellipsized text using the title size and color from the attributes. The
     * size is already in pixels from getDimensionPixelSize, hence COMPLEX_UNIT_PX.
     */
    private TextView createTitleTextView() {
        TextView titleTextView = new TextView(getContext());
        titleTextView.setSingleLine();
        titleTextView.setEllipsize(TextUtils.TruncateAt.END);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        titleTextView.setTextColor(centerTitleColor);
        RelativeLayout.LayoutParams params = createMatchParams();
        titleTextView.setLayoutParams(params);
        return titleTextView;
    }

    /**
     * Holds only the latest center title; each addCenterTitle call adds another view.
     */
    private TextView titleView;

    /**
     * Added with no side rules, so it ignores the left and right chains and spans the same area
     * they occupy. Views added after it are drawn above it.
     */
    public TextItem addCenterTitle(String title) {
        titleView = createTitleTextView();
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView);
        return new TextItem(titleView);
    }

    /**
     * Left views chain rightwards: the first aligns to the parent's left and each later one sits
     * RIGHT_OF the previous. A viewId of -1 means the view's existing id is used, so callers
     * passing -1 must set that id first, as addLeftButton does.
     */
    private void addLeftView(View view, int viewId, RelativeLayout.LayoutParams params) {
        if (lastLeftViewId == -1) {
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else {
            params.addRule(RelativeLayout.RIGHT_OF, lastLeftViewId);
        }
        lastLeftViewId = viewId == -1 ? view.getId() : viewId;
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        view.setId(lastLeftViewId);
        addView(view, params);
    }

    /**
     * Same single-line, ellipsized setup as the title, but with the common size and color and
     * wrap-content params. The add methods reuse those params when placing the view.
     */
    private TextView createCommonTextView() {
        TextView titleTextView = new TextView(getContext());
        titleTextView.setSingleLine();
        titleTextView.setEllipsize(TextUtils.TruncateAt.END);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, commonTextSize);
        titleTextView.setTextColor(textColor);
        RelativeLayout.LayoutParams params = createWrapParams();
        titleTextView.setLayoutParams(params);
        return titleTextView;
    }

    public TextItem addLeftText(String text) {
        TextView textView = createCommonTextView();
        textView.setText(text);
        // The id comes from ViewIdGenerator, which counts up from 3000. It must be set before
        // addLeftView because it becomes the anchor for the next left view.
        textView.setId(ViewIdGenerator.generateId());
        textView.setGravity(Gravity.CENTER_VERTICAL);
        addLeftView(textView, textView.getId(), (RelativeLayout.LayoutParams) textView.getLayoutParams());
        return new TextItem(textView);
    }

    /**
     * Inner class, so its setters can reach the bar's context and resources; only the bar can
     * construct it.
     */
    public class TextItem extends TitleItem {
        private TextView textView;

        private TextItem(TextView textView) {
            super(textView);
            this.textView = textView;
        }

        @Override
        public View getView() {
            return textView;
        }

        public TextItem setTypeface(Typeface typeface) {
            textView.setTypeface(typeface);
            return this;
        }

        public TextItem setBold() {
            textView.getPaint().setFakeBoldText(true);
            return this;
        }

        public TextItem setTextColorRes(@ColorRes int colorRes) {
            textView.setTextColor(getResources().getColor(colorRes));
            return this;
        }

        /**
         * Passes the DensityUtil.dpToPx result as a pixel size.
         */
        public TextItem setTextSizeDp(int textSizeDp) {
            int sizeInPx = DensityUtil.dpToPx(getContext(), textSizeDp);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeInPx);
            return this;
        }
    }

    /**
     * Handle for a view the bar has added. Its setters cast the view's layout params to
     * RelativeLayout.LayoutParams, which every add method supplies, and reapply them so the change
     * takes effect. Each setter returns this for chaining.
     */
    public class TitleItem {
        private View view;

        public TitleItem setSizePx(int width, int height) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
            params.width = width;
            params.height = height;
            view.setLayoutParams(params);
            return this;
        }

        /**
         * Both dimensions go through DensityUtil.dpToPx; for example, setSizeDp(24, 24) sets width
         * and height to the pixel value for 24dp.
         */
        public TitleItem setSizeDp(int width, int height) {
            int widthPx = DensityUtil.dpToPx(getContext(), width);
            int heightPx = DensityUtil.dpToPx(getContext(), height);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
            params.width = widthPx;
            params.height = heightPx;
            view.setLayoutParams(params);
            return this;
        }

        private TitleItem(View view) {
            this.view = view;
        }

        /**
         * Overwrites any right margin set earlier, such as rightToParentMargin on the
         * addRightImage button.
         */
        public TitleItem setRightMarginDp(int marginValue) {
            int sizeInPx = DensityUtil.dpToPx(getContext(), marginValue);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
            params.rightMargin = sizeInPx;
            view.setLayoutParams(params);
            return this;
        }

        /**
         * Overwrites any left margin set earlier, such as the leftToParentMargin the back button
         * starts with.
         */
        public TitleItem setLeftMarginDp(int marginValue) {
            int sizeInPx = DensityUtil.dpToPx(getContext(), marginValue);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
            params.leftMargin = sizeInPx;
            view.setLayoutParams(params);
            return this;
        }

        public View getView() {
            return view;
        }
    }

    /**
     * The id is set here, and -1 tells addLeftView to read it back from the button.
     */
    public TitleItem addLeftButton(@DrawableRes int drawableId) {
        UIAlphaImgButton alphaButton = createImageButton(drawableId);
        alphaButton.setId(ViewIdGenerator.generateId());
        addLeftView(alphaButton, -1, createWrapParams());
        return new TitleItem(alphaButton);
    }

    public TitleItem addLeftBackButton() {
        // Uses the drawable id read from drawable_leftback_id, in 32dp params with the left edge
        // margin.
        UIAlphaImgButton backButton = createAndAddLeftButton(leftBackId, createLeftBackParams());
        return new TitleItem(backButton);
    }

    /**
     * Shared by both left icon buttons: builds the button, gives it a fresh id and chains it on
     * the left with the given params.
     */
    private UIAlphaImgButton createAndAddLeftButton(@DrawableRes int drawableId, RelativeLayout.LayoutParams params) {
        UIAlphaImgButton backButton = createImageButton(drawableId);
        backButton.setId(ViewIdGenerator.generateId());
        addLeftView(backButton, backButton.getId(), params);
        return backButton;
    }

    public TitleItem addLeftCloseButton() {
        UIAlphaImgButton backButton = createAndAddLeftButton(leftCloseId, createLeftCloseParams());
        return new TitleItem(backButton);
    }

    /**
     * Mirror of addLeftText: the generated id becomes the anchor for the next right view.
     */
    public TextItem addRightText(String text) {
        TextView textView = createCommonTextView();
        textView.setText(text);
        textView.setId(ViewIdGenerator.generateId());
        textView.setGravity(Gravity.CENTER_VERTICAL);
        addRightView(textView, textView.getId(), (RelativeLayout.LayoutParams) textView.getLayoutParams());
        return new TextItem(textView);
    }

    public TitleItem addRightButton(@DrawableRes int drawableId) {
        UIAlphaImgButton backButton = createAndAddRightButton(drawableId, createWrapParams());
        return new TitleItem(backButton);
    }

    /**
     * Any id the caller already set on the view is replaced with a generated one.
     */
    public TitleItem addRightCustomView(View view) {
        view.setId(ViewIdGenerator.generateId());
        addRightView(view, view.getId(), createWrapParams());
        return new TitleItem(view);
    }

    /**
     * Inflated with a null parent, so the root's own layout_ attributes are dropped and
     * wrap-content params are used instead. An id from the XML is kept; only a view without one
     * gets a generated id.
     */
    public TitleItem addLeftLayout(@LayoutRes int resId) {
        View view =LayoutInflater.from(getContext()).inflate(resId,null);
        if (view.getId() == View.NO_ID) view.setId(ViewIdGenerator.generateId());
        RelativeLayout.LayoutParams lp = createWrapParams();
        addLeftView(view, view.getId(), lp);
        return new TitleItem(view);
    }

    public TitleItem addRightLayout(@LayoutRes int resId) {
        View view = LayoutInflater.from(getContext()).inflate(resId,null);
        if (view.getId() == View.NO_ID) view.setId(ViewIdGenerator.generateId());
        RelativeLayout.LayoutParams lp = createWrapParams();
        addRightView(view, view.getId(), lp);
        return new TitleItem(view);
    }

    private UIAlphaImgButton createAndAddRightButton(@DrawableRes int drawableId, RelativeLayout.LayoutParams params) {
        UIAlphaImgButton backButton = createImageButton(drawableId);
        backButton.setId(ViewIdGenerator.generateId());
        addRightView(backButton, backButton.getId(), params);
        return backButton;
    }

    public TitleItem addLeftCustomView(View view) {
        view.setId(ViewIdGenerator.generateId());
        addLeftView(view, view.getId(), createWrapParams());
        return new TitleItem(view);
    }

    /**
     * Uses the drawable_more_id drawable in 32dp params offset by rightToParentMargin,
     * center-cropped to fill the square.
     */
    public TitleItem addRightImage() {
        ImageView backButton = createAndAddRightButton(moreId, createRightButtonParams());
        backButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new TitleItem(backButton);
    }
}
