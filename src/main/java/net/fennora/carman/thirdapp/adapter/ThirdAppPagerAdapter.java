/*
 * An outer adapter whose items are pages, each bound to a new CellAdapter over that page's list.
 * The constructor chosen fixes the mode for the whole adapter. The column count comes from
 * whichever callback is set and is read once per page holder; the row count is not read here.
 * Cells change the SelectableAppItem objects in place (selected or orientation), so the caller
 * reads the result from its own lists.
 */
package net.fennora.carman.thirdapp.adapter;

import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.mirror.appmanager.AppListCallback.SelectableAppItem;
import net.fennora.carman.common.R;
import net.fennora.carman.thirdapp.entity.AppInfo;

/**
 * The pages of the app managers on the car, one grid per page. With an AdapterCallback the cells
 * are SelectableAppItems that a tap adds to or removes from the home list (an unlocked app only,
 * and an addition only while the callback allows it); with a PageCallback a tap switches the
 * item's orientation (2 is landscape) in edit mode, which a long press asks for.
 */
public class ThirdAppPagerAdapter extends RecyclerView.Adapter<ThirdAppPagerAdapter.PageHolder> {

    /**
     * Drives the selection mode: cells toggle selected and report each change through
     * onItemChecked.
     */
    public interface AdapterCallback {
        int getColumnCount();

        int getRowCount();

        /**
         * True refuses the addition (the list is full).
         */
        boolean onAddRequested();

        void onItemChecked(boolean checked);
    }

    /**
     * Drives the orientation mode. Cells read and set edit mode through it, but they are not
     * rebound when it changes.
     */
    public interface PageCallback {
        int getColumnCount();

        int getRowCount();

        boolean isEditMode();

        void setEditMode(boolean editMode);
    }

    /**
     * The wildcard lets both constructors store their lists. Each cell is cast back to
     * SelectableAppItem when bound, so any other element type fails at bind time.
     */
    private final List<? extends List<?>> pages;
    private AdapterCallback adapterCallback;
    /**
     * Only the callback passed to the chosen constructor is set. CellAdapter tests pageCallback to
     * pick the mode.
     */
    private PageCallback pageCallback;

    public ThirdAppPagerAdapter(List<? extends List<SelectableAppItem>> pages, AdapterCallback callback) {
        this.pages = pages;
        this.adapterCallback = callback;
    }

    public ThirdAppPagerAdapter(List<? extends List<SelectableAppItem>> pages, PageCallback callback) {
        this.pages = pages;
        this.pageCallback = callback;
    }

    @NonNull
    @Override
    public PageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView grid = new RecyclerView(parent.getContext());
        grid.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        int columns = adapterCallback != null ? adapterCallback.getColumnCount() : pageCallback.getColumnCount();
        // Math.max keeps the span count at least 1, because GridLayoutManager rejects a span below
        // 1. A callback that returns 0 or less gives one column.
        grid.setLayoutManager(new GridLayoutManager(parent.getContext(), Math.max(columns, 1)));
        return new PageHolder(grid);
    }

    @Override
    public void onBindViewHolder(@NonNull PageHolder holder, int position) {
        ((RecyclerView) holder.itemView).setAdapter(new CellAdapter(pages.get(position)));
    }

    @Override
    public int getItemCount() {
        return pages.size();
    }

    static class PageHolder extends RecyclerView.ViewHolder {
        PageHolder(View itemView) {
            super(itemView);
        }
    }

    static class CellHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final CheckBox check;

        CellHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_app_icon);
            name = itemView.findViewById(R.id.tv_app_name);
            check = itemView.findViewById(R.id.cb_selected);
        }
    }

    private class CellAdapter extends RecyclerView.Adapter<CellHolder> {
        private final List<?> cells;

        CellAdapter(List<?> cells) {
            this.cells = cells;
        }

        @NonNull
        @Override
        public CellHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new CellHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.third_app_select_app_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull CellHolder holder, int position) {
            Object cell = cells.get(position);
            AppInfo info = ((SelectableAppItem) cell).appInfo;
            // Clearing both listeners matters for recycled holders: an empty slot would otherwise
            // keep the previous item's actions.
            holder.itemView.setOnClickListener(null);
            holder.itemView.setOnLongClickListener(null);
            // A null appInfo marks an empty slot. INVISIBLE hides the check but keeps its space,
            // and the slot gets no listeners.
            if (info == null) {
                holder.name.setText("");
                holder.icon.setImageDrawable(null);
                holder.check.setVisibility(View.INVISIBLE);
                return;
            }
            holder.name.setText(info.getName());
            try {
                holder.icon.setImageDrawable(holder.itemView.getContext().getPackageManager().getApplicationIcon(info.getPackage_name()));
            } catch (PackageManager.NameNotFoundException e) {
                // an app that the package manager lists but holds no icon for gets Android's default app icon
                holder.icon.setImageDrawable(holder.itemView.getContext().getPackageManager().getDefaultActivityIcon());
            }
            holder.check.setVisibility(View.VISIBLE);
            SelectableAppItem item = (SelectableAppItem) cell;
            if (pageCallback == null) {
                // selected, once a tap sets it, overrides the initial checked; while it is null,
                // checked decides. Example: checked true and selected null shows checked; after
                // one tap selected is false and the box stays unchecked.
                holder.check.setChecked(item.selected != null ? item.selected : item.checked);
                holder.itemView.setOnClickListener(v -> {
                    if (item.locked) {
                        return;
                    }
                    // add is the inverse of the current state, so a tap on a checked item removes
                    // it and a tap on an unchecked item adds it.
                    boolean add = !(item.selected != null ? item.selected : item.checked);
                    // Only additions are vetted; a removal is never refused. When onAddRequested
                    // returns true, nothing changes and onItemChecked is not called.
                    if (add && adapterCallback.onAddRequested()) {
                        return;
                    }
                    // The item is updated before the callback, so onItemChecked already sees the
                    // new value on the item.
                    item.selected = add;
                    holder.check.setChecked(add);
                    adapterCallback.onItemChecked(add);
                });
            } else {
                holder.check.setChecked(item.orientation == 2);
                holder.itemView.setOnLongClickListener(v -> {
                    // Returning true consumes the long press, so no click follows it. This adapter
                    // never turns edit mode off.
                    pageCallback.setEditMode(true);
                    return true;
                });
                holder.itemView.setOnClickListener(v -> {
                    if (pageCallback.isEditMode()) {
                        // Toggles between 2 and 1 only. Any other starting value, for example 0,
                        // becomes 2 on the first tap.
                        item.orientation = item.orientation == 2 ? 1 : 2;
                        holder.check.setChecked(item.orientation == 2);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return cells.size();
        }
    }
}
