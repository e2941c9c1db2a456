/*
 * Shows a GridView with a fixed "none" cell ahead of the apps loaded by AutoAppRepository, so grid
 * position n maps to apps[n-1]. The list is filled in the load callback and the grid rebuilt with
 * notifyDataSetChanged; until then only the "none" cell shows. A tap goes to select, which writes
 * the preference and notifies the host if it is a BaseActivity. It then pops this fragment off the
 * back stack.
 */
package net.fennora.carman.thirdapp.ui.fragment;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import app.launcher.AutoAppRepository;
import net.fennora.carman.common.R;
import net.fennora.carman.common.base.BaseActivity;
import net.fennora.carman.common.entity.AutoApp;
import net.fennora.carman.utils.GsonUtils;
import net.fennora.carman.utils.SpUtil;

/**
 * The picker of the app that opens on connect: the first cell picks none, the others are the
 * phone's launcher apps; the current pick ("packageName" in the arguments) is marked. A pick is
 * stored as JSON under "sp_auto_package_json", handed to the activity's AutoAppCallback, and the
 * page closes.
 */
public class AutoListFragment extends Fragment {
    /**
     * Empty until the repository's callback fills it; each callback clears it and refills it
     * whole.
     */
    private final List<AutoApp> apps = new ArrayList<>();
    /**
     * Null or empty means no app is picked, which marks the first cell.
     */
    private String currentPackage;
    private BaseAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.auto_app_app_list, container, false);
        Bundle args = getArguments();
        currentPackage = args == null ? null : args.getString("packageName");
        ((TextView) view.findViewById(R.id.tv_auto_title)).setText(R.string.setting_auto_app_name);
        GridView grid = view.findViewById(R.id.gv_app_list);
        adapter = new AppAdapter();
        grid.setAdapter(adapter);
        // Position 0 picks null; position 3 picks apps.get(2).
        grid.setOnItemClickListener((parent, item, position, id) -> select(position == 0 ? null : apps.get(position - 1)));
        AutoAppRepository.getInstance().loadAutoApps(requireContext(), autoApps -> {
            apps.clear();
            for (Object app : autoApps) {
                // Each element is cast to AutoApp, and any other type throws ClassCastException.
                apps.add((AutoApp) app);
            }
            adapter.notifyDataSetChanged();
        });
        return view;
    }

    private void select(@Nullable AutoApp app) {
        // Choosing none stores an empty string rather than removing the key.
        SpUtil.put(requireContext(), "sp_auto_package_json", app == null ? "" : GsonUtils.toJson(app));
        // With another kind of host the notification is skipped, but the preference is still
        // written and the page still closes.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).notifyAutoAppSelected(app);
        }
        // Popping the back stack returns to the previous page only if this fragment was added with
        // addToBackStack.
        getParentFragmentManager().popBackStack();
    }

    private class AppAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // One more than the apps, for the leading "none" cell.
            return apps.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position == 0 ? null : apps.get(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is reused, and every shown field is reset below, so a recycled cell
            // carries nothing over.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.auto_app_select_app_list_item, parent, false);
            ImageView icon = view.findViewById(R.id.iv_app_icon);
            TextView name = view.findViewById(R.id.tv_app_name);
            ImageView selected = view.findViewById(R.id.iv_app_select);
            AutoApp app = (AutoApp) getItem(position);
            icon.setImageDrawable(null);
            if (app == null) {
                name.setText(R.string.auto_app_none);
                selected.setVisibility(TextUtils.isEmpty(currentPackage) ? View.VISIBLE : View.INVISIBLE);
            } else {
                name.setText(app.getAppName());
                // equals is called on the app's package, so a null currentPackage just leaves the
                // cell unmarked.
                selected.setVisibility(app.getAppPackage().equals(currentPackage) ? View.VISIBLE : View.INVISIBLE);
                try {
                    icon.setImageDrawable(parent.getContext().getPackageManager().getApplicationIcon(app.getAppPackage()));
                } catch (PackageManager.NameNotFoundException e) {
                    icon.setImageDrawable(null);
                }
            }
            return view;
        }
    }
}
