/*
 * Keeps its items in its own list and inflates the same layout for every row. onBindViewHolder
 * hands each row's item and position to the subclass's bindData, and the row count is the list
 * size.
 */
package net.fennora.carman.common.recycler;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter whose rows all use one layout (setItemLayoutId); the subclass fills a row with
 * its item in bindData.
 */
public abstract class RecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {

    private final List<T> items = new ArrayList<>();
    /**
     * Starts at 0, so it must be set before RecyclerView asks for the first row; inflating id 0
     * throws Resources.NotFoundException.
     */
    private int itemLayoutId;

    public void setItemLayoutId(int itemLayoutId) {
        this.itemLayoutId = itemLayoutId;
    }

    public abstract void bindData(RecyclerViewHolder holder, T item, int position);

    public void addItem(T item) {
        // Only appends; RecyclerView shows the new row after one of the adapter's notify methods
        // is called.
        items.add(item);
    }

    public int indexOf(T item) {
        return items.indexOf(item);
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerViewHolder(LayoutInflater.from(parent.getContext()).inflate(itemLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        bindData(holder, items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
