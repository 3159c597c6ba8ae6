package com.dranero.adcommon;

public final class R {
    private R() {
    }

    public static final class string {

        private string() {
        }

        public static final int app_name = 2131296369;
    }

    public static final class id {

        private id() {
        }

        public static final int emar_image = 2131755021;
    }
}
