/*
 * Shows a horizontal list of filters read from a resource directory supplied by the bridge, plus
 * an intensity slider, and applies the chosen filter and its strength to the VideoManager.
 * initViews starts loadFilters, which asks the bridge for resource 0 on a background thread. The
 * returned directory goes to onFiltersLoaded, which parses Res/config.json into BeautyItems and,
 * on the main-thread handler, fills the adapter and restores the saved filter. A missing bridge or
 * an empty result schedules a retry after 3 s, while the tab is shown and not released. Strength
 * per filter is kept in FilterConfig.progressMap keyed by filter name; countOf reads it with the
 * item's default as fallback.
 */
package torviNor.beauty.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import torviNor.beauty.track.TrackBeautyClick;
import torviNor.widget.SafeLinearLayoutManager;

import com.google.gson.reflect.TypeToken;
import com.quavatro.meelivevideo.R;
import com.quavatro.meelivevideo.VideoManager;

import beautykit.core.BeautyManager;
import beautykit.core.bridge.ResultCallback;
import beautykit.core.bridge.TrackListener;
import beautykit.core.model.BeautyItem;
import beautykit.core.model.FilterConfig;
import beautykit.core.model.FilterResult;
import beautykit.core.model.TabInfo;
import beautykit.json.JSONHelper;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FilterTab extends BaseTab implements SeekBar.OnSeekBarChangeListener, BeautyItemAdapter.CountProvider {

    private ViewGroup rootView;
    private RecyclerView recyclerView;
    private ViewGroup loadContainer;
    private BeautyItemAdapter filterAdapter;
    private SeekBar filterSeekBar;
    private SeekBar indicatorSeekBar;
    /**
     * True from the start of a load until its result is posted or a retry fires; onHide clears it
     * so the next onShow can load again.
     */
    private boolean filtersLoading = false;
    /**
     * Main-looper handler through which load results, retries and the load callback reach the
     * views; onHide removes all pending posts.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set once the loaded list has been applied; item clicks and drags are reported only after
     * that, so the initial restore is not tracked.
     */
    private boolean filterReady = false;


    /**
     * Receives true when at least one filter item reports itself loaded, after a load and after
     * each click.
     */
    rx.functions.Action1<Boolean> loadCallback;

    protected FilterTab(Context context, BeautyTabWindow window, BeautyManager manager, VideoManager videoManager, int version, rx.functions.Action1<Boolean> loadCallback) {
        super(context, window, manager, videoManager, 0, "滤镜");
        this.loadCallback = loadCallback;
        initViews();
    }


    private void initViews() {
        LayoutInflater infalter = LayoutInflater.from(context);
        rootView = (ViewGroup) infalter.inflate(R.layout.mv_lib_layout_beauty_window_filter, this, true).findViewById(R.id.bw_filter_root);
        filterSeekBar = rootView.findViewById(R.id.bw_filter_seekbar);
        indicatorSeekBar = rootView.findViewById(R.id.bw_filter_seekbar_indicator);
        recyclerView = rootView.findViewById(R.id.bw_filter_recycler_view);
        loadContainer = rootView.findViewById(R.id.bw_filter_load_container);
        // Both sliders span 0..100, the same scale that setVideoParams divides by 100.
        filterSeekBar.setMax(100);
        filterSeekBar.setOnSeekBarChangeListener(this);
        filterSeekBar.setVisibility(GONE);
        indicatorSeekBar.setMax(100);
        // The indicator cannot be dragged; it only marks the selected filter's default value.
        indicatorSeekBar.setEnabled(false);
        indicatorSeekBar.setVisibility(GONE);
        SafeLinearLayoutManager manager = new SafeLinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(manager);
        // The label passed here is the string onFiltersLoaded compares names with to find the
        // no-filter entry.
        filterAdapter = new BeautyItemAdapter(context, this, "原图") {

            // Tracks the position of the last click here; the selection made by onFiltersLoaded
            // does not update it.
            private int lastPosition = -1;

            @Override
            public void onItemClick(BeautyItem info, int position, boolean isOriginal) {
                // Clicking the item already chosen does nothing, so there is no reload and no
                // report.
                if (lastPosition == position) {
                    return;
                }
                FilterConfig config = FilterTab.this.getConfig();

                setSelectedPosition(position);
                if (isOriginal) {
                    // The name is set before the slider moves, so onProgressChanged files the
                    // progress under this entry.
                    config.name = info.name;
                    filterSeekBar.setVisibility(GONE);
                    // Resetting the slider to 0 also runs onProgressChanged, which sends strength
                    // 0.
                    filterSeekBar.setProgress(0);
                    setIndicatorVisibleState(false);
                    setVideoParams(0);
                } else {
                    // Loads the filter resource on index 3 and restores its strength: saved 40
                    // with default 70 puts the slider at 40 and the indicator at 70.
                    videoManager.loadResourcePath(3, info.resourcePath);
                    filterSeekBar.setVisibility(VISIBLE);
                    config.name = info.name;
                    config.resourcePath = info.resourcePath;
                    filterSeekBar.setProgress(countOf(info.name, info.defaultValue));
                    setIndicatorLocation(info.defaultValue);
                    setVideoParams(countOf(info.name, info.defaultValue));
                }
                lastPosition = position;

                if (reportEnabled && filterReady) {
                    trackFilterClick(config.name, filterSeekBar.getProgress());
                }

                commitConfig();

                if (null != loadCallback) {
                    List<BeautyItem> data = this.getItems();
                    if (!com.quavatro.ingkee.tracker.utils.CollectionUtils.isEmpty(data)) {
                        boolean loaded = false;
                        final Context ctx = FilterTab.this.getContext();
                        for (final BeautyItem item : data) {
                            // Stops at the first loaded item, so loaded is true when any item
                            // reports loaded and false otherwise.
                            if (item.isLoaded(ctx)) {
                                loaded = item.isLoaded(ctx);
                                break;
                            }
                        }
                        loadCallback.call(loaded);
                    }
                }
            }
        };
        recyclerView.setAdapter(filterAdapter);

        // Hides the loading view whenever the adapter reports new data, including from
        // notifyDataSetChanged in onShow.
        filterAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                hideLoading();
            }
        });

        loadFilters();
    }

    private void loadFilters() {
        // Prevents a second request while one is in flight or waiting to retry.
        if (filtersLoading) {
            return;
        }
        filtersLoading = true;

        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // The bridge lookup runs on the AsyncTask pool. Result code 0 means content is the
                // resource directory; any other code or an error goes through the empty-path retry
                // in onFiltersLoaded.
                TrackListener listener = bridgeProvider.getBridge();
                if (null != listener) {
                    listener.requestResource(0, new ResultCallback() {
                        @Override
                        public void onResult(int code, String content) {
                            if (code == 0) {
                                onFiltersLoaded(content);
                            } else {
                                // not a directory, so this takes the retry path
                                onFiltersLoaded("");
                            }
                        }

                        @Override
                        public void onError(int code, int errorCode, String content) {
                            Log.e("startSend", "jsmith  bridge onError");
                            // not a directory, so this takes the retry path
                            onFiltersLoaded("");
                        }
                    });
                } else {
                    // no bridge yet, retry later while the tab is still shown
                    handler.postDelayed(() -> {
                        // The flag is cleared before the retry check, so a hidden or released tab
                        // can load again later from onShow.
                        filtersLoading = false;
                        if (!isReleased() && isTabShowing()) {
                            loadFilters();
                        }
                    }, 3000);
                }
            }
        });

    }

    private void hideLoading() {
        // Acts only once the adapter has items. The removal is posted to the root view, and the
        // field is nulled so later calls skip it.
        if (null != loadContainer && null != filterAdapter && filterAdapter.getItemCount() > 0) {
            rootView.post(() -> {
                if (null != loadContainer) {
                    View loadingView = loadContainer.findViewById(R.id.bw_filter_loading_view);
                    loadingView.setVisibility(GONE);
                    loadContainer.removeView(loadingView);
                    loadContainer.removeAllViews();
                    loadContainer.setVisibility(GONE);
                    rootView.removeView(loadContainer);
                    loadContainer = null;
                }
            });
        }
    }


    /**
     * Places the indicator at the item's default value (0..100) and shows it.
     */
    private void setIndicatorLocation(int value) {
        Log.e("startSend", "jsmith setIndicatorLocation()!!!");
        if (indicatorSeekBar != null) {
            indicatorSeekBar.setProgress(value);
            setIndicatorVisibleState(true);
        }
    }

    private void setIndicatorVisibleState(boolean visible) {
        if (indicatorSeekBar == null) {
            return;
        }
        Log.e("startSend", "jsmith setIndicatorVisibleState()!!! mSeekBarIndicator.getVisibility()=" + indicatorSeekBar.getVisibility() + "   " + visible);
        if (visible) {
            indicatorSeekBar.setVisibility(VISIBLE);
        } else {
            indicatorSeekBar.setVisibility(GONE);
        }

    }

    private void setVideoParams(int progress) {
        // Converts slider progress to a 0..1 strength, for example 65 to 0.65, sent as beauty
        // parameter index 0.
        float value = progress / 100.f;

        videoManager.setParamBeauty(0, value);
    }

    @Override
    public TabInfo getTabInfo() {
        return beautyManager == null ? null : beautyManager.getFilterInfo();
    }

    @Override
    protected void commitConfig() {
        FilterConfig config = getConfig();
        beautyManager.saveConfig(config);
    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for drags and for setProgress calls made in code. The progress is filed under the
        // current filter name, so switching filters later recalls it through countOf.
        if (filterAdapter != null) {
            filterAdapter.setBadgeCount(progress);
        }

        if (!TextUtils.isEmpty(getConfig().name)) {
            getConfig().progressMap.put(getConfig().name, progress);
        }
        setVideoParams(progress);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        final FilterConfig config = getConfig();
        // Reports only after the list has been applied and when a filter name is set; the config
        // is saved in either case.
        if (reportEnabled && filterReady && config != null && !TextUtils.isEmpty(config.name)) {
            trackFilterClick(config.name, seekBar.getProgress());
        }

        commitConfig();
    }

    private String readFile(String path) {
        // Reads the whole file into a buffer sized by available() and decodes it with the platform
        // default charset. Any exception leaves the empty string, which parseFilterConfig then
        // handles as an empty list.
        String str = "";
        try {
            FileInputStream fin = new FileInputStream(path);
            int length = fin.available();
            byte[] buffer = new byte[length];
            fin.read(buffer);
            str = new String(buffer);
            Log.i("null", "lsn str = " + str);
            fin.close();
        } catch (Exception e) {
        }
        return str;
    }

    @Override
    public void onHide() {
        super.onHide();
        commitConfig();
        if (handler != null) {
            // Drops pending retries and posts while hidden.
            handler.removeCallbacksAndMessages(null);
            // onShow loads again if no items were applied.
            filtersLoading = false;
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        if (filterAdapter != null) {
            // Starts a load only when no items have arrived yet. The data-set notification then
            // triggers the observer that hides the loading view.
            if (filterAdapter.getItemCount() < 1) {
                loadFilters();
            }
            filterAdapter.notifyDataSetChanged();
        }


    }

    @Override
    public int countOf(String id, int defaultValue) {
        // Returns the strength saved for the name, else the default; with nothing saved for a
        // filter whose default is 70, it returns 70.
        Integer v = getConfig().progressMap.get(id);
        if (v != null) {
            return v;
        }
        return defaultValue;
    }

    @Override
    public FilterConfig getConfig() {
        return (FilterConfig) super.getConfig();
    }

    private void onFiltersLoaded(String path) {

        // An empty or failed path makes parseFilterConfig return null, which leads to the retry
        // branch.
        FilterResult result = parseFilterConfig(path);

        if (result != null && result.items != null && !result.items.isEmpty()) {
            // All adapter and view work is posted to the main thread, because this method can run
            // on the bridge's callback thread.
            handler.post(() -> {
                filtersLoading = false;
                if (isReleased()) {
                    return;
                }
                if (filterAdapter != null) {
                    filterAdapter.setItems(result.items);
                    hideLoading();
                    int count = filterAdapter.getItemCount();
                    final FilterConfig config = getConfig();
                    for (int i = 0; i < count; i++) {
                        BeautyItem info = filterAdapter.getItem(i);
                        // The operators group as (saved name set and not the original entry) or
                        // (item is not the original entry). If a real filter is saved, only the
                        // item whose name matches is restored. If no filter or the original entry
                        // is saved, the else branch selects the original entry and sends strength
                        // 0.
                        if (!TextUtils.isEmpty(config.name) && !"原图".equals(config.name) || !"原图".equals(info.name)) {
                            if (info.name.equals(config.name)) {
                                videoManager.loadResourcePath(3, info.resourcePath);
                                Log.e("startSend", "jsmith info.defaultValue===!!!" + info.defaultValue);
                                setIndicatorLocation(info.defaultValue);
                                filterSeekBar.setVisibility(VISIBLE);
                                filterAdapter.setSelectedPosition(i);
                                recyclerView.scrollToPosition(i);
                                filterSeekBar.setProgress(countOf(info.name, info.defaultValue));
                                setVideoParams(countOf(info.name, info.defaultValue));
                            }
                        } else {
                            videoManager.loadResourcePath(3, info.resourcePath);
                            filterAdapter.setSelectedPosition(i);
                            recyclerView.scrollToPosition(i);
                            setIndicatorVisibleState(false);
                            setVideoParams(0);
                        }
                    }
                }
                filterReady = true;
            });

            // The loaded flag is computed here and delivered 10 ms later on the main thread, after
            // the adapter fill posted above.
            if (null != loadCallback) {
                boolean loaded = false;
                final Context ctx = getContext();
                for (final BeautyItem item : result.items) {
                    if (item.isLoaded(ctx)) {
                        loaded = item.isLoaded(ctx);
                        break;
                    }
                }
                final boolean finalLoaded = loaded;
                handler.postDelayed(() -> loadCallback.call(finalLoaded), 10);
            }
        } else if (!isReleased()) {
            // Retries every 3 s while the tab is shown and not released; a hidden tab waits for
            // onShow.
            handler.postDelayed(() -> {
                filtersLoading = false;
                if (!isReleased() && isTabShowing()) {
                    loadFilters();
                }
            }, 3000);
        }
    }

    public FilterResult parseFilterConfig(String path) {
        File dir = new File(path);

        // An empty path is not a directory, so it yields null.
        if (!dir.isDirectory() || dir.listFiles() == null) {
            return null;
        }
        for (File file : dir.listFiles()) {
            if (file == null) {
                continue;
            }
            // Only the first direct child named Res is used; its config.json must hold a JSON list
            // of BeautyItem.
            if ("Res".equals(file.getName())) {
                FilterResult result = new FilterResult();

                result.dirPath = file.getAbsolutePath();

                File config = new File(result.dirPath, "config.json");

                //noinspection Convert2Diamond
                result.items = (List<BeautyItem>) JSONHelper.getInstance().fromJson(readFile(config.getAbsolutePath()),
                        new TypeToken<List<BeautyItem>>() {
                        }.getType());
                // A missing or empty list yields null, so the caller retries.
                if (result.items == null || result.items.size() <= 0) {
                    return null;
                }
                for (int i = 0; i < result.items.size(); i++) {

                    final BeautyItem item = result.items.get(i);

                    // Names are trimmed so they match saved config names. Icon and resource paths
                    // are resolved against the Res directory, so a.png becomes <dir>/Res/a.png,
                    // and a null path becomes an empty string.
                    item.name = item.name == null ? "" : item.name.trim();

                    item.iconPath = item.iconPath == null ? "" : new File(result.dirPath, item.iconPath).getAbsolutePath();

                    item.resourcePath = item.resourcePath == null ? "" : new File(result.dirPath, item.resourcePath).getAbsolutePath();
                }
                return result;
            }
        }
        return null;
    }

    private void trackFilterClick(String filterName, int value) {
        // Builds a report whose para is {"filter":{"name":...,"value":...}}; it is dropped when
        // the bridge is null.
        TrackBeautyClick beautyClick = new TrackBeautyClick();
        beautyClick.live_id = liveId;
        beautyClick.type = "filter";
        beautyClick.living = (isLiving ? "living" : "pre");
        JSONObject paras = new JSONObject();
        try {
            JSONObject filterobj = new JSONObject();
            filterobj.put("name", filterName);
            filterobj.put("value", value);
            paras.put("filter", filterobj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        beautyClick.para = paras.toString();

        TrackListener bridge = bridgeProvider.getBridge();
        if (null != bridge) {
            bridge.report(beautyClick);
        }
    }
}
