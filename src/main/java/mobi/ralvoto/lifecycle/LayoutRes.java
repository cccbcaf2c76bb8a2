package mobi.ralvoto.lifecycle;

import mobi.ralvoto.launcher.R;

/** Layout of a licence dialog's message. */
public final class LayoutRes {
	public static final int dialogContent = R.layout.iphone_dlg_message;
}
