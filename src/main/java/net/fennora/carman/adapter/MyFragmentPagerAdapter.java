package net.fennora.carman.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

import net.fennora.carman.fragment.AggregationPageFragment;

/**
 * The home pager's pages: one fragment per entry of the list that the pager keeps (HomeViewPager
 * grows and shrinks it and notifies this adapter).
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;
    private Fragment primaryItem;
    private int containerId;

    public MyFragmentPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
        super(fragmentManager);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public void startUpdate(@NonNull ViewGroup container) {
        containerId = container.getId();
        super.startUpdate(container);
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        primaryItem = (Fragment) object;
    }

    public Fragment getPrimaryItem() {
        return primaryItem;
    }

    /**
     * The tag under which FragmentPagerAdapter adds page {@code position} to the fragment manager.
     */
    public String getFragmentTag(int position) {
        return "android:switcher:" + containerId + ":" + getItemId(position);
    }

    public AggregationPageFragment getAggregationPageFragment() {
        for (Fragment fragment : fragments) {
            if (fragment instanceof AggregationPageFragment) {
                return (AggregationPageFragment) fragment;
            }
        }
        return null;
    }
}
