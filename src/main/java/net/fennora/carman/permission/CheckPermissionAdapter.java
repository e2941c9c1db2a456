/*
 * Shows each AppPermission in the list as a RecyclerView row that displays its permission key, and
 * marks one row as highlighted. RecyclerView calls onCreateViewHolder to inflate a row and
 * onBindViewHolder to fill it, which hands off to bindItem. bindItem reads highlightPosition,
 * which setHighlightPosition changes. A new highlight therefore shows only after the rows are
 * bound again.
 */
package net.fennora.carman.permission;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.fennora.carman.theme.ThemeManager;
import net.fennora.carman.utils.L;

class CheckPermissionAdapter extends RecyclerView.Adapter {

    /**
     * Raw list holding the caller's list object, not a copy. Every element must be an
     * AppPermission, or the cast in bindItem throws ClassCastException.
     */
    private final List permissions;

    CheckPermissionAdapter(ArrayList permissions) {
        this.permissions = permissions;
    }

    /**
     * Caches the row's TextView so that binding does not call findViewById again.
     */
    static class PermissionItemHolder extends RecyclerView.ViewHolder {

        private final TextView contentText;

        PermissionItemHolder(View itemView) {
            super(itemView);
            contentText = itemView.findViewById(net.fennora.carman.ec.R.id.tv_content);
        }
    }

    /**
     * Rebuilds every visual property on each bind, because RecyclerView reuses holders and a
     * recycled row would otherwise keep another item's enabled state.
     */
    public void bindItem(PermissionItemHolder holder, int position) {
        AppPermission appPermission = (AppPermission) permissions.get(position);
        String permissionTitle = appPermission.getPermissionKey();
        holder.contentText.setText(permissionTitle);
        // Resolves the theme's colour state list from the row's own context on every bind, so the
        // colour follows the theme active at bind time.
        holder.contentText.setTextColor(ThemeManager.get().getTheme(holder.contentText.getContext())
                .colorStateList(net.fennora.carman.theme.dark.R.color.selector_item_checking_permission_text));
        holder.contentText.setBackgroundResource(net.fennora.carman.ec.R.drawable.selector_item_checking_permission_bg);
        L.d("MirrorCheckPermissionAdapter", " refreshItem highLightPosition: " + highlightPosition + ", position = " + position);
        // Only the row whose position equals highlightPosition is enabled; the state-based text
        // colour and background then set it apart. With the initial -1, every row is disabled.
        holder.contentText.setEnabled(position == highlightPosition);
    }

    /**
     * Starts at -1, which matches no adapter position, so no row is highlighted until
     * setHighlightPosition is called.
     */
    private int highlightPosition = -1;

    @NonNull
    @Override
    public PermissionItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(net.fennora.carman.ec.R.layout.mirror_item_checking_permission, parent, false);
        return new PermissionItemHolder(view);
    }

    public void setHighlightPosition(int highlightPosition) {
        this.highlightPosition = highlightPosition;
    }

    @Override
    public int getItemCount() {
        return permissions.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((PermissionItemHolder) holder, position);
    }
}
