package cn.belrotor.ioslikeui.multilangsupport;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;

import mobi.ralvoto.language.LanguageManager;

/**
 * Base of the screens that follow the installed language package: once created, the screen reads
 * its texts through the language package of the current locale when one is installed
 * (LanguageManager), else through its own resources.
 */
public class MultiLanguageBaseActivity extends Activity {
	private Resources languageResources;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Resources res = super.getResources();
		languageResources = LanguageManager.getInstance().getResources(
				res.getConfiguration().locale, getPackageManager(), res);
		super.onCreate(savedInstanceState);
	}

	@Override
	public Resources getResources() {
		return languageResources != null ? languageResources : super.getResources();
	}

	/** Colours the screen's bar (the status bar) in the screen's theme colour. */
	public void setThemeColor(int color) {
		getWindow().setStatusBarColor(color);
	}

	public void setTitleBarColor(int color) {
		setThemeColor(color);
	}
}
