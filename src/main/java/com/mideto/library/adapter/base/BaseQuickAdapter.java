/*
 * Positions run: the header row first (while it holds views), then the data items, then the footer
 * row. getItemCount, getItemViewType, onBindViewHolder and the click listeners convert between
 * adapter position and list index by subtracting the header count. Special rows reuse the stored
 * layouts instead of inflating, and only item holders get click listeners. Each data, header,
 * footer or empty-view change calls notifyDataSetChanged, so the whole list rebinds.
 */
package com.mideto.library.adapter.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.mideto.library.adapter.base.listener.OnItemChildClickListener;
import com.mideto.library.adapter.base.listener.OnItemClickListener;
import com.mideto.library.adapter.base.util.AdapterUtilsKt;
import com.mideto.library.adapter.base.viewholder.BaseViewHolder;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A RecyclerView adapter over a list: one item layout (or one per type), convert() binds an item
 * to its holder (the holder class that the subclass names, made from the item view), a header and
 * a footer row holding added views, an empty view shown while the list is empty, and item and
 * child click listeners that get the item's position in the list.
 */
public abstract class BaseQuickAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * Subclass item types must avoid these three values, since getItemViewType treats them as
     * special rows and onBindViewHolder skips binding them.
     */
    public static final int HEADER_VIEW = 0x10000111;
    public static final int FOOTER_VIEW = 0x10000333;
    public static final int EMPTY_VIEW = 0x10000555;

    private final int layoutResId;
    /**
     * Holds the list exactly as given to the constructor or setData, so it is shared with the
     * caller; setList copies instead.
     */
    private List<T> data;
    /**
     * Set on attach and at each holder creation; null before either happens.
     */
    private Context context;
    private LinearLayout headerLayout;
    private LinearLayout footerLayout;
    private FrameLayout emptyLayout;
    private OnItemClickListener onItemClickListener;
    private OnItemChildClickListener onItemChildClickListener;
    /**
     * A LinkedHashSet drops duplicate ids and keeps their order. Ids are read only when an item
     * holder is created, so ids added later reach only holders created after that.
     */
    private final Set<Integer> childClickViewIds = new LinkedHashSet<>();

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        // Null becomes an empty list here and in setData, so data is never null.
        this.data = data == null ? new ArrayList<>() : data;
    }

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    protected abstract void convert(VH holder, T item);

    public Context getContext() {
        return context;
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    public void setList(List<T> list) {
        // The copy keeps later changes to the caller's list from reaching the adapter.
        setData(list == null ? new ArrayList<>() : new ArrayList<>(list));
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public int getItemPosition(T item) {
        // indexOf compares with equals and returns the first match; null or an absent item gives
        // -1.
        return item == null ? -1 : data.indexOf(item);
    }

    public int getHeaderLayoutCount() {
        // Removing the last header view drops this to 0 and shifts every item one position up.
        return headerLayout != null && headerLayout.getChildCount() > 0 ? 1 : 0;
    }

    private int footerLayoutCount() {
        return hasFooterLayout() ? 1 : 0;
    }

    public boolean hasFooterLayout() {
        return footerLayout != null && footerLayout.getChildCount() > 0;
    }

    private boolean showsEmptyView() {
        // Requires all three conditions: an empty layout exists, it holds a view, and data is
        // empty. Only then does the empty view replace every row, header and footer included.
        return emptyLayout != null && emptyLayout.getChildCount() > 0 && data.isEmpty();
    }

    public void addHeaderView(View view) {
        // Created on first use from the first view's context; all header views then stack
        // vertically in this one row.
        if (headerLayout == null) headerLayout = row(view.getContext());
        headerLayout.addView(view);
        notifyDataSetChanged();
    }

    public void removeHeaderView(View view) {
        if (headerLayout != null) headerLayout.removeView(view);
        notifyDataSetChanged();
    }

    public void addFooterView(View view) {
        if (footerLayout == null) footerLayout = row(view.getContext());
        footerLayout.addView(view);
        notifyDataSetChanged();
    }

    public void removeFooterView(View view) {
        if (footerLayout != null) footerLayout.removeView(view);
        notifyDataSetChanged();
    }

    public void setEmptyView(View view) {
        if (emptyLayout == null) {
            emptyLayout = new FrameLayout(view.getContext());
            emptyLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        emptyLayout.removeAllViews();
        // A view can have only one parent, so it leaves any earlier one first; addView would throw
        // otherwise.
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        emptyLayout.addView(view);
        notifyDataSetChanged();
    }

    private static LinearLayout row(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    public void addChildClickViewIds(int... viewIds) {
        for (int id : viewIds) childClickViewIds.add(id);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        onItemChildClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // With one header view, 3 items and a footer holding views, the count is 1 + 3 + 1 = 5;
        // with no items and an empty view set, it is 1.
        if (showsEmptyView()) return 1;
        return getHeaderLayoutCount() + data.size() + footerLayoutCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (showsEmptyView()) return EMPTY_VIEW;
        if (position < getHeaderLayoutCount()) return HEADER_VIEW;
        // With a header and 3 items, position 4 gives index 3, which is not below 3, so
        // FOOTER_VIEW.
        int index = position - getHeaderLayoutCount();
        if (index >= data.size()) return FOOTER_VIEW;
        return getDefItemViewType(index);
    }

    protected int getDefItemViewType(int position) {
        return 0;
    }

    protected int getLayoutId(int viewType) {
        return layoutResId;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        switch (viewType) {
            // The same row view serves every header holder; detach frees it from its old parent so
            // RecyclerView can attach it again.
            case HEADER_VIEW: return createBaseViewHolder(detach(headerLayout));
            case FOOTER_VIEW: return createBaseViewHolder(detach(footerLayout));
            case EMPTY_VIEW: return createBaseViewHolder(detach(emptyLayout));
            default:
                VH holder = createBaseViewHolder(AdapterUtilsKt.getItemView(parent, getLayoutId(viewType)));
                bindClicks(holder);
                return holder;
        }
    }

    private static View detach(View view) {
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        return view;
    }

    private void bindClicks(VH holder) {
        holder.itemView.setOnClickListener(v -> {
            // getBindingAdapterPosition counts the header row, so the header count is subtracted
            // to get the list index. NO_POSITION (-1) or a header row gives a negative value, and
            // the click is ignored.
            int position = holder.getBindingAdapterPosition() - getHeaderLayoutCount();
            if (position >= 0 && onItemClickListener != null) onItemClickListener.onItemClick(this, v, position);
        });
        for (int id : childClickViewIds) {
            View child = holder.itemView.findViewById(id);
            // Ids not present in this item layout are skipped silently.
            if (child == null) continue;
            child.setOnClickListener(v -> {
                int position = holder.getBindingAdapterPosition() - getHeaderLayoutCount();
                if (position >= 0 && onItemChildClickListener != null) onItemChildClickListener.onItemChildClick(this, v, position);
            });
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        context = recyclerView.getContext();
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        int type = holder.getItemViewType();
        // Special rows carry their own views and have no item to bind.
        if (type == HEADER_VIEW || type == FOOTER_VIEW || type == EMPTY_VIEW) return;
        // With a header, position 1 binds item 0.
        convert(holder, getItem(position - getHeaderLayoutCount()));
    }

    /** A holder of the class that the subclass names as VH, made from the view. */
    @SuppressWarnings("unchecked")
    protected VH createBaseViewHolder(View view) {
        Class<?> holderClass = holderClass(getClass());
        if (holderClass != null) {
            try {
                // The holder class needs a public constructor taking a View; if lookup or
                // construction fails, BaseViewHolder is used.
                return (VH) holderClass.getConstructor(View.class).newInstance(view);
            } catch (ReflectiveOperationException ignored) {
                // falls back to the base holder
            }
        }
        return (VH) new BaseViewHolder(view);
    }

    private static Class<?> holderClass(Class<?> type) {
        // Walks up from the concrete class until Object. The first type argument that is a
        // BaseViewHolder wins: for a subclass of BaseQuickAdapter<Item, MyHolder>, that gives
        // MyHolder.
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            Type superType = c.getGenericSuperclass();
            if (!(superType instanceof ParameterizedType)) continue;
            for (Type argument : ((ParameterizedType) superType).getActualTypeArguments()) {
                // A generic holder such as Holder<X> is reduced to its raw class.
                Type raw = argument instanceof ParameterizedType ? ((ParameterizedType) argument).getRawType() : argument;
                if (raw instanceof Class && BaseViewHolder.class.isAssignableFrom((Class<?>) raw)) return (Class<?>) raw;
            }
        }
        // Reached when VH is only a type variable along the chain, for instance in a generic
        // subclass.
        return null;
    }
}
