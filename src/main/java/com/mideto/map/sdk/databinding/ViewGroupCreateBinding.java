package com.mideto.map.sdk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.mideto.map.sdk.ui.view.common.ToolbarView;

/**
 * Holds the group-create form views plus the name, note and privacy values. The getters read those
 * values back from the protected fields.
 */
public abstract class ViewGroupCreateBinding extends ViewDataBinding {
  public final TextView nameInputView;

  /**
   * Guidelines are invisible ConstraintLayout anchors. They take no text or data.
   */
  public final Guideline topGuideline;

  public final Guideline bottomGuideline;

  public final ImageView coverView;

  public final ImageView privacyIconView;

  public final View line;

  public final View topDivider;

  public final View bottomDivider;

  public final ToolbarView toolbar;

  public final TextView nameLabel;

  public final TextView noteInputView;

  public final TextView noteLabel;

  public final TextView privacyLabel;

  protected String mGroupName;

  protected String mGroupNote;

  /**
   * Boxed Boolean gives three states: null, false and true. Unboxing to boolean while it is still
   * null throws NullPointerException.
   */
  protected Boolean mPrivate;

  /**
   * Thirteen view parameters of repeated types, so a reordered call still compiles. Keep the order
   * matched to the assignments.
   */
  protected ViewGroupCreateBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView nameInputView, Guideline topGuideline, Guideline bottomGuideline,
      ImageView coverView, ImageView privacyIconView, View line, View topDivider,
      View bottomDivider, ToolbarView toolbar, TextView nameLabel, TextView noteInputView,
      TextView noteLabel, TextView privacyLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.nameInputView = nameInputView;
    this.topGuideline = topGuideline;
    this.bottomGuideline = bottomGuideline;
    this.coverView = coverView;
    this.privacyIconView = privacyIconView;
    this.line = line;
    this.topDivider = topDivider;
    this.bottomDivider = bottomDivider;
    this.toolbar = toolbar;
    this.nameLabel = nameLabel;
    this.noteInputView = noteInputView;
    this.noteLabel = noteLabel;
    this.privacyLabel = privacyLabel;
  }

  /**
   * Returns the field as stored, with no copy or default, and null before any value is stored.
   */
  public String getGroupName() {
    return mGroupName;
  }

  public abstract void setGroupName(String groupName);

  public String getGroupNote() {
    return mGroupNote;
  }

  public abstract void setGroupNote(String groupNote);

  /**
   * May return null; check before unboxing.
   */
  public Boolean getPrivate() {
    return mPrivate;
  }

  public abstract void setPrivate(Boolean _private);
}
