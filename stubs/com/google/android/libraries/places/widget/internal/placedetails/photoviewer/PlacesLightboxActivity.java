// Stand-in for the Places SDK's photo viewer (not served): a full-screen pager of a place's photos
// with a page indicator. It keeps the current and last page and counts the moves between pages;
// its bars are padded by the system's insets plus a fixed margin. The SDK's own photo loading and
// art can't be had: each page is a plain coloured placeholder.
package com.google.android.libraries.places.widget.internal.placedetails.photoviewer;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

public class PlacesLightboxActivity extends Activity {
    /** The number of photos to page through. */
    public static final String EXTRA_PHOTO_COUNT = "photo_count";

    ViewPager2 pager;
    PageSelectionIndicator indicator;
    View topBar;
    View bottomBar;
    private int currentPosition;
    private int lastPosition;
    private int pageChanges;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int count = getIntent().getIntExtra(EXTRA_PHOTO_COUNT, 0);
        float margin = 8 * getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        topBar = new FrameLayout(this);
        pager = new ViewPager2(this);
        pager.setAdapter(new PhotoAdapter(count));
        indicator = new PageSelectionIndicator(this, count);
        bottomBar = indicator;
        root.addView(topBar);
        root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(bottomBar);
        setContentView(root);
        pager.registerOnPageChangeCallback(new LightboxPageCallback(this));
        pager.registerOnPageChangeCallback(new PageIndicatorCallback(indicator));
        ViewCompat.setOnApplyWindowInsetsListener(topBar, new k_2(this, margin));
        ViewCompat.setOnApplyWindowInsetsListener(bottomBar, new l_2(this, margin));
        ViewCompat.setOnApplyWindowInsetsListener(pager, new m_2(this, margin));
    }

    public ViewPager2 getPager() {
        return pager;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /** How often the viewer moved to another page. */
    public int getPageChanges() {
        return pageChanges;
    }

    static void y(PlacesLightboxActivity activity, int position) {
        activity.currentPosition = position;
    }

    static int z(PlacesLightboxActivity activity) {
        return activity.lastPosition;
    }

    static void A(PlacesLightboxActivity activity, int changes) {
        activity.pageChanges = changes;
    }

    static int B(PlacesLightboxActivity activity) {
        return activity.pageChanges;
    }

    static void C(PlacesLightboxActivity activity, int position) {
        activity.lastPosition = position;
    }

    /** The top bar sits below the status bar, with the margin. */
    static void access$7800(PlacesLightboxActivity activity, float margin, View view, WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        view.setPadding(view.getPaddingLeft(), bars.top + Math.round(margin), view.getPaddingRight(), view.getPaddingBottom());
    }

    /** The indicator sits above the navigation bar, with the margin. */
    static void access$7900(PlacesLightboxActivity activity, float margin, View view, WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), bars.bottom + Math.round(margin));
    }

    /** The photos keep clear of the side bars, with the margin. */
    static void access$8200(PlacesLightboxActivity activity, float margin, View view, WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        view.setPadding(bars.left + Math.round(margin), view.getPaddingTop(), bars.right + Math.round(margin), view.getPaddingBottom());
    }

    /** One placeholder page per photo, in alternating greys so that pages tell apart. */
    private static final class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int count;

        PhotoAdapter(int count) {
            this.count = count;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View page = new View(parent.getContext());
            page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return new RecyclerView.ViewHolder(page) {};
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            holder.itemView.setBackgroundColor(position % 2 == 0 ? Color.DKGRAY : Color.GRAY);
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }
}
