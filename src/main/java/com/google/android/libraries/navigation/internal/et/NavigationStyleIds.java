/*
 * Exposes the navigation library's text appearance style ids as int fields, each equal to the
 * matching R.style id, for use wherever a style resource id is accepted, such as
 * TextView#setTextAppearance, to style speedometer and prompt text.
 */
package com.google.android.libraries.navigation.internal.et;

import com.google.android.libraries.navigation.R;

/**
 * References to the public style resources used to render navigation text.
 */
public final class NavigationStyleIds {

  public static final int navSpeedometerTextAppearance = R.style.NavSpeedometerTextAppearance;
  public static final int navQuTitleTextAppearance = R.style.NavQuTitleTextAppearance;
  public static final int navBoldTextAppearance = R.style.NavBoldTextAppearance;
  public static final int navQuSubheadTextAppearance = R.style.NavQuSubheadTextAppearance;
  public static final int navQuTitle2TextAppearance = R.style.NavQuTitle2TextAppearance;
  public static final int navQuBody1TextAppearance = R.style.NavQuBody1TextAppearance;
  public static final int navQuSubhead2TextAppearance = R.style.NavQuSubhead2TextAppearance;
}
