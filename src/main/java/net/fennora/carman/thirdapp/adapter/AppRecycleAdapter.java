/*
 * Keeps a snapshot of AppInfoManager's list in a SparseArray keyed by list index and binds each
 * entry into a GridAppView holder. The same array, page helper and action callback go to every
 * holder. refresh must run to fill the snapshot. Edit mode is read from the page helper at bind
 * time, so a mode change shows only after a rebind.
 */
package net.fennora.carman.thirdapp.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.applist.AppInfoManager;
import kn.AppActionCallback;
import net.fennora.carman.thirdapp.entity.AppInfo;
import net.fennora.carman.thirdapp.ui.help.ThirdAppPageHelper;
import net.fennora.carman.thirdapp.ui.view.GridAppView;

/**
 * The app grid of the third-app page: one GridAppView cell per entry of AppInfoManager's list
 * ("blank" entries are empty slots), each tagged with its slot for drag and drop.
 */
public class AppRecycleAdapter extends RecyclerView.Adapter<AppRecycleViewHolder> {
    private final Context context;
    private final AppActionCallback callback;
    /**
     * After refresh the keys are 0..n-1, so get(position) matches the adapter position. Holders
     * share this instance and so see each refresh.
     */
    private final SparseArray<AppInfo> apps = new SparseArray<>();
    private ThirdAppPageHelper pageHelper;

    public AppRecycleAdapter(Context context, AppActionCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void setPageHelper(ThirdAppPageHelper pageHelper) {
        this.pageHelper = pageHelper;
    }

    public void refresh() {
        apps.clear();
        // The whole snapshot is rebuilt, and notifyDataSetChanged rebinds every cell; no change to
        // a single item is reported.
        List<AppInfo> list = AppInfoManager.getInstance().copyAppInfos();
        for (int i = 0; i < list.size(); i++) {
            apps.put(i, list.get(i));
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public AppRecycleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AppRecycleViewHolder(context, new GridAppView(context), pageHelper, callback, apps);
    }

    @Override
    public void onBindViewHolder(@NonNull AppRecycleViewHolder holder, int position) {
        AppInfo info = apps.get(position);
        boolean blank = "blank".equals(info.getPackage_name());
        boolean editing = pageHelper != null && pageHelper.getEditMode() == 1;
        // The tag carries the AppInfo's own stored position as a string, which need not equal the
        // adapter index.
        holder.itemView.setTag(String.valueOf(info.getPosition()));
        holder.appName.setText(blank ? "" : info.getName());
        holder.deleteButton.setVisibility(editing && !blank ? View.VISIBLE : View.GONE);
        holder.centerLayout.setVisibility(editing && !blank ? View.VISIBLE : View.GONE);
        // Only the value 2 shows as checked (landscape); any other value leaves the box unchecked.
        holder.checkBox.setChecked(info.getIs_landscape_srceen() == 2);
        // Clearing first keeps a recycled holder from showing the previous app's icon when this
        // entry is blank or its package is not found.
        holder.appIcon.setImageDrawable(null);
        if (!blank) {
            try {
                holder.appIcon.setImageDrawable(context.getPackageManager().getApplicationIcon(info.getPackage_name()));
            } catch (PackageManager.NameNotFoundException e) {
                holder.appIcon.setImageDrawable(null);
            }
        }
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }
}
