package sydania.android.client;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
