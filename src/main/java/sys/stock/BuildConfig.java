package sys.stock;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
