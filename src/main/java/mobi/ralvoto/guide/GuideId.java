/*
 * Resource ids of the views that the guide screen, the detail screen and the loading dialog look
 * up.
 */
package mobi.ralvoto.guide;

import mobi.ralvoto.launcher.R;

/** View ids of the guide's screens and of its loading dialog. */
public final class GuideId {
	public static final int progressImage = R.id.guide_progress_image;
	public static final int guideList = R.id.guide_list;
	public static final int progressText = R.id.guide_progress_text;
	public static final int nextButton = R.id.guide_next;
	public static final int skipButton = R.id.guide_skip;
	/**
	 * The wait dialog's only button, which stops the downloads.
	 */
	public static final int dialogButton = R.id.guide_dialog_button;
	/**
	 * The ids from here on belong to the detail layout.
	 */
	public static final int detailContainer = R.id.guide_detail_container;
	public static final int detailTitle = R.id.guide_detail_title;
	public static final int detailLoading = R.id.guide_detail_loading;
	public static final int detailTouch = R.id.guide_detail_touch;
}
