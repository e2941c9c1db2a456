package net.fennora.carman.system;

public final class R {

    private R() { }

    public static final class anim {
        private anim() { }

        public static int anim_connect_wrc_icon_alpha_0_1 = 2130771980;

        public static int anim_connect_wrc_icon_alpha_1_0 = 2130771981;

    }

    public static final class attr {
        private attr() { }

        public static int actionDisplay = 2130968593;

        public static int actionSrc = 2130968616;

        public static int actionText = 2130968617;

        public static int midetoBorderRaduis = 2130968791;

        public static int midetoSrc = 2130968792;

        public static int midetoTitleMarginTop = 2130968793;

        public static int midetoType = 2130968794;

        public static int dptextsize = 2130969069;

        public static int isEnable = 2130969301;

        public static int text = 2130970317;

        public static int text_size = 2130970402;

        public static int titleText = 2130970454;

        public static int titleTextSize = 2130970458;

    }

    public static final class color {
        private color() { }

        public static int foot_mark_list_item_navigation_info_tv_selector = 2131100266;

        public static int system_offline_arrow_tab_text_color = 2131101945;

        public static int theme_personal_login_password = 2131102007;

    }

    public static final class dimen {
        private dimen() { }

        public static int battery_body_height = 2131165332;

        public static int battery_body_margin = 2131165333;

        public static int battery_body_width = 2131165334;

        public static int battery_frame_stroke_width = 2131165335;

        public static int battery_head_height = 2131165336;

        public static int battery_head_width = 2131165337;

        public static int public_text_size_twelve = 2131166858;

        public static int radio_button_text_size = 2131166901;

        public static int system_common_title_h = 2131166961;

        public static int system_personal_center_left_item_bg_h = 2131166962;

        public static int system_personal_center_left_item_bg_w = 2131166963;

        public static int system_personal_center_right_item_bg_h = 2131166964;

        public static int system_personal_center_right_item_bg_w = 2131166965;

        public static int system_personal_center_right_item_item_bg_h = 2131166966;

        public static int title_height = 2131166999;

        public static int topstatus_view_iv_margin = 2131167012;

        public static int topstatus_view_iv_w_h = 2131167013;

        public static int tpms_seek_bar_thumb_size = 2131167014;

    }

    public static final class drawable {
        private drawable() { }

        public static int button_bg_custom_keywords = 2131230990;

        public static int common_white_back_selector = 2131231059;

        public static int debug_item_divider = 2131231082;

        public static int dialog_system_personal_details_birthday_bg = 2131231097;

        public static int dialog_white_bg = 2131231099;

        public static int edittext_bg_custom_keywords = 2131231120;

        public static int edittext_style_selector = 2131231123;

        public static int expandable_parent_item_bg = 2131231124;

        public static int fragment_system_user_login_btn_login_bg = 2131231143;

        public static int fragment_system_user_login_btn_logout_bg = 2131231144;

        public static int fragment_system_user_login_input_bg = 2131231145;

        public static int fragment_tpms_tyre_bind_bg = 2131231146;

        public static int ic_baseline_arrow_back_24 = 2131231260;

        public static int login_btn_bg = 2131231798;

        public static int others_third_login_selector = 2131232517;

        public static int road_info = 2131232632;

        public static int road_rescue = 2131232633;

        public static int selector_join_button_bg = 2131232712;

        public static int selector_list_item_bg = 2131232713;

        public static int shape_buy_card_bg = 2131232743;

        public static int shape_logoff_dot = 2131232750;

        public static int shape_persion_info_bg = 2131232755;

        public static int system_blue_button_selector = 2131232772;

        public static int system_card_bg_selector = 2131232773;

        public static int system_card_nocorner_bg_selector = 2131232774;

        public static int system_card_state_noconer_normal = 2131232775;

        public static int system_card_state_noconer_pressed = 2131232776;

        public static int system_card_state_normal = 2131232777;

        public static int system_logout_selector = 2131232778;

        public static int system_offline_arrow_tab1 = 2131232780;

