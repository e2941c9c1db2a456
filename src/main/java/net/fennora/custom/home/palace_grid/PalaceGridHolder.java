/*
 * Keeps an ordered list of PalaceGrid entries and shows them in a PalaceGridPager through an inner
 * adapter. Add, move and remove calls change the list, refuse duplicates and out-of-range
 * positions, and send the adapter the matching insert, move or remove event. Entries are found by
 * key string, by object through its key, or by a regex over keys. The adapter builds each entry's
 * view by reflectively constructing its itemClass and tags the view with that PalaceGridItem,
 * which is how the sendMessage methods reach items. Page, size and listener settings go straight
 * to the pager, and release empties the list.
 */
package net.fennora.custom.home.palace_grid;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fennora.custom.home.HomeLogger;
import net.fennora.custom.home.R;

/**
 * PalaceGrid 管理器
 */
public class PalaceGridHolder implements LayerHolder{
    private static final String TAG = "PalaceGridHolder";

    @Nullable
    private ItemMarker mLayerActionListener;
    @Nullable
    protected ExtraMarker mPalaceGridClickListener;
    @Nullable
    private Handler mMessageHandler;

    /**
     * Backing list for the adapter. CopyOnWriteArrayList copies its array on each write, so
     * iterating it never throws ConcurrentModificationException. Each structural change below is
     * paired with an adapter notification so the pager redraws the changed range.
     */
    @NonNull
    private final List<PalaceGrid> palaceGridList = new CopyOnWriteArrayList<>();
    @NonNull
    private final PalaceGridAdapter mAdapter = new PalaceGridAdapter();
    @NonNull
    private final PalaceGridPager pager;

    /**
     * Installs the adapter at once, so the pager reads palaceGridList from construction on.
     */
    PalaceGridHolder(@NonNull PalaceGridPager pager) {
        this.pager = pager;
        pager.setAdapter(mAdapter);
    }

    @Override
    public void addLayer(@NonNull Class<?> clazz, @Nullable Bundle extrasBundle) {
    }

    @Override
    public void replaceLayer(@NonNull Class<?> clazz, @Nullable Bundle extrasBundle) {
    }

    @Override
    public void replaceAllLayer(@NonNull Class<?> clazz, @Nullable Bundle extrasBundle) {
    }

    public void setOnLayerActionListener(@Nullable ItemMarker layerActionListener) {
    }

    public void setOnPalaceGridClickListener(@Nullable ExtraMarker palaceGridClickListener) {
    }

    /**
     * Kept until release sets it back to null; getMessageHandler exposes it within the package.
     */
    public void setMessageHandler(@Nullable Handler messageHandler) {
        mMessageHandler = messageHandler;
    }

    @Nullable
    Handler getMessageHandler() {
        return mMessageHandler;
    }

    public void addPalaceGrid(@NonNull PalaceGrid palaceGrid) {
        addPalaceGrid(palaceGridList.size(), palaceGrid);
    }

    public void addPalaceGridList(@NonNull List<PalaceGrid> palaceGridList) {
        addPalaceGridList(this.palaceGridList.size(), palaceGridList);
    }

    /**
     *
     * @param toPosition 插入到 toPosition
     */
    public void addPalaceGrid(int toPosition, @NonNull PalaceGrid palaceGrid) {
        // contains relies on PalaceGrid.equals, so adding an entry that is already present returns
        // without notifying the adapter.
        if (this.palaceGridList.contains(palaceGrid)) {
            return;
        }
        // A toPosition equal to size is accepted and appends; with 3 entries, positions 0 to 3 are
        // valid.
        if (toPosition >= 0 && toPosition <= this.palaceGridList.size()) {
            this.palaceGridList.add(toPosition, palaceGrid);
        } else {
            HomeLogger.instance.error(TAG, "This position exceeds the length of the PalaceGrid");
        }
        mAdapter.notifyItemInserted(toPosition);
    }

    /**
     * 移动 PalaceGrid
     */
    @Override
    public void movePalaceGrid(int fromPosition, int toPosition) {
        if (fromPosition == toPosition) {
            return;
        }
        // Both positions must index existing entries, unlike insertion, where size itself is
        // allowed.
        if (fromPosition >= 0 && fromPosition < this.palaceGridList.size()
                && toPosition >= 0 && toPosition < this.palaceGridList.size()) {
            // The entry is removed first and then inserted at toPosition in the shortened list, so
            // moving 0 to 2 in [A, B, C] yields [B, C, A].
            PalaceGrid fromPalaceGrid = this.palaceGridList.get(fromPosition);
            this.palaceGridList.remove(fromPosition);
            this.palaceGridList.add(toPosition, fromPalaceGrid);
            mAdapter.notifyItemMoved(fromPosition, toPosition);
        } else {
            HomeLogger.instance.error(TAG, "This fromPosition or toPosition exceeds the length of the PalaceGrid");
        }
    }

