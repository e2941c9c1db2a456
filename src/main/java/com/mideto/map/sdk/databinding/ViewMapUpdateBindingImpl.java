package com.mideto.map.sdk.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.mideto.base.ui.binding_adapter.BackgroundBindingAdapter;
import com.mideto.base.ui.binding_adapter.ViewMarginBindingAdapter;
import com.mideto.base.ui.binding_adapter.ImageViewBindingAdapter2;
import com.mideto.map.sdk.R;

import app.binding.ids.IntCodes;
import titlebar.TitleBindingAdapter;

/**
 * Binds the map update layout: three map rows, each with a progress bar, a status text and an
 * update button; an online download area; and a group shown only when no map is present. All
 * variables are boxed. Null Booleans count as false and null Integers as 0.
 */
public class ViewMapUpdateBindingImpl extends ViewMapUpdateBinding  {

    /**
     * There are no included layouts. The views listed here have an id but no bound expression, and
     * each is mapped to its slot in the bindings array.
     */
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.mideto.map.sdk.R.id.cl_root, 43);
        sViewsWithIds.put(com.mideto.map.sdk.R.id.guideline_left, 44);
        sViewsWithIds.put(com.mideto.map.sdk.R.id.guideline_center, 45);
        sViewsWithIds.put(com.mideto.map.sdk.R.id.guideline_right, 46);
        sViewsWithIds.put(com.mideto.map.sdk.R.id.vg_next, 47);
    }
    // views
    private final ConstraintLayout rootLayout2;
    /**
     * These views are not passed to the superclass constructor and are held only in this class.
     */
    private final Group vgPrimary2;
    private final Group vgUpdate;
    private final Group vglUpdateMap2;
    private final ProgressBar iconProgressDownload3;
    private final TextView title3;
    private final ProgressBar iconProgressOnline;
    private final TextView title2;
    private final ProgressBar iconProgressCurrent;
    private final TextView title1;
    private final ProgressBar iconProgressLocal;
    private final TextView title;
    private final Group vgOnline;

    public ViewMapUpdateBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // mapBindings fills a 48-slot array. Slots 43 to 47 come from sViewsWithIds, and the rest
        // come from the views' binding tags. Adding a view means changing 48 and the indices
        // together.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 48, sIncludes, sViewsWithIds));
    }
    private ViewMapUpdateBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts and their order must match ViewMapUpdateBinding's constructor parameters, and
        // each index is a slot filled by mapBindings. The 0 is the number of observed local
        // fields.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[43]
            , (androidx.constraintlayout.widget.Guideline) bindings[45]
            , (androidx.constraintlayout.widget.Guideline) bindings[44]
            , (androidx.constraintlayout.widget.Guideline) bindings[46]
            , (android.widget.ImageView) bindings[30]
            , (com.mideto.map.sdk.ui.view.common.ToolbarView) bindings[1]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[36]
            , (android.widget.TextView) bindings[33]
            , (android.widget.TextView) bindings[32]
            , (android.widget.TextView) bindings[39]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[26]
            , (android.view.View) bindings[18]
            , (android.view.View) bindings[6]
            , (android.view.View) bindings[8]
            , (android.view.View) bindings[13]
            , (android.view.View) bindings[4]
            , (android.view.View) bindings[23]
            , (android.view.View) bindings[42]
            , (android.view.View) bindings[31]
            , (android.view.View) bindings[25]
            , (android.widget.FrameLayout) bindings[47]
            );
        // mapBindings found these views by their tags, and the tags are cleared once the
        // references are held.
        this.imageView.setTag(null);
        this.toolbar.setTag(null);
        this.tvSecondMapSize.setTag(null);
        this.tvSecondMapName.setTag(null);
        this.tvSecondMapVersion.setTag(null);
        this.tvCurrentVersion.setTag(null);
        this.tvCurrentNoMap.setTag(null);
        this.tvFirstMapSize.setTag(null);
        this.tvFirstMapName.setTag(null);
        this.tvFirstMapVersion.setTag(null);
        this.tvStorageSize.setTag(null);
        this.tvStorage.setTag(null);
        this.tvThirdMapSize.setTag(null);
        this.tvThirdMapName.setTag(null);
        this.tvThirdMapVersion.setTag(null);
        this.tvSecondUpdate.setTag(null);
        this.tvFirstUpdate.setTag(null);
        this.tvLocalMapUpdateTitle.setTag(null);
        this.tvThirdUpdate.setTag(null);
        this.tvOnlineUpdateButton.setTag(null);
        this.tvOnlineUpdateTitle.setTag(null);
        this.lineSecondMap.setTag(null);
        this.lineCurrentVersion.setTag(null);
        this.lineNoMap.setTag(null);
        this.lineFirstMap.setTag(null);
        this.lineStorage.setTag(null);
        this.lineThirdMap.setTag(null);
        this.lineLocalMapUpdate.setTag(null);
        this.lineOnlineUpdate.setTag(null);
        this.lineMapList.setTag(null);
        this.rootLayout2 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout2.setTag(null);
        this.vgPrimary2 = (Group) bindings[14];
        this.vgPrimary2.setTag(null);
        this.vgUpdate = (Group) bindings[19];
        this.vgUpdate.setTag(null);
        this.vglUpdateMap2 = (Group) bindings[24];
        this.vglUpdateMap2.setTag(null);
        this.iconProgressDownload3 = (ProgressBar) bindings[28];
        this.iconProgressDownload3.setTag(null);
        this.title3 = (TextView) bindings[29];
        this.title3.setTag(null);
        this.iconProgressOnline = (ProgressBar) bindings[34];
        this.iconProgressOnline.setTag(null);
        this.title2 = (TextView) bindings[35];
        this.title2.setTag(null);
        this.iconProgressCurrent = (ProgressBar) bindings[37];
        this.iconProgressCurrent.setTag(null);
        this.title1 = (TextView) bindings[38];
        this.title1.setTag(null);
        this.iconProgressLocal = (ProgressBar) bindings[40];
        this.iconProgressLocal.setTag(null);
        this.title = (TextView) bindings[41];
        this.title.setTag(null);
        this.vgOnline = (Group) bindings[9];
        this.vgOnline.setTag(null);
        // invalidateAll sets bit 0x4000, so the first pass applies every static resource and every
        // variable, whether null or not.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment rather than OR drops other pending bits. Nothing is lost because
                // 0x4000 is in every mask in executeBindings.
                mDirtyFlags = 0x4000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including full invalidation, counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false for an id this layout does not declare. A value of the wrong type throws
     * ClassCastException. Null passes the cast and is later unboxed to false or 0.
     */
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (IntCodes.thirdUpdateText == variableId) {
            setThirdUpdateText((java.lang.String) variable);
        }
        else if (IntCodes.secondUpdateProgress == variableId) {
            setSecondUpdateProgress((java.lang.Integer) variable);
        }
        else if (IntCodes.hasThirdMap == variableId) {
            setHasThirdMap((java.lang.Boolean) variable);
        }
        else if (IntCodes.hasSecondMap == variableId) {
            setHasSecondMap((java.lang.Boolean) variable);
        }
        else if (IntCodes.thirdUpdateProgress == variableId) {
            setThirdUpdateProgress((java.lang.Integer) variable);
        }
        else if (IntCodes.onlineDownloadText == variableId) {
            setOnlineDownloadText((java.lang.String) variable);
        }
        else if (IntCodes.onlineDownloading == variableId) {
            setOnlineDownloading((java.lang.Boolean) variable);
        }
        else if (IntCodes.firstUpdateProgress == variableId) {
            setFirstUpdateProgress((java.lang.Integer) variable);
        }
        else if (IntCodes.onlineDownloadProgress == variableId) {
            setOnlineDownloadProgress((java.lang.Integer) variable);
        }
        else if (IntCodes.firstUpdateText == variableId) {
            setFirstUpdateText((java.lang.String) variable);
        }
        else if (IntCodes.onlineDownloadPaused == variableId) {
            setOnlineDownloadPaused((java.lang.Boolean) variable);
        }
        else if (IntCodes.secondUpdateText == variableId) {
            setSecondUpdateText((java.lang.String) variable);
        }
        else if (IntCodes.onlineUpdateEnabled == variableId) {
            setOnlineUpdateEnabled((java.lang.Boolean) variable);
        }
        else if (IntCodes.hasFirstMap == variableId) {
            setHasFirstMap((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Every setter below follows the same order: store the value, mark its bit under the lock,
     * notify the property, then request a rebind. The value is written before the bit, so a pass
     * that reads the bit under the same lock also sees the new value.
     */
    @Override
    public void setThirdUpdateText(java.lang.String ThirdUpdateText) {
        this.thirdUpdateText = ThirdUpdateText;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(IntCodes.thirdUpdateText);
        super.requestRebind();
    }
    @Override
    public void setSecondUpdateProgress(java.lang.Integer SecondUpdateProgress) {
        this.secondUpdateProgress = SecondUpdateProgress;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(IntCodes.secondUpdateProgress);
        super.requestRebind();
    }
    @Override
    public void setHasThirdMap(java.lang.Boolean HasThirdMap) {
        this.hasThirdMap = HasThirdMap;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(IntCodes.hasThirdMap);
        super.requestRebind();
    }
    @Override
    public void setHasSecondMap(java.lang.Boolean HasSecondMap) {
        this.hasSecondMap = HasSecondMap;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(IntCodes.hasSecondMap);
        super.requestRebind();
    }
    @Override
    public void setThirdUpdateProgress(java.lang.Integer ThirdUpdateProgress) {
        this.thirdUpdateProgress = ThirdUpdateProgress;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(IntCodes.thirdUpdateProgress);
        super.requestRebind();
    }
    @Override
    public void setOnlineDownloadText(java.lang.String OnlineDownloadText) {
        this.onlineDownloadText = OnlineDownloadText;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(IntCodes.onlineDownloadText);
        super.requestRebind();
    }
    @Override
    public void setOnlineDownloading(java.lang.Boolean OnlineDownloading) {
        this.onlineDownloading = OnlineDownloading;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(IntCodes.onlineDownloading);
        super.requestRebind();
    }
    @Override
    public void setFirstUpdateProgress(java.lang.Integer FirstUpdateProgress) {
        this.firstUpdateProgress = FirstUpdateProgress;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(IntCodes.firstUpdateProgress);
        super.requestRebind();
    }
    @Override
    public void setOnlineDownloadProgress(java.lang.Integer OnlineDownloadProgress) {
        this.onlineDownloadProgress = OnlineDownloadProgress;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(IntCodes.onlineDownloadProgress);
        super.requestRebind();
    }
    @Override
    public void setFirstUpdateText(java.lang.String FirstUpdateText) {
        this.firstUpdateText = FirstUpdateText;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(IntCodes.firstUpdateText);
        super.requestRebind();
    }
    @Override
    public void setOnlineDownloadPaused(java.lang.Boolean OnlineDownloadPaused) {
        this.onlineDownloadPaused = OnlineDownloadPaused;
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(IntCodes.onlineDownloadPaused);
        super.requestRebind();
    }
    @Override
    public void setSecondUpdateText(java.lang.String SecondUpdateText) {
        this.secondUpdateText = SecondUpdateText;
        synchronized(this) {
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(IntCodes.secondUpdateText);
        super.requestRebind();
    }
    @Override
    public void setOnlineUpdateEnabled(java.lang.Boolean OnlineUpdateEnabled) {
        this.onlineUpdateEnabled = OnlineUpdateEnabled;
        synchronized(this) {
            mDirtyFlags |= 0x1000L;
        }
        notifyPropertyChanged(IntCodes.onlineUpdateEnabled);
        super.requestRebind();
    }
    @Override
    public void setHasFirstMap(java.lang.Boolean HasFirstMap) {
        this.hasFirstMap = HasFirstMap;
        synchronized(this) {
            mDirtyFlags |= 0x2000L;
        }
        notifyPropertyChanged(IntCodes.hasFirstMap);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, since the superclass is given a local field count of
        // 0. Changes arrive only through the setters.
        return false;
    }

    /**
     * Applies pending changes in one pass. Bits 0 to 14 follow the flag mapping at the end of the
     * class. Bits from 0x8000 upward are set only here, to record which branch each derived value
     * took: 0x8000/0x10000 second started false/true, 0x20000/0x40000 first not-started
     * false/true, 0x80000/0x100000 first map present/absent, 0x200000/0x400000 neither first nor
     * second map false/true, 0x800000/0x1000000 second not-started false/true, 0x2000000/0x4000000
     * first started false/true, 0x8000000/0x10000000 paused false/true, 0x20000000/0x40000000
     * third started false/true, 0x80000000/0x100000000 third not-started false/true. The highest
     * bit is past 32 bits, so the flags must stay a long. Later expressions test these bits so a
     * value is only read on the branch that needs it.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are read and cleared under the lock. A setter that runs during the rest of this
        // pass sets fresh bits and requests another pass, so its change is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Fields are copied once so every expression in this pass sees the same values.
        java.lang.String thirdUpdateText = this.thirdUpdateText;
        java.lang.Integer secondUpdateProgress = this.secondUpdateProgress;
        java.lang.Boolean hasThirdMap = this.hasThirdMap;
        java.lang.Boolean hasSecondMap = this.hasSecondMap;
        java.lang.Integer thirdUpdateProgress = this.thirdUpdateProgress;
        java.lang.String onlineDownloadText = this.onlineDownloadText;
        java.lang.Boolean onlineDownloading = this.onlineDownloading;
        java.lang.Integer firstUpdateProgress = this.firstUpdateProgress;
        java.lang.Integer onlineDownloadProgress = this.onlineDownloadProgress;
        java.lang.String firstUpdateText = this.firstUpdateText;
        java.lang.Boolean onlineDownloadPaused = this.onlineDownloadPaused;
        java.lang.String secondUpdateText = this.secondUpdateText;
        java.lang.Boolean onlineUpdateEnabled = this.onlineUpdateEnabled;
        java.lang.Boolean hasFirstMap = this.hasFirstMap;

        // This is recomputed when secondUpdateProgress changes or on full invalidation. Bit 0x4000
        // is in every mask below, so invalidateAll redraws everything.
        long secondUpdateFlags = dirtyFlags & 0x4002L;
        int secondProgress;
        int secondNotStarted;
        int secondStarted;
        if (secondUpdateFlags != 0L) {
            // safeUnbox turns a null Integer into 0, so a null progress counts as not started.
            secondProgress = ViewDataBinding.safeUnbox(secondUpdateProgress);
            if (secondProgress <= 0) {
                secondNotStarted = 1;
            } else {
                secondNotStarted = 0;
            }
            if (secondProgress > 0) {
                secondStarted = 1;
            } else {
                secondStarted = 0;
            }
            if (secondUpdateFlags != 0L) {
                if (secondNotStarted != 0) {
                    dirtyFlags |= 0x1000000L;
                } else {
                    dirtyFlags |= 0x800000L;
                }
            }
            if ((dirtyFlags & 0x4002L) != 0L) {
                if (secondStarted != 0) {
                    dirtyFlags |= 0x10000L;
                } else {
                    dirtyFlags |= 0x8000L;
                }
            }
        } else {
            secondProgress = 0;
            secondNotStarted = 0;
            secondStarted = 0;
        }
        // This stays false unless bit 2 or 0x4000 is set, and it is applied at 738 only under that
        // same mask.
        boolean thirdMapVisible = (dirtyFlags & 0x4004L) != 0L ? ViewDataBinding.safeUnbox(hasThirdMap) : false;
        boolean secondMapVisible;
        if ((dirtyFlags & 0x4008L) != 0L) {
            secondMapVisible = ViewDataBinding.safeUnbox(hasSecondMap);
        } else {
            secondMapVisible = false;
        }
        long thirdUpdateFlags = dirtyFlags & 0x4010L;
        int thirdStarted;
        int thirdNotStarted;
        int thirdProgress;
        if (thirdUpdateFlags != 0L) {
            thirdProgress = ViewDataBinding.safeUnbox(thirdUpdateProgress);
            if (thirdProgress > 0) {
                thirdStarted = 1;
            } else {
                thirdStarted = 0;
            }
            if (thirdProgress <= 0) {
                thirdNotStarted = 1;
            } else {
                thirdNotStarted = 0;
            }
            if (thirdUpdateFlags != 0L) {
                if (thirdStarted != 0) {
                    dirtyFlags |= 0x40000000L;
                } else {
                    dirtyFlags |= 0x20000000L;
                }
            }
            if ((dirtyFlags & 0x4010L) != 0L) {
                if (thirdNotStarted != 0) {
                    dirtyFlags |= 0x100000000L;
                } else {
                    dirtyFlags |= 0x80000000L;
                }
            }
        } else {
            thirdProgress = 0;
            thirdStarted = 0;
            thirdNotStarted = 0;
        }
        boolean downloading;
        boolean notDownloading;
        if ((dirtyFlags & 0x4040L) != 0L) {
            downloading = ViewDataBinding.safeUnbox(onlineDownloading);
            // notDownloading is always the negation of downloading. A null onlineDownloading gives
            // downloading false and notDownloading true.
            notDownloading = ViewDataBinding.safeUnbox(Boolean.valueOf(!downloading));
        } else {
            notDownloading = false;
            downloading = false;
        }
        long firstUpdateFlags = dirtyFlags & 0x4080L;
        int firstProgress;
        int firstNotStarted;
        int firstStarted;
        if (firstUpdateFlags != 0L) {
            firstProgress = ViewDataBinding.safeUnbox(firstUpdateProgress);
            if (firstProgress <= 0) {
                firstNotStarted = 1;
            } else {
                firstNotStarted = 0;
            }
            if (firstProgress > 0) {
                firstStarted = 1;
            } else {
                firstStarted = 0;
            }
            if (firstUpdateFlags != 0L) {
                if (firstNotStarted != 0) {
                    dirtyFlags |= 0x40000L;
                } else {
                    dirtyFlags |= 0x20000L;
                }
            }
            if ((dirtyFlags & 0x4080L) != 0L) {
                if (firstStarted != 0) {
                    dirtyFlags |= 0x4000000L;
                } else {
                    dirtyFlags |= 0x2000000L;
                }
            }
        } else {
            firstProgress = 0;
            firstNotStarted = 0;
            firstStarted = 0;
        }
        int downloadProgress = (dirtyFlags & 0x4100L) != 0L ? ViewDataBinding.safeUnbox(onlineDownloadProgress) : 0;
        long pausedFlags = dirtyFlags & 0x4400L;
        Drawable stateDrawable;
        if (pausedFlags != 0L) {
            boolean paused = ViewDataBinding.safeUnbox(onlineDownloadPaused);
            if (pausedFlags != 0L) {
                // The two constants are 0x10000000 for paused and 0x8000000 for not paused.
                dirtyFlags |= paused ? 268435456L : 134217728L;
            }
            // A paused download shows ic_download_start, and a running one shows
            // ic_download_pause.
            if (paused) {
                stateDrawable = AppCompatResources.getDrawable(this.imageView.getContext(), R.drawable.ic_download_start);
            } else {
                stateDrawable = AppCompatResources.getDrawable(this.imageView.getContext(), R.drawable.ic_download_pause);
            }
        } else {
            // This stays null unless bit 0x400 or 0x4000 is set, and in that case the image at 615
            // is not touched.
            stateDrawable = null;
        }
        boolean updateEnabled;
        // The 0x5000 mask is onlineUpdateEnabled or full invalidation. A null value disables the
        // button.
        if ((dirtyFlags & 0x5000L) != 0L) {
            updateEnabled = ViewDataBinding.safeUnbox(onlineUpdateEnabled);
        } else {
            updateEnabled = false;
        }
        long firstMapFlags = dirtyFlags & 0x600cL;
        boolean noFirstMap;
        boolean firstMapVisible;
        if (firstMapFlags != 0L) {
            firstMapVisible = ViewDataBinding.safeUnbox(hasFirstMap);
            noFirstMap = !firstMapVisible;
            if (firstMapFlags != 0L) {
                if (!firstMapVisible) {
                    dirtyFlags |= 0x100000L;
                } else {
                    dirtyFlags |= 0x80000L;
                }
            }
        } else {
            firstMapVisible = false;
            noFirstMap = false;
        }
        // These are only true on the started branch recorded in the derived bits (progress above
        // 0). So "finished" means 100 or more and "running" means 1 to 99. For example, 100 gives
        // finished true, and 0 gives both false.
        boolean secondFinished = (dirtyFlags & 0x800000L) != 0L && secondProgress >= 100;
        boolean thirdFinished = (dirtyFlags & 0x80000000L) != 0L && thirdProgress >= 100;
        boolean thirdRunning = (dirtyFlags & 0x40000000L) != 0L && thirdProgress < 100;
        // true only when neither the first nor the second map is present
        boolean noFirstNorSecondMap;
        // Reached only when the first map is absent (0x100000). hasSecondMap is reread because
        // secondMapVisible is left false when bit 3 was not dirty in this pass.
        if ((dirtyFlags & 0x100000L) != 0L) {
            secondMapVisible = ViewDataBinding.safeUnbox(hasSecondMap);
            noFirstNorSecondMap = !secondMapVisible;
        } else {
            noFirstNorSecondMap = false;
        }
        boolean secondRunning = (dirtyFlags & 0x10000L) != 0L && secondProgress < 100;
        boolean firstRunning = (dirtyFlags & 0x4000000L) != 0L && firstProgress < 100;
        boolean firstFinished;
        if ((dirtyFlags & 0x20000L) != 0L && firstProgress >= 100) {
            firstFinished = true;
        } else {
            firstFinished = false;
        }
        boolean secondProgressVisible;
        boolean secondButtonVisible;
        if ((dirtyFlags & 0x4002L) != 0L) {
            // For the second map row, the bar and title1 flag is true only for progress 1 to 99.
            // The button flag is true for 0 or less, null (unboxed to 0), and 100 or more. For
            // example, 42 gives bar true and button false, and 100 gives bar false and button
            // true. Whenever this runs, exactly one of the two flags is true.
            secondProgressVisible = secondStarted == 0 ? false : secondRunning;
            secondButtonVisible = secondNotStarted != 0 ? true : secondFinished;
        } else {
            secondProgressVisible = false;
            secondButtonVisible = false;
        }
        boolean firstButtonVisible;
        boolean firstProgressVisible;
        if ((dirtyFlags & 0x4080L) != 0L) {
            // Same rule as the second row. The bar flag covers 1 to 99, and the button flag covers
            // 0 or less, null and 100 or more.
            firstButtonVisible = firstNotStarted != 0 ? true : firstFinished;
            firstProgressVisible = firstStarted == 0 ? false : firstRunning;
        } else {
            firstButtonVisible = false;
            firstProgressVisible = false;
        }
        long noMapFlags = dirtyFlags & 0x600cL;
        if (noMapFlags != 0L) {
            // A present first map rules out the no-map case, so the value read from hasSecondMap
            // above is dropped. 0x400000 is set only when the first and second maps are both
            // absent.
            if (!noFirstMap) {
                noFirstNorSecondMap = false;
            }
            if (noMapFlags != 0L) {
                if (noFirstNorSecondMap) {
                    dirtyFlags |= 0x400000L;
                } else {
                    dirtyFlags |= 0x200000L;
                }
            }
        } else {
            noFirstNorSecondMap = false;
        }
        long thirdApplyFlags = dirtyFlags & 0x4010L;
        boolean thirdButtonVisible;
        boolean thirdProgressVisible;
        if (thirdApplyFlags != 0L) {
            // Same rule as the other rows, applied to thirdUpdateProgress.
            thirdButtonVisible = thirdNotStarted == 0 ? thirdFinished : true;
            thirdProgressVisible = thirdStarted == 0 ? false : thirdRunning;
        } else {
            thirdButtonVisible = false;
            thirdProgressVisible = false;
        }
        boolean noThirdMap;
        // hasThirdMap is reread for the same reason. This is reached only when the first and
        // second maps are both absent.
        if ((dirtyFlags & 0x400000L) != 0L) {
            thirdMapVisible = ViewDataBinding.safeUnbox(hasThirdMap);
            noThirdMap = !thirdMapVisible;
        } else {
            noThirdMap = false;
        }
        long noMapApplyFlags = dirtyFlags & 0x600cL;
        // vgOnline is shown only when all three map flags are false or null. For example,
        // hasFirstMap false, hasSecondMap null and hasThirdMap false give true, while any one true
        // gives false. The 0x600c mask covers all three map bits plus full invalidation, so a
        // change to any of them recomputes this.
        boolean noMapVisible = noMapApplyFlags != 0L && noFirstNorSecondMap ? noThirdMap : false;
        if ((dirtyFlags & 0x4040L) != 0L) {
            // While downloading, imageView, iconProgressDownload3 and title3 get true, and
            // setInvisible on tvOnlineUpdateButton gets false. When not downloading, the values
            // are reversed.
            ViewMarginBindingAdapter.setVisible(this.imageView, downloading);
            ViewMarginBindingAdapter.setVisible(this.iconProgressDownload3, downloading);
            ViewMarginBindingAdapter.setVisible(this.title3, downloading);
            ViewMarginBindingAdapter.setInvisible(this.tvOnlineUpdateButton, notDownloading);
        }
        if ((dirtyFlags & 0x4400L) != 0L) {
            ImageViewBindingAdapter2.setImage(this.imageView, stateDrawable, null, null, null, null, null, null,
                    this.imageView.getResources().getDimension(R.dimen.dp_32),
                    this.imageView.getResources().getDimension(R.dimen.dp_32));
        }
        // Bit 0x4000 is set only by invalidateAll. These resource colors, strings and backgrounds
        // are therefore applied on the first pass and after each later invalidateAll, never on a
        // variable change.
        if ((dirtyFlags & 0x4000L) != 0L) {
            ViewBindingAdapter.setBackground(this.rootLayout2,
                    Converters.convertColorToDrawable(ViewDataBinding.getColorFromResource(this.rootLayout2, R.color.common_bg)));
            this.title3.setTextColor(ViewDataBinding.getColorFromResource(this.title3, R.color.text_2_color));
            this.title2.setTextColor(ViewDataBinding.getColorFromResource(this.title2, R.color.btn_text));
            this.title1.setTextColor(ViewDataBinding.getColorFromResource(this.title1, R.color.btn_text));
            this.title.setTextColor(ViewDataBinding.getColorFromResource(this.title, R.color.btn_text));
            TitleBindingAdapter.setTitle(this.toolbar, this.toolbar.getResources().getString(R.string.setting_update));
            this.tvSecondMapSize.setTextColor(ViewDataBinding.getColorFromResource(this.tvSecondMapSize, R.color.text_2_color));
            this.tvSecondMapName.setTextColor(ViewDataBinding.getColorFromResource(this.tvSecondMapName, R.color.text_1_color));
            this.tvSecondMapVersion.setTextColor(ViewDataBinding.getColorFromResource(this.tvSecondMapVersion, R.color.text_2_color));
            TextViewBindingAdapter.setText(this.tvCurrentVersion, this.tvCurrentVersion.getResources().getString(R.string.setting_current_version));
            this.tvCurrentVersion.setTextColor(ViewDataBinding.getColorFromResource(this.tvCurrentVersion, R.color.text_2_color));
            TextViewBindingAdapter.setText(this.tvCurrentNoMap, this.tvCurrentNoMap.getResources().getString(R.string.setting_current_no_map));
            this.tvCurrentNoMap.setTextColor(ViewDataBinding.getColorFromResource(this.tvCurrentNoMap, R.color.text_2_color));
            this.tvFirstMapSize.setTextColor(ViewDataBinding.getColorFromResource(this.tvFirstMapSize, R.color.text_2_color));
            this.tvFirstMapName.setTextColor(ViewDataBinding.getColorFromResource(this.tvFirstMapName, R.color.text_1_color));
            this.tvFirstMapVersion.setTextColor(ViewDataBinding.getColorFromResource(this.tvFirstMapVersion, R.color.text_2_color));
            this.tvStorageSize.setTextColor(ViewDataBinding.getColorFromResource(this.tvStorageSize, R.color.text_2_color));
            TextViewBindingAdapter.setText(this.tvStorage, this.tvStorage.getResources().getString(R.string.setting_storage));
            this.tvStorage.setTextColor(ViewDataBinding.getColorFromResource(this.tvStorage, R.color.text_1_color));
            this.tvThirdMapSize.setTextColor(ViewDataBinding.getColorFromResource(this.tvThirdMapSize, R.color.text_2_color));
            this.tvThirdMapName.setTextColor(ViewDataBinding.getColorFromResource(this.tvThirdMapName, R.color.text_1_color));
            this.tvThirdMapVersion.setTextColor(ViewDataBinding.getColorFromResource(this.tvThirdMapVersion, R.color.text_2_color));
            this.tvSecondUpdate.setTextColor(ViewDataBinding.getColorFromResource(this.tvSecondUpdate, R.color.tab_text));
            // Of the positional arguments, only tab_bg, tab_pressed_bg and the two dp_8 dimensions
            // differ from 0, 0.0F or null. Positions must line up exactly with the adapter's
            // parameter list.
            BackgroundBindingAdapter.bindBackground(this.tvSecondUpdate, 0, ViewDataBinding.getColorFromResource(this.tvSecondUpdate, R.color.tab_bg), 0, 0.0F, 0.0F,
                    0.0F, this.tvSecondUpdate.getResources().getDimension(R.dimen.dp_8), 0.0F, 0.0F, 0.0F, 0.0F, null, null, null,
                    0, 0, null, null, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0, null, 0,
                    0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, null, null, null, 0, 0, null, null, 0.0F, 0.0F,
                    0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0, null, 0, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F,
                    0.0F, 0.0F, 0.0F, null, null, null, 0, 0, null, null, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F,
                    0.0F, 0.0F, 0.0F, 0.0F, 0, null, 0, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, null, null,
                    null, 0, 0, null, null, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0, null,
                    0, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, null, null, null, 0, 0, null, null, 0.0F, 0.0F,
                    0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0,
                    ViewDataBinding.getColorFromResource(this.tvSecondUpdate, R.color.tab_pressed_bg), 0, 0.0F, 0.0F, 0.0F,
                    this.tvSecondUpdate.getResources().getDimension(R.dimen.dp_8), 0.0F, 0.0F, 0.0F, 0.0F, null, null, null, 0, 0,
                    null, null, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0, null, 0, 0.0F,
                    0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, null, null, null, 0, 0, null, null, 0.0F, 0.0F, 0.0F,
                    0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, null, null, null, null, null, null, null);
            this.tvFirstUpdate.setTextColor(ViewDataBinding.getColorFromResource(this.tvFirstUpdate, R.color.tab_text));
            BackgroundBindingAdapter.bindBackground(this.tvFirstUpdate, 0, ViewDataBinding.getColorFromResource(this.tvFirstUpdate, R.color.tab_bg), 0, 0.0F,
                    0.0F, 0.0F, this.tvFirstUpdate.getResources().getDimension(R.dimen.dp_8), 0.0F, 0.0F, 0.0F, 0.0F, null, null, null,
                    0, 0, null, null, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0, null, 0,
                    0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, null, null, null, 0, 0, null, null, 0.0F, 0.0F,
                    0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0, null, 0, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F,
                    0.0F, 0.0F, 0.0F, null, null, null, 0, 0, null, null, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F,
                    0.0F, 0.0F, 0.0F, 0.0F, 0, null, 0, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, null, null,
                    null, 0, 0, null, null, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0, null,
                    0, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, null, null, null, 0, 0, null, null, 0.0F, 0.0F,
                    0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0,
                    ViewDataBinding.getColorFromResource(this.tvFirstUpdate, R.color.tab_pressed_bg), 0, 0.0F, 0.0F, 0.0F,
                    this.tvFirstUpdate.getResources().getDimension(R.dimen.dp_8), 0.0F, 0.0F, 0.0F, 0.0F, null, null, null, 0, 0, null,
                    null, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0, null, 0, 0.0F, 0.0F,
                    0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, null, null, null, 0, 0, null, null, 0.0F, 0.0F, 0.0F, 0.0F,
                    0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, null, null, null, null, null, null, null);
            TextViewBindingAdapter.setText(this.tvLocalMapUpdateTitle, this.tvLocalMapUpdateTitle.getResources().getString(R.string.setting_local_map_update));
            this.tvLocalMapUpdateTitle.setTextColor(ViewDataBinding.getColorFromResource(this.tvLocalMapUpdateTitle, R.color.text_1_color));
            this.tvThirdUpdate.setTextColor(ViewDataBinding.getColorFromResource(this.tvThirdUpdate, R.color.tab_text));
            BackgroundBindingAdapter.bindBackground(this.tvThirdUpdate, 0, ViewDataBinding.getColorFromResource(this.tvThirdUpdate, R.color.tab_bg), 0, 0.0F,
                    0.0F, 0.0F, this.tvThirdUpdate.getResources().getDimension(R.dimen.dp_8), 0.0F, 0.0F, 0.0F, 0.0F, null, null, null,
                    0, 0, null, null, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0, null, 0,
                    0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, null, null, null, 0, 0, null, null, 0.0F, 0.0F,
                    0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0, null, 0, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F,
                    0.0F, 0.0F, 0.0F, null, null, null, 0, 0, null, null, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F,
                    0.0F, 0.0F, 0.0F, 0.0F, 0, null, 0, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, null, null,
                    null, 0, 0, null, null, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0, null,
                    0, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, null, null, null, 0, 0, null, null, 0.0F, 0.0F,
                    0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0,
                    ViewDataBinding.getColorFromResource(this.tvThirdUpdate, R.color.tab_pressed_bg), 0, 0.0F, 0.0F, 0.0F,
                    this.tvThirdUpdate.getResources().getDimension(R.dimen.dp_8), 0.0F, 0.0F, 0.0F, 0.0F, null, null, null, 0, 0, null,
                    null, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0, null, 0, 0.0F, 0.0F,
                    0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, null, null, null, 0, 0, null, null, 0.0F, 0.0F, 0.0F, 0.0F,
                    0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, null, null, null, null, null, null, null);
            TextViewBindingAdapter.setText(this.tvOnlineUpdateButton, this.tvOnlineUpdateButton.getResources().getString(R.string.setting_online_update));
            this.tvOnlineUpdateButton.setTextColor(ViewDataBinding.getColorFromResource(this.tvOnlineUpdateButton, R.color.btn_text));
            // This uses the same call shape with three colors: btn_disable_bg, btn_bg and
            // btn_pressed_bg. The enabled state that goes with them is set at 778 from
            // onlineUpdateEnabled.
            BackgroundBindingAdapter.bindBackground(this.tvOnlineUpdateButton, 0, ViewDataBinding.getColorFromResource(this.tvOnlineUpdateButton, R.color.btn_disable_bg), 0,
                    0.0F, 0.0F, 0.0F, this.tvOnlineUpdateButton.getResources().getDimension(R.dimen.dp_8), 0.0F, 0.0F, 0.0F, 0.0F, null, null,
                    null, 0, 0, null, null, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0, null,
                    0, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, null, null, null, 0, 0, null, null, 0.0F, 0.0F,
                    0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0, null, 0, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F,
                    0.0F, 0.0F, 0.0F, null, null, null, 0, 0, null, null, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F,
                    0.0F, 0.0F, 0.0F, 0.0F, 0, ViewDataBinding.getColorFromResource(this.tvOnlineUpdateButton, R.color.btn_bg), 0, 0.0F, 0.0F,
                    0.0F, this.tvOnlineUpdateButton.getResources().getDimension(R.dimen.dp_8), 0.0F, 0.0F, 0.0F, 0.0F, null, null, null, 0, 0,
                    null, null, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0, null, 0, 0.0F,
                    0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, null, null, null, 0, 0, null, null, 0.0F, 0.0F, 0.0F,
                    0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0,
                    ViewDataBinding.getColorFromResource(this.tvOnlineUpdateButton, R.color.btn_pressed_bg), 0, 0.0F, 0.0F, 0.0F,
                    this.tvOnlineUpdateButton.getResources().getDimension(R.dimen.dp_8), 0.0F, 0.0F, 0.0F, 0.0F, null, null, null, 0, 0, null,
                    null, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0, null, 0, 0.0F, 0.0F,
                    0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, null, null, null, 0, 0, null, null, 0.0F, 0.0F, 0.0F, 0.0F,
                    0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, null, null, null, null, null, null, null);
            TextViewBindingAdapter.setText(this.tvOnlineUpdateTitle, this.tvOnlineUpdateTitle.getResources().getString(R.string.update_online));
            this.tvOnlineUpdateTitle.setTextColor(ViewDataBinding.getColorFromResource(this.tvOnlineUpdateTitle, R.color.text_1_color));
            ViewBindingAdapter.setBackground(this.lineSecondMap,
                    Converters.convertColorToDrawable(ViewDataBinding.getColorFromResource(this.lineSecondMap, R.color.line_bg)));
            ViewBindingAdapter.setBackground(this.lineCurrentVersion,
                    Converters.convertColorToDrawable(ViewDataBinding.getColorFromResource(this.lineCurrentVersion, R.color.line_bg)));
            ViewBindingAdapter.setBackground(this.lineNoMap,
                    Converters.convertColorToDrawable(ViewDataBinding.getColorFromResource(this.lineNoMap, R.color.line_bg)));
            ViewBindingAdapter.setBackground(this.lineFirstMap,
                    Converters.convertColorToDrawable(ViewDataBinding.getColorFromResource(this.lineFirstMap, R.color.line_bg)));
            ViewBindingAdapter.setBackground(this.lineStorage,
                    Converters.convertColorToDrawable(ViewDataBinding.getColorFromResource(this.lineStorage, R.color.line_bg)));
            ViewBindingAdapter.setBackground(this.lineThirdMap,
                    Converters.convertColorToDrawable(ViewDataBinding.getColorFromResource(this.lineThirdMap, R.color.line_bg)));
            ViewBindingAdapter.setBackground(this.lineLocalMapUpdate,
                    Converters.convertColorToDrawable(ViewDataBinding.getColorFromResource(this.lineLocalMapUpdate, R.color.line_bg)));
            ViewBindingAdapter.setBackground(this.lineOnlineUpdate,
                    Converters.convertColorToDrawable(ViewDataBinding.getColorFromResource(this.lineOnlineUpdate, R.color.line_bg)));
            ViewBindingAdapter.setBackground(this.lineMapList,
                    Converters.convertColorToDrawable(ViewDataBinding.getColorFromResource(this.lineMapList, R.color.line_bg)));
        }
        // The 0x6000 mask is hasFirstMap or full invalidation. firstMapVisible was computed under
        // the wider 0x600c mask, so it is current whenever this runs.
        if ((dirtyFlags & 0x6000L) != 0L) {
            ViewMarginBindingAdapter.setVisible(this.vgPrimary2, firstMapVisible);
        }
        if ((dirtyFlags & 0x4008L) != 0L) {
            ViewMarginBindingAdapter.setVisible(this.vgUpdate, secondMapVisible);
        }
        if ((dirtyFlags & 0x4004L) != 0L) {
            ViewMarginBindingAdapter.setVisible(this.vglUpdateMap2, thirdMapVisible);
        }
        // A null onlineDownloadProgress sets the bar to 0.
        if ((dirtyFlags & 0x4100L) != 0L) {
            this.iconProgressDownload3.setProgress(downloadProgress);
        }
        if ((0x4020L & dirtyFlags) != 0L) {
            TextViewBindingAdapter.setText(this.title3, onlineDownloadText);
        }
        // Rows map to views by position. The first map drives iconProgressOnline, title2 and
        // tvFirstUpdate. The second drives iconProgressCurrent, title1 and tvSecondUpdate. The
        // third drives iconProgressLocal, title and tvThirdUpdate.
        if ((dirtyFlags & 0x4080L) != 0L) {
            this.iconProgressOnline.setProgress(firstProgress);
            ViewMarginBindingAdapter.setVisible(this.iconProgressOnline, firstProgressVisible);
            ViewMarginBindingAdapter.setVisible(this.title2, firstProgressVisible);
            ViewMarginBindingAdapter.setInvisible(this.tvFirstUpdate, firstButtonVisible);
        }
        if ((0x4200L & dirtyFlags) != 0L) {
            TextViewBindingAdapter.setText(this.title2, firstUpdateText);
        }
        if ((dirtyFlags & 0x4002L) != 0L) {
            this.iconProgressCurrent.setProgress(secondProgress);
            ViewMarginBindingAdapter.setVisible(this.iconProgressCurrent, secondProgressVisible);
            ViewMarginBindingAdapter.setVisible(this.title1, secondProgressVisible);
            ViewMarginBindingAdapter.setInvisible(this.tvSecondUpdate, secondButtonVisible);
        }
        if ((0x4800L & dirtyFlags) != 0L) {
            TextViewBindingAdapter.setText(this.title1, secondUpdateText);
        }
        // thirdApplyFlags is taken after the derived bits are added. Its mask holds only bit 4 and
        // 0x4000, so it equals thirdUpdateFlags.
        if (thirdApplyFlags != 0L) {
            this.iconProgressLocal.setProgress(thirdProgress);
            ViewMarginBindingAdapter.setVisible(this.iconProgressLocal, thirdProgressVisible);
            ViewMarginBindingAdapter.setVisible(this.title, thirdProgressVisible);
            ViewMarginBindingAdapter.setInvisible(this.tvThirdUpdate, thirdButtonVisible);
        }
        if ((0x4001L & dirtyFlags) != 0L) {
            TextViewBindingAdapter.setText(this.title, thirdUpdateText);
        }
        if (noMapApplyFlags != 0L) {
            ViewMarginBindingAdapter.setVisible(this.vgOnline, noMapVisible);
        }
        if ((dirtyFlags & 0x5000L) != 0L) {
            this.tvOnlineUpdateButton.setEnabled(updateEnabled);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): thirdUpdateText
        flag 1 (0x2L): secondUpdateProgress
        flag 2 (0x4L): hasThirdMap
        flag 3 (0x8L): hasSecondMap
        flag 4 (0x10L): thirdUpdateProgress
        flag 5 (0x20L): onlineDownloadText
        flag 6 (0x40L): onlineDownloading
        flag 7 (0x80L): firstUpdateProgress
        flag 8 (0x100L): onlineDownloadProgress
        flag 9 (0x200L): firstUpdateText
        flag 10 (0x400L): onlineDownloadPaused
        flag 11 (0x800L): secondUpdateText
        flag 12 (0x1000L): onlineUpdateEnabled
        flag 13 (0x2000L): hasFirstMap
        flag 14 (0x4000L): null
    flag mapping end*/
}