        public static int system_personal_center_bg = 2131232781;

        public static int theme_edittext_cursor = 2131232807;

        public static int theme_ivi_personal_ic_switch = 2131233245;

        public static int theme_mirror_card_bg = 2131233362;

        public static int theme_vm_setting_item_bg = 2131233383;

        public static int which_map_bg_shape = 2131233466;

        public static int which_map_item_selector = 2131233467;

    }

    public static final class id {
        private id() { }

        public static int about = 2131427361;

        public static int anti_abnormal = 2131427461;

        public static int anti_abnormal_tips = 2131427462;

        public static int ble_hud = 2131427529;

        public static int btn_debug_vm = 2131427572;

        public static int btn_get = 2131427577;

        public static int btn_local_rom = 2131427586;

        public static int btn_login = 2131427588;

        public static int btn_login_out = 2131427589;

        public static int btn_submit = 2131427612;

        public static int buy_item_layout = 2131427635;

        public static int buy_layout = 2131427636;

        public static int circle = 2131427678;

        public static int cl_bottom_card = 2131427681;

        public static int cl_card = 2131427684;

        public static int cl_introduce_img = 2131427695;

        public static int cl_introduce_text = 2131427696;

        public static int cl_root = 2131427702;

        public static int cl_top_card = 2131427716;

        public static int clear_pari = 2131427723;

        public static int codec_type = 2131427737;

        public static int conn = 2131427745;

        public static int contact_us = 2131427752;

        public static int ctv_title = 2131427790;

        public static int ctv_title_feecback = 2131427791;

        public static int elv_car_list = 2131427897;

        public static int elv_device_info = 2131427898;

        public static int et_contact = 2131427916;

        public static int et_feed_content = 2131427917;

        public static int et_memo = 2131427920;

        public static int et_phone = 2131427921;

        public static int et_verification_code = 2131427924;

        public static int fl_hint_message = 2131427964;

        public static int guide_end = 2131428027;

        public static int guide_line = 2131428028;

        public static int guide_line2 = 2131428029;

        public static int guide_start = 2131428032;

        public static int guideline = 2131428035;

        public static int guideline2 = 2131428036;

        public static int guideline3 = 2131428037;

        public static int guile_line_center = 2131428044;

        public static int img_map_icon = 2131428139;

        public static int indicator_view = 2131428166;

        public static int item_about = 2131428180;

        public static int item_activation = 2131428181;

        public static int item_anti_abnormal = 2131428182;

        public static int item_aoa_log = 2131428183;

        public static int item_app_log = 2131428184;

        public static int item_ble_hud = 2131428185;

        public static int item_bluetooth_pair = 2131428186;

        public static int item_clear_pari = 2131428194;

        public static int item_codec_hard = 2131428195;

        public static int item_codec_soft = 2131428196;

        public static int item_codec_type = 2131428197;

        public static int item_conn = 2131428198;

        public static int item_contact_us = 2131428199;

        public static int item_debug_app_dpi = 2131428200;

        public static int item_dpi = 2131428201;

        public static int item_dpi_label = 2131428202;

        public static int item_keep_screen_light = 2131428203;

        public static int item_lock_loat_button = 2131428205;

        public static int item_open_time_ingoogle = 2131428206;

        public static int item_phone_id = 2131428207;

        public static int item_project_quality_adjust = 2131428208;

        public static int item_project_quality_high = 2131428209;

        public static int item_project_quality_smoothly = 2131428210;

        public static int item_pxsj_info = 2131428211;

        public static int item_save_h264 = 2131428212;

        public static int item_save_navigation_record = 2131428213;

        public static int item_set_touping_tips = 2131428214;

        public static int item_sher_net = 2131428215;

        public static int item_show_encode_fps = 2131428216;

        public static int item_show_hud_icon = 2131428217;

        public static int item_show_split_mirror = 2131428218;

        public static int item_simulation_navi = 2131428219;

        public static int item_sn = 2131428220;

        public static int item_status = 2131428221;

        public static int item_support_google = 2131428222;

