/*
 * Full-screen popup that hosts the effect tabs (filter, beauty, advanced) in a pager that cannot
 * be swiped, with a title indicator above it. createTabs picks the tabs from zegoType and from
 * videoManager support checks, and initViews wires the title navigator, the line indicator and the
 * page listener, then opens the tab last saved in BeautyState. On each page switch, the new tab is
 * activated and the previous one deactivated, its type is written into the cached BeautyState, and
 * that state is pushed to beautyManager and reported through trackListener. On dismiss, the
 * outside listener is called, every tab is released and the state is pushed once more. As an
 * Action1<Boolean>, the window toggles the red point on the first title when the first tab is a
 * FilterTab.
 */
package torviNor.beauty.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import torviNor.beauty.track.TrackBeautyTabShow;
import torviNor.widget.WrapViewPager;
import torviNor.widget.pager.helper.IndicatorBinder;
import torviNor.widget.topbar.base.BadgePagerTitleView;
import torviNor.widget.topbar.base.CommonNavigator;
import torviNor.widget.topbar.base.IndicatorView;
import torviNor.widget.topbar.base.MagicIndicator;
import torviNor.widget.topbar.base.NavigatorAdapter;
import torviNor.widget.topbar.base.TitleView;
import torviNor.widget.topbar.indicator.LinePagerIndicator;
import torviNor.widget.topbar.title.NotifiPagerTitleView;

import com.quavatro.ingkee.tracker.utils.CollectionUtils;
import com.quavatro.meelivevideo.R;
import com.quavatro.meelivevideo.VideoManager;

import beautykit.core.BeautyManager;
import beauty.core.track.TrackListener;
import beautykit.core.model.BeautyState;
import beauty.util.DisplayUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * 美颜特效
 */

public class BeautyTabWindow extends PopupWindow implements PopupWindow.OnDismissListener, Action1<Boolean> {

    /**
     * Passed to every tab through setLivingState when the tabs are created.
     */
    private boolean living = false;

    private ViewGroup contentView;
    /**
     * Listener supplied from outside; onDismiss calls it before the tabs are released.
     */
    private OnDismissListener dismissListener = null;

    private MagicIndicator indicator;
    private WrapViewPager viewPager;

    private final List<BaseTab> tabs = new ArrayList<>();

    /**
     * Filled as the navigator asks for titles, in index order. call reads index 0.
     */
    private ArrayList<NotifiPagerTitleView> titleViews = new ArrayList<>();

    /**
     * Index of the active tab, or -1 until a page is first activated; used to find which tab to
     * deactivate.
     */
    private int selectedIndex = -1;

    private final Context context;
    private WeakReference<Activity> activityRef;
    private final VideoManager videoManager;
    private final BeautyManager beautyManager;

    private TrackListener trackListener;
    private String liveId;
    private BeautyState beautyState;

    public BeautyTabWindow(Context context, Activity activity, int zegoType, VideoManager videoManager, BeautyManager beautyManager, TrackListener trackListener, String liveId, boolean living) {
        super(context);
        setAnimationStyle(R.style.mv_lib_dialog_animation);
        this.context = context;
        activityRef = new WeakReference<>(activity);
        this.videoManager = videoManager;
        this.beautyManager = beautyManager;
        this.trackListener = trackListener;
        this.liveId = liveId;
        this.living = living;
        // Loads and caches the state before initViews. The tabs and page listener then read and
        // change that same object.
        getBeautyState();
        setClippingEnabled(true);
        setFocusable(true);
        // Registers this window as the platform's dismiss listener. The overridden
        // setOnDismissListener only stores an outside listener, so callers cannot replace this
        // hook.
        super.setOnDismissListener(this);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Fully transparent background, so only the inflated layout shows.
        setBackgroundDrawable(new ColorDrawable(0));
        initViews(zegoType);
    }

    @Override
    public void onDismiss() {
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        for (int i = 0; i < tabs.size(); i++) {
            BaseTab tab = tabs.get(i);
            if (tab != null) {
                tab.release();
            }
        }
        updateBeautyState();
    }

