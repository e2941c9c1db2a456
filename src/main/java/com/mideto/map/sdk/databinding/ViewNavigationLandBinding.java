package com.mideto.map.sdk.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.mapbox.navigation.ui.maneuver.view.MapboxManeuverView;

/**
 * Holds 18 final views and thirteen bound values. scale has no setter declared here, so only this
 * package or a subclass can assign it.
 */
public abstract class ViewNavigationLandBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton buttonOne;

  @NonNull
  public final ImageButton buttonTwo;

  @NonNull
  public final ImageButton buttonThree;

  @NonNull
  public final TextView textView;

  @NonNull
  public final ImageButton buttonFour;

  @NonNull
  public final ImageButton buttonFive;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ImageView imageOne;

  @NonNull
  public final ImageView imageTwo;

  @NonNull
  public final ImageView imageThree;

  @NonNull
  public final MapboxManeuverView maneuverView;

  /**
   * A TextView, not text. The bound String of the same name is held in textFive2.
   */
  @NonNull
  public final TextView textFive;

  @NonNull
  public final TextView textSix;

  @NonNull
  public final TextView textSeven;

  @NonNull
  public final TextView textEight;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final View divider;

  @Bindable
  protected String textOne;

  @Bindable
  protected String textTwo;

  @Bindable
  protected String textThree;

  @Bindable
  protected String textFour;

  @Bindable
  protected Boolean flagFour;

  @Bindable
  protected Boolean flagFive;

  @Bindable
  protected Float scale;

  @Bindable
  protected Drawable drawableOne;

  @Bindable
  protected Drawable drawableTwo;

  @Bindable
  protected Boolean flagOne;

  @Bindable
  protected Boolean flagTwo;

  @Bindable
  protected Boolean flagThree;

  /**
   * Java forbids a second field named textFive beside the TextView above, hence the suffix.
   */
  @Bindable
  protected String textFive2;

  /**
   * Five ImageButton and five TextView parameters are matched by position only. Swapping two of
   * one type compiles but binds the wrong view.
   */
  protected ViewNavigationLandBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton buttonOne, ImageButton buttonTwo, ImageButton buttonThree, TextView textView,
      ImageButton buttonFour, ImageButton buttonFive, FrameLayout frameLayout, Guideline guideline,
      ImageView imageOne, ImageView imageTwo, ImageView imageThree, MapboxManeuverView maneuverView,
      TextView textFive, TextView textSix, TextView textSeven, TextView textEight,
      ConstraintLayout rootLayout, View divider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonOne = buttonOne;
    this.buttonTwo = buttonTwo;
    this.buttonThree = buttonThree;
    this.textView = textView;
    this.buttonFour = buttonFour;
    this.buttonFive = buttonFive;
    this.frameLayout = frameLayout;
    this.guideline = guideline;
    this.imageOne = imageOne;
    this.imageTwo = imageTwo;
    this.imageThree = imageThree;
    this.maneuverView = maneuverView;
    this.textFive = textFive;
    this.textSix = textSix;
    this.textSeven = textSeven;
    this.textEight = textEight;
    this.rootLayout = rootLayout;
    this.divider = divider;
  }

  /**
   * Takes a String, so it cannot replace the final TextView fields textFive or textSix. The same
   * holds for setTextSix.
   */
  public abstract void setTextFive(@Nullable String textFive);

  public abstract void setTextSix(@Nullable String textSix);

  public abstract void setFlagOne(@Nullable Boolean flagOne);

  public abstract void setFlagTwo(@Nullable Boolean flagTwo);

  public abstract void setTextOne(@Nullable String textOne);

  public abstract void setTextTwo(@Nullable String textTwo);

  public abstract void setTextThree(@Nullable String textThree);

  public abstract void setFlagThree(@Nullable Boolean flagThree);

  public abstract void setFlagFour(@Nullable Boolean flagFour);

  public abstract void setFlagFive(@Nullable Boolean flagFive);

  public abstract void setDrawableOne(@Nullable Drawable drawableOne);

  public abstract void setDrawableTwo(@Nullable Drawable drawableTwo);

  @Nullable
  public String getTextFour() {
    return this.textFour;
  }

  @Nullable
  public String getTextThree() {
    return this.textThree;
  }

  /**
   * Returns the field as last stored, or null if nothing has assigned it.
   */
  @Nullable
  public String getTextOne() {
    return this.textOne;
  }

  @Nullable
  public String getTextTwo() {
    return this.textTwo;
  }

  /**
   * Boxed Boolean. Unboxing it while null throws NullPointerException.
   */
  @Nullable
  public Boolean getFlagTwo() {
    return this.flagTwo;
  }
}
