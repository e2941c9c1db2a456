/*
 * Adapter that lets each StaggeredGridItem in its list describe its own cell. View types come from
 * getItemType, holders are inflated from the layout of the first item with that type, and binding
 * is handed back to the item. During binding each item receives a listener that routes its
 * notifyItemChanged into refreshItem. refreshItem finds the item's current position and asks
 * RecyclerView to rebind just that cell.
 */
package net.fennora.custom.home.staggered_grid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.List;

import net.fennora.custom.home.HomeLogger;
import net.fennora.custom.home.staggered_grid.viewholder.ViewFinder;

import holder.ViewHolderFinder;

/**
 * Adapter in StaggeredGrid Mode.
 *
 * @param <T> StaggeredGridItem
 * @see StaggeredGridItem
 */
public class StaggeredRecyclerAdapter<T extends StaggeredGridItem> extends RecyclerView.Adapter<ViewFinder> {
    /**
     * Neither field is set here and both are read without a null check, so they must be assigned
     * before RecyclerView asks for counts, types or holders.
     */
    protected Context context;
    protected List<T> items;

    public void refreshItem(StaggeredGridItem item) {
        // indexOf gives -1 when the item is no longer in the list, which falls into the error
        // branch instead of notifying.
        final int position = items.indexOf(item);
        if (position >= 0 && position < items.size()) {
            notifyItemChanged(position);
        } else {
            HomeLogger.INSTANCE.error("StaggeredRecyclerAdapter", "This position exceeds the length of the StaggeredRecyclerAdapter");
        }
    }

    @Override
    public void onBindViewHolder(ViewFinder holder, int position) {
        T item = items.get(position);
        item.onBindViewHolder(holder, position);
        // Replaced on every bind, so the callback refreshes the item now shown in this holder.
        item.setStaggeredActionListener(() -> refreshItem(item));
        holder.itemView.setTag(item.getKey());
        if (holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            if (lp != null) {
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                // Single-line items cover every column; the others take one column and their
                // content's height.
                lp.setFullSpan(item.isSingleLine());
            }
        }
    }

    @Override
    public ViewFinder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the first item whose type matches gets onCreate with the new holder; items later
        // bound to that holder do not get it. If no item has the type, the loop ends and the
        // method throws.
        for (T item : items) {
            if (viewType == item.getItemType()) {
                ViewHolderFinder viewHolder = ViewFinder.create(LayoutInflater.from(context).inflate(item.getItemLayout(), parent, false));
                item.onCreate(viewHolder);
                // The cast holds because ViewFinder.create builds a ViewFinder.
                return (ViewFinder) viewHolder;
            }
        }
        throw new RuntimeException("wrong viewType");
    }

    @Override
    public void onViewAttachedToWindow(ViewFinder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(ViewFinder holder) {
        super.onViewDetachedFromWindow(holder);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getItemType();
    }
}
