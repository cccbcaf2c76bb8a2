/*
 * Holds one fixed int identifier, inlined as a compile-time constant wherever it is read.
 */
package mobi.ralvoto.wallpaper;

/**
 * 硬编码的资源id
 */

public final class ResIdsMain {
	public static final int mainLayoutId = 2131755008;
}
