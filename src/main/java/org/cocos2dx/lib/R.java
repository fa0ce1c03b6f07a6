package org.cocos2dx.lib;

public final class R {
    private R() {}

    public static final class string {
        public static int done = 0x7f0b0035;
        public static int go = 0x7f0b003c;
        public static int next = 0x7f0b005f;
        public static int search = 0x7f0b0064;
        public static int send = 0x7f0b0066;

        private string() {}
    }
}