    /**
     * 查找 PalaceGrid 所在 Position 并移动到 toPosition
     */
    public void movePalaceGrid(@NonNull PalaceGrid palaceGrid, int toPosition) {
        // Looks the entry up by key rather than by equals; an unknown key does nothing.
        int fromPosition = findPositionWithPalaceGrid(palaceGrid);
        if (fromPosition != -1) {
            movePalaceGrid(fromPosition, toPosition);
        }
    }

    public void addPalaceGridList(int toPosition, @NonNull List<PalaceGrid> palaceGridList) {
        if (palaceGridList.size() > 0) {
            // Entries already in the list are skipped, so only new ones are inserted as one
            // contiguous range, and the notified count equals filterList.size().
            List<PalaceGrid> filterList = new ArrayList<>();
            for (PalaceGrid item : palaceGridList) {
                if (this.palaceGridList.contains(item)) {
                    continue;
                }
                filterList.add(item);
            }
            if (filterList.size() > 0) {
                if (toPosition >= 0 && toPosition <= this.palaceGridList.size()) {
                    this.palaceGridList.addAll(toPosition, filterList);
                    mAdapter.notifyItemRangeInserted(toPosition, filterList.size());
                } else {
                    HomeLogger.instance.error(TAG,
                            "This position exceeds the length of the PalaceGrid");
                }
            }
        }
    }


    /**
     *
     * @param toPosition 要移除的位置
     */
    public void removePalaceGrid(int toPosition) {
        // An out-of-range position only logs an error and leaves the list and adapter unchanged.
        if (toPosition >= 0 && toPosition < this.palaceGridList.size()) {
            this.palaceGridList.remove(toPosition);
            mAdapter.notifyItemRemoved(toPosition);
        } else {
            HomeLogger.instance.error(TAG, "This position exceeds the length of the PalaceGrid");
        }
    }

    public void setCurrentItem(int item) {
        pager.setCurrentItem(item);
    }

    public int getCurrentItem() {
        return pager.getCurrentItem();
    }

    public int getPageCount() {
        return pager.getPageCount();
    }

    /**
     * 查找 PalaceGrid 所在 Position
     */
    public int findPositionWithPalaceGrid(@NonNull PalaceGrid palaceGrid) {
        // Lookup is by key, so a different PalaceGrid object with the same key is found as well.
        return findPositionWithPalaceGrid(palaceGrid.key);
    }