        public static int item_test_mode = 2131428223;

        public static int item_twin_space = 2131428225;

        public static int item_user_help = 2131428226;

        public static int item_vip = 2131428227;

        public static int item_vm2_full_app = 2131428228;

        public static int iv_applogo = 2131428247;

        public static int iv_back = 2131428251;

        public static int iv_buy_icon = 2131428258;

        public static int iv_icon = 2131428315;

        public static int iv_item_icon = 2131428323;

        public static int iv_qrcode = 2131428364;

        public static int iv_right = 2131428372;

        public static int iv_user_icon = 2131428421;

        public static int iv_vm_image_bg = 2131428423;

        public static int keep_screen_light = 2131428438;

        public static int left = 2131428475;

        public static int ll_active_success = 2131428524;

        public static int ll_back = 2131428528;

        public static int ll_content = 2131428549;

        public static int ll_login_container = 2131428560;

        public static int ll_phone_login = 2131428571;

        public static int ll_price = 2131428574;

        public static int ll_product_rights = 2131428575;

        public static int ll_root = 2131428579;

        public static int ll_verification_code = 2131428596;

        public static int ll_which_map_item = 2131428602;

        public static int lock_loat_button = 2131428626;

        public static int login_apple = 2131428634;

        public static int login_google = 2131428635;

        public static int login_out_rl = 2131428636;

        public static int logoff_content_1 = 2131428637;

        public static int logoff_content_2 = 2131428638;

        public static int logoff_text_1 = 2131428639;

        public static int logoff_text_2 = 2131428640;

        public static int logoff_text_3 = 2131428641;

        public static int lv_list = 2131428649;

        public static int lv_which_map = 2131428652;

        public static int np__decrement = 2131428892;

        public static int np__increment = 2131428893;

        public static int pb_progress = 2131428956;

        public static int person_gridview_findcar = 2131428961;

        public static int person_gridview_footmark = 2131428962;

        public static int person_gridview_link = 2131428963;

        public static int person_gridview_map = 2131428964;

        public static int person_gridview_remind = 2131428965;

        public static int person_gridview_shop = 2131428966;

        public static int person_gridview_tpms = 2131428967;

        public static int person_gridview_wrc = 2131428968;

        public static int privacy_webview = 2131429086;

        public static int right = 2131429182;

        public static int rl_right = 2131429234;

        public static int rl_root_title = 2131429237;

        public static int rl_top_title = 2131429248;

        public static int round = 2131429260;

        public static int select_environment = 2131429352;

        public static int set_touping_tips = 2131429358;

        public static int settings_view = 2131429359;

        public static int sher_net = 2131429371;

        public static int side_bar = 2131429378;

        public static int statement_webview = 2131429432;

        public static int sv_main_login = 2131429468;

        public static int switch_codec_hard = 2131429472;

        public static int switch_codec_soft = 2131429473;

        public static int switch_keep_screen_light = 2131429474;

        public static int switch_lock_loat_button = 2131429475;

        public static int switch_project_quality_high = 2131429476;

        public static int switch_project_quality_smoothly = 2131429477;

        public static int switch_set_touping_tips = 2131429479;

        public static int switch_setting_net_share = 2131429480;

        public static int system_title = 2131429482;

        public static int tips = 2131429549;

        public static int title_view = 2131429556;

        public static int trial_layout = 2131429612;

        public static int tv_about_policy = 2131429628;

        public static int tv_about_privacy = 2131429629;

        public static int tv_about_statement = 2131429630;

        public static int tv_activation = 2131429633;

        public static int tv_appname = 2131429652;

        public static int tv_buy = 2131429672;

        public static int tv_city = 2131429681;

        public static int tv_click = 2131429684;

        public static int tv_codec_hard = 2131429686;

        public static int tv_codec_soft = 2131429687;

        public static int tv_copyright = 2131429710;

        public static int tv_country = 2131429712;

        public static int tv_description = 2131429726;

        public static int tv_discount = 2131429733;

        public static int tv_hint = 2131429790;

