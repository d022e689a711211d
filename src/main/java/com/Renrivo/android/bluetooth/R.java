package com.Renrivo.android.bluetooth;

public final class R {

    public static final class attr {
        public static final int buttonSize = 2130968663;
        public static final int circleCrop = 2130968689;
        public static final int colorScheme = 2130968712;
        public static final int imageAspectRatio = 2130968839;
        public static final int imageAspectRatioAdjust = 2130968840;
        public static final int scopeUris = 2130969007;
    }

    public static final class color {
        public static final int common_google_signin_btn_text_dark = 2131099728;
        public static final int common_google_signin_btn_text_dark_default = 2131099729;
        public static final int common_google_signin_btn_text_dark_disabled = 2131099730;
        public static final int common_google_signin_btn_text_dark_focused = 2131099731;
        public static final int common_google_signin_btn_text_dark_pressed = 2131099732;
        public static final int common_google_signin_btn_text_light = 2131099733;
        public static final int common_google_signin_btn_text_light_default = 2131099734;
        public static final int common_google_signin_btn_text_light_disabled = 2131099735;
        public static final int common_google_signin_btn_text_light_focused = 2131099736;
        public static final int common_google_signin_btn_text_light_pressed = 2131099737;
        public static final int common_google_signin_btn_tint = 2131099738;
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2131230899;
        public static final int common_google_signin_btn_icon_dark = 2131230900;
        public static final int common_google_signin_btn_icon_dark_focused = 2131230901;
        public static final int common_google_signin_btn_icon_dark_normal = 2131230902;
        public static final int common_google_signin_btn_icon_dark_normal_background = 2131230903;
        public static final int common_google_signin_btn_icon_disabled = 2131230904;
        public static final int common_google_signin_btn_icon_light = 2131230905;
        public static final int common_google_signin_btn_icon_light_focused = 2131230906;
        public static final int common_google_signin_btn_icon_light_normal = 2131230907;
        public static final int common_google_signin_btn_icon_light_normal_background = 2131230908;
        public static final int common_google_signin_btn_text_dark = 2131230909;
        public static final int common_google_signin_btn_text_dark_focused = 2131230910;
        public static final int common_google_signin_btn_text_dark_normal = 2131230911;
        public static final int common_google_signin_btn_text_dark_normal_background = 2131230912;
        public static final int common_google_signin_btn_text_disabled = 2131230913;
        public static final int common_google_signin_btn_text_light = 2131230914;
        public static final int common_google_signin_btn_text_light_focused = 2131230915;
        public static final int common_google_signin_btn_text_light_normal = 2131230916;
        public static final int common_google_signin_btn_text_light_normal_background = 2131230917;
        public static final int googleg_disabled_color_18 = 2131230935;
        public static final int googleg_standard_color_18 = 2131230936;
        public static final int ic_launcher = 2131230948;
    }

    public static final class id {
        public static final int adjust_height = 2131296292;
        public static final int adjust_width = 2131296293;
        public static final int auto = 2131296303;
        public static final int dark = 2131296406;
        public static final int icon_only = 2131296481;
        public static final int light = 2131296554;
        public static final int none = 2131296623;
        public static final int standard = 2131296779;
        public static final int wide = 2131296966;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131361812;
    }

    public static final class string {
        public static final int app_name = 2131689665;
        public static final int common_google_play_services_enable_button = 2131689742;
        public static final int common_google_play_services_enable_text = 2131689743;
        public static final int common_google_play_services_enable_title = 2131689744;
        public static final int common_google_play_services_install_button = 2131689745;
        public static final int common_google_play_services_install_text = 2131689746;
        public static final int common_google_play_services_install_title = 2131689747;
        public static final int common_google_play_services_notification_ticker = 2131689749;
        public static final int common_google_play_services_unknown_issue = 2131689750;
        public static final int common_google_play_services_unsupported_text = 2131689751;
        public static final int common_google_play_services_update_button = 2131689752;
        public static final int common_google_play_services_update_text = 2131689753;
        public static final int common_google_play_services_update_title = 2131689754;
        public static final int common_google_play_services_updating_text = 2131689755;
        public static final int common_google_play_services_wear_update_text = 2131689756;
        public static final int common_open_on_phone = 2131689757;
        public static final int common_signin_button_text = 2131689758;
        public static final int common_signin_button_text_long = 2131689759;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131755014;
        public static final int AppTheme = 2131755015;
    }

    public static final class styleable {
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
        public static final int[] LoadingImageView = {R.attr.circleCrop, R.attr.imageAspectRatio, R.attr.imageAspectRatioAdjust};
        public static final int[] SignInButton = {R.attr.buttonSize, R.attr.colorScheme, R.attr.scopeUris};
    }
}
