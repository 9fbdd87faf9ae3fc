package com.yw.lib.view.propocol;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int wx_default_primary_color = 2130968678;
        public static final int wx_default_transparency_color = 2130968679;

        private color() {
        }
    }

    public static final class dimen {
        public static final int wx_default_smali_window_corner_radius = 2131034239;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int wx_user_guidance_bg = 2131099817;
        public static final int wx_user_guidance_btn_agree_bg = 2131099818;
        public static final int wx_user_guidance_btn_disagree_bg = 2131099819;

        private drawable() {
        }
    }

    public static final class id {
        public static final int btn_agree = 2131230791;
        public static final int btn_refuse = 2131230792;
        public static final int mi_btn_close = 2131230856;
        public static final int tv_content = 2131230968;
        public static final int tx_title = 2131230970;
        public static final int wx_protocol_container = 2131230984;
        public static final int wx_protocol_container_top_view = 2131230985;
        public static final int yw_mi_web_view = 2131230988;

        private id() {
        }
    }

    public static final class layout {
        public static final int iyw_lib_view_protocol_web = 2131427358;
        public static final int iyw_lib_view_user_protocol = 2131427359;
        public static final int wx_lib_protocol_container = 2131427390;
        public static final int wx_lib_view_guidance = 2131427391;
        public static final int wx_lib_view_guidance_disagree_tip = 2131427392;

        private layout() {
        }
    }

    public static final class string {
        public static final int wx_person_provider_guidance_disagree_msg = 2131492906;
        public static final int wx_person_provider_guidance_protocol_msg = 2131492907;
        public static final int wx_person_provider_guidance_welcome_msg = 2131492908;

        private string() {
        }
    }

    public static final class style {
        public static final int user_protocol_activity = 2131558761;

        private style() {
        }
    }
}
