package net.fennora.carman.sdk;

public final class R {

    private R() {
    }

    public static final class id {
        public static int btn = 2131427553;

        private id() {
        }
    }

    public static final class layout {
        public static int presentation_test = 2131624595;

        private layout() {
        }
    }

    public static final class string {
        public static int app_name = 2132017616;

        private string() {
        }
    }
}
