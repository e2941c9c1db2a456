/*
 * RecyclerView adapter for VANInfo cards whose entries are added, updated and removed at runtime,
 * possibly from other threads. Public mutators post their work to the main thread through
 * ThreadUtils before touching infoList and notifying. The list is kept sorted by level, highest
 * first. Binding reads titles and icons from VANCacheManager on every call, fills an empty value
 * with "--" plus a unit, and shows a bottom spacer under the last card only. The fuel consumption
 * card forwards clicks to an optional OilClickListener.
 */
package net.fennora.motofun.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.home.VANCacheManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fennora.carman.ThreadUtils;
import net.fennora.carman.common.view.ThrottledClickListener;
import net.fennora.carman.theme.dark.R;
import net.fennora.carman.utils.DensityUtils;
import net.fennora.carman.utils.L;
import net.fennora.motofun.bean.VANInfo;

public class VANCardBleDataAdapter extends RecyclerView.Adapter<VANCardBleDataAdapter.BleCardViewHolder> {
    /**
     * Backing list shared with the caller and also returned by getInfoList. It is changed in
     * place, so it must support set, add, remove and sort.
     */
    private final List infoList;
    private Context context;
    private OilClickListener oilClickListener;
    private static final String TAG = "VANCardBleDataAdapter";

    /**
     * Units used only for the placeholder shown when an item has no value. An empty
     * info_mileage_retain reads "--km", while a key absent here, or info_fault, reads just "--".
     */
    private final Map units = new HashMap() {{
        put("info_capacity", "%");
        put("info_temperature_water", "℃");
        put("info_temperature_oil", "℃");
        put("info_tyre_pressure", "kpa");
        put("info_tyre_temperature", "℃");
        put("info_mileage_retain", "km");
        put("info_battery_voltage", "V");
        put("info_max_speed", "km/h");
        put("info_consume_oil", "L/100km");
        put("info_fault", "");
        put("info_surplus_maintain", "km");

    }};

    public VANCardBleDataAdapter(Context context, List dataList) {
        this.context = context;
        infoList = dataList;
    }

    /**
     * The comparator compares the second item's level with the first's, which sorts in descending
     * order: levels [0, 2, 1] become [2, 1, 0]. Callers notify the adapter afterwards.
     */
    void sortByLevel() {
        infoList.sort((o1, o2) -> {
            VANInfo vanInfo1 = (VANInfo) o2;
            VANInfo vanInfo2 = (VANInfo) o1;
            return vanInfo1.getLevel().compareTo(vanInfo2.getLevel());
        });
    }

    /**
     * Showing a key adds or updates an entry built from the key alone; hiding removes the first
     * entry with that key. Both run on the main thread.
     */
    public void updateInfoVisibility(String key, boolean visible) {
        if (visible) {
            addOrUpdateInfo(new VANInfo(key));
        } else {
            ThreadUtils.runOnMainThread(() -> removeInfo(key));
        }
    }

    public void addOrUpdateInfo(VANInfo info) {
        ThreadUtils.runOnMainThread(() -> addOrUpdateInfoOnMain(info));
    }

    /**
     * Only the first entry with a matching key is considered. An unchanged value does nothing. A
     * changed value with the same level redraws only that row, since its position cannot move. A
     * level change may move the row, so the list is re-sorted and fully refreshed.
     */
    private void addOrUpdateInfoOnMain(VANInfo info) {
        int n = infoList.size();

        for (int i = 0; i < n; i++) {
            VANInfo tmpInfo = (VANInfo) infoList.get(i);
            if (tmpInfo.key.equals(info.key)) {
                // 已存在,更新
                if (!(tmpInfo.info.equals(info.info))) {
                    infoList.set(i, info);
                    if (tmpInfo.getLevel().equals(info.getLevel())) {
                        notifyItemChanged(i);
                    } else {
                        sortByLevel();
                        notifyDataSetChanged();
                    }
                    return;
                } else {
                    return;
                }
            }
        }

        // A new key is appended and then sorted into place by level, so a full refresh is needed
        // rather than an insert notification.
        infoList.add(info);
        sortByLevel();
        notifyDataSetChanged();
    }


    /**
     * 移除指定 key 的 VANInfo，并刷新 UI
     *
     * @param key 要移除的 VANInfo 的 key
     */
    private void removeInfo(String key) {
        // Removes the first entry with that key. This notifies directly, so it needs to be called
        // on the main thread.
        int n = infoList.size();
        for (int i = 0; i < n; i++) {
            VANInfo tmpInfo = (VANInfo) infoList.get(i);
            if (tmpInfo.key.equals(key)) {
                // 移除数据项
                infoList.remove(i);
                // 通知适配器进行布局更新
                notifyItemRemoved(i);
                // When the removed item was the last one, the new last item is rebound so its
                // bottom spacer becomes visible; e.g. removing index 4 of 5 rebinds index 3.
                if (i > 0 && i == infoList.size()) {
                    notifyItemChanged(i - 1);
                }
                return;
            }
        }
    }

