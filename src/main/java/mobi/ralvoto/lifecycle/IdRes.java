/*
 * Holds one view id constant, viewId, as a compile-time int.
 */
package mobi.ralvoto.lifecycle;

public final class IdRes {
	public static final int viewId   = 0x7f080000;
}
