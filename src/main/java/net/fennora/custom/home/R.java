package net.fennora.custom.home;

/**
 * Wrapper class for the resource indices.
 */
public final class R {
  private R() {}

  public static final class attr {

    public static int radius = 2130969946;

    private attr() {}
  }

  public static final class color {
    public static int black_50 = 2131099812;

    public static int ripple_disable = 2131101878;

    public static int ripple_pause = 2131101882;

    public static int ripple_pressed = 2131101883;

    public static int white_50 = 2131102041;

    private color() {}
  }

  public static final class dimen {

    public static int r_3 = 2131166896;

    public static int r_4 = 2131166897;

    private dimen() {}
  }

  public static final class drawable {
    public static int ic_close = 2131231277;

    public static int shape_card_bg = 2131232744;

    public static int theme_ivi_home_img_icmask_pause = 2131233172;

    public static int theme_ivi_third_ic_delete = 2131233296;

    public static int theme_ivi_third_ic_install = 2131233298;

    private drawable() {}
  }

  public static final class id {
    public static int cl_title = 2131427713;

    public static int cl_view = 2131427717;

    public static int draggable_grid = 2131427872;

    public static int iv_constraintLayout = 2131428271;

    public static int iv_grid_view = 2131428309;

    public static int iv_hint_point = 2131428313;

    public static int iv_icon = 2131428315;

    public static int iv_new_subscript = 2131428347;

    public static int iv_new_subscript_half = 2131428348;

    public static int iv_pause = 2131428354;

    public static int iv_progress = 2131428362;

    public static int iv_subscript = 2131428405;

    public static int iv_subscript_bottom_right = 2131428406;

    public static int iv_top_right = 2131428413;

    public static int tag_palace_grid = 2131429497;

    public static int tv_title = 2131430032;

    public static int tv_title_bg = 2131430044;

    public static int v_click = 2131430159;

    private id() {}
  }

  public static final class layout {
    public static int grid_image_view = 2131624200;

    public static int layout_palace_grid = 2131624389;

    public static int palace_grid_item = 2131624548;

    public static int palace_grid_item_custom = 2131624549;

    private layout() {}
  }

  public static final class styleable {
    public static int CornerRadiusImageView_radius = 0;

    public static int[] CornerRadiusImageView = {
      2130969946
    };

    private styleable() {}
  }
}
