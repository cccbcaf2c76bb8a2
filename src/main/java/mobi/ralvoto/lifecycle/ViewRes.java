package mobi.ralvoto.lifecycle;

import mobi.ralvoto.launcher.R;

/** The message view of LayoutRes.dialogContent. */
public final class ViewRes {
	public static final int message = R.id.message;
}
