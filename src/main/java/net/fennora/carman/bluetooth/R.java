package net.fennora.carman.bluetooth;

public final class R {
  private R() {}

  public static final class attr {
    private attr() {}

    public static int alpha = 2130968637;

    public static int font = 2130969218;

    public static int fontProviderAuthority = 2130969220;

    public static int fontProviderCerts = 2130969221;

    public static int fontProviderFetchStrategy = 2130969223;

    public static int fontProviderFetchTimeout = 2130969224;

    public static int fontProviderPackage = 2130969225;

    public static int fontProviderQuery = 2130969226;

    public static int fontStyle = 2130969228;

    public static int fontVariationSettings = 2130969229;

    public static int fontWeight = 2130969230;

    public static int ttcIndex = 2130970503;
  }

  public static final class color {
    private color() {}

    public static int androidx_core_ripple_material_light = 2131099794;

    public static int androidx_core_secondary_text_default_material_light = 2131099795;

    public static int notification_action_color_filter = 2131101444;

    public static int notification_icon_bg_color = 2131101445;
  }

  public static final class dimen {
    private dimen() {}

    public static int compat_button_inset_horizontal_material = 2131165352;

    public static int compat_button_inset_vertical_material = 2131165353;

    public static int compat_button_padding_horizontal_material = 2131165354;

    public static int compat_button_padding_vertical_material = 2131165355;

    public static int compat_control_corner_material = 2131165356;

    public static int compat_notification_large_icon_max_height = 2131165357;

    public static int compat_notification_large_icon_max_width = 2131165358;

    public static int notification_action_icon_size = 2131166789;

    public static int notification_action_text_size = 2131166790;

    public static int notification_big_circle_margin = 2131166791;

    public static int notification_content_margin_start = 2131166792;

    public static int notification_large_icon_height = 2131166793;

    public static int notification_large_icon_width = 2131166794;

    public static int notification_main_column_padding_top = 2131166795;

    public static int notification_media_narrow_margin = 2131166796;

    public static int notification_right_icon_size = 2131166797;

    public static int notification_right_side_padding_top = 2131166798;

    public static int notification_small_icon_background_padding = 2131166799;

    public static int notification_small_icon_size_as_large = 2131166800;

    public static int notification_subtext_size = 2131166801;

    public static int notification_top_pad = 2131166802;

    public static int notification_top_pad_large_text = 2131166803;
  }

  public static final class drawable {
    private drawable() {}

    public static int notification_action_background = 2131232495;

    public static int notification_bg = 2131232496;

    public static int notification_bg_low = 2131232497;

    public static int notification_bg_low_normal = 2131232498;

    public static int notification_bg_low_pressed = 2131232499;

    public static int notification_bg_normal = 2131232500;

    public static int notification_bg_normal_pressed = 2131232501;

    public static int notification_icon_background = 2131232502;

    public static int notification_template_icon_bg = 2131232504;

    public static int notification_template_icon_low_bg = 2131232505;

    public static int notification_tile_bg = 2131232506;

    public static int notify_panel_notification_icon_bg = 2131232507;
  }

  public static final class id {
    private id() {}

    public static int accessibility_action_clickable_span = 2131427374;

    public static int accessibility_custom_action_0 = 2131427375;

    public static int accessibility_custom_action_1 = 2131427376;

    public static int accessibility_custom_action_10 = 2131427377;

    public static int accessibility_custom_action_11 = 2131427378;

    public static int accessibility_custom_action_12 = 2131427379;

    public static int accessibility_custom_action_13 = 2131427380;

    public static int accessibility_custom_action_14 = 2131427381;

    public static int accessibility_custom_action_15 = 2131427382;

    public static int accessibility_custom_action_16 = 2131427383;

    public static int accessibility_custom_action_17 = 2131427384;

    public static int accessibility_custom_action_18 = 2131427385;

    public static int accessibility_custom_action_19 = 2131427386;

    public static int accessibility_custom_action_2 = 2131427387;

    public static int accessibility_custom_action_20 = 2131427388;

    public static int accessibility_custom_action_21 = 2131427389;

    public static int accessibility_custom_action_22 = 2131427390;

