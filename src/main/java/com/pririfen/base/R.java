package com.pririfen.base;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static int colorAccent = 0x7f04002b;
        public static int colorPrimary = 0x7f04002c;
        public static int colorPrimaryDark = 0x7f04002d;
    }

    public static final class drawable {
        private drawable() {}

        public static int logo = 0x7f0600ff;
        public static int logo_bg = 0x7f060100;
    }

    public static final class id {
        private id() {}

        public static int image = 0x7f0700a7;
    }

    public static final class layout {
        private layout() {}

        public static int dialog_logo = 0x7f09001f;
    }

    public static final class string {
        private string() {}

        public static int Confirm = 0x7f0b0000;
        public static int InstallNew = 0x7f0b0006;
        public static int Update = 0x7f0b0007;

        public static int app_name = 0x7f0b0031;
    }

    public static final class style {
        private style() {}

        public static int AppBaseTheme = 0x7f0c0007;
        public static int AppTheme = 0x7f0c0008;

        public static int WebviewDialog = 0x7f0c0120;
    }

    public static final class xml {
        private xml() {}

        public static int provider_paths = 0x7f0e0003;
    }
}
