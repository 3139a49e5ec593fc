/*
 * A beauty panel tab that shows the SDK's advanced items and drives one video parameter per item
 * from a single 0 to 100 seek bar. Clicking an item selects it and moves the bar to that item's
 * saved value or its default. Each bar change stores the value in the shared config, passes it to
 * the adapter and applies it to the video as a fraction. The config is saved through the beauty
 * manager when a drag ends and when the tab hides. The item list is reloaded from the manager on
 * every show.
 */
package torviNor.beauty.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import torviNor.widget.SafeLinearLayoutManager;

import com.quavatro.meelivevideo.R;
import com.quavatro.meelivevideo.VideoManager;

import beautykit.core.BeautyManager;
import beautykit.core.model.BeautyItem;
import beautykit.core.model.TabInfo;

/**
 * 高级美颜: the SDK's face reshape items in a row (item i is reshape type i). The bar sets the chosen
 * item's strength, kept per item name in the config's progressMap.
 */
public class AdvancedTab extends BaseTab implements SeekBar.OnSeekBarChangeListener, BeautyItemAdapter.CountProvider {

    private final SeekBar seekBar;
    private final BeautyItemAdapter adapter;
    /**
     * Index of the chosen item in the adapter, -1 until the first click; the bar does nothing
     * while it is -1.
     */
    private int selected = -1;

    protected AdvancedTab(Context context, BeautyTabWindow window, BeautyManager manager, VideoManager videoManager, int version) {
        super(context, window, manager, videoManager, 2, "高级");
        View root = LayoutInflater.from(context).inflate(R.layout.beauty_advanced_tab, this, true);
        seekBar = root.findViewById(R.id.beauty_advanced_seekbar);
        // The bar runs 0 to 100, and onProgressChanged scales that to 0.0 to 1.0.
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(this);
        RecyclerView list = root.findViewById(R.id.beauty_advanced_list);
        list.setLayoutManager(new SafeLinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        adapter = new BeautyItemAdapter(context, this, "") {
            @Override
            public void onItemClick(BeautyItem item, int position, boolean clear) {
                setSelectedPosition(position);
                // Set before the bar moves, because setProgress calls onProgressChanged when the
                // value changes. That call must store and apply the value for the newly chosen
                // item, not the previous one.
                selected = position;
                // With no saved value the item's default is shown: an item never adjusted, with
                // default 30, puts the bar at 30.
                seekBar.setProgress(countOf(item.name, item.defaultValue));
            }
        };
        list.setAdapter(adapter);
    }

    @Override
    public void onShow() {
        super.onShow();
        TabInfo info = getTabInfo();
        // Reloaded on every show; a missing manager or missing tab info passes null to the
        // adapter.
        adapter.setItems(info == null ? null : info.items);
    }

    @Override
    public void onHide() {
        super.onHide();
        // Saves whatever was changed while the tab was open.
        commitConfig();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (selected < 0) {
            return;
        }
        // Keyed by item name, the same key countOf reads back.
        getConfig().progressMap.put(adapter.getItem(selected).name, progress);
        // The adapter receives the same value as the bar.
        adapter.setBadgeCount(progress);
        // Progress 45 is sent as 0.45.
        videoManager.setParamFaceReshape(selected, progress / 100.f);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Saves once per drag instead of on every step of onProgressChanged.
        commitConfig();
    }

    @Override
    public int countOf(String name, int defaultValue) {
        Integer v = getConfig().progressMap.get(name);
        // Falls back to defaultValue when no value was ever stored for the name.
        return v != null ? v : defaultValue;
    }

    @Override
    public TabInfo getTabInfo() {
        // Null when no beauty manager is set, and onShow passes that on as a null item list.
        return beautyManager == null ? null : beautyManager.getAdvancedInfo();
    }

    @Override
    protected void commitConfig() {
        // Without a manager nothing is saved, while the in-memory progressMap still holds the
        // values.
        if (beautyManager != null) {
            beautyManager.saveConfig(getConfig());
        }
    }
}
