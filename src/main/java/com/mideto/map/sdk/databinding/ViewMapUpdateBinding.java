package com.mideto.map.sdk.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.mideto.map.sdk.ui.view.common.ToolbarView;

/**
 * Holds 35 view references, each final and set once in the constructor. It also holds fourteen
 * bound values that only the abstract setters below write.
 */
public abstract class ViewMapUpdateBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final Guideline guidelineOne;

  @NonNull
  public final Guideline guidelineTwo;

  @NonNull
  public final Guideline guidelineThree;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ToolbarView toolbarView;

  @NonNull
  public final TextView labelOne;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView labelTwo;

  @NonNull
  public final TextView labelThree;

  @NonNull
  public final TextView labelFour;

  @NonNull
  public final TextView labelFive;

  @NonNull
  public final TextView labelSix;

  @NonNull
  public final TextView labelSeven;

  @NonNull
  public final TextView labelEight;

  @NonNull
  public final TextView labelNine;

  @NonNull
  public final TextView labelTen;

  @NonNull
  public final TextView labelEleven;

  @NonNull
  public final TextView labelTwelve;

  @NonNull
  public final TextView labelThirteen;

  @NonNull
  public final TextView labelFourteen;

  @NonNull
  public final TextView labelFifteen;

  @NonNull
  public final TextView labelSixteen;

  @NonNull
  public final TextView labelSeventeen;

  @NonNull
  public final TextView labelEighteen;

  @NonNull
  public final View dividerOne;

  @NonNull
  public final View dividerTwo;

  @NonNull
  public final View dividerThree;

  @NonNull
  public final View dividerFour;

  @NonNull
  public final View dividerFive;

  @NonNull
  public final View dividerSix;

  @NonNull
  public final View dividerSeven;

  @NonNull
  public final View dividerEight;

  @NonNull
  public final View dividerNine;

  @NonNull
  public final FrameLayout frameLayout;

  /**
   * Counts and flags are boxed, so null stays distinct from 0 and false. Unboxing one while it is
   * null, as in an if or in arithmetic, throws NullPointerException.
   */
  @Bindable
  protected Integer countOne;

  @Bindable
  protected String textOne;

  @Bindable
  protected Integer countTwo;

  @Bindable
  protected String textTwo;

  @Bindable
  protected Integer countThree;

  @Bindable
  protected String textThree;

  /**
   * The flags are declared out of numeric order. Go by name, not by position, when matching a
   * field to its setter.
   */
  @Bindable
  protected Boolean flagFour;

  @Bindable
  protected Boolean flagFive;

  @Bindable
  protected Integer countFour;

  @Bindable
  protected String textFour;

  @Bindable
  protected Boolean flagThree;

  @Bindable
  protected Boolean flagOne;

  @Bindable
  protected Boolean flagTwo;

  @Bindable
  protected Boolean flagSix;

  /**
   * Views are matched to fields by position alone. Nineteen parameters are TextViews and nine are
   * plain Views, so swapping two of one type still compiles but wires the wrong view into the
   * field.
   */
  protected ViewMapUpdateBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout rootLayout, Guideline guidelineOne, Guideline guidelineTwo,
      Guideline guidelineThree, ImageView imageView, ToolbarView toolbarView, TextView labelOne,
      TextView textView, TextView labelTwo, TextView labelThree, TextView labelFour,
      TextView labelFive, TextView labelSix, TextView labelSeven, TextView labelEight,
      TextView labelNine, TextView labelTen, TextView labelEleven, TextView labelTwelve,
      TextView labelThirteen, TextView labelFourteen, TextView labelFifteen, TextView labelSixteen,
      TextView labelSeventeen, TextView labelEighteen, View dividerOne, View dividerTwo,
      View dividerThree, View dividerFour, View dividerFive, View dividerSix, View dividerSeven,
      View dividerEight, View dividerNine, FrameLayout frameLayout) {
    // Java requires the superclass call before any field is assigned. The binding component, root
    // and local field count pass through unchanged.
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.guidelineOne = guidelineOne;
    this.guidelineTwo = guidelineTwo;
    this.guidelineThree = guidelineThree;
    this.imageView = imageView;
    this.toolbarView = toolbarView;
    this.labelOne = labelOne;
    this.textView = textView;
    this.labelTwo = labelTwo;
    this.labelThree = labelThree;
    this.labelFour = labelFour;
    this.labelFive = labelFive;
    this.labelSix = labelSix;
    this.labelSeven = labelSeven;
    this.labelEight = labelEight;
    this.labelNine = labelNine;
    this.labelTen = labelTen;
    this.labelEleven = labelEleven;
    this.labelTwelve = labelTwelve;
    this.labelThirteen = labelThirteen;
    this.labelFourteen = labelFourteen;
    this.labelFifteen = labelFifteen;
    this.labelSixteen = labelSixteen;
    this.labelSeventeen = labelSeventeen;
    this.labelEighteen = labelEighteen;
    this.dividerOne = dividerOne;
    this.dividerTwo = dividerTwo;
    this.dividerThree = dividerThree;
    this.dividerFour = dividerFour;
    this.dividerFive = dividerFive;
    this.dividerSix = dividerSix;
    this.dividerSeven = dividerSeven;
    this.dividerEight = dividerEight;
    this.dividerNine = dividerNine;
    this.frameLayout = frameLayout;
  }

  /**
   * Every setter here takes null. Any handling of null is left to the implementing subclass.
   */
  public abstract void setCountOne(@Nullable Integer countOne);

  public abstract void setTextOne(@Nullable String textOne);

  public abstract void setCountTwo(@Nullable Integer countTwo);

  public abstract void setTextTwo(@Nullable String textTwo);

  public abstract void setCountThree(@Nullable Integer countThree);

  public abstract void setTextThree(@Nullable String textThree);

  public abstract void setFlagFour(@Nullable Boolean flagFour);

  public abstract void setFlagFive(@Nullable Boolean flagFive);

  public abstract void setCountFour(@Nullable Integer countFour);

  public abstract void setTextFour(@Nullable String textFour);

  public abstract void setFlagThree(@Nullable Boolean flagThree);

  public abstract void setFlagOne(@Nullable Boolean flagOne);

  public abstract void setFlagTwo(@Nullable Boolean flagTwo);

  public abstract void setFlagSix(@Nullable Boolean flagSix);
}
