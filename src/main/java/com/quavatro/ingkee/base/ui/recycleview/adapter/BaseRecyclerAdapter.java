/*
 * Base RecyclerView adapter that owns the row list mData and an inflater, leaves holder creation
 * to onCreateBaseViewHolder, and counts rows from mData. The data methods change or replace the
 * list and then ask for a full redraw, except refreshItem, which requests a partial bind of one
 * row. When an item click listener is set, onCreateViewHolder wires it to each new row's item
 * view.
 */
package com.quavatro.ingkee.base.ui.recycleview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.ingkee.base.ui.recycleview.helper.BaseRecycleViewHolder;
import com.quavatro.ingkee.base.ui.recycleview.viewholder.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over mData: subclasses make the holders and bind mData's rows.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecycleViewHolder<?>> {
    protected final Context mContext;
    protected final LayoutInflater mInflater;
    protected List<T> mData = new ArrayList<>();
    private OnItemClickListener onItemClick;

    public BaseRecyclerAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public Context getContext() {
        return mContext;
    }

    public void setData(List<T> data) {
        // The given list is kept as is, not copied, so addData and clearData later change the
        // caller's list, which must then be mutable.
        mData = data;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mData;
    }

    public void addData(List<T> data) {
        // Appends, then redraws everything rather than notifying only the inserted range.
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public void clearData() {
        mData.clear();
        notifyDataSetChanged();
    }

    public void refreshData() {
        notifyDataSetChanged();
    }

    /** Taps on the rows go to the listener (one set before the rows are made). */
    public void setOnItemClick(OnItemClickListener listener) {
        onItemClick = listener;
    }

    /** Rebinds one row with a payload (a partial bind). */
    public void refreshItem(int position, Object payload) {
        // RecyclerView passes the payload on to the row's bind; with a null payload it rebinds the
        // row in full.
        notifyItemChanged(position, payload);
    }

    public abstract BaseRecycleViewHolder<?> onCreateBaseViewHolder(ViewGroup group, int viewType);

    @NonNull
    @Override
    public BaseRecycleViewHolder<?> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseRecycleViewHolder<?> holder = onCreateBaseViewHolder(parent, viewType);
        if (onItemClick != null) {
            holder.itemView.setOnClickListener(v -> {
                // The position is read at tap time, since recycled rows move; NO_POSITION, as
                // during a pending removal, is skipped.
                if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    // Cast to the listener's holder type; the listener receives the live adapter
                    // position.
                    onItemClick.onItemClick(v, (BaseRecycleViewHolder<Object>) holder, holder.getAdapterPosition());
                }
            });
        }
        return holder;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
