/*
 * Shows a welcome layout and records in shared preferences which business type the app runs under.
 * View lookups happen in onViewCreated, which runs before onActivityCreated, so onActivityCreated
 * can hide the views and restyle the title. The from argument is read in onAttach and later used
 * by loadBusinessType.
 */
package net.fennora.motofun.fragment;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.fennora.carman.common.base.BaseFragment;
import net.fennora.carman.utils.SpUtil;
import net.fennora.motofun.R;

public final class LaunchPageFragment
    extends BaseFragment {

  /**
   * Holds the stored business type, or the from argument when one is given.
   */
  private String businessType;

  private Activity hostActivity;

  private String fromSource;

  private ImageView logoView;

  private String titleText;

  private TextView titleView;

  private SpannableString styledTitle;

  private ImageView contentView;

  private RelativeLayout welcomeLayout;


  /**
   * A non-empty from argument overrides the stored business type, which defaults to mideto. The
   * result is saved back, so later launches without the argument keep it.
   */
  private void loadBusinessType() {
    businessType = SpUtil.getString(hostActivity, "net.fennora.carman.whichbusiness", "mideto");
    if (!TextUtils.isEmpty(fromSource))
      businessType = fromSource;
    SpUtil.put(hostActivity, "net.fennora.carman.whichbusiness", businessType);
  }

  /**
   * Replaces the title's current text with a SpannableString that has one bold span over its whole
   * length. With INCLUSIVE_INCLUSIVE, text inserted later at either end is bold too.
   */
  private void applyBoldTitle() {
    titleText = titleView.getText().toString();
    styledTitle = new SpannableString(titleText);
    styledTitle.setSpan(new StyleSpan(Typeface.BOLD), 0, titleText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    titleView.setText(styledTitle);
  }


  @Override
  public String getSelfTag() {
    return "LaunchPageFragment";
  }


  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    hostActivity = activity;
    Bundle arguments = getArguments();
    // fromSource is null when there is no from argument, and loadBusinessType then keeps the
    // stored value.
    fromSource = arguments.getString("from");
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // All four welcome views are hidden before the business type is saved.
    logoView.setVisibility(View.GONE);
    titleView.setVisibility(View.GONE);
    contentView.setVisibility(View.GONE);
    welcomeLayout.setVisibility(View.GONE);
    // Runs after the view fields are bound in onViewCreated, because applyBoldTitle reads
    // titleView.
    loadBusinessType();
    applyBoldTitle();
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    welcomeLayout = view.findViewById(R.id.rl_welcome);
    logoView = view.findViewById(R.id.wel_logo);
    titleView = view.findViewById(R.id.wel_title);
    contentView = view.findViewById(R.id.wel_content);
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // Inflates activity_main without attaching it; the fragment manager adds the view to
    // container.
    return inflater.inflate(R.layout.activity_main, container, false);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  @Override
  public boolean onBackPressed() {
    return false;
  }
}
