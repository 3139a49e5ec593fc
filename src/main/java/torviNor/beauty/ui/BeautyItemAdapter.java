/*
 * Shows a row of beauty options in a RecyclerView, with one selected at a time. Each option can
 * show a badge number, which is a shared count minus that item's base count, and unselected items
 * add a value from the CountProvider after their name. Taps go to the abstract onItemClick.
 * setBadgeCount can update the selected row's badge directly through the holder remembered at bind
 * time. Typefaces are held in a static weak cache shared by all adapters, and icon bitmaps in a
 * weak cache owned by each adapter.
 */
package torviNor.beauty.ui;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.meelivevideo.R;

import beautykit.core.model.BeautyItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 美颜 window 的子项选择的 adapter
 */

public abstract class BeautyItemAdapter extends RecyclerView.Adapter<BeautyItemAdapter.BeautyItemHolder> {

    /**
     * Keyed by asset path and shared by every adapter. Weak references let unused typefaces be
     * collected; they are loaded again on the next miss.
     */
    static final HashMap<String, WeakReference<Typeface>> typefaceCache = new HashMap<>();

    /**
     * Holder most recently bound at selectedPosition. setBadgeCount writes to it directly instead
     * of rebinding.
     */
    private BeautyItemHolder selectedHolder;

    private final List<BeautyItem> items = new ArrayList<>();
    private int selectedPosition = 0;
    /**
     * Shared badge total. Each row shows count minus its own baseCount.
     */
    private int count = 0;

    private final String selectedName;
    private final CountProvider countProvider;

    private final Context context;

    /**
     * Keyed by file path. Entries whose bitmap has been collected are decoded again by loadBitmap.
     */
    private HashMap<String, WeakReference<Bitmap>> bitmapCache = new HashMap<>();


    public BeautyItemAdapter(Context context, CountProvider countProvider, String selectName) {
        this.context = context;
        this.selectedName = selectName;
        this.countProvider = countProvider;

    }

    public BeautyItem getItem(int index) {
        return items.get(index);
    }

    /**
     * Ignores a repeat of the current position and any index outside 0..size-1. Otherwise it runs
     * the item's onSelected hook and rebinds all rows, so the old and new selection both redraw.
     */
    public void setSelectedPosition(int selectedPosition) {
        if (this.selectedPosition == selectedPosition) return;
        if (selectedPosition < 0 || selectedPosition >= items.size()) return;
        this.selectedPosition = selectedPosition;
        items.get(selectedPosition).onSelected(context);
        notifyDataSetChanged();
    }

    /**
     * Example: count 50 with a holder baseCount of 20 shows "30". Before any selected row is
     * bound, it falls back to rebinding the selected position.
     */
    public void setBadgeCount(int count) {
        this.count = count;
        if (selectedHolder != null) {
            selectedHolder.numberView.setText(String.valueOf(count - selectedHolder.baseCount));
        } else {
            notifyItemChanged(selectedPosition);
        }

    }

