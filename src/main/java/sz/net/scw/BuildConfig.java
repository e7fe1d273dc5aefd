package sz.net.scw;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
