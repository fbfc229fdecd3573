package tsou.jiangsuwang.activity;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
