package ir.lanbemex.ludoempire;

/**
 * Static build configuration.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "ir.lanbemex.ludoempire";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 7;
    public static final String VERSION_NAME = "1.0.5";

    // Backend API base URL.
    public static final String BASE_URL = "https://api.ludo-backend.example/";
}