    /**
     * Copies the given list into the adapter's own list, so later changes to the caller's list are
     * not seen; null just empties it.
     */
    public void setItems(List<BeautyItem> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's internal list itself, so changes made by the caller skip the notify
     * calls.
     */
    public List<BeautyItem> getItems() {
        return items;
    }

    @NonNull
    @Override
    public BeautyItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.mv_lib_layout_beauty_window_item, parent, false);
        return new BeautyItemHolder(view, context);
    }

    @Override
    public void onBindViewHolder(@NonNull BeautyItemHolder holder, final int position) {

        final BeautyItem item = getItem(position);
        // Stored on the holder so setBadgeCount can recompute this row's badge without looking up
        // the item.
        holder.baseCount = item.baseCount;
        holder.nameView.setText(item.name);
        holder.redPoint.setVisibility(item.hasRedPoint(holder.redPoint.getContext()) ? View.VISIBLE : View.GONE);
        // Clears any selected-state background left over from the holder's previous use; only the
        // selected branch sets a background again.
        holder.icon.setBackgroundResource(0);
        holder.numberView.setText(String.valueOf(count - item.baseCount));
        if (position == selectedPosition) {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.inke_color_100));
            // The item whose name equals selectedName gets the selected icon with no number. Any
            // other selected item keeps the level icon and shows the badge.
            if (selectedName.equals(item.name)) {
                holder.icon.setBackgroundResource(R.drawable.mv_lib_beauty_window_beauty_level_selected);
                holder.icon.setImageResource(R.drawable.beauty_window_select_icon);
                holder.numberView.setVisibility(View.GONE);
            } else {
                holder.icon.setImageResource(R.drawable.mv_lib_beauty_window_beauty_level_selected);
                holder.numberView.setVisibility(View.VISIBLE);
            }
            selectedHolder = holder;
        } else {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.inke_color_127));
            holder.numberView.setVisibility(View.GONE);
            // Icon source order: decoded file at iconPath, then iconRes if positive, then the
            // default drawable.
            if (!TextUtils.isEmpty(item.iconPath)) {
                Bitmap bitmap = loadBitmap(item.iconPath);
                holder.icon.setImageBitmap(bitmap);
            } else {
                if (item.iconRes > 0) {
                    holder.icon.setImageResource(item.iconRes);
                } else {
                    holder.icon.setImageResource(R.drawable.default_login_head);
                }
            }
            // 名称与 selectedName 不同的项在名称后显示数值
            if (!selectedName.equals(item.name)) {
                // The provider gets the item's total as its initial value. Example: name "Smooth",
                // countOf returns 70, baseCount 20, so the text is "Smooth·50".
                int beautyValue = countProvider.countOf(item.name, item.total) - item.baseCount;
                String temp = item.name + "·" + beautyValue;
                holder.nameView.setText(temp);
            }
        }
        holder.itemView.setOnClickListener(v -> {
            // The clear flag is true only for the item named selectedName.
            onItemClick(item, position, selectedName.equals(item.name));
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public abstract void onItemClick(BeautyItem item, int position, boolean clear);

    /**
     * 定义一个ViewHolder，用于加载RecyclerView的item布局元素
     */
    static class BeautyItemHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView numberView;
        public TextView nameView;
        public ImageView redPoint;
        public int baseCount = 0;

        public BeautyItemHolder(@NonNull View itemView, Context context) {
            super(itemView);
            icon = itemView.findViewById(R.id.bw_item_icon);
            numberView = itemView.findViewById(R.id.bw_item_number);
            nameView = itemView.findViewById(R.id.bw_item_name);
            redPoint = itemView.findViewById(R.id.red_point_iv);
            // Resolved through the static cache, so a new holder normally reuses one Typeface
            // instance. If loading fails, the view keeps its default typeface.
            Typeface typeface = loadTypeface(context, "DINCond-Bold-Num-Regular.ttf");
            if (typeface != null) {
                numberView.setTypeface(typeface);
            }
        }
    }

    /**
     * Returns null for an empty path, a null context, missing assets or a creation failure. Only
     * non-null results are cached.
     */
    private static Typeface loadTypeface(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        WeakReference<Typeface> reference = typefaceCache.get(path);
        Typeface result = reference == null ? null : reference.get();
        if (result != null) {
            return result;
        } else {
            if (context == null) {
                return null;
            }

            AssetManager assets = context.getAssets();

            if (assets == null) {
                return null;
            }
            try {
                result = Typeface.createFromAsset(assets, path);
            } catch (Exception e) {
                // 字体加载失败时返回 null
            }

            if (result != null) {
                typefaceCache.put(path, new WeakReference<>(result));
            }
            return result;
        }
    }

    /*
     * count 数量适配
     */
    public interface CountProvider {
        /**
         * Receives the item name and its total, and returns the current value; onBindViewHolder
         * subtracts baseCount from it.
         */
        int countOf(String name, int initialValue);
    }

    public void clearBitmapCache() {
        bitmapCache.clear();
    }

    /**
     * A cache hit needs both an entry and a referent that is still alive. decodeFile yields null
     * for an unreadable file, and that null is returned without caching.
     */
    private Bitmap loadBitmap(String path) {
        WeakReference<Bitmap> reference = bitmapCache.get(path);
        if (reference != null && reference.get() != null) {
            return reference.get();
        } else {
            Bitmap b = BitmapFactory.decodeFile(path);
            if (b != null) {
                bitmapCache.put(path, new WeakReference<>(b));
            }
            return b;
        }
    }
}
