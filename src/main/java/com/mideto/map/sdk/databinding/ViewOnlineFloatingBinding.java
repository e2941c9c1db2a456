/*
 * Holds ten image buttons, two ConstraintLayout guidelines and a text view of an inflated layout,
 * plus thirteen bindable values: nine Boolean flags, two drawables, a text and a Float scale.
 * Abstract setters for the nine flags and two drawables are implemented by the concrete binding.
 * The getters return the protected fields, null until assigned. The class has no inflate method
 * and extends ViewDataBinding directly, so it shares no type with the other floating bindings.
 */
package com.mideto.map.sdk.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class ViewOnlineFloatingBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton buttonOne;

  @NonNull
  public final ImageButton buttonTwo;

  @NonNull
  public final ImageButton buttonThree;

  @NonNull
  public final ImageButton buttonFour;

  @NonNull
  public final ImageButton buttonFive;

  @NonNull
  public final ImageButton buttonSix;

  @NonNull
  public final ImageButton buttonSeven;

  @NonNull
  public final ImageButton buttonEight;

  @NonNull
  public final ImageButton buttonNine;

  /**
   * buttonTen exists only in this binding; the landscape counterpart stops at buttonNine.
   */
  @NonNull
  public final ImageButton buttonTen;

  /**
   * A Guideline is an invisible ConstraintLayout anchor, so moving one at run time, for example
   * with setGuidelinePercent, shifts every view constrained to it without touching those views.
   */
  @NonNull
  public final Guideline guidelineOne;

  @NonNull
  public final Guideline guidelineTwo;

  /**
   * textView is a separate field from the bindable text string, which reaches it only if the
   * layout's expressions bind it.
   */
  @NonNull
  public final TextView textView;

  /**
   * Boxed flags can be null; unboxing a getter result without a null check throws
   * NullPointerException.
   */
  @Bindable
  protected Boolean flagOne;

  @Bindable
  protected Boolean flagTwo;

  @Bindable
  protected Boolean flagThree;

  @Bindable
  protected Boolean flagFour;

  @Bindable
  protected Drawable drawableOne;

  @Bindable
  protected Drawable drawableTwo;

  @Bindable
  protected String text;

  /**
   * A boxed Float, null until assigned, so getScale() must be checked before it is used as a
   * number.
   */
  @Bindable
  protected Float scale;

  @Bindable
  protected Boolean flagFive;

  @Bindable
  protected Boolean flagSix;

  @Bindable
  protected Boolean flagSeven;

  @Bindable
  protected Boolean flagEight;

  @Bindable
  protected Boolean flagNine;

  /**
   * Passes the binding component, the root view and the count of observed fields to the
   * ViewDataBinding base, then copies ten buttons, two guidelines and the text view, in order,
   * into the fields of the same name.
   */
  protected ViewOnlineFloatingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton buttonOne, ImageButton buttonTwo, ImageButton buttonThree, ImageButton buttonFour,
      ImageButton buttonFive, ImageButton buttonSix, ImageButton buttonSeven,
      ImageButton buttonEight, ImageButton buttonNine, ImageButton buttonTen,
      Guideline guidelineOne, Guideline guidelineTwo, TextView textView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonOne = buttonOne;
    this.buttonTwo = buttonTwo;
    this.buttonThree = buttonThree;
    this.buttonFour = buttonFour;
    this.buttonFive = buttonFive;
    this.buttonSix = buttonSix;
    this.buttonSeven = buttonSeven;
    this.buttonEight = buttonEight;
    this.buttonNine = buttonNine;
    this.buttonTen = buttonTen;
    this.guidelineOne = guidelineOne;
    this.guidelineTwo = guidelineTwo;
    this.textView = textView;
  }

  /**
   * Abstract: the concrete binding implements these setters, and this class never changes a view
   * itself; values act only through the layout's expressions.
   */
  public abstract void setFlagOne(@Nullable Boolean flagOne);

  public abstract void setFlagTwo(@Nullable Boolean flagTwo);

  public abstract void setFlagThree(@Nullable Boolean flagThree);

  public abstract void setFlagFour(@Nullable Boolean flagFour);

  public abstract void setFlagFive(@Nullable Boolean flagFive);

  public abstract void setFlagSix(@Nullable Boolean flagSix);

  public abstract void setFlagSeven(@Nullable Boolean flagSeven);

  public abstract void setFlagEight(@Nullable Boolean flagEight);

  public abstract void setFlagNine(@Nullable Boolean flagNine);

  public abstract void setDrawableOne(@Nullable Drawable drawableOne);

  public abstract void setDrawableTwo(@Nullable Drawable drawableTwo);

    /**
     * Plain reads of the protected fields with no side effects, each null until a subclass assigns
     * it.
     */
    @Nullable
    public java.lang.Boolean getFlagOne() {
        return flagOne;
    }

    @Nullable
    public java.lang.Boolean getFlagTwo() {
        return flagTwo;
    }

    @Nullable
    public java.lang.Boolean getFlagThree() {
        return flagThree;
    }

    @Nullable
    public java.lang.Boolean getFlagFour() {
        return flagFour;
    }

    @Nullable
    public android.graphics.drawable.Drawable getDrawableOne() {
        return drawableOne;
    }

    @Nullable
    public android.graphics.drawable.Drawable getDrawableTwo() {
        return drawableTwo;
    }

    /**
     * text and scale are read back here like the flags, and follow the same null rule.
     */
    @Nullable
    public java.lang.String getText() {
        return text;
    }

    @Nullable
    public java.lang.Float getScale() {
        return scale;
    }

    @Nullable
    public java.lang.Boolean getFlagFive() {
        return flagFive;
    }

    @Nullable
    public java.lang.Boolean getFlagSix() {
        return flagSix;
    }

    @Nullable
    public java.lang.Boolean getFlagSeven() {
        return flagSeven;
    }

    @Nullable
    public java.lang.Boolean getFlagEight() {
        return flagEight;
    }

    @Nullable
    public java.lang.Boolean getFlagNine() {
        return flagNine;
    }
}
