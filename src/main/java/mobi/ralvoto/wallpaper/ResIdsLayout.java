/*
 * Holds two fixed int identifiers, inlined as compile-time constants into the code that reads
 * them.
 */
package mobi.ralvoto.wallpaper;

public final class ResIdsLayout {

	public final static int firstLayoutId = 2131427374;

	public final static int secondLayoutId = 2131427372;	

}
