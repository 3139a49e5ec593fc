package com.quavatro.ingkee.base.ui.recycleview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.ingkee.base.ui.recycleview.helper.BaseRecycleViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over mData: subclasses make the holders and bind mData's rows.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecycleViewHolder<?>> {
    protected final Context mContext;
    protected final LayoutInflater mInflater;
    protected List<T> mData = new ArrayList<>();

    public BaseRecyclerAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public Context getContext() {
        return mContext;
    }

    public void setData(List<T> data) {
        mData = data;
        notifyDataSetChanged();
    }

    /** Rebinds one row with a payload (a partial bind). */
    public void refreshItem(int position, Object payload) {
        notifyItemChanged(position, payload);
    }

    public abstract BaseRecycleViewHolder<?> onCreateBaseViewHolder(ViewGroup group, int viewType);

    @NonNull
    @Override
    public BaseRecycleViewHolder<?> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return onCreateBaseViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
