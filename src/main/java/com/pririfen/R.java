package com.pririfen;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}

        public static int logo_yjby = 2131099905;
    }

    public static final class string {
        private string() {}

        public static int game_view_content_description = 2131427386;
    }
}
