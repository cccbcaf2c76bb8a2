package mobi.ralvoto.guide.common;

/**
 * Intent extras, row types and item states of the guide.
 */
public final class GuideKeys {
	/** Extra: the address of the item detail that Detail_Activity shows. */
	public static final String EXTRA_DETAIL = "mobi.ralvoto.guide.extra.DETAIL";
	/** Extra: the class name of the activity to go on to once the guide is done. */
	public static final String EXTRA_LAUNCH_SOURCE = "mobi.ralvoto.guide.extra.LAUNCH_SOURCE";

	public static final int TYPE_ITEM = 0;
	public static final int TYPE_HEADER_UPDATE = 1;
	public static final int TYPE_HEADER_DOWNLOAD = 2;
	public static final int TYPE_HEADER_OTHER = 3;

	public static final String STATUS_INSTALLED = "installed";
	public static final String STATUS_DOWNLOADED = "downloaded";
	public static final String STATUS_NEW = "new";
}
