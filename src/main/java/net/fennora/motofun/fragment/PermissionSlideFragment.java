/*
 * Shows a three-page onboarding pager (privacy policy, disclosure, location permission) and
 * reports the outcome to a PermissionCallback. Every page view gets this fragment as its
 * VisibilityListener, so the pages drive progress through onHide and onShow rather than by
 * swiping, which is turned off. onHide moves currentIndex forward one page at a time. It records
 * privacy consent on reaching page 1, and after the last page it stores a completion flag and
 * calls onComplete. onShow finishes the activity and calls onCancel.
 */
package net.fennora.motofun.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import app.view.VisibilityListener;

import java.util.ArrayList;
import java.util.List;

import net.fennora.carman.bridge.UmengBridge;
import net.fennora.carman.common.base.BaseFragment;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.SpUtil;
import net.fennora.motofun.R;
import net.fennora.motofun.view.DisclosurePagerView;
import net.fennora.motofun.view.LocationPermissionView;
import net.fennora.motofun.view.NoScrollViewPager;
import net.fennora.motofun.view.PrivacyView;

public class PermissionSlideFragment extends BaseFragment implements VisibilityListener {
    public final String TAG = "PermissionSlideFragment";

    /**
     * Order in this list is the page order, so index 1 is always the disclosure page that onHide
     * ties consent to.
     */
    private List<View> pages = new ArrayList<>();

    private SlidePagerAdapter pagerAdapter;
    private NoScrollViewPager viewPager;

    public interface PermissionCallback{
        void onComplete();

        void onCancel();
    }

    private PermissionCallback callback;

    /**
     * Lives on the fragment, not the view, so a recreated view reopens on the same page.
     */
    private int currentIndex = 0;

    public void setCallback(PermissionCallback callback) {
        this.callback = callback;
    }


    /**
     * Serves the prebuilt views directly: each view is its own page key, so isViewFromObject is an
     * identity check.
     */
    private class SlidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView(pages.get(position));
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            container.addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    @Override
    public String getSelfTag() {
        return "PermissionFragment";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_permission_slide, container, false);
        initView(root);
        initExtra();
        return root;
    }
    private void initView(View root) {
        // Pages are rebuilt on each view creation and the list is cleared first, so the count
        // stays at three.
        if (pages != null) {
            pages.clear();
            //1.privacy_policy
            PrivacyView privacyView = new PrivacyView(getActivity(),this);
            pages.add(privacyView);

            //2.disclosure
            DisclosurePagerView disclosurePageView = new DisclosurePagerView(getActivity(),this);
            pages.add(disclosurePageView);

            //3.permission
            LocationPermissionView locationPermissionView = new LocationPermissionView(getActivity(),this);
            pages.add(locationPermissionView);
        }


        viewPager = root.findViewById(R.id.vPager);
        if (pagerAdapter == null){
            pagerAdapter = new SlidePagerAdapter();
        }
        viewPager.setAdapter(pagerAdapter);
        // Jumps without animation to the saved page.
        viewPager.setCurrentItem(currentIndex, false);
        viewPager.setScroll(false);
    }

    private void initExtra() {

    }

    @Override
    public void onShow() {
         // The activity is finished before the callback runs, so onCancel should not rely on the
         // activity staying open.
         requireActivity().finish();
         if(callback != null) {
             callback.onCancel();
         }
    }

    @Override
    public void onHide() {
        L.d(TAG, "agreeAndNextClick: currentIndex = " + currentIndex + "  adapter.getCount() = " + pagerAdapter.getCount());
        currentIndex++;

        // Example: at index 0, onHide makes it 1, which is below the count of 3, so the disclosure
        // page shows and consent is saved. At index 2 it becomes 3, which fails the test, so
        // completion is stored and reported instead.
        if (currentIndex < pagerAdapter.getCount()) {
            viewPager.setCurrentItem(currentIndex,false);
            if (currentIndex == 1) {
                L.d(TAG, "agreeAndNextClick");
                SpUtil.put(getContext(), "is_agree_privacy_umeng", true);
                UmengBridge.getImpl().agree(getContext());
            }
        } else {

            SpUtil.put(mActivity,"sp_permission_slide_pager",true);
            if(callback != null) {
                callback.onComplete();
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Always consumes back, so the back key cannot skip or leave the onboarding.
        return true;
    }
}
