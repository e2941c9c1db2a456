package com.caverock.androidsvg;

public final class R {
  private R() {}
  public static final class attr {
    private attr() {}
    public static int css = 0x7f0401b2;
    public static int svg = 0x7f0406a0;
  }
  public static final class styleable {
    private styleable() {}
    public static int[] SVGImageView = { 0x7f0401b2, 0x7f0406a0 };
    public static int SVGImageView_css = 0;
    public static int SVGImageView_svg = 1;
  }
}
