package net.fennora.server;

public final class R {
    private R() {}

    public static final class dimen {
        public static int activity_horizontal_margin = 2131165310;
        public static int activity_vertical_margin = 2131165311;
        public static int all_card_heght_204 = 2131165312;
        public static int all_corners_Radius_size = 2131165313;
        public static int all_layout_title_height = 2131165314;
        public static int card_left_right_margin_54 = 2131165340;
        public static int card_left_right_margin_zero = 2131165341;
        public static int dialog_radius = 2131165410;
        public static int dialog_user_icon_size = 2131165411;
        public static int dialog_width = 2131165412;
        public static int font_size_32 = 2131165880;
        public static int font_size_36 = 2131165881;
        public static int font_size_40 = 2131165882;
        public static int font_size_42 = 2131165883;
        public static int font_size_48 = 2131165884;
        public static int font_size_64 = 2131165885;
        public static int font_size_68 = 2131165886;
        public static int font_size_72 = 2131165887;
        public static int friend_list_icon_size = 2131165897;
        public static int friend_user_dialog_icon_size = 2131165898;
        public static int general_item_margin_size = 2131165900;
        public static int general_item_padding_size = 2131165901;
        public static int general_title_font_size = 2131165924;
        public static int general_title_height = 2131165925;
        public static int header_footer_left_right_padding = 2131165960;
        public static int header_footer_top_bottom_padding = 2131165961;
        public static int homeLeftMenu_width = 2131165969;
        public static int homeViewPager_paddingBottom = 2131165973;
        public static int im_countdown_s_text_size = 2131165980;
        public static int im_countdown_text_size = 2131165981;
        public static int im_dialog_height = 2131165982;
        public static int im_dialog_round = 2131165983;
        public static int im_dialog_width = 2131165984;
        public static int im_requesting_text_size = 2131165990;
        public static int image_bottom_margin = 2131165992;
        public static int image_height = 2131165993;
        public static int image_right_margin = 2131165995;
        public static int image_width = 2131165996;
        public static int indicator_corner_radius = 2131165997;
        public static int indicator_internal_padding = 2131165998;
        public static int indicator_right_padding = 2131165999;
        public static int license_dialog_corner = 2131166007;
        public static int list_item_setting_icon_size = 2131166013;
        public static int music_4btn_bg_black_height = 2131166757;
        public static int music_4btn_bg_black_left = 2131166758;
        public static int music_4btn_bg_black_left_port = 2131166759;
        public static int music_4btn_bg_black_radius = 2131166760;
        public static int music_4btn_bg_black_top = 2131166761;
        public static int music_4btn_bg_black_top_port = 2131166762;
        public static int music_4btn_bg_black_width = 2131166763;
        public static int music_4btn_bg_border = 2131166764;
        public static int music_4btn_bg_border_left = 2131166765;
        public static int music_4btn_bg_border_left_port = 2131166766;
        public static int music_4btn_bg_border_top = 2131166767;
        public static int music_4btn_bg_border_top_port = 2131166768;
        public static int music_4btn_bg_color_height = 2131166769;
        public static int music_4btn_bg_color_left = 2131166770;
        public static int music_4btn_bg_color_left_port = 2131166771;
        public static int music_4btn_bg_color_radius = 2131166772;
        public static int music_4btn_bg_color_top = 2131166773;
        public static int music_4btn_bg_color_top_port = 2131166774;
        public static int music_4btn_bg_color_width = 2131166775;
        public static int music_4btn_bg_corner_radius = 2131166776;
        public static int music_4btn_bg_height = 2131166777;
        public static int music_4btn_bg_height_port = 2131166778;
        public static int music_4btn_bg_width = 2131166779;
        public static int music_4btn_bg_width_port = 2131166780;
        public static int music_playing_model_width = 2131166781;
        public static int music_playing_model_width_port = 2131166782;
        public static int prompt_dialog_title_height = 2131166857;
        public static int px_dialog_height_1 = 2131166859;
        public static int px_dialog_height_2 = 2131166860;
        public static int px_dialog_width = 2131166861;
        public static int px_padding_a = 2131166862;
        public static int px_padding_b = 2131166863;
        public static int px_padding_c = 2131166864;
        public static int px_padding_d = 2131166865;
        public static int px_padding_e = 2131166866;
        public static int px_padding_x104 = 2131166867;
        public static int px_padding_x144 = 2131166868;
        public static int px_padding_x74 = 2131166869;
        public static int px_padding_y144 = 2131166870;
        public static int px_padding_y36 = 2131166871;
        public static int px_padding_y43 = 2131166872;
        public static int px_padding_y48 = 2131166873;
        public static int px_padding_y580 = 2131166874;
        public static int px_padding_y92 = 2131166875;
        public static int px_padding_y94 = 2131166876;
        public static int px_radius_size = 2131166877;
        public static int px_split_size = 2131166878;
        public static int px_text_size_a = 2131166879;
        public static int px_text_size_b = 2131166880;
        public static int px_text_size_c = 2131166881;
        public static int px_text_size_d = 2131166882;
        public static int px_text_size_e = 2131166883;
        public static int px_text_size_large = 2131166884;
        public static int px_text_size_small = 2131166885;
        public static int px_text_size_tiny = 2131166886;
        public static int px_weight_size_a = 2131166887;
        public static int px_weight_size_b = 2131166888;
        public static int px_weight_size_c = 2131166889;
        public static int px_weight_size_d = 2131166890;
        public static int px_weight_size_e = 2131166891;
        public static int px_weight_size_f = 2131166892;
        public static int px_weight_size_g = 2131166893;
        public static int syms_check_show_size = 2131166958;
        public static int syms_check_text_size = 2131166959;
        public static int syms_text_size = 2131166960;
        public static int text_size_large = 2131166989;
        public static int text_size_middle = 2131166992;
        public static int text_size_middle52 = 2131166993;
        public static int text_size_middle54 = 2131166994;
        public static int text_size_middle58 = 2131166995;
        public static int text_size_normal = 2131166996;
        public static int text_size_small = 2131166997;
        public static int text_size_tiny = 2131166998;
        public static int title_height = 2131166999;
        public static int title_top_margin = 2131167000;

