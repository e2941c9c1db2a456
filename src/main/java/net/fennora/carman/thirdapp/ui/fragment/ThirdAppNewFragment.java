/*
 * Hosts a 4-column RecyclerView over AppRecycleAdapter and listens to AppInfoManager while its
 * view exists. It asks for a reload once the view is created. Every change callback (refresh,
 * delete, insert, move) leads to the same full reload: adapter.refresh is posted to the view,
 * which rereads the manager's list. This fragment is also the adapter's AppActionCallback, so taps
 * in the grid come back here.
 */
package net.fennora.carman.thirdapp.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.applist.AppInfoManager;
import app.listener.AppActionListener;
import kn.AppActionCallback;
import net.fennora.carman.thirdapp.R;
import net.fennora.carman.thirdapp.adapter.AppRecycleAdapter;
import net.fennora.carman.thirdapp.entity.AppInfo;
import net.fennora.carman.thirdapp.ui.help.ThirdAppPageHelper;

/**
 * The home screen's page of the phone's own apps, in the order that AppInfoManager keeps: a tap
 * opens an app, a long press enters edit mode (delete, landscape, drag to another slot).
 */
public class ThirdAppNewFragment extends Fragment implements AppActionCallback, AppActionListener, AppInfoManager.RefreshCallback {
    private static final int COLUMNS = 4;
    /**
     * Created once, in the first onAttach, and kept across view recreations, so the grid keeps its
     * helper and edit mode.
     */
    private AppRecycleAdapter adapter;
    private ThirdAppPageHelper pageHelper;

    public ThirdAppPageHelper getPageHelper() {
        return pageHelper;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (adapter == null) {
            adapter = new AppRecycleAdapter(context, this);
            // The helper and the adapter refer to each other, so both are built together here,
            // before any view.
            pageHelper = new ThirdAppPageHelper(adapter);
            adapter.setPageHelper(pageHelper);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app_new, container, false);
        RecyclerView grid = view.findViewById(R.id.rcv_app);
        grid.setLayoutManager(new GridLayoutManager(getContext(), COLUMNS));
        grid.setAdapter(adapter);
        // Added in onCreateView and removed in onDestroyView, so the listener is registered only
        // while the view exists.
        AppInfoManager.getInstance().addListener(this);
        return view;
    }

    /** The load calls back on a pool thread, which may be before onCreateView returns: start it once the view is set. */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppInfoManager.getInstance().refreshThirdApp(this);
    }

    @Override
    public void onDestroyView() {
        AppInfoManager.getInstance().removeListener(this);
        super.onDestroyView();
    }

    private void refresh() {
        // Without a view (before creation or after destruction) the update is dropped; the next
        // onViewCreated reloads anyway.
        View view = getView();
        if (view != null) {
            // Posting moves the rebuild onto the view's UI thread, where the adapter must be
            // changed.
            view.post(adapter::refresh);
        }
    }

    @Override
    public void onRefreshThirdApp() {
        refresh();
    }

    @Override
    public void onOpen(int type, AppInfo appInfo) {
        // getLaunchIntentForPackage returns null for a package with no launchable activity, for
        // example one removed since the list was read; nothing opens then.
        Intent intent = requireContext().getPackageManager().getLaunchIntentForPackage(appInfo.getPackage_name());
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * A blank slot holds no app, so a tap on it opens nothing.
     */
    @Override
    public void onBlankClick(int position) {
    }

    /**
     * Each edit callback only reloads the whole grid. The position and package arguments are not
     * used here.
     */
    @Override
    public void onDelete(int position) {
        refresh();
    }

    @Override
    public void onDeleteAction(int position, String packageName) {
        refresh();
    }

    @Override
    public void onDeleteAction(int position, List<AppInfo> appInfos) {
        refresh();
    }

    @Override
    public void onInsertAction(int position, String packageName) {
        refresh();
    }

    @Override
    public void onInsertAction(int position, List<AppInfo> appInfos) {
        refresh();
    }

    @Override
    public void onMoveAction(int fromPosition, int toPosition) {
        refresh();
    }
}
