package com.mideto.map.sdk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.mideto.map.sdk.ui.view.common.ToolbarView;

/**
 * Group settings screen. It holds many item rows, dividers and guidelines, plus name, note, label,
 * title, subtitle and two flags.
 */
public abstract class ViewGroupSettingBinding extends ViewDataBinding {
  public final TextView titleView;

  /**
   * A ConstraintLayout Group applies its visibility and elevation to every view it references.
   * Change those through it rather than one referenced view at a time.
   */
  public final Group group;

  public final Guideline topGuideline;

  public final Guideline middleGuideline;

  public final Guideline bottomGuideline;

  public final ImageView arrowView;

  public final ImageView avatarView;

  public final ImageView checkView;

  public final ImageView iconView;

  public final ImageView imageView;

  /**
   * The item fields are plain Views, so only View methods are reachable on them.
   */
  public final View nameItem;

  public final View noteItem;

  public final View avatarItem;

  public final View checkItem;

  public final View profileItem;

  public final View groupItem;

  public final ToolbarView toolbar;

  public final TextView badgeView;

  public final TextView checkedView;

  public final TextView enabledView;

  public final TextView groupView;

  public final TextView nameSummaryView;

  public final TextView noteView;

  public final TextView profileView;

  public final TextView sectionView;

  public final TextView subtitleView;

  public final TextView valueView;

  public final View topDivider;

  public final View middleDivider;

  public final View bottomDivider;

  public final View lastDivider;

  /**
   * All String fields start null. Only the note has a getter in this class.
   */
  protected String mName;

  protected String mNote;

  protected String mLabel;

  protected String mTitle;

  protected String mSubtitle;

  /**
   * mChecked and mEnabled are boxed and may be null. Unboxing either unchecked throws.
   */
  protected Boolean mChecked;

  protected Boolean mEnabled;

  /**
   * Thirty-one view parameters, with long runs of TextView, ImageView and View. A swapped pair
   * compiles and silently binds the wrong view, so keep the order matched to the assignments.
   */
  protected ViewGroupSettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleView, Group group, Guideline topGuideline, Guideline middleGuideline,
      Guideline bottomGuideline, ImageView arrowView, ImageView avatarView, ImageView checkView,
      ImageView iconView, ImageView imageView, View nameItem, View noteItem, View avatarItem,
      View checkItem, View profileItem, View groupItem, ToolbarView toolbar, TextView badgeView,
      TextView checkedView, TextView enabledView, TextView groupView, TextView nameSummaryView,
      TextView noteView, TextView profileView, TextView sectionView, TextView subtitleView,
      TextView valueView, View topDivider, View middleDivider, View bottomDivider,
      View lastDivider) {
    // Must be the first statement. _localFieldCount sizes ViewDataBinding's per-field observer
    // slots.
    super(_bindingComponent, _root, _localFieldCount);
    this.titleView = titleView;
    this.group = group;
    this.topGuideline = topGuideline;
    this.middleGuideline = middleGuideline;
    this.bottomGuideline = bottomGuideline;
    this.arrowView = arrowView;
    this.avatarView = avatarView;
    this.checkView = checkView;
    this.iconView = iconView;
    this.imageView = imageView;
    this.nameItem = nameItem;
    this.noteItem = noteItem;
    this.avatarItem = avatarItem;
    this.checkItem = checkItem;
    this.profileItem = profileItem;
    this.groupItem = groupItem;
    this.toolbar = toolbar;
    this.badgeView = badgeView;
    this.checkedView = checkedView;
    this.enabledView = enabledView;
    this.groupView = groupView;
    this.nameSummaryView = nameSummaryView;
    this.noteView = noteView;
    this.profileView = profileView;
    this.sectionView = sectionView;
    this.subtitleView = subtitleView;
    this.valueView = valueView;
    this.topDivider = topDivider;
    this.middleDivider = middleDivider;
    this.bottomDivider = bottomDivider;
    this.lastDivider = lastDivider;
  }

  /**
   * Returns the field as stored, null before any note is stored. There is no matching getter for
   * the name, label, title or subtitle.
   */
  public String getNote() {
    return mNote;
  }

  public abstract void setName(String name);

  public abstract void setNote(String note);

  public abstract void setLabel(String label);

  public abstract void setTitle(String title);

  public abstract void setSubtitle(String subtitle);

  /**
   * Accepts null as well as true or false.
   */
  public abstract void setChecked(Boolean checked);

  public abstract void setEnabled(Boolean enabled);
}
