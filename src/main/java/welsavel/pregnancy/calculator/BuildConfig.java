package welsavel.pregnancy.calculator;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
