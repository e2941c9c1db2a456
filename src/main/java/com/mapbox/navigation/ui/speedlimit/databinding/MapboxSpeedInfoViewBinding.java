/*
 * Binds the speed info layout's ten views to typed fields. These are one set of current-speed
 * text, posted-speed text and constraint layouts named Mutcd, a matching set named Vienna, and
 * legend and unit text views. inflate attaches the layout to a parent and binds that parent; bind
 * can also be called on a view that already contains these children. bind looks up each view by ID
 * in a fixed order and builds the instance only after all ten are found, so every public field of
 * a returned binding is non-null.
 */
package com.mapbox.navigation.ui.speedlimit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mapbox.navigation.ui.speedlimit.R;

public final class MapboxSpeedInfoViewBinding implements ViewBinding {
  /**
   * The view passed to bind and returned by getRoot. After inflate it is the parent group, not a
   * view from the layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatTextView currentSpeedMutcd;

  @NonNull
  public final AppCompatTextView currentSpeedVienna;

  @NonNull
  public final ConstraintLayout postedSpeedLayoutMutcd;

  @NonNull
  public final ConstraintLayout postedSpeedLayoutVienna;

  @NonNull
  public final AppCompatTextView postedSpeedLegend;

  @NonNull
  public final AppCompatTextView postedSpeedMutcd;

  @NonNull
  public final AppCompatTextView postedSpeedUnit;

  @NonNull
  public final AppCompatTextView postedSpeedVienna;

  @NonNull
  public final ConstraintLayout speedInfoMutcdLayout;

  @NonNull
  public final ConstraintLayout speedInfoViennaLayout;

  /**
   * Private, so instances come only from bind, which passes views it has already checked for null.
   * The argument order matches both the field order and the lookup order in bind.
   */
  private MapboxSpeedInfoViewBinding(@NonNull View rootView,
      @NonNull AppCompatTextView currentSpeedMutcd,
      @NonNull AppCompatTextView currentSpeedVienna,
      @NonNull ConstraintLayout postedSpeedLayoutMutcd,
      @NonNull ConstraintLayout postedSpeedLayoutVienna,
      @NonNull AppCompatTextView postedSpeedLegend, @NonNull AppCompatTextView postedSpeedMutcd,
      @NonNull AppCompatTextView postedSpeedUnit, @NonNull AppCompatTextView postedSpeedVienna,
      @NonNull ConstraintLayout speedInfoMutcdLayout,
      @NonNull ConstraintLayout speedInfoViennaLayout) {
    this.rootView = rootView;
    this.currentSpeedMutcd = currentSpeedMutcd;
    this.currentSpeedVienna = currentSpeedVienna;
    this.postedSpeedLayoutMutcd = postedSpeedLayoutMutcd;
    this.postedSpeedLayoutVienna = postedSpeedLayoutVienna;
    this.postedSpeedLegend = postedSpeedLegend;
    this.postedSpeedMutcd = postedSpeedMutcd;
    this.postedSpeedUnit = postedSpeedUnit;
    this.postedSpeedVienna = postedSpeedVienna;
    this.speedInfoMutcdLayout = speedInfoMutcdLayout;
    this.speedInfoViennaLayout = speedInfoViennaLayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MapboxSpeedInfoViewBinding bind(@NonNull View rootView) {
    // Each step sets id before its lookup, so on any break it holds the failing ID. For example,
    // with postedSpeedLegend absent, the first four lookups succeed, id becomes
    // R.id.postedSpeedLegend, and the remaining five views are never searched.
    int id;
    missingId: {
      id = R.id.currentSpeedMutcd;
      AppCompatTextView currentSpeedMutcd = ViewBindings.findChildViewById(rootView, id);
      if (currentSpeedMutcd == null) {
        break missingId;
      }

      id = R.id.currentSpeedVienna;
      AppCompatTextView currentSpeedVienna = ViewBindings.findChildViewById(rootView, id);
      if (currentSpeedVienna == null) {
        break missingId;
      }

      id = R.id.postedSpeedLayoutMutcd;
      ConstraintLayout postedSpeedLayoutMutcd = ViewBindings.findChildViewById(rootView, id);
      if (postedSpeedLayoutMutcd == null) {
        break missingId;
      }

      id = R.id.postedSpeedLayoutVienna;
      ConstraintLayout postedSpeedLayoutVienna = ViewBindings.findChildViewById(rootView, id);
      if (postedSpeedLayoutVienna == null) {
        break missingId;
      }

      id = R.id.postedSpeedLegend;
      AppCompatTextView postedSpeedLegend = ViewBindings.findChildViewById(rootView, id);
      if (postedSpeedLegend == null) {
        break missingId;
      }

      id = R.id.postedSpeedMutcd;
      AppCompatTextView postedSpeedMutcd = ViewBindings.findChildViewById(rootView, id);
      if (postedSpeedMutcd == null) {
        break missingId;
      }

      id = R.id.postedSpeedUnit;
      AppCompatTextView postedSpeedUnit = ViewBindings.findChildViewById(rootView, id);
      if (postedSpeedUnit == null) {
        break missingId;
      }

      id = R.id.postedSpeedVienna;
      AppCompatTextView postedSpeedVienna = ViewBindings.findChildViewById(rootView, id);
      if (postedSpeedVienna == null) {
        break missingId;
      }

      id = R.id.speedInfoMutcdLayout;
      ConstraintLayout speedInfoMutcdLayout = ViewBindings.findChildViewById(rootView, id);
      if (speedInfoMutcdLayout == null) {
        break missingId;
      }

      id = R.id.speedInfoViennaLayout;
      ConstraintLayout speedInfoViennaLayout = ViewBindings.findChildViewById(rootView, id);
      if (speedInfoViennaLayout == null) {
        break missingId;
      }

      // Reached only when all ten lookups returned non-null views.
      return new MapboxSpeedInfoViewBinding(rootView, currentSpeedMutcd, currentSpeedVienna,
          postedSpeedLayoutMutcd, postedSpeedLayoutVienna, postedSpeedLegend, postedSpeedMutcd,
          postedSpeedUnit, postedSpeedVienna, speedInfoMutcdLayout, speedInfoViennaLayout);
    }
    // Resolves the numeric ID to its resource name through rootView's resources for the message.
    // The exception then leaves bind without creating a binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static MapboxSpeedInfoViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejects a null parent with the message "parent" before inflation, even though the parameter
    // is annotated non-null.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Attaches the layout's views directly to parent and ignores the returned view. parent is what
    // bind then searches and what getRoot later returns.
    inflater.inflate(R.layout.mapbox_speed_info_view, parent);
    return MapboxSpeedInfoViewBinding.bind(parent);
  }
}
