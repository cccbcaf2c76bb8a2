/*
 * Resource ids of the progress ring images, one for each ten percent, with separate steps at 99
 * and 100. These fields only name the resources; callers choose one by percentage.
 */
package mobi.ralvoto.guide;

import mobi.ralvoto.launcher.R;

/** The guide's progress ring, one image per band of ten percent. */
public final class GuideDrawable {
	public static final int progress10 = R.drawable.guide_progress10;
	public static final int progress20 = R.drawable.guide_progress20;
	public static final int progress30 = R.drawable.guide_progress30;
	public static final int progress40 = R.drawable.guide_progress40;
	public static final int progress50 = R.drawable.guide_progress50;
	public static final int progress60 = R.drawable.guide_progress60;
	public static final int progress70 = R.drawable.guide_progress70;
	public static final int progress80 = R.drawable.guide_progress80;
	public static final int progress90 = R.drawable.guide_progress90;
	/**
	 * The 99 step sits between 90 and 100, which makes eleven images in all.
	 */
	public static final int progress99 = R.drawable.guide_progress99;
	public static final int progress100 = R.drawable.guide_progress100;
}
