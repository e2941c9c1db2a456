/*
 * Binds a map-update layout through Android data binding. The constructor finds the layout's views
 * by id and passes them to the parent binding. Fourteen typed setters each store a value, set
 * their own bit in a shared dirty mask and request a rebind. executeBindings later takes a copy of
 * the mask, clears it under the object's lock, and turns each value whose bit was set into a
 * visibility, progress or text change on its view. Because construction marks every bit dirty, the
 * first pass applies all values.
 */
package com.mideto.map.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.mideto.map.sdk.R;

/**
 * Binds layout view_map_update: maps its views by their ids and shows its values in them.
 */
public class ViewMapUpdateBindingImpl extends ViewMapUpdateBinding {
    /**
     * Maps each view id to its slot in the bindings array. Slot 0 holds the root and is not listed
     * here, so slots run from 1 to 27 and must match the casts in the private constructor.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.copy_osm_button, 1);
        sViewsWithIds.put(R.id.sdcard_map_file_all_size, 2);
        sViewsWithIds.put(R.id.osm_detail, 3);
        sViewsWithIds.put(R.id.osm_version_detail, 4);
        sViewsWithIds.put(R.id.osm_size, 5);
        sViewsWithIds.put(R.id.copy_osm_progress_bar, 6);
        sViewsWithIds.put(R.id.copy_osm_progress_label, 7);
        sViewsWithIds.put(R.id.update_osm_button, 8);
        sViewsWithIds.put(R.id.contours_detail, 9);
        sViewsWithIds.put(R.id.contours_version_detail, 10);
        sViewsWithIds.put(R.id.contours_size, 11);
        sViewsWithIds.put(R.id.copy_contours_progress_bar, 12);
        sViewsWithIds.put(R.id.copy_contours_progress_label, 13);
        sViewsWithIds.put(R.id.update_contours_button, 14);
        sViewsWithIds.put(R.id.trail_detail, 15);
        sViewsWithIds.put(R.id.trail_version_detail, 16);
        sViewsWithIds.put(R.id.trail_size, 17);
        sViewsWithIds.put(R.id.copy_trail_progress_bar, 18);
        sViewsWithIds.put(R.id.copy_trail_progress_label, 19);
        sViewsWithIds.put(R.id.update_trail_button, 20);
        sViewsWithIds.put(R.id.online_panel, 21);
        sViewsWithIds.put(R.id.online_update_button, 22);
        sViewsWithIds.put(R.id.download_panel, 23);
        sViewsWithIds.put(R.id.download_progress_bar, 24);
        sViewsWithIds.put(R.id.download_progress_label, 25);
        sViewsWithIds.put(R.id.check_version_button, 26);
        sViewsWithIds.put(R.id.file_container, 27);
    }
    /**
     * One bit per setter, from 0x1 to 0x2000. The start value of -1L sets all 64 bits, so
     * everything is dirty until the first pass. It is read and written only inside
     * synchronized(this).
     */
    private long mDirtyFlags = -1L;