        public static int tv_hint1 = 2131429791;

        public static int tv_hint2 = 2131429792;

        public static int tv_item_text = 2131429815;

        public static int tv_join = 2131429816;

        public static int tv_local_rom = 2131429833;

        public static int tv_logoff = 2131429840;

        public static int tv_logout = 2131429841;

        public static int tv_mail = 2131429846;

        public static int tv_map_name = 2131429851;

        public static int tv_name = 2131429868;

        public static int tv_phone_id = 2131429919;

        public static int tv_plan = 2131429921;

        public static int tv_price = 2131429927;

        public static int tv_price_before = 2131429928;

        public static int tv_product = 2131429930;

        public static int tv_project_quality_adjust = 2131429932;

        public static int tv_project_quality_high = 2131429933;

        public static int tv_project_quality_smoothly = 2131429934;

        public static int tv_right = 2131429957;

        public static int tv_right_text = 2131429958;

        public static int tv_size = 2131429989;

        public static int tv_sn = 2131429995;

        public static int tv_state = 2131430000;

        public static int tv_status = 2131430005;

        public static int tv_subhead = 2131430015;

        public static int tv_success_memo = 2131430016;

        public static int tv_success_phone = 2131430017;

        public static int tv_success_time = 2131430018;

        public static int tv_sure = 2131430019;

        public static int tv_time = 2131430030;

        public static int tv_tips = 2131430031;

        public static int tv_title = 2131430032;

        public static int tv_title_view = 2131430048;

        public static int tv_trial_day = 2131430067;

        public static int tv_trial_info = 2131430068;

        public static int tv_type = 2131430072;

        public static int tv_updateContent = 2131430078;

        public static int tv_updateName = 2131430079;

        public static int tv_user_name = 2131430088;

        public static int tv_version = 2131430089;

        public static int tv_versionContent = 2131430090;

        public static int tv_versionName = 2131430091;

        public static int twin_space = 2131430109;

        public static int twin_space_red_dot = 2131430110;

        public static int user_area = 2131430131;

        public static int user_help = 2131430132;

        public static int user_name = 2131430134;

        public static int v_background_content = 2131430148;

        public static int v_blank = 2131430150;

        public static int v_card = 2131430155;

        public static int v_checked = 2131430157;

        public static int v_divider = 2131430170;

        public static int view_bg = 2131430252;

        public static int view_download = 2131430268;

        public static int view_pager = 2131430278;

        public static int view_top = 2131430297;

        public static int vip = 2131430305;

        public static int web_view = 2131430343;

        public static int wv_web = 2131430364;

    }

    public static final class layout {
        private layout() { }

        public static int debug_app_dpi_item = 2131624036;

        public static int debug_app_info_item = 2131624037;

        public static int debug_checked_item = 2131624038;

        public static int debug_device_info_item = 2131624039;

        public static int debug_vm_item = 2131624040;

        public static int fragment_debug = 2131624126;

        public static int fragment_fennora_active_login = 2131624127;

        public static int fragment_privacy = 2131624136;

        public static int fragment_settings_about_officalsite = 2131624139;

        public static int fragment_system_car_link = 2131624143;

        public static int fragment_system_carlist = 2131624144;

        public static int fragment_system_device_connect = 2131624145;

        public static int fragment_system_feedback = 2131624146;

        public static int home_music_dialog_notice = 2131624203;

        public static int item_member_center = 2131624232;

        public static int item_member_center_land = 2131624233;

        public static int item_product = 2131624241;

        public static int item_product_land = 2131624242;

        public static int item_product_rights = 2131624243;

        public static int item_vm_download_introduce1 = 2131624266;

        public static int item_vm_download_introduce2 = 2131624267;

        public static int item_vm_download_introduce3 = 2131624268;

        public static int item_vm_download_introduce4 = 2131624269;

        public static int item_vm_download_introduce5 = 2131624270;

        public static int item_vm_download_introduce6 = 2131624271;

        public static int layer_about = 2131624283;

        public static int layer_about_land = 2131624284;

        public static int layer_codec = 2131624292;