    public static int accessibility_custom_action_23 = 2131427391;

    public static int accessibility_custom_action_24 = 2131427392;

    public static int accessibility_custom_action_25 = 2131427393;

    public static int accessibility_custom_action_26 = 2131427394;

    public static int accessibility_custom_action_27 = 2131427395;

    public static int accessibility_custom_action_28 = 2131427396;

    public static int accessibility_custom_action_29 = 2131427397;

    public static int accessibility_custom_action_3 = 2131427398;

    public static int accessibility_custom_action_30 = 2131427399;

    public static int accessibility_custom_action_31 = 2131427400;

    public static int accessibility_custom_action_4 = 2131427401;

    public static int accessibility_custom_action_5 = 2131427402;

    public static int accessibility_custom_action_6 = 2131427403;

    public static int accessibility_custom_action_7 = 2131427404;

    public static int accessibility_custom_action_8 = 2131427405;

    public static int accessibility_custom_action_9 = 2131427406;

    public static int action_container = 2131427421;

    public static int action_divider = 2131427423;

    public static int action_image = 2131427424;

    public static int action_text = 2131427432;

    public static int actions = 2131427433;

    public static int async = 2131427481;

    public static int blocking = 2131427530;

    public static int chronometer = 2131427677;

    public static int dialog_button = 2131427827;

    public static int forever = 2131427987;

    public static int icon = 2131428101;

    public static int icon_group = 2131428104;

    public static int info = 2131428168;

    public static int italic = 2131428178;

    public static int line1 = 2131428489;

    public static int line3 = 2131428491;

    public static int normal = 2131428874;

    public static int notification_background = 2131428883;

    public static int notification_main_column = 2131428887;

    public static int notification_main_column_container = 2131428888;

    public static int right_icon = 2131429184;

    public static int right_side = 2131429185;

    public static int tag_accessibility_actions = 2131429489;

    public static int tag_accessibility_clickable_spans = 2131429490;

    public static int tag_accessibility_heading = 2131429491;

    public static int tag_accessibility_pane_title = 2131429492;

    public static int tag_screen_reader_focusable = 2131429498;

    public static int tag_transition_group = 2131429501;

    public static int tag_unhandled_key_event_manager = 2131429502;

    public static int tag_unhandled_key_listeners = 2131429503;

    public static int text = 2131429515;

    public static int text2 = 2131429517;

    public static int time = 2131429541;

    public static int title = 2131429550;
  }

  public static final class integer {
    private integer() {}

    public static int status_bar_notification_info_maxnum = 2131492946;
  }

  public static final class layout {
    private layout() {}

    public static int custom_dialog = 2131624034;

    public static int notification_action = 2131624529;

    public static int notification_action_tombstone = 2131624530;

    public static int notification_template_custom_big = 2131624537;

    public static int notification_template_icon_group = 2131624538;

    public static int notification_template_part_chronometer = 2131624542;

    public static int notification_template_part_time = 2131624543;
  }

  public static final class raw {
    private raw() {}

    public static int cskey_db = 2131951621;

    public static int userkey = 2131951697;
  }

  public static final class string {
    private string() {}

    public static int action_info = 2132017580;

    public static int aes_encryption_call_error = 2132017591;

    public static int app_build_version = 2132017606;

    public static int app_name = 2132017616;

    public static int app_version = 2132017623;

    public static int bl_contransfer_control_aborted = 2132017674;

    public static int bl_contransfer_control_completed = 2132017675;

    public static int bl_contransfer_control_failed = 2132017676;

    public static int bl_contransfer_control_inprogress = 2132017677;

    public static int bl_contransfer_control_paused = 2132017678;

    public static int bl_contransfer_control_ready = 2132017679;

    public static int bl_contransfer_control_unknown = 2132017680;

    public static int ble_bonded_state_desc = 2132017682;

    public static int ble_bonding_desc = 2132017683;

    public static int ble_boot_loader_mode = 2132017684;

    public static int ble_challenge_response_failed_desc = 2132017685;

    public static int ble_csr_ota_version_desc = 2132017692;

    public static int ble_device = 2132017693;

    public static int ble_download_aborted_desc = 2132017694;

