/*
 * Binds the status view layout's container, icon image, message text and progress bar to typed
 * fields. Callers either inflate the layout into a parent group, which is then bound, or call bind
 * on a view that already holds these children. bind checks the four IDs in order and throws a
 * NullPointerException naming the first one it cannot find, so a returned binding has all four
 * fields set.
 */
package com.mapbox.navigation.ui.status.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mapbox.navigation.ui.status.R;

public final class MapboxStatusViewLayoutBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is whatever view bind received, which after inflate is the parent.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final AppCompatImageView iconImage;

  @NonNull
  public final AppCompatTextView messageText;

  @NonNull
  public final ProgressBar progressBar;

  private MapboxStatusViewLayoutBinding(@NonNull View rootView,
      @NonNull ConstraintLayout container, @NonNull AppCompatImageView iconImage,
      @NonNull AppCompatTextView messageText, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.container = container;
    this.iconImage = iconImage;
    this.messageText = messageText;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MapboxStatusViewLayoutBinding bind(@NonNull View rootView) {
    // Holds the ID being searched. If container and iconImage are found but messageText is not, id
    // is R.id.messageText when the block breaks, and progressBar is never looked up.
    int id;
    missingId: {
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

      id = R.id.messageText;
      AppCompatTextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      return new MapboxStatusViewLayoutBinding(rootView, container, iconImage, messageText,
          progressBar);
    }
    // Only reached by a break; the resource name of the last attempted ID goes into the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static MapboxStatusViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent fails here with the message "parent" before any inflation.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the views to parent, so bind searches parent and the
    // binding's root is parent itself.
    inflater.inflate(R.layout.mapbox_status_view_layout, parent);
    return MapboxStatusViewLayoutBinding.bind(parent);
  }
}