    public ViewMapUpdateBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size of 28 covers the root at index 0 plus the 27 ids in sViewsWithIds.
        // mapBindings walks the root's view tree and fills each slot with the view whose id maps
        // to it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, null, sViewsWithIds));
    }

    private ViewMapUpdateBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observable fields this binding tracks. It matches onFieldChange,
        // which never reports a change.
        super(bindingComponent, root, 0
            , (com.mideto.map.sdk.ui.view.common.ToolbarView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ProgressBar) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.Button) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.ProgressBar) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.widget.Button) bindings[14]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[17]
            , (android.widget.ProgressBar) bindings[18]
            , (android.widget.TextView) bindings[19]
            , (android.widget.Button) bindings[20]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.Button) bindings[22]
            , (android.widget.LinearLayout) bindings[23]
            , (android.widget.ProgressBar) bindings[24]
            , (android.widget.TextView) bindings[25]
            , (android.widget.Button) bindings[26]
            , (android.widget.FrameLayout) bindings[27]
        );
        ((View) bindings[0]).setTag(null);
        // Links the root view to this binding so the binding can be found from the view later.
        setRootTag(root);
        // Marks every bit dirty and schedules a pass. Null values are then shown once as hidden
        // views, zero progress and the label text passed through TextViewBindingAdapter.setText.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Setters and the binding pass may run on different threads, so every access to the mask
        // takes this lock.
        synchronized (this) {
            mDirtyFlags = -1L;
        }
        // Schedules executeBindings instead of running it now. Several setters called in a row can
        // share one pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true until executeBindings clears the mask.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variable ids are handled here, so every id is rejected. Values reach this binding
        // only through the typed setters below.
        return false;
    }

    @Override
    public void setShowContent(@Nullable java.lang.Boolean showContent) {
        // The value is stored before its bit is set. A pass that sees bit 0x1 therefore reads this
        // value, and that bit drives onlinePanel's visibility.
        this.showContent = showContent;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }
    @Override
    public void setShowDownload(@Nullable java.lang.Boolean showDownload) {
        this.showDownload = showDownload;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        requestRebind();
    }
    @Override
    public void setDownloadProgressText(@Nullable java.lang.String downloadProgressText) {
        this.downloadProgressText = downloadProgressText;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        requestRebind();
    }
    @Override
    public void setDownloadProgress(@Nullable java.lang.Integer downloadProgress) {
        // Bit 0x8 drives downloadProgressBar, which shows 0 when the value is null.
        this.downloadProgress = downloadProgress;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        requestRebind();
    }
    @Override
    public void setHasOsm(@Nullable java.lang.Boolean hasOsm) {
        // Bit 0x10 drives osmVersionDetail, while bit 0x20 from setShowOsm drives osmDetail.
        this.hasOsm = hasOsm;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        requestRebind();
    }
    @Override
    public void setShowOsm(@Nullable java.lang.Boolean showOsm) {
        this.showOsm = showOsm;
        synchronized (this) {
            mDirtyFlags |= 0x20L;
        }
        requestRebind();
    }
    @Override
    public void setShowContours(@Nullable java.lang.Boolean showContours) {
        // A single bit, 0x40, drives both contoursDetail and contoursVersionDetail.
        this.showContours = showContours;
        synchronized (this) {
            mDirtyFlags |= 0x40L;
        }
        requestRebind();
    }
    @Override
    public void setShowTrail(@Nullable java.lang.Boolean showTrail) {
        // Bit 0x80 drives both trailDetail and trailVersionDetail.
        this.showTrail = showTrail;
        synchronized (this) {
            mDirtyFlags |= 0x80L;
        }
        requestRebind();
    }
    @Override
    public void setCopyOsmProgress(@Nullable java.lang.Integer copyOsmProgress) {
        // Bits 0x100 to 0x2000 pair up, a progress bar and a label for each copy job: OSM,
        // contours, then trail.
        this.copyOsmProgress = copyOsmProgress;
        synchronized (this) {
            mDirtyFlags |= 0x100L;
        }
        requestRebind();
    }
    @Override
    public void setCopyOsmProgressText(@Nullable java.lang.String copyOsmProgressText) {
        this.copyOsmProgressText = copyOsmProgressText;
        synchronized (this) {
            mDirtyFlags |= 0x200L;
        }
        requestRebind();
    }
    @Override
    public void setCopyContoursProgress(@Nullable java.lang.Integer copyContoursProgress) {
        this.copyContoursProgress = copyContoursProgress;
        synchronized (this) {
            mDirtyFlags |= 0x400L;
        }
        requestRebind();
    }
    @Override
    public void setCopyContoursProgressText(@Nullable java.lang.String copyContoursProgressText) {
        this.copyContoursProgressText = copyContoursProgressText;
        synchronized (this) {
            mDirtyFlags |= 0x800L;
        }
        requestRebind();
    }
    @Override
    public void setCopyTrailProgress(@Nullable java.lang.Integer copyTrailProgress) {
        this.copyTrailProgress = copyTrailProgress;
        synchronized (this) {
            mDirtyFlags |= 0x1000L;
        }
        requestRebind();
    }
    @Override
    public void setCopyTrailProgressText(@Nullable java.lang.String copyTrailProgressText) {
        this.copyTrailProgressText = copyTrailProgressText;
        synchronized (this) {
            mDirtyFlags |= 0x2000L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable objects are registered, so a field change never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirty;
        // Copying and zeroing the mask in one locked step keeps late updates. A setter that runs
        // during the pass sets its bit after the clear, so it causes another pass instead of being
        // lost.
        synchronized (this) {
            dirty = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // safeUnbox turns a null Boolean into false, so any visibility flag left null hides its
        // view with GONE.
        boolean showContentValue = safeUnbox(this.showContent);
        boolean showDownloadValue = safeUnbox(this.showDownload);
        java.lang.String downloadProgressTextValue = this.downloadProgressText;
        java.lang.Integer downloadProgressValue = this.downloadProgress;
        boolean hasOsmValue = safeUnbox(this.hasOsm);
        boolean showOsmValue = safeUnbox(this.showOsm);
        boolean showContoursValue = safeUnbox(this.showContours);
        boolean showTrailValue = safeUnbox(this.showTrail);
        java.lang.Integer copyOsmProgressValue = this.copyOsmProgress;
        java.lang.String copyOsmProgressTextValue = this.copyOsmProgressText;
        java.lang.Integer copyContoursProgressValue = this.copyContoursProgress;
        java.lang.String copyContoursProgressTextValue = this.copyContoursProgressText;
        java.lang.Integer copyTrailProgressValue = this.copyTrailProgress;
        java.lang.String copyTrailProgressTextValue = this.copyTrailProgressText;
        // For example, after setShowContent(true) alone, dirty is 0x1. Only onlinePanel changes,
        // to VISIBLE, and every other view keeps its current state.
        if ((dirty & 0x1L) != 0) { onlinePanel.setVisibility((showContentValue) ? View.VISIBLE : View.GONE); }
        if ((dirty & 0x2L) != 0) { downloadPanel.setVisibility((showDownloadValue) ? View.VISIBLE : View.GONE); }
        // A null text is passed on as is.
        if ((dirty & 0x4L) != 0) { androidx.databinding.adapters.TextViewBindingAdapter.setText(downloadProgressLabel, downloadProgressTextValue); }
        // A null Integer becomes progress 0; a value such as 42 is passed straight to setProgress.
        if ((dirty & 0x8L) != 0) { downloadProgressBar.setProgress(this.downloadProgress != null ? this.downloadProgress : 0); }
        if ((dirty & 0x20L) != 0) { osmDetail.setVisibility((showOsmValue) ? View.VISIBLE : View.GONE); }
        // Tests bit 0x10 (hasOsm), not showOsm, so the OSM detail and version rows can differ in
        // visibility.
        if ((dirty & 0x10L) != 0) { osmVersionDetail.setVisibility((hasOsmValue) ? View.VISIBLE : View.GONE); }
        if ((dirty & 0x40L) != 0) { contoursDetail.setVisibility((showContoursValue) ? View.VISIBLE : View.GONE); }
        if ((dirty & 0x40L) != 0) { contoursVersionDetail.setVisibility((showContoursValue) ? View.VISIBLE : View.GONE); }
        if ((dirty & 0x80L) != 0) { trailDetail.setVisibility((showTrailValue) ? View.VISIBLE : View.GONE); }
        if ((dirty & 0x80L) != 0) { trailVersionDetail.setVisibility((showTrailValue) ? View.VISIBLE : View.GONE); }
        // The same null-to-0 rule applies to each copy progress bar here and below.
        if ((dirty & 0x100L) != 0) { copyOsmProgressBar.setProgress(this.copyOsmProgress != null ? this.copyOsmProgress : 0); }
        if ((dirty & 0x200L) != 0) { androidx.databinding.adapters.TextViewBindingAdapter.setText(copyOsmProgressLabel, copyOsmProgressTextValue); }
        if ((dirty & 0x400L) != 0) { copyContoursProgressBar.setProgress(this.copyContoursProgress != null ? this.copyContoursProgress : 0); }
        if ((dirty & 0x800L) != 0) { androidx.databinding.adapters.TextViewBindingAdapter.setText(copyContoursProgressLabel, copyContoursProgressTextValue); }
        if ((dirty & 0x1000L) != 0) { copyTrailProgressBar.setProgress(this.copyTrailProgress != null ? this.copyTrailProgress : 0); }
        // Last of the fourteen bits. Bits above 0x2000 set by -1L are never tested.
        if ((dirty & 0x2000L) != 0) { androidx.databinding.adapters.TextViewBindingAdapter.setText(copyTrailProgressLabel, copyTrailProgressTextValue); }
    }
}
