package com.lanneza.fx.m4399;

/**
 * Wrapper class for static members
 */
@SuppressWarnings("all")
public final class R {
    private R() {
    }

    public final static class color {

        public static final int purple_200 = 2130968782;
        public static final int purple_500 = 2130968768;
        public static final int purple_700 = 2130968709;
        public static final int teal_200 = 2130968794;
        public static final int teal_700 = 2130968764;
        public static final int white = 2130968763;
        public static final int black = 2130968741;

        private color() {
        }
    }

    public final static class drawable {
        public static final int ic_launcher_background = 2131099848;
        public static final int ic_launcher_foreground = 2131099958;

        private drawable() {
        }
    }

    public final static class id {

        public static final int btn_config_switch = 2131231138;
        public static final int btn_config_switch_platform = 2131231159;
        public static final int btn_float_dismiss = 2131231122;
        public static final int btn_float_show = 2131230997;
        public static final int btn_host_show = 2131231055;
        public static final int btn_host_show_platform = 2131230990;
        public static final int btn_login = 2131231079;
        public static final int btn_logout = 2131231133;
        public static final int btn_pay = 2131230992;
        public static final int btn_report = 2131231492;
        public static final int btn_report_create_role = 2131231477;
        public static final int btn_report_create_role_page = 2131231501;
        public static final int btn_report_enter_game = 2131231087;
        public static final int btn_report_server_page = 2131231021;
        public static final int btn_report_upgrade_level = 2131231486;
        public static final int btn_splash = 2131231018;
        public static final int btn_stimulate_ad = 2131231180;
        public static final int btn_switch_account = 2131231236;
        public static final int btn_vip = 2131231503;
        public static final int btn_vip_check = 2131231479;
        public static final int edit_level = 2131231341;
        public static final int edit_money = 2131231240;

        private id() {
        }
    }

    public final static class layout {
        public static final int wxfx_activity_main = 2131427536;

        private layout() {
        }
    }

    public final static class mipmap {
        public static final int ic_launcher = 2131755010;
        public static final int ic_launcher_round = 2131755009;

        private mipmap() {
        }
    }

    public final static class string {

        public static final int app_name = 2131492892;
        public static final int fx_app_name = 2131493256;
        public static final int sy_demo_btn_Splash = 2131493053;
        public static final int sy_demo_btn_ad_up_data = 2131493241;
        public static final int sy_demo_btn_enter_game = 2131493231;
        public static final int sy_demo_btn_float_dismiss = 2131493193;
        public static final int sy_demo_btn_float_show = 2131492931;
        public static final int sy_demo_btn_host_show = 2131492950;
        public static final int sy_demo_btn_host_show_platform = 2131493330;
        public static final int sy_demo_btn_login = 2131492923;
        public static final int sy_demo_btn_logout = 2131493384;
        public static final int sy_demo_btn_pay = 2131492964;
        public static final int sy_demo_btn_pay_success_report = 2131493314;
        public static final int sy_demo_btn_platform_release = 2131493401;
        public static final int sy_demo_btn_release = 2131492995;
        public static final int sy_demo_btn_report_long = 2131493322;
        public static final int sy_demo_btn_role_create = 2131493346;
        public static final int sy_demo_btn_role_create_page = 2131493168;
        public static final int sy_demo_btn_role_up_level = 2131493176;
        public static final int sy_demo_btn_server_select = 2131493239;
        public static final int sy_demo_btn_switch_account = 2131493419;
        public static final int sy_demo_edit_default_Level = 2131493075;
        public static final int sy_demo_edit_default_money = 2131493010;
        public static final int sy_demo_edit_level_default_hint = 2131493032;
        public static final int sy_demo_edit_money_default_hint = 2131493270;
        public static final int sy_demo_vip = 2131493006;
        public static final int sy_demo_vip_check = 2131493133;
        public static final int sy_xml_Perm_test = 2131493174;

        private string() {
        }
    }

    public final static class style {


        public static final int Theme_Appmarket_M4399 = 2131689803;

        private style() {
        }
    }


}