    public static int ble_download_cancelled_desc = 2132017695;

    public static int ble_download_complete_desc = 2132017696;

    public static int ble_download_failed_desc = 2132017697;

    public static int ble_download_paused_desc = 2132017698;

    public static int ble_downloading_desc = 2132017699;

    public static int ble_encryption_root_value = 2132017700;

    public static int ble_error_1 = 2132017701;

    public static int ble_get_application_ota_service = 2132017702;

    public static int ble_get_boot_loader_service = 2132017703;

    public static int ble_identity_root_value = 2132017704;

    public static int ble_lost_bond_desc = 2132017705;

    public static int ble_nobond_desc = 2132017708;

    public static int ble_not_support_ota_feature = 2132017709;

    public static int ble_not_supported = 2132017710;

    public static int ble_ota_success = 2132017711;

    public static int ble_read_boot_loader_version_desc = 2132017712;

    public static int ble_read_btaddress = 2132017713;

    public static int ble_read_challenge_key = 2132017714;

    public static int ble_read_cs_block = 2132017715;

    public static int ble_read_encryption_root = 2132017716;

    public static int ble_read_identity_root = 2132017717;

    public static int ble_read_xlst = 2132017718;

    public static int ble_ready_download_desc = 2132017719;

    public static int ble_request_enable_bt = 2132017720;

    public static int ble_respond_challenge_key = 2132017721;

    public static int ble_set_onchip_application_desc = 2132017722;

    public static int btloader_software_version = 2132017751;

    public static int btloader_version = 2132017752;

    public static int cancel_btn = 2132017784;

    public static int cancel_btn_label = 2132017785;

    public static int cant_load_selected_file = 2132017794;

    public static int challenge_response_disabled = 2132017809;

    public static int challenge_response_enabled = 2132017810;

    public static int challenge_response_label = 2132017811;

    public static int choose_file_hint = 2132017819;

    public static int choose_image_or_target_prompt = 2132017820;

    public static int connected = 2132017872;

    public static int crystal_trim = 2132017912;

    public static int cskey_db_xml_io_error = 2132017913;

    public static int cskey_db_xml_not_found = 2132017914;

    public static int cskey_db_xml_parsed_error = 2132017915;

    public static int default_cskey_db_xml = 2132017928;

    public static int disconnected = 2132017966;

    public static int discovering_service = 2132017967;

    public static int download_btn = 2132017976;

    public static int download_btn_label = 2132017977;

    public static int download_image_label = 2132017981;

    public static int error = 2132018077;

    public static int error_bluetooth_not_supported = 2132018079;

    public static int error_message_id_bl_transfercontrol_notification = 2132018081;

    public static int error_message_id_challenge_response = 2132018082;

    public static int error_message_id_enable_ota = 2132018083;

    public static int error_message_id_null_service = 2132018084;

    public static int error_message_id_readcskey_btaddress = 2132018085;

    public static int error_message_id_readcskey_encroot = 2132018086;

    public static int error_message_id_readcskey_idroot = 2132018087;

    public static int error_message_id_readcskey_xlst = 2132018088;

    public static int error_message_id_set_application_id = 2132018089;

    public static int error_message_id_write_to_target = 2132018090;

    public static int file_dialog_title = 2132018135;

    public static int file_io_exception = 2132018136;

    public static int gatt_connected_desc = 2132018165;

    public static int get_xlst_error = 2132018167;

    public static int image_file_not_found_error = 2132018290;

    public static int invalid_csblock_id = 2132018306;

    public static int label_data = 2132018314;

    public static int label_device_address = 2132018315;

    public static int label_state = 2132018317;

    public static int loading_cskey_db_xml = 2132018327;

    public static int location = 2132018329;

    public static int log_title = 2132018340;

    public static int manipulating = 2132018387;

    public static int menu_connect = 2132018548;

    public static int menu_disconnect = 2132018549;

    public static int menu_scan = 2132018552;

    public static int menu_stop = 2132018553;

    public static int merging_image_cs_key_exception = 2132018556;

    public static int no_data = 2132018710;

    public static int no_data_label = 2132018711;

    public static int null_btaddress_xlst = 2132018731;

    public static int null_value = 2132018732;

