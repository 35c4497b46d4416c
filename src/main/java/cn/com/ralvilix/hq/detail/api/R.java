package cn.com.ralvilix.hq.detail.api;

public final class R {

    public static final class layout {
        public static final int notification_action = 2131559192;
        public static final int notification_action_tombstone = 2131559193;
        public static final int notification_template_custom_big = 2131559194;
        public static final int notification_template_icon_group = 2131559195;
        public static final int notification_template_part_chronometer = 2131559196;
        public static final int notification_template_part_time = 2131559197;

        private layout() {}
    }

    public static final class styleable {
        public static final int[] FontFamily = {2130968980, 2130968981, 2130968982, 2130968983, 2130968984, 2130968985};

        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130968978,
                2130968986, 2130968987, 2130968988, 2130969744};

        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;

        private styleable() {}
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131820948;
        public static final int TextAppearance_Compat_Notification_Info = 2131820949;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131820950;
        public static final int TextAppearance_Compat_Notification_Time = 2131820951;
        public static final int TextAppearance_Compat_Notification_Title = 2131820952;
        public static final int Widget_Compat_NotificationActionContainer = 2131821165;
        public static final int Widget_Compat_NotificationActionText = 2131821166;

        private style() {}
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131756354;

        private string() {}
    }

    public static final class raw {
        public static final int pubkey = 2131689478;

        private raw() {}
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131427347;

        private integer() {}
    }

    public static final class id {
        public static final int action_container = 2131361858;
        public static final int action_divider = 2131361860;
        public static final int action_image = 2131361861;
        public static final int action_text = 2131361867;
        public static final int actions = 2131361868;
        public static final int async = 2131361944;
        public static final int blocking = 2131362030;
        public static final int chronometer = 2131362205;
        public static final int forever = 2131362661;
        public static final int icon = 2131362971;
        public static final int icon_group = 2131362973;
        public static final int info = 2131363017;
        public static final int italic = 2131363059;
        public static final int line1 = 2131363205;
        public static final int line3 = 2131363207;
        public static final int normal = 2131363553;
        public static final int notification_background = 2131363558;
        public static final int notification_main_column = 2131363559;
        public static final int notification_main_column_container = 2131363560;
        public static final int right_icon = 2131364022;
        public static final int right_side = 2131364023;
        public static final int tag_transition_group = 2131364512;
        public static final int text = 2131364538;
        public static final int text2 = 2131364540;
        public static final int time = 2131364566;
        public static final int title = 2131364589;

        private id() {}
    }

    public static final class drawable {
        public static final int notification_action_background = 2131231451;
        public static final int notification_bg = 2131231452;
        public static final int notification_bg_low = 2131231453;
        public static final int notification_bg_low_normal = 2131231454;
        public static final int notification_bg_low_pressed = 2131231455;
        public static final int notification_bg_normal = 2131231456;
        public static final int notification_bg_normal_pressed = 2131231457;
        public static final int notification_icon_background = 2131231458;
        public static final int notification_template_icon_bg = 2131231460;
        public static final int notification_template_icon_low_bg = 2131231461;
        public static final int notification_tile_bg = 2131231462;
        public static final int notify_panel_notification_icon_bg = 2131231463;

        private drawable() {}
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165271;
        public static final int compat_button_inset_vertical_material = 2131165272;
        public static final int compat_button_padding_horizontal_material = 2131165273;
        public static final int compat_button_padding_vertical_material = 2131165274;
        public static final int compat_control_corner_material = 2131165275;
        public static final int notification_action_icon_size = 2131165902;
        public static final int notification_action_text_size = 2131165903;
        public static final int notification_big_circle_margin = 2131165904;
        public static final int notification_content_margin_start = 2131165905;
        public static final int notification_large_icon_height = 2131165906;
        public static final int notification_large_icon_width = 2131165907;
        public static final int notification_main_column_padding_top = 2131165908;
        public static final int notification_media_narrow_margin = 2131165909;
        public static final int notification_right_icon_size = 2131165910;
        public static final int notification_right_side_padding_top = 2131165911;
        public static final int notification_small_icon_background_padding = 2131165912;
        public static final int notification_small_icon_size_as_large = 2131165913;
        public static final int notification_subtext_size = 2131165914;
        public static final int notification_top_pad = 2131165915;
        public static final int notification_top_pad_large_text = 2131165916;

        private dimen() {}
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131100050;
        public static final int notification_icon_bg_color = 2131100051;
        public static final int ripple_material_light = 2131100095;
        public static final int secondary_text_default_material_light = 2131100098;

        private color() {}
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;

        private bool() {}
    }

    public static final class attr {
        public static final int font = 2130968978;
        public static final int fontProviderAuthority = 2130968980;
        public static final int fontProviderCerts = 2130968981;
        public static final int fontProviderFetchStrategy = 2130968982;
        public static final int fontProviderFetchTimeout = 2130968983;
        public static final int fontProviderPackage = 2130968984;
        public static final int fontProviderQuery = 2130968985;
        public static final int fontStyle = 2130968986;
        public static final int fontWeight = 2130968988;

        private attr() {}
    }
}