        private dimen() {}
    }

    public static final class drawable {
        public static int ble_device_item_selector = 2131230938;
        public static int dialog_ble_base_bg = 2131231090;
        public static int ec_card_bg_selector = 2131231116;
        public static int ec_card_state_normal = 2131231117;
        public static int ec_card_state_pressed = 2131231118;
        public static int ec_selector_wifi_direct_item = 2131231119;
        public static int im_join_room_enter_bg = 2131231728;
        public static int license_dialog_bg_bottom_left_corner = 2131231773;
        public static int license_dialog_bg_bottom_left_corner_normal = 2131231774;
        public static int license_dialog_bg_bottom_left_corner_pressed = 2131231775;
        public static int license_dialog_bg_bottom_right_corner = 2131231776;
        public static int license_dialog_bg_bottom_right_corner_normal = 2131231777;
        public static int license_dialog_bg_bottom_right_corner_pressed = 2131231778;
        public static int license_dialog_bg_top_corner = 2131231779;
        public static int license_dialog_bottom_corner = 2131231780;
        public static int license_dialog_bottom_corner_normal = 2131231781;
        public static int license_dialog_bottom_corner_pressed = 2131231782;
        public static int ota_download_progress = 2131232514;
        public static int progress_indeterminate_horizontal = 2131232596;
        public static int progressbar_indeterminate1 = 2131232597;
        public static int progressbar_indeterminate2 = 2131232598;
        public static int progressbar_indeterminate3 = 2131232599;
        public static int rv_up_bg = 2131232638;
        public static int shape_progressbar_bg = 2131232758;
        public static int shape_progressbar_mini = 2131232759;
        public static int system_card_state_normal = 2131232777;
        public static int webview_horizontal_progress_bar_drawable = 2131233459;

        private drawable() {}
    }

    public static final class id {
        public static int btn_qr = 2131427600;
        public static int cb_not_show = 2131427660;
        public static int checked = 2131427675;
        public static int expand_text_view = 2131427933;
        public static int iv_back = 2131428251;
        public static int iv_device_icon = 2131428288;
        public static int iv_icon = 2131428315;
        public static int iv_scan = 2131428378;
        public static int layout_send = 2131428473;
        public static int layout_show = 2131428474;
        public static int ll_sure = 2131428589;
        public static int ll_top = 2131428592;
        public static int name = 2131428822;
        public static int pb_progress = 2131428956;
        public static int progress = 2131429088;
        public static int progressBarSend = 2131429090;
        public static int recycler_view = 2131429137;
        public static int rl_top = 2131429247;
        public static int sure_sperator = 2131429464;
        public static int text_confirm = 2131429524;
        public static int text_show = 2131429528;
        public static int tv_address = 2131429636;
        public static int tv_connecting = 2131429695;
        public static int tv_name = 2131429868;
        public static int tv_no_result = 2131429887;
        public static int tv_per = 2131429902;
        public static int tv_scan_hint = 2131429969;
        public static int tv_size = 2131429989;
        public static int tv_state = 2131430000;
        public static int tv_status = 2131430005;
        public static int tv_time = 2131430030;
        public static int tv_title = 2131430032;
        public static int tv_versionName = 2131430091;
        public static int update_cancel = 2131430123;
        public static int update_content = 2131430124;
        public static int update_content_scrollview = 2131430125;
        public static int update_enter = 2131430126;
        public static int update_seperator = 2131430127;
        public static int update_title = 2131430128;
        public static int v_connected_item = 2131430166;
        public static int v_version_item = 2131430220;
        public static int view_divider = 2131430263;
        public static int view_download = 2131430268;
        public static int view_item_root = 2131430273;

        private id() {}
    }

    public static final class layout {
        public static int dialog_ota_download_progress = 2131624081;
        public static int dialog_ota_send_file = 2131624083;
        public static int dialog_rv_downfile_layout = 2131624088;
        public static int dialog_sendfile_layout = 2131624089;
        public static int dialog_usb_tips_layout = 2131624096;
        public static int fragment_bind_car = 2131624116;
        public static int fragment_scan_device_item = 2131624137;
        public static int item_ota_update = 2131624236;
        public static int item_wifi_direct = 2131624275;
        public static int progress = 2131624596;
        public static int service_list_item = 2131624611;
        public static int view_hud_device_connected = 2131624665;
        public static int view_hud_scan_hint = 2131624667;
        public static int view_ota_download = 2131624685;

        private layout() {}
    }

    public static final class style {
        public static int AppBaseTheme = 2132082704;
        public static int AppTheme = 2132082706;
        public static int StyleProgressBarMini = 2132083265;
        public static int Theme_ToastActivity = 2132083527;
        public static int ec_code_style = 2132084064;
        public static int ectheme = 2132084065;
        public static int general_land_line_1px = 2132084089;
        public static int prompt_dialog_title_font = 2132084152;
        public static int system_item_img = 2132084160;
        public static int system_item_layout = 2132084161;
        public static int system_item_layout_ec = 2132084162;
        public static int system_item_layout_rv = 2132084163;
        public static int system_item_layout_rvv = 2132084164;
        public static int system_item_rv = 2132084165;
        public static int system_item_rv_1 = 2132084166;
        public static int system_item_tv = 2132084167;

        private style() {}
    }
}
