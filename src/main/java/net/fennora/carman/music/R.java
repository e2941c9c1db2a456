package net.fennora.carman.music;

public final class R {
  private R() {
  }

  public static final class color {
    public static int music_select_title_text = 2131101370;

    public static int selector_music_playing_item = 2131101921;

    private color() {
    }
  }

  public static final class drawable {
    public static int bg_music_seek_bar_left = 2131230909;

    public static int bg_music_seek_bar_right = 2131230910;

    public static int music_bg = 2131232456;

    public static int music_ctrl_button_bg = 2131232457;

    public static int music_ic_next_selector = 2131232461;

    public static int music_ic_pre_selector = 2131232464;

    public static int music_playing_pause_land_selector = 2131232465;

    public static int music_playing_play_land_selector = 2131232466;

    public static int playback_playingbar_seekbar_style = 2131232580;

    public static int selector_list_item_bg = 2131232713;

    public static int shape_music_cover = 2131232753;

    public static int spotify_list_bg = 2131232767;

    public static int theme_ivi_music_player_ic_add = 2131233190;

    public static int theme_ivi_music_player_ic_random = 2131233206;

    public static int theme_ivi_music_player_ic_reduce = 2131233209;

    public static int theme_ivi_music_player_ic_sequence = 2131233212;

    public static int theme_ivi_music_player_ic_single = 2131233215;

    public static int theme_ivi_music_tab_ic_history = 2131233219;

    public static int theme_ivi_music_tab_ic_love = 2131233224;

    public static int theme_ivi_music_tab_ic_recommend = 2131233225;

    private drawable() {
    }
  }

  public static final class id {
    public static int arrow = 2131427475;

    public static int back_15s = 2131427509;

    public static int back_up = 2131427513;

    public static int back_up1 = 2131427514;

    public static int bottom = 2131427534;

    public static int btn_container = 2131427570;

    public static int collected_1 = 2131427739;

    public static int container = 2131427753;

    public static int content = 2131427754;

    public static int contral_view = 2131427762;

    public static int cover = 2131427768;

    public static int end = 2131427902;

    public static int forward_15s = 2131427988;

    public static int hasSub = 2131428050;

    public static int img_music_cover = 2131428140;

    public static int img_music_cover_cicle = 2131428141;

    public static int img_music_cover_forceground = 2131428142;

    public static int img_music_next = 2131428143;

    public static int img_music_playpause = 2131428144;

    public static int img_music_prev = 2131428145;

    public static int info_area = 2131428169;

    public static int inspired = 2131428172;

    public static int iv_favorite = 2131428302;

    public static int ll_center = 2131428543;

    public static int loading_container = 2131428612;

    public static int local_list = 2131428621;

    public static int no_content = 2131428870;

    public static int notice_view = 2131428878;

    public static int notices = 2131428879;

    public static int other = 2131428931;

    public static int page_content = 2131428939;

    public static int parent = 2131428944;

    public static int play_mode = 2131429065;

    public static int player = 2131429066;

    public static int recently = 2131429132;

    public static int retry = 2131429154;

    public static int rl_cover = 2131429202;

    public static int start = 2131429418;

    public static int sub_title = 2131429455;

    public static int subtitle = 2131429459;

    public static int tab_title = 2131429486;

    public static int time_flag = 2131429543;

    public static int title = 2131429550;

    public static int title_spotify = 2131429554;

    public static int title_view = 2131429556;

    public static int tv_audio_name = 2131429655;

    public static int tv_author = 2131429656;

    public static int tv_no_data = 2131429885;

    public static int tv_time = 2131430030;

    public static int vip_notices = 2131430310;

    public static int vip_notices_view = 2131430311;

    private id() {
    }
  }

  public static final class layout {
    public static int fragment_spotify_music_list = 2131624140;

    public static int fragment_spotify_sub = 2131624141;

    public static int item_page_view = 2131624237;

    public static int item_spotify_music_info = 2131624257;

    public static int item_spotify_music_subtitle = 2131624258;

    public static int layer_local_music = 2131624304;

    public static int layer_music_player = 2131624315;

    public static int layer_music_player_port = 2131624316;

    public static int layer_spotify_music_list = 2131624329;

    public static int layer_spotify_sublist = 2131624330;

    public static int page_spotify_sub = 2131624547;

    private layout() {
    }
  }
}
