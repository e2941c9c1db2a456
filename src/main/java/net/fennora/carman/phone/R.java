package net.fennora.carman.phone;

public final class R {
    private R() {}

    public static final class drawable {
        public static int first_name_shape = 2131231127;

        public static int home_phone_call = 2131231221;

        public static int layer_home_phone_call = 2131231763;

        public static int layer_phone_contact_selector = 2131231767;

        public static int phone_contact_item_selector = 2131232524;

        public static int phone_contact_slide_show_bg = 2131232525;

        public static int phone_dial_item_divider = 2131232526;

        public static int phone_dial_selector = 2131232527;

        public static int phone_indicator_normal = 2131232528;

        public static int phone_indicator_select = 2131232529;

        public static int phone_ori_guide_sure_selector = 2131232531;

        public static int set_des_leftdown_img_selector = 2131232735;

        public static int set_des_rightdown_img_selector = 2131232737;

        public static int shape_phone_input_bg = 2131232756;

        public static int view_phone_light_left = 2131233443;

        public static int view_phone_light_middle = 2131233444;

        public static int view_phone_light_right = 2131233445;

        public static int wrc_phone_bg_selector = 2131233470;

        public static int wrc_phone_ok_selector = 2131233471;

        private drawable() {}
    }

    public static final class id {
        public static int btn_search_contacts = 2131427608;

        public static int dgv_custom = 2131427826;

        public static int et_phone_dial_search_input = 2131427922;

        public static int et_search_contacts = 2131427923;

        public static int img_add = 2131428125;

        public static int img_back = 2131428128;

        public static int img_dial = 2131428134;

        public static int iv_back = 2131428251;

        public static int iv_calllog_type = 2131428259;

        public static int iv_item_delete = 2131428322;

        public static int iv_phone_dial_search_delete = 2131428356;

        public static int iv_phone_dial_search_dial = 2131428357;

        public static int iv_psci_check = 2131428363;

        public static int layer_lv_call_contact = 2131428453;

        public static int layer_lv_call_log = 2131428454;

        public static int layer_lv_search_contact = 2131428455;

        public static int layer_phone_rb_contact = 2131428456;

        public static int layer_phone_rb_dial = 2131428457;

        public static int layer_phone_rb_history = 2131428458;

        public static int layer_phone_rg = 2131428459;

        public static int layer_rl_dail_layout = 2131428460;

        public static int ll_back = 2131428528;

        public static int ll_calllog_avtor_bg = 2131428539;

        public static int ll_calllog_bg = 2131428540;

        public static int ll_contact_avtor = 2131428547;

        public static int ll_container = 2131428548;

        public static int ll_empty = 2131428551;

        public static int ll_pds_avtor_bg = 2131428568;

        public static int ll_phone_bg = 2131428569;

        public static int ll_phone_dial_search_top = 2131428570;

        public static int ll_psc_back = 2131428576;

        public static int ll_root = 2131428579;

        public static int ll_search = 2131428583;

        public static int ll_wrc_guide = 2131428605;

        public static int loading_view = 2131428618;

        public static int lv_call_log = 2131428648;

        public static int lv_psc_contact = 2131428650;

        public static int pb_phone_calllog = 2131428955;

        public static int rl_calllog_bg = 2131429198;

        public static int rl_contact_bg = 2131429201;

        public static int rl_dail_button = 2131429207;

        public static int rl_item_bg = 2131429215;

        public static int rl_item_main_holder = 2131429216;

        public static int rl_part1 = 2131429227;

        public static int rl_part2 = 2131429228;

        public static int rl_phone_calllog = 2131429229;

        public static int rl_phone_title = 2131429230;

        public static int rl_phone_vip = 2131429231;

        public static int rl_psc_top = 2131429233;

        public static int rl_root = 2131429235;

        public static int rl_wrc_guide = 2131429253;

        public static int title_view = 2131429556;

        public static int tv_calllog_avtor = 2131429673;

        public static int tv_calllog_name = 2131429674;

