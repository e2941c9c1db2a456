/*
 * Abstract base for the settings screen binding. It exposes the screen's rows, radio buttons,
 * checkboxes, labels and divider views as public final fields and holds two bindable strings, the
 * home and work addresses. A subclass finds the views, passes them to the constructor in parameter
 * order and implements both setters so they store into the protected fields and schedule a rebind.
 * No getters are declared here, so the stored addresses are read only by the subclass.
 */
package net.fennora.carman.google.map.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class GoogleSetViewBinding extends ViewDataBinding {
  /**
   * Set by setHomeAddress in the subclass and read there during binding; it stays null until set.
   */
  protected String mHomeAddress;

  /**
   * Set by setWorkAddress in the subclass; it stays null until set.
   */
  protected String mWorkAddress;

  public final ConstraintLayout clRoot;

  public final ConstraintLayout clRowHome;

  public final ConstraintLayout clRowWork;

  public final ImageView imBack;

  public final ImageView imHome;

  public final ImageView imWork;

  public final RadioButton rgDisplay1;

  public final RadioButton rgDisplay2;

  public final RadioButton rgDisplay3;

  public final RadioGroup rgDisplayMode;

  public final ConstraintLayout rowSatellite;

  public final ConstraintLayout rowTraffic;

  public final CheckBox switchSatellite;

  public final CheckBox switchTraffic;

  public final TextView tvDisplayMode;

  public final TextView tvHome;

  public final TextView tvSatellite;

  public final TextView tvTitle;

  public final TextView tvTraffic;

  public final TextView tvWork;

  public final View vLine;

  public final View vLine1;

  public final View vLine2;

  public final View vLineSatellite;

  public final View vLineTraffic;

  public final View vLine3;

  /**
   * Each parameter is stored in the field of the same name. _localFieldCount goes to
   * ViewDataBinding unchanged.
   */
  public GoogleSetViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clRoot, ConstraintLayout clRowHome, ConstraintLayout clRowWork,
      ImageView imBack, ImageView imHome, ImageView imWork, RadioButton rgDisplay1,
      RadioButton rgDisplay2, RadioButton rgDisplay3, RadioGroup rgDisplayMode,
      ConstraintLayout rowSatellite, ConstraintLayout rowTraffic, CheckBox switchSatellite,
      CheckBox switchTraffic, TextView tvDisplayMode, TextView tvHome, TextView tvSatellite,
      TextView tvTitle, TextView tvTraffic, TextView tvWork, View vLine, View vLine1, View vLine2,
      View vLineSatellite, View vLineTraffic, View vLine3) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clRoot = clRoot;
    this.clRowHome = clRowHome;
    this.clRowWork = clRowWork;
    this.imBack = imBack;
    this.imHome = imHome;
    this.imWork = imWork;
    this.rgDisplay1 = rgDisplay1;
    this.rgDisplay2 = rgDisplay2;
    this.rgDisplay3 = rgDisplay3;
    this.rgDisplayMode = rgDisplayMode;
    this.rowSatellite = rowSatellite;
    this.rowTraffic = rowTraffic;
    this.switchSatellite = switchSatellite;
    this.switchTraffic = switchTraffic;
    this.tvDisplayMode = tvDisplayMode;
    this.tvHome = tvHome;
    this.tvSatellite = tvSatellite;
    this.tvTitle = tvTitle;
    this.tvTraffic = tvTraffic;
    this.tvWork = tvWork;
    this.vLine = vLine;
    this.vLine1 = vLine1;
    this.vLine2 = vLine2;
    this.vLineSatellite = vLineSatellite;
    this.vLineTraffic = vLineTraffic;
    this.vLine3 = vLine3;
  }

  /**
   * The implementation must store the value and request a rebind for the home address views to
   * update.
   */
  public abstract void setHomeAddress(String HomeAddress);

  /**
   * Mirrors setHomeAddress for the work address row.
   */
  public abstract void setWorkAddress(String WorkAddress);
}
