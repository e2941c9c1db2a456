package net.fennora.carman.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import net.fennora.carman.common.base.OnBackPressListener;
import net.fennora.carman.ec.R;

/**
 * The first page of the home pager (HomeViewPager). It keeps the state that the pager hands on:
 * the home activity's pause/resume, the last setting changes, and whether a page opened over it
 * is in edit mode (back then leaves edit mode first).
 */
public class AggregationPageFragment extends Fragment implements OnBackPressListener {
    private boolean homeResumed;
    private boolean editMode;
    private boolean driverWidgetShown;
    private final android.os.Bundle settings = new android.os.Bundle();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_aggregationpage, container, false);
    }

    /** True while the driver widget (the map card) is the page shown. */
    public boolean isOnHomeWidgetDriver() {
        return driverWidgetShown && homeResumed;
    }

    public void onAddUserFragment() {
        driverWidgetShown = false;
    }

    public void onSettingChange(String key, boolean value) {
        settings.putBoolean(key, value);
    }

    public void onSettingChange(String key, int value) {
        settings.putInt(key, value);
    }

    /** A fragment above the home was popped; with none left the driver widget shows again. */
    public void onTopFragmentPop(int currentPageIndex, String tag) {
        driverWidgetShown = currentPageIndex == 0;
    }

    public void naviRouteAgain() {
        driverWidgetShown = true;
    }

    public void onFragmentBackPressed(boolean isEditMode) {
        editMode = isEditMode;
    }

    public void onLeftMenuHomeClick(int source) {
        editMode = false;
        driverWidgetShown = true;
    }

    public void onHomeActivityPause() {
        homeResumed = false;
    }

    public void onHomeActivityResume() {
        homeResumed = true;
    }

    @Override
    public boolean onBackPressed() {
        if (editMode) {
            editMode = false;
            return true;
        }
        return false;
    }
}
