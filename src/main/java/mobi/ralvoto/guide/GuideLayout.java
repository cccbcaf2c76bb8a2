/*
 * Layout ids of the guide screen and its detail screen.
 */
package mobi.ralvoto.guide;

import mobi.ralvoto.launcher.R;

/** Layouts of the guide. */
public final class GuideLayout {
	public static final int guide = R.layout.guide;
	public static final int detail = R.layout.guide_detail;
}
