/*
 * Holds two fixed int identifiers, which as static final constants are inlined into the code that
 * reads them.
 */
package mobi.ralvoto.wallpaper;

/**
 * 硬编码的资源id
 */

public final class ResIdsButton {
	public final static int closeButtonId = 2131230795;

	public final static int backButtonId = 2131230794;
}
