/*
 * Binds the camera mode button layout's three child views (a text view, a constraint layout and an
 * image view) to typed fields. Callers either inflate the layout into a parent and bind that
 * parent, or call bind on a view that already holds the children. Both paths create an instance
 * only after every child has been found.
 */
package com.mapbox.navigation.ui.maps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mapbox.navigation.ui.maps.R;

public final class MapboxCameraModeButtonLayoutBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the view passed to bind, so after inflate it is the parent group
   * rather than a view from the layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatTextView buttonText;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final AppCompatImageView iconImage;

  private MapboxCameraModeButtonLayoutBinding(@NonNull View rootView,
      @NonNull AppCompatTextView buttonText, @NonNull ConstraintLayout container,
      @NonNull AppCompatImageView iconImage) {
    this.rootView = rootView;
    this.buttonText = buttonText;
    this.container = container;
    this.iconImage = iconImage;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MapboxCameraModeButtonLayoutBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it holds the first ID not found. For example, if
    // buttonText is found but container is not, id is R.id.container when the block exits and
    // iconImage is never searched.
    int id;
    missingId: {
      id = R.id.buttonText;
      AppCompatTextView buttonText = ViewBindings.findChildViewById(rootView, id);
      if (buttonText == null) {
        break missingId;
      }

      id = R.id.container;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.iconImage;
      AppCompatImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      return new MapboxCameraModeButtonLayoutBinding(rootView, buttonText, container, iconImage);
    }
    // getResourceName turns the numeric ID into its resource name for the message. The constructor
    // is skipped, so no partly filled binding is returned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static MapboxCameraModeButtonLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the layout's views to parent and its returned view is
    // ignored, which is why bind searches parent itself.
    inflater.inflate(R.layout.mapbox_camera_mode_button_layout, parent);
    return MapboxCameraModeButtonLayoutBinding.bind(parent);
  }
}