    @Override
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        dismissListener = onDismissListener;
    }

    private int resolveZegoMode(int zegoType) {
        int tempStatus = videoManager.getRoomIsZego();
        // Returns 1 only when zegoType is 1 and the room reports 1. Example: zegoType 1 with
        // getRoomIsZego() 0 gives 0.
        return zegoType == 1 && 1 == tempStatus ? 1 : 0;
    }

    public Activity getActivity() {
        if (activityRef == null) {
            return null;
        }
        // The Activity is held weakly, so this can return null after it has been collected.
        return activityRef.get();
    }

    private void initViews(int zegoType) {
        contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.mv_lib_layout_pre_live_beauty_window, null);

        int windowWidth = DisplayUtils.getScreenWidth(context.getApplicationContext());
        int windowHeight = DisplayUtils.getScreenHeight(context.getApplicationContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(windowWidth, windowHeight);

        contentView.setLayoutParams(layoutParams);
        setContentView(contentView);

        indicator = contentView.findViewById(R.id.mv_lib_pre_live_beauty_indicator);
        viewPager = contentView.findViewById(R.id.mv_lib_pre_live_beauty_viewpager);

        //点击空白区域，关闭窗口
        contentView.setOnClickListener(v -> {
            try {
                dismiss();
            } catch (Throwable t) {

            }
        });
        viewPager.setCanScrollHorizontally(false);

        // Must run before the navigator is built: the tab count sets both the title width and the
        // page count.
        createTabs(zegoType);

        final int normalColorId = context.getResources().getColor(R.color.inke_color_127);
        final int selectedColorId = context.getResources().getColor(R.color.inke_color_100);
        // The list is never empty, because createTabs always adds the beauty tab. Example: a
        // screen 1080 px wide with three tabs gives 360 px titles.
        int tabItemWidth = DisplayUtils.getScreenWidth(context.getApplicationContext()) / tabs.size();
        CommonNavigator commonNavigator = new CommonNavigator(context);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new NavigatorAdapter() {
            // A single indicator is reused for every getIndicator call.
            private LinePagerIndicator lineIndicator;

            @Override
            public int getCount() {
                return tabs.size();
            }

            @Override
            public TitleView getTitleView(Context context, final int index) {

                BadgePagerTitleView badgeTitleView = new BadgePagerTitleView(context);

                final NotifiPagerTitleView simplePagerTitleView = new NotifiPagerTitleView(context);
                simplePagerTitleView.setText(tabs.get(index).title);
                simplePagerTitleView.setTitleTextSize(2, 16);
                simplePagerTitleView.setNormalColor(normalColorId);
                simplePagerTitleView.setSelectedColor(selectedColorId);
                badgeTitleView.setOnClickListener(v -> {
                    if (index != viewPager.getCurrentItem()) {
                        viewPager.setCurrentItem(index);
                    }

                    // Tapping a title clears its badge, even when that page is already showing.
                    badgeTitleView.setBadgeView(null, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                });
                titleViews.add(simplePagerTitleView);
                badgeTitleView.setInnerTitleView(simplePagerTitleView, tabItemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                badgeTitleView.setAutoCancelBadge(true);
                return badgeTitleView;
            }

            @Override
            public IndicatorView getIndicator(Context context) {
                if (lineIndicator == null) {
                    // Base unit of 2 dp. The line is 4 dp high and 30 dp wide, with 2 dp corner
                    // radius and 2 dp vertical offset.
                    final int yOffset = DisplayUtils.dp2px(BeautyTabWindow.this.context.getApplicationContext(), 2f);
                    lineIndicator = new LinePagerIndicator(context);
                    lineIndicator.setLineHeight(yOffset * 2);
                    lineIndicator.setLineWidth(yOffset * 15);
                    lineIndicator.setRoundRadius(yOffset);
                    lineIndicator.setYOffset(yOffset * 1);
                    lineIndicator.setStartInterpolator(new AccelerateInterpolator());
                    lineIndicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                    lineIndicator.setMode(2);
                }
                final ViewParent parent = lineIndicator.getParent();

                // A view can have only one parent, so the reused indicator is detached before the
                // navigator adds it again.
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(lineIndicator);
                }
                return lineIndicator;
            }
        });
        indicator.setNavigator(commonNavigator);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {

                // Re-selecting the current index changes no tab state, but trackTabShow below
                // still reports it.
                if (viewPager != null && selectedIndex != index) {
                    int tempTyep = 0;
                    for (int i = 0; i < tabs.size(); ++i) {
                        BaseTab tab = tabs.get(i);
                        if (tab != null) {
                            if (i == index) {
                                tab.activate();
                                tempTyep = tab.tabType;
                            } else if (i == selectedIndex) {
                                tab.deactivate();
                            }
                        }
                    }

                    // beautyType changes only for types 1 and 2, so switching to a filter tab
                    // keeps the last beauty type; selectedTab always records the new type.
                    if (tempTyep == 1 || tempTyep == 2) {
                        getBeautyState().beautyType = tempTyep;
                    }

                    getBeautyState().selectedTab = tempTyep;
                    selectedIndex = index;
                    updateBeautyState();
                }
                trackTabShow(index);

            }
        });

        viewPager.setAdapter(new TabPagerAdapter(tabs));
        IndicatorBinder.bind(indicator, viewPager);

        // Start page: first the tab whose type matches the saved selectedTab, otherwise the first
        // tab of type 1.
        int savedTab = getBeautyState().selectedTab;
        int startIndex = -1;
        for (int i = 0; i < tabs.size(); ++i) {
            if (tabs.get(i).tabType == savedTab) {
                startIndex = i;
                break;
            }
        }
        if (startIndex > tabs.size() - 1 || startIndex == -1) {
            startIndex = 0;
            for (BaseTab tab : tabs) {
                if (tab.tabType == 1) {
                    break;
                }
                ++startIndex;
            }
        }
        // Non-zero start indexes are activated by the page listener. Index 0 is handled directly
        // below.
        viewPager.setCurrentItem(startIndex, false);
        if (startIndex == 0) {
            selectedIndex = startIndex;
            BaseTab tab = tabs.get(startIndex);
            tab.activate();
            // Here state is written only for types 1 and 2. A filter tab at index 0 is activated
            // and tracked, but not written to state.
            if (tab.tabType == 1 || tab.tabType == 2) {
                getBeautyState().beautyType = tab.tabType;
                getBeautyState().selectedTab = tab.tabType;
                updateBeautyState();
            }
            trackTabShow(startIndex);
        }

    }

    /**
     * Pushes the cached state object, which this window changes in place.
     */
    protected void updateBeautyState() {
        beautyManager.updateState(getBeautyState());

    }

    private List<BaseTab> createTabs(int zegoType) {
        tabs.clear();
        //准备美颜，滤镜窗口
        int zegoMode = 0;
        // zegoMode stays 0 unless zegoType is 1 and the room check also gives 1.
        if (zegoType == 1) {
            zegoMode = resolveZegoMode(zegoType);
        }
        boolean isAnchor = zegoType == 0;
        boolean isZegoAndChatRoom = zegoMode == 1;
        // FilterTab and AdvancedTab appear only in this case and only when the matching isSupport
        // check passes; BeautyTab is always added. Resulting order: filter, beauty, advanced.
        if (isAnchor || isZegoAndChatRoom) {

            if (videoManager.isSupport(2)) {
                //Tab 优先级为  1.滤镜(FilterTab)  2.美颜(BeautyTab)   3.高级(AdvancedTab)
                BaseTab tabMaBa = new FilterTab(context, this, beautyManager, videoManager, zegoType, this);
                tabMaBa.setLiveId(liveId);
                tabMaBa.setLivingState(living);
                tabs.add(tabMaBa);
            }
        }
        //初始化对象，并添加到列表里

        //美颜tab
        BaseTab tabBeauty = new BeautyTab(context, this, beautyManager, videoManager, zegoType);
        tabBeauty.setLiveId(liveId);
        tabBeauty.setLivingState(living);
        tabs.add(tabBeauty);

        if (isAnchor || isZegoAndChatRoom) {

            if (videoManager.isSupport(4)) {
                BaseTab tabAdvanced = new AdvancedTab(context, this, beautyManager, videoManager, zegoType);
                tabAdvanced.setLiveId(liveId);
                tabAdvanced.setLivingState(living);
                tabs.add(tabAdvanced);
            }
        }

        return tabs;
    }

    private void trackTabShow(int index) {
        // Indexes outside the tab list are ignored.
        if (index < 0 || tabs.size() <= index) {
            return;
        }

        TrackBeautyTabShow track = new TrackBeautyTabShow();
        int tType = tabs.get(index).tabType;
        // Tab type 1 is reported as "beauty", 2 as "newbeauty", 0 as "filter", and any other value
        // as "unknown".
        String type = tType == 1 ? "beauty" : tType == 2 ? "newbeauty" : tType == 0 ? "filter" : "unknown";
        track.type = type;
        track.live_id = liveId;
        // The event is built even when no listener is set, and is then dropped.
        if (trackListener != null) {
            trackListener.onTrack(track);
        }
    }

    @Override
    public void call(Boolean aBoolean) {
        // Acts only when the first tab is a FilterTab, and then marks the first title view.
        if (!CollectionUtils.isEmpty(tabs)) {
            BaseTab tempBaseTab = tabs.get(0);
            if (tempBaseTab instanceof FilterTab) {
                if (!CollectionUtils.isEmpty(titleViews)) {
                    titleViews.get(0).setRedPoint(aBoolean);
                }
            }
        }
    }

    public void setTrackListener(TrackListener trackListener) {
        this.trackListener = trackListener;
    }

    public TrackListener getTrackListener() {
        return trackListener;
    }

    public BeautyState getBeautyState() {
        // Fetched from beautyManager once; later calls return the same object, so changes made
        // through it persist until the next push.
        if (beautyState == null) {
            beautyState = beautyManager.getState();
        }
        return beautyState;
    }


    /**
     * viewPager 的Adapter
     */
    static class TabPagerAdapter extends WrapViewPager.WrapPagerAdapter {

        /**
         * Copy of the window's list made at construction, so the page count stays fixed even if
         * the window's list changes later.
         */
        private final List<BaseTab> tabs = new ArrayList<>();

        /**
         * 在Adapter中添加View列表对象
         *
         * @param views 包含了要滑动的View
         */
        public TabPagerAdapter(List<BaseTab> views) {
            tabs.addAll(views);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            BaseTab view = tabs.get(position);

            // The tab view itself is the page. Removing it first keeps a re-instantiated page from
            // being added to the container twice.
            container.removeView(view);
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return view;
        }

        @Override
        public boolean isViewFromObject(@NonNull View arg0, @NonNull Object arg1) {
            // Pages are matched by identity, since instantiateItem returns the view itself as the
            // key.
            return arg0 == arg1;
        }

    }
}
