/*
 * Resource ids of the wait dialog's text and the guide list's section headers.
 */
package mobi.ralvoto.guide;

import mobi.ralvoto.launcher.R;

/** Texts of the guide. */
public final class GuideString {
	public static final int dialogMessage = R.string.guide_loading;
	/**
	 * The three headers match the row types TYPE_HEADER_UPDATE, TYPE_HEADER_DOWNLOAD and
	 * TYPE_HEADER_OTHER in GuideKeys.
	 */
	public static final int updateHeader = R.string.guide_header_update;
	public static final int downloadHeader = R.string.guide_header_download;
	public static final int otherHeader = R.string.guide_header_other;
}
