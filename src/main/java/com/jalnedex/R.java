package com.jalnedex;

public final class R {

    public static final class xml {
        public static final int gdt_file_path = 2131034112;
    }

    public static final class string {
        public static final int app_name = 2130968576;
    }

    public static final class mipmap {
        public static final int ic_launcher = 2130903040;
        public static final int jalnedex = 2130903041;
    }

    public static final class layout {
        public static final int splash_layout = 2130837504;
    }

    public static final class id {
        public static final int img_logo = 2130771968;
        public static final int splashBg = 2130771969;
        public static final int splash_ad_container = 2130771970;
        public static final int splash_ad_container1 = 2130771971;
        public static final int splash_container = 2130771972;
        public static final int text_desc = 2130771973;
        public static final int text_name = 2130771974;
    }
}
