/*
 * Abstract base for the search screen binding. It exposes the screen's views as public final
 * fields and holds one bindable adapter variable. A subclass maps the views, passes them to the
 * constructor and implements setAdapter so that it writes mAdapter and triggers a rebind.
 */
package net.fennora.carman.google.map.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import net.fennora.carman.google.map.view.search.MirrorSearchGuideView;

public abstract class GoogleSearchViewBinding extends ViewDataBinding {
  public final ImageView btnImageRight;

  public final ConstraintLayout clContainer;

  public final EditText etInput;

  public final ImageView ivBack;

  public final MirrorSearchGuideView mirrorSearchGuideView;

  public final RecyclerView rvResultList;

  public final ConstraintLayout rlMirrorFollowTitle;

  public final TextView tvSearch;

  public final View vDrive;

  public final ViewAnimator viewAnimatorContainer;

  /**
   * Written by the subclass setter and returned by getAdapter; it stays null until an adapter is
   * set.
   */
  protected RecyclerView.Adapter mAdapter;

  /**
   * The views arrive already found and cast by the subclass. _localFieldCount is passed on to
   * ViewDataBinding unchanged.
   */
  public GoogleSearchViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView btnImageRight, ConstraintLayout clContainer, EditText etInput, ImageView ivBack,
      MirrorSearchGuideView mirrorSearchGuideView, RecyclerView rvResultList,
      ConstraintLayout rlMirrorFollowTitle, TextView tvSearch, View vDrive,
      ViewAnimator viewAnimatorContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnImageRight = btnImageRight;
    this.clContainer = clContainer;
    this.etInput = etInput;
    this.ivBack = ivBack;
    this.mirrorSearchGuideView = mirrorSearchGuideView;
    this.rvResultList = rvResultList;
    this.rlMirrorFollowTitle = rlMirrorFollowTitle;
    this.tvSearch = tvSearch;
    this.vDrive = vDrive;
    this.viewAnimatorContainer = viewAnimatorContainer;
  }

  public abstract void setAdapter(RecyclerView.Adapter Adapter);

  public RecyclerView.Adapter getAdapter() {
    return mAdapter;
  }
}
