/*
 * Binds the extendable button layout's icon image view and text view to typed fields. inflate
 * attaches the layout to a parent and passes that parent to bind. bind looks up both children by
 * ID and throws a NullPointerException naming the first one it cannot find.
 */
package com.mapbox.navigation.ui.resources.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mapbox.navigation.ui.resources.R;

public final class ExtendableButtonLayoutBinding implements ViewBinding {
  /**
   * The view given to bind, returned unchanged by getRoot; after inflate this is the parent.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatImageView buttonIcon;

  @NonNull
  public final AppCompatTextView buttonText;

  private ExtendableButtonLayoutBinding(@NonNull View rootView,
      @NonNull AppCompatImageView buttonIcon, @NonNull AppCompatTextView buttonText) {
    this.rootView = rootView;
    this.buttonIcon = buttonIcon;
    this.buttonText = buttonText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ExtendableButtonLayoutBinding bind(@NonNull View rootView) {
    // Updated before each lookup. If buttonIcon is absent, the break leaves id at R.id.buttonIcon
    // and buttonText is never searched.
    int id;
    missingId: {
      id = R.id.buttonIcon;
      AppCompatImageView buttonIcon = ViewBindings.findChildViewById(rootView, id);
      if (buttonIcon == null) {
        break missingId;
      }

      id = R.id.buttonText;
      AppCompatTextView buttonText = ViewBindings.findChildViewById(rootView, id);
      if (buttonText == null) {
        break missingId;
      }

      return new ExtendableButtonLayoutBinding(rootView, buttonIcon, buttonText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ExtendableButtonLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Attaches the inflated views to parent and discards the returned view, so parent becomes the
    // root that bind searches and getRoot returns.
    inflater.inflate(R.layout.extendable_button_layout, parent);
    return ExtendableButtonLayoutBinding.bind(parent);
  }
}
