/*
 * RecyclerView adapter that shows a list of VANInfo objects as cards. Keys that start with "warn_"
 * get a warning layout and all others get an info layout. Titles and icons come from the two
 * VANCacheManager maps captured in the constructor and are looked up by each item's key. Items
 * with a level above zero get white text; the rest use the regular dark text colours. The adapter
 * never changes the list itself, so its owner must change it and notify.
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

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.List;

import app.home.VANCacheManager;

import net.fennora.carman.common.view.ThrottledClickListener;
import net.fennora.carman.theme.dark.R;
import net.fennora.carman.utils.DensityUtils;
import net.fennora.motofun.bean.VANInfo;

public class VANCardAdapter extends RecyclerView.Adapter<VANCardAdapter.CardViewHolder> {

    private List infos;
    private Context context;
    private static final String[] keys = new String[]{

            "info_capacity",
            "info_battery_voltage",
            "info_mileage_retain",
            "info_temperature_water",
            "info_temperature_oil",
            "info_tyre_pressure",
            "info_tyre_temperature",

            "warn_oil",
            "warn_battery",
            "warn_engine",
            "warn_tyre",
            "warn_capacity",
            "warn_temperature",
            "warn_abs",
            "warn_break",
            "warn_tyre_battery",};

    public interface CardActionCallback {
    }

    /**
     * Keeps the caller's list and the cache manager's title and icon maps by reference, so changes
     * made inside those same objects show up on the next bind.
     */
    public VANCardAdapter(Context context, List infos) {
        this.context = context;
        this.infos = infos;
        valueTexts = VANCacheManager.getInstance(context).titles;
        icons = VANCacheManager.getInstance(context).icons;
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view;
        if (viewType == 1) {
            view = layoutInflater.inflate(net.fennora.motofun.R.layout.item_van_warn, parent, false);
        } else {
            view = layoutInflater.inflate(net.fennora.motofun.R.layout.item_van_info, parent, false);
        }
        CardViewHolder holder = new CardViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(CardViewHolder holder, int position) {
        VANInfo info = (VANInfo) infos.get(position);
        // A key with no title entry gets an empty title rather than keeping the text of a recycled
        // holder.
        holder.titleView.setText(valueTexts.containsKey(info.key) ? (CharSequence) valueTexts.get(info.key) : "");
        holder.infoView.setText(info.info);
        // The icon is set only when the map has one for this key.
        if (icons.containsKey(info.key)) {
            holder.iconView.setImageDrawable((Drawable) icons.get(info.key));
        }

        if (info.level > 0) {
            holder.titleView.setTextColor(context.getColor(R.color.white));
            holder.infoView.setTextColor(context.getColor(R.color.white));
        } else {
            holder.titleView.setTextColor(context.getColor(net.fennora.motofun.R.color.color_333));
            holder.infoView.setTextColor(context.getColor(net.fennora.motofun.R.color.color_666));
        }

        // Only the fuel consumption card shows the right arrow and gets a click handler. Its value
        // text gets 8 dp end padding, while other cards get 20 dp.
        if (TextUtils.equals(info.key, "info_consume_oil")) {
            holder.rightView.setVisibility(View.VISIBLE);
            holder.cardBackground.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onSingleClick(View view) {
                    // No callback is bound to this card.
                }
            });

            holder.infoView.setPadding(0, 0, DensityUtils.dpToPx(context, 8), 0);
        } else {
            holder.rightView.setVisibility(View.GONE);
            holder.infoView.setPadding(0, 0, DensityUtils.dpToPx(context, 20), 0);
        }
    }

    @Override
    public int getItemCount() {
        return infos.size();
    }

    @Override
    public int getItemViewType(int position) {
        VANInfo info = (VANInfo) infos.get(position);
        // Works like startsWith: "warn_oil" gives type 1 (warning layout), "info_capacity" gives
        // 0.
        if (info.key.indexOf("warn_") == 0) {
            return 1;
        }
        return 0;
    }

    /**
     * Raw maps from VANCacheManager keyed by item key; their values are cast to CharSequence and
     * Drawable on bind.
     */
    private HashMap valueTexts;
    private HashMap icons;

    /**
     * One holder type serves both layouts; it looks up the same five ids in whichever layout was
     * inflated.
     */
    static class CardViewHolder extends RecyclerView.ViewHolder {
        View cardBackground;
        ImageView iconView;
        TextView titleView;
        TextView infoView;
        View rightView;

        public CardViewHolder(View itemView) {
            super(itemView);
            cardBackground = itemView.findViewById(net.fennora.motofun.R.id.view_card_bg);
            iconView = itemView.findViewById(net.fennora.motofun.R.id.iv_icon);
            titleView = itemView.findViewById(net.fennora.motofun.R.id.tv_title);
            infoView = itemView.findViewById(net.fennora.motofun.R.id.tv_info);
            rightView = itemView.findViewById(net.fennora.motofun.R.id.img_right);
        }
    }
}
