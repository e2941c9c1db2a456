/*
 * Gives typed access to the views of the view_map_update layout and carries fourteen boxed
 * bindable values: Boolean flags for the content, the download and the osm, contours and trail
 * sections, plus progress numbers and texts for three copy operations and one download. Callers
 * get an instance from one of the inflate methods and push state through the abstract setters,
 * which the concrete binding implements. The getters return the protected fields as they stand.
 * View fields are fixed at construction and can be read at any time, while each bindable value
 * stays null until assigned.
 */
package com.mideto.map.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.mideto.map.sdk.R;

/**
 * The binding of layout view_map_update (MapUpdateView): the installed base map, contours and trail (area, version, size, copy progress), the buttons that install them from a drive or check online, the download's progress and the container where the file picker opens.
 */
public abstract class ViewMapUpdateBinding extends ViewDataBinding {
    /**
     * The osm, contours and trail rows repeat one shape: detail, version and size texts, a copy
     * progress bar with its label, and an update button. A change to one row's views usually needs
     * the same change in the other two.
     */
    @NonNull
    public final com.mideto.map.sdk.ui.view.common.ToolbarView copyOsmButton;
    @NonNull
    public final android.widget.TextView sdcardMapFileAllSize;
    @NonNull
    public final android.widget.TextView osmDetail;
    @NonNull
    public final android.widget.TextView osmVersionDetail;
    @NonNull
    public final android.widget.TextView osmSize;
    @NonNull
    public final android.widget.ProgressBar copyOsmProgressBar;
    @NonNull
    public final android.widget.TextView copyOsmProgressLabel;
    @NonNull
    public final android.widget.Button updateOsmButton;
    @NonNull
    public final android.widget.TextView contoursDetail;
    @NonNull
    public final android.widget.TextView contoursVersionDetail;
    @NonNull
    public final android.widget.TextView contoursSize;
    @NonNull
    public final android.widget.ProgressBar copyContoursProgressBar;
    @NonNull
    public final android.widget.TextView copyContoursProgressLabel;
    @NonNull
    public final android.widget.Button updateContoursButton;
    @NonNull
    public final android.widget.TextView trailDetail;
    @NonNull
    public final android.widget.TextView trailVersionDetail;
    @NonNull
    public final android.widget.TextView trailSize;
    @NonNull
    public final android.widget.ProgressBar copyTrailProgressBar;
    @NonNull
    public final android.widget.TextView copyTrailProgressLabel;
    @NonNull
    public final android.widget.Button updateTrailButton;
    @NonNull
    public final android.widget.LinearLayout onlinePanel;
    @NonNull
    public final android.widget.Button onlineUpdateButton;
    @NonNull
    public final android.widget.LinearLayout downloadPanel;
    @NonNull
    public final android.widget.ProgressBar downloadProgressBar;
    @NonNull
    public final android.widget.TextView downloadProgressLabel;
    @NonNull
    public final android.widget.Button checkVersionButton;
    /**
     * fileContainer is a plain FrameLayout that nothing in this class fills, so whatever appears
     * in it is added by the code that owns the binding.
     */
    @NonNull
    public final android.widget.FrameLayout fileContainer;

    /**
     * Bindable values are boxed and can be null, so code that unboxes a result such as
     * getShowContent() must check for null first or it throws NullPointerException.
     */
    @Bindable
    protected java.lang.Boolean showContent;
    @Bindable
    protected java.lang.Boolean showDownload;
    @Bindable
    protected java.lang.String downloadProgressText;
    /**
     * Progress integers are stored as given, with no clamping or range check in this class, so any
     * bound has to be applied before the setter is called.
     */
    @Bindable
    protected java.lang.Integer downloadProgress;
    @Bindable
    protected java.lang.Boolean hasOsm;
    @Bindable
    protected java.lang.Boolean showOsm;
    @Bindable
    protected java.lang.Boolean showContours;
    @Bindable
    protected java.lang.Boolean showTrail;
    @Bindable
    protected java.lang.Integer copyOsmProgress;
    @Bindable
    protected java.lang.String copyOsmProgressText;
    @Bindable
    protected java.lang.Integer copyContoursProgress;
    @Bindable
    protected java.lang.String copyContoursProgressText;
    @Bindable
    protected java.lang.Integer copyTrailProgress;
    @Bindable
    protected java.lang.String copyTrailProgressText;

