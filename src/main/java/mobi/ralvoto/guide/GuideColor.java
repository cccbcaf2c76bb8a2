package mobi.ralvoto.guide;

import mobi.ralvoto.launcher.R;

/** Colours of the guide. */
public final class GuideColor {
	public static final int progressText = R.color.guide_progress_text;
}
