package com.mideto.map.sdk.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.mideto.map.sdk.ui.view.common.ToolbarView;
import com.mapbox.maps.MapView;

/**
 * Has the same members as ViewPreviewMapBinding but shares no type with it besides
 * ViewDataBinding.
 */
public abstract class ViewPreviewMapLandBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageView;

  @NonNull
  public final MapView mapView;

  @NonNull
  public final ToolbarView toolbarView;

  @NonNull
  public final FrameLayout frameOne;

  @NonNull
  public final FrameLayout frameTwo;

  @Bindable
  protected Boolean flag;

  /**
   * frameOne and frameTwo share a type, so their order alone decides which field gets which view.
   */
  protected ViewPreviewMapLandBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageView, MapView mapView, ToolbarView toolbarView, FrameLayout frameOne,
      FrameLayout frameTwo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView = imageView;
    this.mapView = mapView;
    this.toolbarView = toolbarView;
    this.frameOne = frameOne;
    this.frameTwo = frameTwo;
  }

  public abstract void setFlag(@Nullable Boolean flag);
}
