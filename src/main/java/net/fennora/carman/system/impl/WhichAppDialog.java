/*
 * Shows a cancelable dialog that lists installed packages, optionally with one extra header row
 * built from a HeaderAppInfo (title and icon resource). Callers set the header and listener, then
 * call setPackageInfos, which builds the adapter; the adapter and both click paths read
 * mHeaderAppInfo and mPackageInfos live. Tapping a package row hands its PackageInfo to
 * AppSelectListener. Tapping the header row removes the "which_map" preference and dismisses the
 * dialog. The "event_nav_app_change" event is posted only when a header row exists.
 */
package net.fennora.carman.system.impl;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

import net.fennora.carman.common.dialog.VirtualBaseDialog;
import net.fennora.carman.common.dialog.VirtualDialogLayer;
import net.fennora.carman.common.view.OnItemSingleClickListener;
import net.fennora.carman.common.view.ThrottledClickListener;
import net.fennora.carman.system.R;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.SpUtil;

import org.greenrobot.eventbus.EventBus;

public class WhichAppDialog extends VirtualBaseDialog {
    private static final String TAG = "WhichAppDialog";
    private ListView mListView;
    private TextView mTitle;

    public static class HeaderAppInfo {
        public String title;
        public int iconRes;
    }

    /**
     * When non-null, adds a row at position 0 and shifts every package index down by one in
     * getCount, getItem, getView and both click handlers.
     */
    @Nullable private HeaderAppInfo mHeaderAppInfo;
    private ArrayList<PackageInfo> mPackageInfos;
    private AppListAdapter mAdapter;

    private AppSelectListener mListener;
    private TextView tv_title;

    /**
     * Back press and touches outside the dialog both cancel it.
     */
    public WhichAppDialog(@NonNull VirtualDialogLayer layer) {
        super(layer);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override public int getDialogLayoutId() {
        return R.layout.which_music_dialog;
    }

    @Override public void initView() {
        mListView = findViewById(R.id.lv_which_map);
        mTitle = findViewById(R.id.tv_title);
        mListView.setOnItemClickListener(new OnItemSingleClickListener() {
            @Override public void onItemSingleClick(final AdapterView parent, final View view, final int position, final long id) {
                // Without a header, position indexes mPackageInfos directly, and the return skips
                // the event post below. A listener must already be set before any package row is
                // tapped.
                if (mHeaderAppInfo == null) {
                    mListener.onAppSelected(mPackageInfos.get(position));
                    return;
                } else {
                    if (position == 0) {
                        // The header row only clears the stored choice and closes the dialog; it
                        // does not call the listener.
                        SpUtil.remove(getContext(), "which_map");
                        dismiss();
                    } else {
                        // With a header, position 3 selects mPackageInfos.get(2).
                        mListener.onAppSelected(mPackageInfos.get(position - 1));
                    }
                }
                EventBus.getDefault().post("event_nav_app_change");
            }
        });
    }

    public void setHeaderAppInfo(final HeaderAppInfo headerAppInfo) {
        mHeaderAppInfo = headerAppInfo;
    }

    public void setListner(final AppSelectListener listener) {
        mListener = listener;
    }

    /**
     * Each call replaces the list and builds a fresh adapter. It uses mListView, so initView must
     * have run first.
     */
    public void setPackageInfos(@NonNull final ArrayList<PackageInfo> infos) {
        mPackageInfos = infos;
        mAdapter = new AppListAdapter();
        mListView.setAdapter(mAdapter);
    }

    /**
     * Uses the view found in initView, so this needs initView to have run first.
     */
    public void setTitle(int resId) {
        mTitle.setText(resId);
    }

    class AppListAdapter extends BaseAdapter {
        /**
         * Fetched once per adapter and reused for every label and icon load.
         */
        PackageManager packageManager = getContext().getPackageManager();

        /**
         * With four packages and a header, the list shows five rows.
         */
        @Override public int getCount() {
            if (mHeaderAppInfo == null) {
                return mPackageInfos.size();
            } else {
                return mPackageInfos.size() + 1;
            }
        }

        @Override public Object getItem(final int position) {
            if (mHeaderAppInfo == null) {
                return mPackageInfos.get(position);
            } else {
                if (position == 0) {
                    return mHeaderAppInfo;
                } else {
                    return mPackageInfos.get(position - 1);
                }
            }
        }

        @Override public long getItemId(final int position) {
            return position;
        }

        @Override public View getView(final int position, @Nullable View view, final ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when no recycled view is offered. Its child views are
            // cached in a ViewHolder stored as the tag, so reused rows skip the lookups.
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.which_music_dialog_item, null);
                holder = new ViewHolder();
                holder.icon = view.findViewById(R.id.img_map_icon);
                holder.label = view.findViewById(R.id.tv_map_name);
                holder.container = view.findViewById(R.id.ll_which_map_item);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            if (mHeaderAppInfo != null) {
                // The header row takes its icon from a resource id, not from the PackageManager.
                if (position == 0) {
                    holder.label.setText(mHeaderAppInfo.title);
                    holder.icon.setImageResource(mHeaderAppInfo.iconRes);
                } else {
                    bindItem(holder, mPackageInfos.get(position - 1));
                }
            } else {
                bindItem(holder, mPackageInfos.get(position));
                String packageName = mPackageInfos.get(position).packageName;
                    holder.label.setText(mPackageInfos.get(position).applicationInfo.loadLabel(packageManager));
                    try {
                        holder.icon.setImageDrawable(mPackageInfos.get(position).applicationInfo.loadIcon(packageManager));
                    } catch (Throwable e) {
                        L.e(TAG, e);
                    }
            }
            // The click listener is set again on every bind, so it captures this call's position
            // and a recycled row never keeps an old index. It maps positions exactly as the list's
            // item listener does.
            holder.container.setOnClickListener(new ThrottledClickListener() {
                @Override public void onSingleClick(final View view) {
                    if (mHeaderAppInfo == null) {
                        mListener.onAppSelected(mPackageInfos.get(position));
                        return;
                    } else {
                        if (position == 0) {
                            SpUtil.remove(getContext(), "which_map");
                            dismiss();
                        } else {
                            mListener.onAppSelected(mPackageInfos.get(position - 1));
                        }
                    }
                    EventBus.getDefault().post("event_nav_app_change");
                }
            });
            return view;
        }

        /**
         * Icon loading failures are caught and printed, so the row still shows its label.
         */
        private void bindItem(ViewHolder holder, PackageInfo info) {
            holder.label.setText(info.applicationInfo.loadLabel(packageManager));
            try {
                holder.icon.setImageDrawable(info.applicationInfo.loadIcon(packageManager));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    private class ViewHolder {
        ImageView icon;
        TextView label;
        LinearLayout container;
    }

    public interface AppSelectListener {
        void onAppSelected(PackageInfo appPackageInfo);
    }
}
