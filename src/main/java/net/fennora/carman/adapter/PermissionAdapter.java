/*
 * Shows a list of permission groups in a RecyclerView. Each row shows an icon, a title, a
 * description and a status text whose wording and colour depend on the item's granted flag.
 * Tapping a row asks the phone for that item's permissions through PermissionCheck. On success the
 * adapter calls the listener, marks the item granted and redraws that row. The list is an untyped
 * List whose elements are cast to PermissionItem when a row is bound.
 */
package net.fennora.carman.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.fennora.carman.permission.AppPermission;
import net.fennora.carman.theme.dark.R;
import net.fennora.carman.utils.OutlineProvider;
import net.fennora.carman.utils.PermissionCheck;

import wl.ItemsChangedListener;

public class PermissionAdapter extends RecyclerView.Adapter<PermissionAdapter.PermissionViewHolder> {
    /**
     * Raw list whose elements must all be PermissionItem, or binding a row throws
     * ClassCastException.
     */
    public List items;
    /**
     * May be null; every call to it is guarded by a null check.
     */
    public ItemsChangedListener listener;
    public PermissionAdapter(List items, ItemsChangedListener listenr) {
        this.items = items;
        this.listener =  listenr;
    }
    /**
     * Lets outside code fire the same change callback that a successful grant fires.
     */
    public void notifyListener(){
        if (listener != null) listener.onChanged();
    }

    @Override
    public PermissionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The false flag leaves attaching the row view to the RecyclerView itself.
        return new PermissionViewHolder(LayoutInflater.from(parent.getContext()).inflate(net.fennora.carman.ec.R.layout.item_permission, parent, false));
    }

    @Override
    public void onBindViewHolder(PermissionViewHolder holder, int position) {
        // Runs on every bind, so reused row views get their rounded clipping applied again.
        OutlineProvider.clipRoundRect(holder.itemView, R.dimen.r_2);
        PermissionItem item = (PermissionItem) items.get(position);
        holder.titleView.setText(item.title);
        holder.descView.setText(item.description);
        holder.iconView.setBackground(holder.itemView.getContext().getDrawable(item.iconRes));
        // The status is chosen only from the granted flag, so a permission granted elsewhere still
        // shows the settings prompt until the item is updated and rebound.
        if (item.granted) {
            holder.statusView.setText(net.fennora.carman.common.R.string.status_success);
            holder.statusView.setTextColor(holder.itemView.getContext().getColor(R.color.P_Text_sp));
        } else {
            holder.statusView.setText(net.fennora.carman.common.R.string.tosetting);
            holder.statusView.setTextColor(holder.itemView.getContext().getColor(R.color.P_Text_scend));
        }
        // The click handler captures the item and position from this bind, and a new one replaces
        // it each time the view is rebound.
        holder.itemView.setOnClickListener(view -> {
            // permission type 8 needs location access granted before it can be requested
            if (((AppPermission) item.permissions.get(0)).getType() == 8 && !PermissionCheck.checkPermissionGrant(new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"})) {
                // The location check uses the first permission's type, so permissions must hold at
                // least one AppPermission. For type 8, if the location permissions are not
                // granted, the request stops here with a hint toast.
                Toast.makeText(holder.itemView.getContext(), net.fennora.carman.common.R.string.permission_location, Toast.LENGTH_SHORT).show();
                return;
            }
            // The callback reports whether the phone granted the group, and each branch below
            // handles one result.
            PermissionCheck.checkPermissionsOnPhone(item.permissions, (status) -> {
                        if (status) {
                            if (listener != null) listener.onChanged();
                            ((PermissionItem) items.get(position)).granted = true;
                            // Redraws only this row, so its status switches to the success text
                            // and colour.
                            notifyItemChanged(position);
                        } else {
                            // No redraw follows, so the row keeps the status it was last bound
                            // with.
                            item.granted = false;
                        }
                    }
            );
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Inner (non-static) class, so each holder keeps a reference to its adapter.
     */
    public class PermissionViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView descView;
        public TextView statusView;
        public ImageView iconView;
        public ImageView arrowView;
        public PermissionViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(net.fennora.carman.ec.R.id.tv_title);
            descView = itemView.findViewById(net.fennora.carman.ec.R.id.tv_des);
            statusView = itemView.findViewById(net.fennora.carman.ec.R.id.tv_status);
            iconView = itemView.findViewById(net.fennora.carman.ec.R.id.iv_icon);
            arrowView = itemView.findViewById(net.fennora.carman.ec.R.id.iv_arrow);
            // The holder sets these colours and the bold title once, and binding changes only the
            // status colour.
            titleView.setTextColor(itemView.getContext().getColor(R.color.P_Text_main));
            titleView.setTypeface(titleView.getTypeface(), Typeface.BOLD);
            descView.setTextColor(itemView.getContext().getColor(R.color.P_Text_scend));
            statusView.setTextColor(itemView.getContext().getColor(R.color.P_Text_sp));
            arrowView.setImageDrawable(itemView.getContext().getDrawable(R.drawable.theme_ivi_virhome_purview_ic_into));
        }
    }

    /**
     * Plain data for one row, which the click handler changes in place through granted.
     */
    public static class PermissionItem {
        public int iconRes;
        public String title;
        public String description;
        public boolean granted;
        /**
         * Holds AppPermission objects, and the first one's type decides the location precondition.
         */
        public List permissions;

        public PermissionItem(int iconRes, String title, String description, boolean granted, List permissions) {
            this.iconRes = iconRes;
            this.title = title;
            this.description = description;
            this.granted = granted;
            this.permissions = permissions;
        }
    }
}
