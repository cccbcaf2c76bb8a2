/*
 * Holds three fixed int identifiers, inlined as compile-time constants wherever they are used.
 */
package mobi.ralvoto.wallpaper;

/**
 * 硬编码的资源id
 */

public final class ResIdsDrawable {

	public final static int defaultIcon = 2130837536;

	public final static int loadingIcon = 2130837614;

	public final static int errorIcon = 2130838031;
}
