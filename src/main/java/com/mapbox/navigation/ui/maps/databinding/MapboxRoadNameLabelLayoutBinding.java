/*
 * Binds the road name label layout's text view and image view to typed fields. This happens either
 * from a view that already holds them or by inflating the layout into a parent and binding that
 * parent. An instance exists only when both views were found; otherwise bind throws a
 * NullPointerException naming the missing ID.
 */
package com.mapbox.navigation.ui.maps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mapbox.navigation.ui.maps.R;

public final class MapboxRoadNameLabelLayoutBinding implements ViewBinding {
  /**
   * Returned by getRoot. It equals the argument of bind, so inflate leaves it set to the parent
   * group.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatTextView roadNameLabel;

  @NonNull
  public final AppCompatImageView roadNameShieldIcon;

  private MapboxRoadNameLabelLayoutBinding(@NonNull View rootView,
      @NonNull AppCompatTextView roadNameLabel, @NonNull AppCompatImageView roadNameShieldIcon) {
    this.rootView = rootView;
    this.roadNameLabel = roadNameLabel;
    this.roadNameShieldIcon = roadNameShieldIcon;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MapboxRoadNameLabelLayoutBinding bind(@NonNull View rootView) {
    // Tracks the ID being searched, roadNameLabel first and then roadNameShieldIcon. A missing
    // label is therefore reported even when the icon is missing too.
    int id;
    missingId: {
      id = R.id.roadNameLabel;
      AppCompatTextView roadNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (roadNameLabel == null) {
        break missingId;
      }

      id = R.id.roadNameShieldIcon;
      AppCompatImageView roadNameShieldIcon = ViewBindings.findChildViewById(rootView, id);
      if (roadNameShieldIcon == null) {
        break missingId;
      }

      return new MapboxRoadNameLabelLayoutBinding(rootView, roadNameLabel, roadNameShieldIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static MapboxRoadNameLabelLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked at run time despite the annotation, so a null parent fails with the message "parent"
    // before anything is inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.mapbox_road_name_label_layout, parent);
    return MapboxRoadNameLabelLayoutBinding.bind(parent);
  }
}