    public static int ota_started = 2132018770;

    public static int pause_btn = 2132018790;

    public static int pause_btn_label = 2132018791;

    public static int reconnect_gatt = 2132019209;

    public static int scan = 2132019265;

    public static int select = 2132019335;

    public static int select_image_button = 2132019340;

    public static int select_image_label = 2132019341;

    public static int set_target = 2132019351;

    public static int start_bond_desc = 2132019446;

    public static int start_bond_error = 2132019447;

    public static int status_bar_notification_info_overflow = 2132019461;

    public static int target_device = 2132019494;

    public static int text_null = 2132019498;

    public static int title_devices = 2132019537;

    public static int unknown_characteristic = 2132019612;

    public static int unknown_device = 2132019613;

    public static int unknown_service = 2132019616;
  }

  public static final class style {
    private style() {}

    public static int TextAppearance_Compat_Notification = 2132083315;

    public static int TextAppearance_Compat_Notification_Info = 2132083316;

    public static int TextAppearance_Compat_Notification_Line2 = 2132083318;

    public static int TextAppearance_Compat_Notification_Time = 2132083321;

    public static int TextAppearance_Compat_Notification_Title = 2132083323;

    public static int Widget_Compat_NotificationActionContainer = 2132083721;

    public static int Widget_Compat_NotificationActionText = 2132083722;
  }

  public static final class styleable {
    private styleable() {}

    public static int[] ColorStateListItem = { 16843173, 16843551, 16844359, 2130968637, 2130969344 };

    public static int ColorStateListItem_android_color = 0;

    public static int ColorStateListItem_android_alpha = 1;

    public static int ColorStateListItem_android_lStar = 2;

    public static int ColorStateListItem_alpha = 3;

    public static int ColorStateListItem_lStar = 4;

    public static int[] FontFamily = { 2130969220, 2130969221, 2130969222, 2130969223, 2130969224, 2130969225,
            2130969226, 2130969227 };

    public static int FontFamily_fontProviderAuthority = 0;

    public static int FontFamily_fontProviderCerts = 1;

    public static int FontFamily_fontProviderFallbackQuery = 2;

    public static int FontFamily_fontProviderFetchStrategy = 3;

    public static int FontFamily_fontProviderFetchTimeout = 4;

    public static int FontFamily_fontProviderPackage = 5;

    public static int FontFamily_fontProviderQuery = 6;

    public static int FontFamily_fontProviderSystemFontFamily = 7;

    public static int[] FontFamilyFont = { 16844082, 16844083, 16844095, 16844143, 16844144, 2130969218,
            2130969228, 2130969229, 2130969230, 2130970503 };

    public static int FontFamilyFont_android_font = 0;

    public static int FontFamilyFont_android_fontWeight = 1;

    public static int FontFamilyFont_android_fontStyle = 2;

    public static int FontFamilyFont_android_ttcIndex = 3;

    public static int FontFamilyFont_android_fontVariationSettings = 4;

    public static int FontFamilyFont_font = 5;

    public static int FontFamilyFont_fontStyle = 6;

    public static int FontFamilyFont_fontVariationSettings = 7;

    public static int FontFamilyFont_fontWeight = 8;

    public static int FontFamilyFont_ttcIndex = 9;

    public static int[] GradientColor = { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172,
            16843265, 16843275, 16844048, 16844049, 16844050, 16844051 };

    public static int GradientColor_android_startColor = 0;

    public static int GradientColor_android_endColor = 1;

    public static int GradientColor_android_type = 2;

    public static int GradientColor_android_centerX = 3;

    public static int GradientColor_android_centerY = 4;

    public static int GradientColor_android_gradientRadius = 5;

    public static int GradientColor_android_tileMode = 6;

    public static int GradientColor_android_centerColor = 7;

    public static int GradientColor_android_startX = 8;

    public static int GradientColor_android_startY = 9;

    public static int GradientColor_android_endX = 10;

    public static int GradientColor_android_endY = 11;

    public static int[] GradientColorItem = { 16843173, 16844052 };

    public static int GradientColorItem_android_color = 0;

    public static int GradientColorItem_android_offset = 1;
  }
}
