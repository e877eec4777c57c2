package com.org.opensky;

public final class R {
    public static final class anim {
        public static final int help_view_in=0x7f040000;
        public static final int help_view_int_out=0x7f040001;
        public static final int help_view_out=0x7f040002;
    }
    public static final class color {
        public static final int balck=0x7f060003;
        public static final int home_bottom_menu_background=0x7f060001;
        public static final int red=0x7f060004;
        public static final int title=0x7f060000;
        public static final int white=0x7f060002;
    }
    public static final class dimen {
        public static final int default_height=0x7f070000;
        public static final int default_spacing=0x7f070001;
        public static final int default_spacing2=0x7f070002;
        public static final int default_text_size12=0x7f070003;
        public static final int default_text_size14=0x7f070004;
        public static final int default_text_size18=0x7f070005;
        public static final int default_text_size22=0x7f070006;
    }
    public static final class drawable {
        public static final int back_normal=0x7f020006;
        public static final int back_press=0x7f020007;
        public static final int ic_launcher=0x7f02002a;
        public static final int laugh=0x7f020034;
        public static final int placeholder=0x7f020043;
        public static final int shopping_cart_normal=0x7f020055;
        public static final int shopping_cart_press=0x7f020056;
        public static final int title_left_background=0x7f02005f;
        public static final int title_right_background=0x7f020060;
    }
    public static final class id {
        public static final int all_view=0x7f0a00f5;
        public static final int help_image=0x7f0a0070;
        public static final int help_text=0x7f0a0071;
        public static final int help_view=0x7f0a006f;
        public static final int title_centerText=0x7f0a00f9;
        public static final int title_leftBtn=0x7f0a00f7;
        public static final int title_relativeLayout=0x7f0a00f6;
        public static final int title_rightBtn=0x7f0a00f8;
    }
    public static final class layout {
        public static final int help_view=0x7f030015;
        public static final int title=0x7f03002f;
    }
    public static final class string {
        public static final int app_name=0x7f080000;
        public static final int generic_error=0x7f080006;
        public static final int generic_server_down=0x7f080005;
        public static final int volley_error_network=0x7f080004;
        public static final int volley_error_noConnection=0x7f080003;
        public static final int volley_error_parse=0x7f080002;
        public static final int volley_error_timeout=0x7f080001;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f090000;
        public static final int DayTheme=0x7f090001;
        public static final int NightTheme=0x7f090002;
    }
}