    @Override
    public BleCardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view;

        if (viewType == 1) {
            view = layoutInflater.inflate(net.fennora.motofun.R.layout.item_van_warn, parent, false);
        } else {
            view = layoutInflater.inflate(net.fennora.motofun.R.layout.item_van_info, parent, false);
        }
        return new BleCardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BleCardViewHolder holder, int position) {
        VANInfo info = (VANInfo) infoList.get(position);
        L.d(TAG, "VANInfo  == " + info.toString());
        // Titles and icons are read from VANCacheManager on each bind, so updates to its maps
        // appear the next time a row is bound.
        holder.titleView.setText(VANCacheManager.getInstance(context).titles.containsKey(info.getKey()) ? (CharSequence) VANCacheManager.getInstance(context).titles.get(info.getKey()) : "");
        String dataUnit = units.get(info.getKey()) != null ? (String) units.get(info.getKey()) : "";
        // A value that is present is shown as given, with no unit appended.
        holder.infoView.setText(TextUtils.isEmpty(info.getInfo()) ? "--" + dataUnit : info.getInfo());
        if (VANCacheManager.getInstance(context).icons.containsKey(info.getKey())) {
            holder.iconView.setImageDrawable((Drawable) VANCacheManager.getInstance(context).icons.get(info.getKey()));
        }
        if (info.getLevel() > 0) {
            holder.titleView.setTextColor(context.getColor(R.color.white));
            holder.infoView.setTextColor(context.getColor(R.color.white));
        } else {
            holder.titleView.setTextColor(context.getColor(R.color.C_Text_Main));
            holder.infoView.setTextColor(context.getColor(R.color.C_Text_Scend));
        }
        if (TextUtils.equals(info.getKey(), "info_consume_oil")) {
            holder.rightView.setVisibility(View.VISIBLE);
            // The listener reads oilClickListener at click time, so a listener set after binding
            // still receives clicks.
            holder.cardBackground.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onSingleClick(View view) {
                    if (oilClickListener != null) {
                        oilClickListener.onOilClick();
                    }
                }
            });

            holder.infoView.setPadding(0, 0, DensityUtils.dpToPx(context, 8), 0);
        } else {
            holder.rightView.setVisibility(View.GONE);
            // Recycled holders may carry the oil card's click handler, so other cards clear it.
            holder.cardBackground.setOnClickListener(null);
            holder.infoView.setPadding(0, 0, DensityUtils.dpToPx(context, 20), 0);
        }
        //最后一个 item，显示底部间距
        holder.bottomView.setVisibility(position == infoList.size() - 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns the live list, not a copy. Changing it directly skips the main-thread posting and
     * the adapter notifications.
     */
    public List getInfoList() {
        return infoList;
    }

    @Override
    public int getItemCount() {
        return infoList.size();
    }


    @Override
    public int getItemViewType(int position) {
        VANInfo info = (VANInfo) infoList.get(position);
        // Keys starting with "warn_" use the warning layout (type 1), and all others use the info
        // layout.
        if (info.getKey().indexOf("warn_") == 0) {
            return 1;
        }
        return 0;
    }


    /**
     * May be null, in which case clicks on the oil card are ignored.
     */
    public void setOilClickListener(OilClickListener listener) {
        this.oilClickListener = listener;
    }

    public interface OilClickListener {
        /**
         * 耗油量
         */
        public void onOilClick();
    }

    /**
     * Serves both layouts; bottomView is the spacer shown only under the last card.
     */
    static class BleCardViewHolder extends RecyclerView.ViewHolder {
        View cardBackground;
        ImageView iconView;
        TextView titleView;
        TextView infoView;
        View rightView;
        View bottomView;

        public BleCardViewHolder(@NonNull View itemView) {
            super(itemView);
            cardBackground = itemView.findViewById(net.fennora.motofun.R.id.view_card_bg);
            iconView = itemView.findViewById(net.fennora.motofun.R.id.iv_icon);
            titleView = itemView.findViewById(net.fennora.motofun.R.id.tv_title);
            infoView = itemView.findViewById(net.fennora.motofun.R.id.tv_info);
            rightView = itemView.findViewById(net.fennora.motofun.R.id.img_right);
            bottomView = itemView.findViewById(net.fennora.motofun.R.id.view_bottom);

        }
    }


}
