package com.pelnenex.api;

public final class R {
    public static final class string {
        public static final int app_name = 2131296321;

        public static final int preference_file_key = 2131296423;

    }
}
