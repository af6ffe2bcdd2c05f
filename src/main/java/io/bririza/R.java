package io.bririza;

public final class R {
    public static final class attr {
        public static final int buttonSize = 0x7f0102a0;
        public static final int circleCrop = 0x7f0101de;
        public static final int colorScheme = 0x7f0102a1;
        public static final int imageAspectRatio = 0x7f0101dd;
        public static final int imageAspectRatioAdjust = 0x7f0101dc;
        public static final int scopeUris = 0x7f0102a2;
    }
    public static final class color {
        public static final int common_google_signin_btn_text_dark = 0x7f100202;
        public static final int common_google_signin_btn_text_dark_default = 0x7f100057;
        public static final int common_google_signin_btn_text_dark_disabled = 0x7f100058;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f100059;
        public static final int common_google_signin_btn_text_dark_pressed = 0x7f10005a;
        public static final int common_google_signin_btn_text_light = 0x7f100203;
        public static final int common_google_signin_btn_text_light_default = 0x7f10005b;
        public static final int common_google_signin_btn_text_light_disabled = 0x7f10005c;
        public static final int common_google_signin_btn_text_light_focused = 0x7f10005d;
        public static final int common_google_signin_btn_text_light_pressed = 0x7f10005e;
    }
    public static final class drawable {
        public static final int common_full_open_on_phone = 0x7f020094;
        public static final int common_google_signin_btn_icon_dark = 0x7f020095;
        public static final int common_google_signin_btn_icon_dark_focused = 0x7f020096;
        public static final int common_google_signin_btn_icon_dark_normal = 0x7f020097;
        public static final int common_google_signin_btn_icon_light = 0x7f02009a;
        public static final int common_google_signin_btn_icon_light_focused = 0x7f02009b;
        public static final int common_google_signin_btn_icon_light_normal = 0x7f02009c;
        public static final int common_google_signin_btn_text_dark = 0x7f02009e;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f02009f;
        public static final int common_google_signin_btn_text_dark_normal = 0x7f0200a0;
        public static final int common_google_signin_btn_text_light = 0x7f0200a3;
        public static final int common_google_signin_btn_text_light_focused = 0x7f0200a4;
        public static final int common_google_signin_btn_text_light_normal = 0x7f0200a5;
    }
    public static final class id {
        public static final int adjust_height = 0x7f1200a0;
        public static final int adjust_width = 0x7f1200a1;
        public static final int auto = 0x7f12007c;
        public static final int dark = 0x7f1200c7;
        public static final int icon_only = 0x7f1200c4;
        public static final int light = 0x7f12003d;
        public static final int none = 0x7f120065;
        public static final int standard = 0x7f1200c5;
        public static final int wide = 0x7f1200c6;
    }
    public static final class integer {
        public static final int bririza_port = 0x7f0e000b;
        public static final int google_play_services_version = 0x7f0e000c;
    }
    public static final class string {
        public static final int app_name = 0x7f0a0053;
        public static final int common_google_play_services_enable_button = 0x7f0a0029;
        public static final int common_google_play_services_enable_text = 0x7f0a002a;
        public static final int common_google_play_services_enable_title = 0x7f0a002b;
        public static final int common_google_play_services_install_button = 0x7f0a002c;
        public static final int common_google_play_services_install_title = 0x7f0a002e;
        public static final int common_google_play_services_notification_ticker = 0x7f0a002f;
        public static final int common_google_play_services_unknown_issue = 0x7f0a0030;
        public static final int common_google_play_services_unsupported_text = 0x7f0a0031;
        public static final int common_google_play_services_update_button = 0x7f0a0032;
        public static final int common_google_play_services_update_text = 0x7f0a0033;
        public static final int common_google_play_services_update_title = 0x7f0a0034;
        public static final int common_google_play_services_updating_text = 0x7f0a0035;
        public static final int common_google_play_services_wear_update_text = 0x7f0a0036;
        public static final int common_open_on_phone = 0x7f0a0037;
        public static final int common_signin_button_text = 0x7f0a0038;
        public static final int common_signin_button_text_long = 0x7f0a0039;
        public static final int bririza_host = 0x7f0a00c6;
        public static final int bririza_scheme = 0x7f0a00c7;
    }
    public static final class styleable {
        public static final int[] LoadingImageView = { 0x7f0101dc, 0x7f0101dd, 0x7f0101de };
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_circleCrop = 2;
        public static final int[] SignInButton = { 0x7f0102a0, 0x7f0102a1, 0x7f0102a2 };
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    }
}
