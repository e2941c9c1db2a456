package net.fennora.carman.thirdapp;

public final class R {
    private R() {
    }

    public static final class id {
        private id() {
        }

        public static int cb_selected = 2131427661;
        public static int cl_root = 2131427702;
        public static int ctv_title = 2131427790;
        public static int empty_root = 2131427900;
        public static int guideline = 2131428035;
        public static int gv_app_list = 2131428047;
        public static int gv_recommend_list = 2131428048;
        public static int indicator_view = 2131428166;
        public static int iv_app_icon = 2131428245;
        public static int iv_app_select = 2131428246;
        public static int iv_back = 2131428251;
        public static int iv_delete = 2131428277;
        public static int iv_icon = 2131428315;
        public static int iv_recommend = 2131428366;
        public static int iv_request_content_failed = 2131428370;
        public static int pb_app_progress = 2131428953;
        public static int rb_app_exist = 2131429117;
        public static int rb_app_recommend = 2131429118;
        public static int rcv_app = 2131429127;
        public static int rg_app_list = 2131429171;
        public static int rl_app_list = 2131429192;
        public static int rl_app_top = 2131429193;
        public static int rl_null = 2131429225;
        public static int title_view = 2131429556;
        public static int tv_app_name = 2131429650;
        public static int tv_app_status = 2131429651;
        public static int tv_auto_title = 2131429658;
        public static int tv_content = 2131429701;
        public static int tv_description = 2131429726;
        public static int tv_landScape = 2131429820;
        public static int tv_landscape = 2131429821;
        public static int tv_no_data = 2131429885;
        public static int tv_select = 2131429984;
        public static int tv_title = 2131430032;
        public static int v_click = 2131430159;
        public static int view_pager2 = 2131430279;
        public static int vp_app_showing = 2131430326;
        public static int vp_progress = 2131430331;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int app_list_tab_color = 2131230862;
        public static int app_list_tab_drawable = 2131230863;
        public static int applist_arrow_tab1 = 2131230868;
        public static int applist_arrow_tab2 = 2131230869;
        public static int mirror_app_item_bg = 2131232389;
        public static int selector_app_edit_finish = 2131232676;
        public static int selector_app_list_item_new_bg = 2131232677;
        public static int shape_mirror_app_bg = 2131232751;
        public static int shape_mirror_app_icon_bg = 2131232752;
        public static int third_app_download_progressbar = 2131233386;
        public static int third_app_list_checked_item_bg = 2131233387;
        public static int third_app_list_item_download_selector = 2131233388;
        public static int third_app_list_item_selector = 2131233389;
    }

    public static final class layout {
        private layout() {
        }

        public static int app_list_item_child = 2131624002;
        public static int app_list_item_title = 2131624003;
        public static int auto_app_app_list = 2131624004;
        public static int auto_app_select_app_list_item = 2131624005;
        public static int fragment_app_list_for_landscpe = 2131624113;
        public static int fragment_app_list_new = 2131624114;
        public static int fragment_app_new = 2131624115;
        public static int fragment_third_app_list_showing = 2131624151;
        public static int layer_mirror_manage_app = 2131624310;
        public static int layer_mirror_manage_app_new = 2131624311;
        public static int layer_mirror_set_app_orientaion_new = 2131624314;
        public static int layout_empty_view_landscape = 2131624370;
        public static int mirror_app_adapter_item = 2131624459;
        public static int third_app_app_list = 2131624624;
        public static int third_app_select_app_list_item = 2131624625;
        public static int view_app_list_landscape_setting = 2131624632;
        public static int view_app_list_tittle = 2131624633;
        public static int view_list_new_app_item = 2131624670;
        public static int view_manage_app_tittle = 2131624671;
        public static int view_manage_app_tittle_desc = 2131624672;
        public static int view_manager_app_item = 2131624673;
        public static int view_thirdapp_progress = 2131624716;
    }

    public static final class style {
        private style() {
        }

        public static int progressBarStyleVertical = 2132084149;
    }

    public static final class string {
        private string() {
        }

        public static int add_app_success = 2132017589;
        public static int app_added = 2132017605;
        public static int app_edit_finish = 2132017607;
        public static int app_edit_finish_0 = 2132017608;
        public static int app_list_for_landscape_tittle = 2132017611;
        public static int app_list_more = 2132017612;
        public static int app_mark_unsupport_your_app_mark = 2132017613;
        public static int app_no_permission = 2132017619;
        public static int app_not_found = 2132017620;
        public static int app_sute_for_car = 2132017622;
        public static int applist_download = 2132017626;
        public static int applist_downloaded = 2132017627;
        public static int applist_has_downing = 2132017628;
        public static int applist_install = 2132017629;
        public static int applist_loading = 2132017630;
        public static int applist_pause = 2132017631;
        public static int applist_retry = 2132017632;
        public static int applist_showing = 2132017633;
        public static int applist_update = 2132017634;
        public static int applist_waiting = 2132017635;
        public static int delect_app_success = 2132017932;
        public static int has_added_app = 2132018258;
        public static int is_start_download = 2132018310;
        public static int landscape_setting = 2132018319;
        public static int more_apps = 2132018574;
        public static int no_app_data = 2132018702;
        public static int no_availabe_empty_position = 2132018704;
        public static int other_app = 2132018782;
        public static int phone_mirror = 2132018922;
        public static int select_app_name = 2132019336;
        public static int select_app_title = 2132019337;
        public static int show_in_land = 2132019396;
        public static int third_app_auto_add_failure = 2132019503;
        public static int third_app_common = 2132019504;
        public static int third_app_download = 2132019505;
        public static int third_app_fail_remove = 2132019506;
        public static int third_app_failuer_add_app = 2132019507;
        public static int third_app_failuer_show_app = 2132019508;
        public static int third_app_failure_open_app = 2132019509;
        public static int third_app_guide = 2132019510;
        public static int third_app_has_no_empty_position = 2132019511;
        public static int third_app_horizontal_off = 2132019512;
        public static int third_app_horizontal_on = 2132019513;
        public static int third_app_no_avilable_position = 2132019514;
        public static int third_app_open = 2132019515;
        public static int third_app_recommend = 2132019516;
        public static int third_app_removed_app = 2132019517;
        public static int third_app_success_add_app = 2132019519;
        public static int third_app_success_remove = 2132019520;
    }

    public static final class dimen {
        private dimen() {
        }

        public static int manager_app_indicator_height = 2131166404;
        public static int manager_app_indicator_margin_bottom = 2131166405;
    }
}