    /**
     * Passes the binding component, the root view and the count of observed fields to the
     * ViewDataBinding base, then copies each view argument into the field of the same name.
     * Because arguments bind by position, their order must follow the field list exactly.
     */
    protected ViewMapUpdateBinding(Object _bindingComponent, View _root, int _localFieldCount, com.mideto.map.sdk.ui.view.common.ToolbarView copyOsmButton, android.widget.TextView sdcardMapFileAllSize, android.widget.TextView osmDetail, android.widget.TextView osmVersionDetail, android.widget.TextView osmSize, android.widget.ProgressBar copyOsmProgressBar, android.widget.TextView copyOsmProgressLabel, android.widget.Button updateOsmButton, android.widget.TextView contoursDetail, android.widget.TextView contoursVersionDetail, android.widget.TextView contoursSize, android.widget.ProgressBar copyContoursProgressBar, android.widget.TextView copyContoursProgressLabel, android.widget.Button updateContoursButton, android.widget.TextView trailDetail, android.widget.TextView trailVersionDetail, android.widget.TextView trailSize, android.widget.ProgressBar copyTrailProgressBar, android.widget.TextView copyTrailProgressLabel, android.widget.Button updateTrailButton, android.widget.LinearLayout onlinePanel, android.widget.Button onlineUpdateButton, android.widget.LinearLayout downloadPanel, android.widget.ProgressBar downloadProgressBar, android.widget.TextView downloadProgressLabel, android.widget.Button checkVersionButton, android.widget.FrameLayout fileContainer) {
        // The base constructor runs first, as Java requires, so the view fields are still null
        // while it runs.
        super(_bindingComponent, _root, _localFieldCount);
        this.copyOsmButton = copyOsmButton;
        this.sdcardMapFileAllSize = sdcardMapFileAllSize;
        this.osmDetail = osmDetail;
        this.osmVersionDetail = osmVersionDetail;
        this.osmSize = osmSize;
        this.copyOsmProgressBar = copyOsmProgressBar;
        this.copyOsmProgressLabel = copyOsmProgressLabel;
        this.updateOsmButton = updateOsmButton;
        this.contoursDetail = contoursDetail;
        this.contoursVersionDetail = contoursVersionDetail;
        this.contoursSize = contoursSize;
        this.copyContoursProgressBar = copyContoursProgressBar;
        this.copyContoursProgressLabel = copyContoursProgressLabel;
        this.updateContoursButton = updateContoursButton;
        this.trailDetail = trailDetail;
        this.trailVersionDetail = trailVersionDetail;
        this.trailSize = trailSize;
        this.copyTrailProgressBar = copyTrailProgressBar;
        this.copyTrailProgressLabel = copyTrailProgressLabel;
        this.updateTrailButton = updateTrailButton;
        this.onlinePanel = onlinePanel;
        this.onlineUpdateButton = onlineUpdateButton;
        this.downloadPanel = downloadPanel;
        this.downloadProgressBar = downloadProgressBar;
        this.downloadProgressLabel = downloadProgressLabel;
        this.checkVersionButton = checkVersionButton;
        this.fileContainer = fileContainer;
    }

    /**
     * Abstract: the concrete binding for the layout implements each setter, and this class never
     * touches the views itself; a value reaches a view only through the layout's binding
     * expressions.
     */
    public abstract void setShowContent(@Nullable java.lang.Boolean showContent);
    public abstract void setShowDownload(@Nullable java.lang.Boolean showDownload);
    public abstract void setDownloadProgressText(@Nullable java.lang.String downloadProgressText);
    public abstract void setDownloadProgress(@Nullable java.lang.Integer downloadProgress);
    public abstract void setHasOsm(@Nullable java.lang.Boolean hasOsm);
    public abstract void setShowOsm(@Nullable java.lang.Boolean showOsm);
    public abstract void setShowContours(@Nullable java.lang.Boolean showContours);
    public abstract void setShowTrail(@Nullable java.lang.Boolean showTrail);
    public abstract void setCopyOsmProgress(@Nullable java.lang.Integer copyOsmProgress);
    public abstract void setCopyOsmProgressText(@Nullable java.lang.String copyOsmProgressText);
    public abstract void setCopyContoursProgress(@Nullable java.lang.Integer copyContoursProgress);
    public abstract void setCopyContoursProgressText(@Nullable java.lang.String copyContoursProgressText);
    public abstract void setCopyTrailProgress(@Nullable java.lang.Integer copyTrailProgress);
    public abstract void setCopyTrailProgressText(@Nullable java.lang.String copyTrailProgressText);

    /**
     * Plain reads of the protected fields with no side effects; each returns null until a subclass
     * assigns the field.
     */
    @Nullable
    public java.lang.Boolean getShowContent() {
        return showContent;
    }
    @Nullable
    public java.lang.Boolean getShowDownload() {
        return showDownload;
    }
    @Nullable
    public java.lang.String getDownloadProgressText() {
        return downloadProgressText;
    }
    @Nullable
    public java.lang.Integer getDownloadProgress() {
        return downloadProgress;
    }
    @Nullable
    public java.lang.Boolean getHasOsm() {
        return hasOsm;
    }
    @Nullable
    public java.lang.Boolean getShowOsm() {
        return showOsm;
    }
    @Nullable
    public java.lang.Boolean getShowContours() {
        return showContours;
    }
    @Nullable
    public java.lang.Boolean getShowTrail() {
        return showTrail;
    }
    @Nullable
    public java.lang.Integer getCopyOsmProgress() {
        return copyOsmProgress;
    }
    @Nullable
    public java.lang.String getCopyOsmProgressText() {
        return copyOsmProgressText;
    }
    @Nullable
    public java.lang.Integer getCopyContoursProgress() {
        return copyContoursProgress;
    }
    @Nullable
    public java.lang.String getCopyContoursProgressText() {
        return copyContoursProgressText;
    }
    @Nullable
    public java.lang.Integer getCopyTrailProgress() {
        return copyTrailProgress;
    }
    @Nullable
    public java.lang.String getCopyTrailProgressText() {
        return copyTrailProgressText;
    }

    /**
     * Inflates view_map_update with no parent and without attaching it, so the root's layout
     * parameters are not resolved against any container; the caller must add getRoot() to a parent
     * itself.
     */
    @NonNull
    public static ViewMapUpdateBinding inflate(@NonNull LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.view_map_update, null, false);
    }

    /**
     * With a non-null root, the root view's layout parameters are built from it; attachToRoot true
     * also adds the view to root, while false leaves that to the caller. With root null,
     * attachToRoot has no effect.
     */
    @NonNull
    public static ViewMapUpdateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.view_map_update, root, attachToRoot);
    }
}