        public static int tv_calllog_time = 2131429675;

        public static int tv_contact_avtor = 2131429697;

        public static int tv_contact_name = 2131429698;

        public static int tv_contact_number = 2131429699;

        public static int tv_empty = 2131429749;

        public static int tv_item_desc = 2131429812;

        public static int tv_item_name = 2131429813;

        public static int tv_item_number = 2131429814;

        public static int tv_know = 2131429819;

        public static int tv_no_calllog = 2131429883;

        public static int tv_no_contact = 2131429884;

        public static int tv_pds_avtor = 2131429899;

        public static int tv_pds_name = 2131429900;

        public static int tv_pds_number = 2131429901;

        public static int tv_phone_dial_num0 = 2131429906;

        public static int tv_phone_dial_num1 = 2131429907;

        public static int tv_phone_dial_num2 = 2131429908;

        public static int tv_phone_dial_num3 = 2131429909;

        public static int tv_phone_dial_num4 = 2131429910;

        public static int tv_phone_dial_num5 = 2131429911;

        public static int tv_phone_dial_num6 = 2131429912;

        public static int tv_phone_dial_num7 = 2131429913;

        public static int tv_phone_dial_num8 = 2131429914;

        public static int tv_phone_dial_num9 = 2131429915;

        public static int tv_phone_dial_numjing = 2131429916;

        public static int tv_phone_dial_numstar = 2131429917;

        public static int tv_phone_dial_numzero = 2131429918;

        public static int tv_phone_slide_show = 2131429920;

        public static int tv_psc_save = 2131429936;

        public static int tv_psc_size = 2131429937;

        public static int tv_psc_title = 2131429938;

        public static int tv_psci_name = 2131429939;

        public static int tv_psci_number = 2131429940;

        public static int view_animator_contact = 2131430249;

        public static int view_animator_phone = 2131430251;

        public static int view_divide = 2131430262;

        public static int view_slide = 2131430288;

        private id() {}
    }

    public static final class layout {
        public static int activity_phone_call = 2131623992;

        public static int dial_result_view = 2131624056;

        public static int layer2_phone_calllog_item = 2131624280;

        public static int layer2_phone_contact_item = 2131624281;

        public static int layer2_phone_search_contact_item = 2131624282;

        public static int layer_contacts = 2131624296;

        public static int layer_dial_layout = 2131624298;

        public static int layer_phone_main_land = 2131624322;

        public static int layer_phone_main_port = 2131624323;

        public static int listitem_phone_calllog_item = 2131624410;

        public static int listitem_phone_custom_contact_item = 2131624411;

        public static int listitem_phone_dial_search = 2131624412;

        public static int listitem_phone_select_contact_item = 2131624413;

        public static int view_home_new_phone = 2131624663;

        public static int view_phone_calllog = 2131624687;

        public static int view_phone_custom_contact = 2131624688;

        public static int view_phone_main_4 = 2131624689;

        public static int view_phone_select_contact = 2131624691;

        private layout() {}
    }

    public static final class style {
        public static int call_phone_bg = 2132084040;

        public static int fullScreen_dialog = 2132084086;

        public static int home_phone_name = 2132084096;

        public static int phone_dial_num_item = 2132084132;

        public static int phone_dial_num_item_land = 2132084133;

        public static int phone_main_contact_item_center = 2132084134;

        public static int phone_main_contact_item_collection = 2132084135;

        public static int phone_main_contact_item_main = 2132084136;

        public static int phone_main_contact_item_name = 2132084137;

        public static int phone_main_contact_item_number = 2132084138;

        public static int phone_main_contact_item_status = 2132084139;

        public static int phone_main_contact_item_time = 2132084140;

        public static int phone_progress_bar = 2132084141;

        public static int phone_ring_name = 2132084142;

        public static int phone_ring_number = 2132084143;

        public static int phone_slide_show = 2132084144;

        public static int phone_textview_notice = 2132084145;

        public static int style_layer_phone_dial_num = 2132084156;

        private style() {}
    }
}
