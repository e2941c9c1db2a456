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
 * Holds 20 final views and fifteen bound values. textFour, textFive and scale have no setter
 * declared here. Being protected, they can be assigned only from this package or a subclass.
 */
public abstract class ViewNavigationBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton buttonOne;

  @NonNull
  public final ImageButton buttonTwo;

  @NonNull
  public final ImageButton buttonThree;

  @NonNull
  public final ImageButton buttonFour;

  @NonNull
  public final TextView textView;

  @NonNull
  public final ImageButton buttonFive;

  @NonNull
  public final ImageButton buttonSix;

  @NonNull
  public final ImageButton buttonSeven;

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

  @NonNull
  public final TextView textSix;

  @NonNull
  public final TextView textSeven;

  @NonNull
  public final TextView textEight;

  @NonNull
  public final TextView textNine;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final View divider;

  /**
   * Bound Strings may be null until a setter or subclass assigns them. Their getters hand back
   * that null as is.
   */
  @Bindable
  protected String textOne;

  @Bindable
  protected String textTwo;

  @Bindable
  protected String textThree;

  @Bindable
  protected String textFour;

  @Bindable
  protected String textFive;

  @Bindable
  protected Boolean flagFour;

  @Bindable
  protected Boolean flagFive;

  /**
   * Boxed Float, so null differs from 0.0f. Unboxing it while null throws NullPointerException.
   */
  @Bindable
  protected Float scale;

  @Bindable
  protected Drawable drawableOne;

  @Bindable
  protected Drawable drawableTwo;

  @Bindable
  protected Boolean flagSix;

  @Bindable
  protected Boolean flagSeven;

  @Bindable
  protected Boolean flagThree;

  @Bindable
  protected Boolean flagOne;

  @Bindable
  protected Boolean flagTwo;

  /**
   * Seven ImageButton and five TextView parameters are matched by position only. Swapping two of
   * one type compiles but binds the wrong view.
   */
  protected ViewNavigationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton buttonOne, ImageButton buttonTwo, ImageButton buttonThree, ImageButton buttonFour,
      TextView textView, ImageButton buttonFive, ImageButton buttonSix, ImageButton buttonSeven,
      FrameLayout frameLayout, Guideline guideline, ImageView imageOne, ImageView imageTwo,
      ImageView imageThree, MapboxManeuverView maneuverView, TextView textSix, TextView textSeven,
      TextView textEight, TextView textNine, ConstraintLayout rootLayout, View divider) {
    // The superclass call must run first. Field assignments follow it.
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonOne = buttonOne;
    this.buttonTwo = buttonTwo;
    this.buttonThree = buttonThree;
    this.buttonFour = buttonFour;
    this.textView = textView;
    this.buttonFive = buttonFive;
    this.buttonSix = buttonSix;
    this.buttonSeven = buttonSeven;
    this.frameLayout = frameLayout;
    this.guideline = guideline;
    this.imageOne = imageOne;
    this.imageTwo = imageTwo;
    this.imageThree = imageThree;
    this.maneuverView = maneuverView;
    this.textSix = textSix;
    this.textSeven = textSeven;
    this.textEight = textEight;
    this.textNine = textNine;
    this.rootLayout = rootLayout;
    this.divider = divider;
  }

  /**
   * Takes a String, so it cannot replace the final TextView field textSeven. No bound String field
   * named textSeven exists in this class. setTextEight is the same.
   */
  public abstract void setTextSeven(@Nullable String textSeven);

  public abstract void setTextEight(@Nullable String textEight);

  public abstract void setFlagOne(@Nullable Boolean flagOne);

  public abstract void setFlagTwo(@Nullable Boolean flagTwo);

  public abstract void setTextOne(@Nullable String textOne);

  public abstract void setTextTwo(@Nullable String textTwo);

  public abstract void setTextThree(@Nullable String textThree);

  public abstract void setFlagThree(@Nullable Boolean flagThree);

  public abstract void setFlagFour(@Nullable Boolean flagFour);

  public abstract void setFlagFive(@Nullable Boolean flagFive);

  public abstract void setFlagSix(@Nullable Boolean flagSix);

  public abstract void setFlagSeven(@Nullable Boolean flagSeven);

  public abstract void setDrawableOne(@Nullable Drawable drawableOne);

  public abstract void setDrawableTwo(@Nullable Drawable drawableTwo);

  /**
   * Returns the field as last stored, or null if nothing has assigned it.
   */
  @Nullable
  public String getTextFive() {
    return this.textFive;
  }

  @Nullable
  public String getTextFour() {
    return this.textFour;
  }

  @Nullable
  public String getTextTwo() {
    return this.textTwo;
  }

  @Nullable
  public String getTextThree() {
    return this.textThree;
  }

  /**
   * Boxed Boolean. Testing it directly, or negating it, throws NullPointerException while it is
   * null.
   */
  @Nullable
  public Boolean getFlagSeven() {
    return this.flagSeven;
  }
}
