/*
 * Holds the single badge icon resource id as a compile-time constant.
 */
package mobi.ralvoto.lifecycle;

public final class BadgeRes {
	public static final int badgeIcon = 0x7f0a0000;
}