        public static int layer_connect_settings = 2131624295;

        public static int layer_contacts_us = 2131624297;

        public static int layer_item_ota_update = 2131624301;

        public static int layer_login = 2131624305;

        public static int layer_logoff = 2131624306;

        public static int layer_member_center = 2131624307;

        public static int layer_member_center_land = 2131624308;

        public static int layer_member_center_new = 2131624309;

        public static int layer_ota = 2131624317;

        public static int layer_pay = 2131624318;

        public static int layer_pay_land = 2131624319;

        public static int layer_pay_web = 2131624320;

        public static int layer_personal_info = 2131624321;

        public static int layer_quality_adjust = 2131624327;

        public static int layer_settings = 2131624328;

        public static int layer_statement_page = 2131624332;

        public static int layer_test_phone_state = 2131624333;

        public static int layer_to_c_land = 2131624335;

        public static int layer_to_c_ver = 2131624336;

        public static int layer_view_ota_download = 2131624339;

        public static int layout_system_common_title = 2131624398;

        public static int system_logout = 2131624621;

        public static int which_music_dialog = 2131624746;

        public static int which_music_dialog_item = 2131624747;

    }

    public static final class string {
        private string() { }

        public static int fennora_active_title = 2132017988;

        public static int fennora_active_verify_valid_memo = 2132017989;

        public static int moto_copyright = 2132018575;

        public static int mvw_for_ec_desc = 2132018674;

        public static int system_fennora_active_hint_text_input_memo = 2132019480;

        public static int system_user_login_hint_text_input_phone = 2132019487;

        public static int system_user_login_hint_text_verification_code = 2132019488;

        public static int system_user_login_text_get = 2132019490;

        public static int tpl_get_verify_code = 2132019578;

        public static int tpl_msg_login_hint = 2132019579;

        public static int tpl_send_verify_code = 2132019580;

        public static int tpl_verify_code_hint = 2132019581;

        public static int tpl_verify_valid_code = 2132019582;

        public static int tpl_verify_valid_number = 2132019583;

    }

    public static final class style {
        private style() { }

        public static int foot_mark_list_item_date_tv = 2132084069;

        public static int foot_mark_list_item_destination_tv = 2132084070;

        public static int foot_mark_list_item_navigation_info_tv = 2132084071;

        public static int foot_mark_ranking_item_iv = 2132084072;

        public static int foot_mark_ranking_item_number_tv = 2132084073;

        public static int foot_mark_ranking_item_tv = 2132084074;

        public static int foot_mark_ranking_parent = 2132084075;

        public static int imageViewRoundStyle = 2132084103;

        public static int system_about_description = 2132084157;

        public static int system_about_more = 2132084158;

        public static int system_about_name = 2132084159;

        public static int system_item_img = 2132084160;

        public static int system_item_layout = 2132084161;

        public static int system_item_tv = 2132084167;

    }

    public static final class styleable {
        private styleable() { }

        public static int[] BleDeviceTitleView = { 2130968593, 2130968616, 2130968617, 2130970454, 2130970458 };

        public static int BleDeviceTitleView_actionDisplay = 0;

        public static int BleDeviceTitleView_actionSrc = 1;

        public static int BleDeviceTitleView_actionText = 2;

        public static int BleDeviceTitleView_titleText = 3;

        public static int BleDeviceTitleView_titleTextSize = 4;

        public static int[] CircleImage = { 2130968791, 2130968792, 2130968794 };

        public static int CircleImage_midetoBorderRaduis = 0;

        public static int CircleImage_midetoSrc = 1;

        public static int CircleImage_midetoType = 2;

        public static int[] NavigationSettingItemView = { 2130969301, 2130970317, 2130970402 };

        public static int NavigationSettingItemView_isEnable = 0;

        public static int NavigationSettingItemView_text = 1;

        public static int NavigationSettingItemView_text_size = 2;

        public static int[] downloadProgreeBar = { 2130969069 };

        public static int downloadProgreeBar_dptextsize = 0;

    }

}