    /**
     * 根据key查找 PalaceGrid 所在 Position
     */
    public int findPositionWithPalaceGrid(String key) {
        // Returns the first matching index, or -1 if no entry has this key; a null key throws
        // NullPointerException at key.equals.
        for (int i = 0; i < this.palaceGridList.size(); i++) {
            PalaceGrid item2 = this.palaceGridList.get(i);
            if (key.equals(item2.key)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 根据正则匹配key查找 PalaceGrid 所在 Position
     */
    public int findPositionWithPalaceGrid(@NonNull Pattern pattern) {
        for (int i = 0; i < this.palaceGridList.size(); i++) {
            PalaceGrid palaceGrid = this.palaceGridList.get(i);
            // find() matches anywhere in the key, so the pattern "nav" matches the key
            // "home_nav_1"; the first such entry wins.
            Matcher matcher = pattern.matcher(palaceGrid.key);
            if (matcher.find()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 移除 PalaceGrid
     */
    public void removePalaceGrid(@NonNull PalaceGrid palaceGrid) {
        removePalaceGrid(palaceGrid.key);
    }

    /**
     * 根据key移除 PalaceGrid
     */
    @Override
    public void removePalaceGrid(@NonNull String key) {
        // Only the first entry with this key is removed; when nothing matches, the list and
        // adapter stay untouched.
        int targetPosition = -1;
        for (int i = 0; i < this.palaceGridList.size(); i++) {
            PalaceGrid item2 = this.palaceGridList.get(i);
            if (item2.key.equals(key)) {
                targetPosition = i;
                break;
            }
        }
        if (targetPosition != -1) {
            this.palaceGridList.remove(targetPosition);
            mAdapter.notifyItemRemoved(targetPosition);
        }
    }

    @NonNull
    public List<PalaceGrid> getPalaceGridList() {
        // Returns the live backing list, not a copy; changing it directly skips the adapter
        // notifications that the add, move and remove methods send.
        return palaceGridList;
    }

    /**
     * 向所有的 PalaceItem 发送信息
     */
    public void sendMessage2AllItem(@NonNull Message message) {
        // Walks the pager's current child views and delivers the message to each one that getView
        // tagged with a PalaceGridItem; entries without a created view receive nothing.
        int childCount = pager.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View childAt = pager.getChildAt(i);
                if (childAt != null) {
                    Object tag = childAt.getTag(R.id.tag_palace_grid);
                    if (tag instanceof PalaceGridItem) {
                        PalaceGridItem item = (PalaceGridItem) tag;
                        item.onReceiveMessage(message);
                    }
                }
            }
        }
    }

    /**
     * 向指定的 PalaceGrid 发送信息
     */
    public void sendMessage2Item(@NonNull PalaceGrid palaceGrid, @NonNull Message message) {
        sendMessage2Item(palaceGrid.key, message);
    }

    /**
     * 向指定的 PalaceGrid 发送信息
     */
    public void sendMessage2Item(@NonNull String key, @NonNull Message message) {
        // The list position of the key is used directly as the pager child index; only a child
        // that exists there and carries a PalaceGridItem tag gets the message.
        int targetPosition = findPositionWithPalaceGrid(key);
        View childView = pager.getChildAt(targetPosition);
        if (childView != null) {
            Object tag = childView.getTag(R.id.tag_palace_grid);
            if (tag instanceof PalaceGridItem) {
                PalaceGridItem holder = (PalaceGridItem) tag;
                holder.onReceiveMessage(message);
            }
        }
    }

    public void setItemSize(int width, int height) {
        setItemSize(width, height, 0, 0);
    }

    /**
     * 设置显示的 PalaceGrid 宽高与间距
     */
    public void setItemSize(int width, int height, int horizontalSpacing, int verticalSpacing) {
        pager.setItemSize(width, height, horizontalSpacing, verticalSpacing);
    }

    /**
     * 设置触发切换页面的最小滑动距离
     * @param minPageOffset 最小滑动幅度
     */
    public void setHorizontalMinPageOffset(float minPageOffset) {
        pager.setHorizontalMinPageOffset(minPageOffset);
    }

    public void setOnPageChangeListener(@Nullable OnPageChangeListener listener) {
        pager.setOnPageChangeListener(listener);
    }

    public void setOnLayoutChangedListener(@Nullable PositionChangeListener listener) {
        pager.setOnLayoutChangedListener(listener);
    }

    /**
     * Clears all entries and tells the adapter to rebuild, leaving the pager empty, then drops the
     * handler so that getMessageHandler returns null afterwards.
     */
    public void release() {
        HomeLogger.instance.debug(TAG, "release()");
        this.palaceGridList.clear();
        this.mAdapter.notifyDataSetChanged();
        mMessageHandler = null;
    }

    public void notifyDataSetChanged() {

    }

    /**
     * Connects palaceGridList to the pager: count and items come straight from the list, and
     * getView creates one view per entry.
     */
    private class PalaceGridAdapter extends PalaceGridPager.Adapter {

        @Override
        public int getCount() {
            return palaceGridList.size();
        }

        @Override
        public Object getItem(int position) {
            return palaceGridList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the position itself, so it changes when entries are moved, or inserted or
            // removed before it.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View convertView2 = convertView;
            PalaceGrid palaceGrid = palaceGridList.get(position);
            PalaceGridItem<PalaceGrid> holder;
            // A recycled view is reused only if its tagged holder wraps an equal PalaceGrid;
            // otherwise a new holder and view are built, because each holder is bound to one entry
            // at construction.
            if (convertView2 != null) {
                holder = (PalaceGridItem<PalaceGrid>) convertView2.getTag(R.id.tag_palace_grid);
                if (holder != null && holder.palaceGrid.equals(palaceGrid)) { // holder 匹配当前的 PalaceGrid
                    return convertView2;
                }
            }

            try {
                // itemClass needs a public (Context, PalaceGrid) constructor, because
                // getConstructor sees only public ones.
                Constructor<? extends PalaceGridItem> constructor = palaceGrid.itemClass.getConstructor(Context.class, PalaceGrid.class);
                holder = (PalaceGridItem<PalaceGrid>)constructor.newInstance(parent.getContext(), palaceGrid);
                // The holder gets a back-reference to this manager before its view is inflated.
                // The view is then tagged with the holder so that sendMessage2Item and
                // sendMessage2AllItem can find it.
                holder.setPalaceGridHolder(PalaceGridHolder.this);
                convertView2 = holder.onViewCreate(LayoutInflater.from(parent.getContext()), parent);
                convertView2.setTag(R.id.tag_palace_grid, holder);
            } catch (Exception e) {
                // If the constructor lookup or instantiation fails, the error is logged and the
                // convertView that was passed in, possibly null, is returned as it is.
                HomeLogger.instance.logThrowable(TAG, e);
            }
            return convertView2;
        }
    }

}
