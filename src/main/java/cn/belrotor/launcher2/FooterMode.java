package cn.belrotor.launcher2;

/**
 * What the left footer button of SetLockPatternActivity does in a stage: cancel the screen,
 * retry the first choice, or nothing (hidden).
 */
enum FooterMode {
	Cancel(R.string.lockpattern_cancel_button_text, true),
	Retry(R.string.lockpattern_retry_button_text, true),
	Gone(-1, false);

	final int textRes;
	final boolean enabled;

	FooterMode(int textRes, boolean enabled) {
		this.textRes = textRes;
		this.enabled = enabled;
	}
}
