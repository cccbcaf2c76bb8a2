/*
 * Resource id constants for the on, off and alert icons.
 */
package mobi.ralvoto.lifecycle;

public final class DrawableRes {
	public static final int iconOn      = 0x7f020203;
	public static final int iconOff     = 0x7f020204;
    public static final int iconAlert   = 0x7f020206;
}
