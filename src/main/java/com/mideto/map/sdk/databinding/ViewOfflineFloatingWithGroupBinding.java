/*
 * Holds nine image buttons of an inflated layout and eight bindable values: a text, a Float scale,
 * four Boolean flags and two drawables. Abstract setters for flagOne to flagThree and both
 * drawables are implemented by the concrete binding, and the getters return the protected fields,
 * null until assigned. It extends ViewDataBinding directly, not ViewOfflineFloatingBinding, so
 * code handling both must treat them as separate types.
 */
package com.mideto.map.sdk.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class ViewOfflineFloatingWithGroupBinding extends ViewDataBinding {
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

  /**
   * buttonEight and buttonNine are the two buttons beyond the seven in ViewOfflineFloatingBinding;
   * they exist only in this type.
   */
  @NonNull
  public final ImageButton buttonEight;

  @NonNull
  public final ImageButton buttonNine;

  @Bindable
  protected String text;

  /**
   * A boxed Float; a null from getScale() must be checked before unboxing.
   */
  @Bindable
  protected Float scale;

  @Bindable
  protected Boolean flagOne;

  @Bindable
  protected Boolean flagTwo;

  /**
   * Boxed flags can be null, and unboxing getFlagThree() or getFlagFour() without a check throws
   * NullPointerException.
   */
  @Bindable
  protected Boolean flagThree;

  @Bindable
  protected Boolean flagFour;

  @Bindable
  protected Drawable drawableOne;

  @Bindable
  protected Drawable drawableTwo;

  /**
   * Passes the binding component, the root view and the count of observed fields to the
   * ViewDataBinding base, then copies the nine buttons, in order, into the fields of the same
   * name.
   */
  protected ViewOfflineFloatingWithGroupBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageButton buttonOne, ImageButton buttonTwo, ImageButton buttonThree,
      ImageButton buttonFour, ImageButton buttonFive, ImageButton buttonSix, ImageButton buttonSeven,
      ImageButton buttonEight, ImageButton buttonNine) {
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
  }

  /**
   * Abstract: the concrete binding implements it, and a value shows only where the layout's
   * expressions read it.
   */
  public abstract void setFlagOne(@Nullable Boolean flagOne);

  public abstract void setFlagTwo(@Nullable Boolean flagTwo);

  public abstract void setFlagThree(@Nullable Boolean flagThree);

  public abstract void setDrawableOne(@Nullable Drawable drawableOne);

  public abstract void setDrawableTwo(@Nullable Drawable drawableTwo);

    /**
     * Returns the field as it stands, null until a subclass assigns it.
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
}
