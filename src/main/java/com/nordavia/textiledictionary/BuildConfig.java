package com.nordavia.textiledictionary;

public final class BuildConfig {

    public static final String APPLICATION_ID = "com.nordavia.textiledictionary";

    public static final String BUILD_TYPE = "release";

    public static final boolean DEBUG = false;

    public static final String KEY_ALL = "https://app-backend.example/api/dictionary";

    public static final String KEY_SURPRISE = "https://app-backend.example/api/surprise";

    public static final String KEY_TERM = "https://app-backend.example/api/term/";

    public static final String KEY_WOD = "https://app-backend.example/api/wod";

    public static final int VERSION_CODE = 5;

    public static final String VERSION_NAME = "1.0.4";

}
