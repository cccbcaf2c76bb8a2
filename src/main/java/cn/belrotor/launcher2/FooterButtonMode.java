package cn.belrotor.launcher2;

/**
 * What the right footer button of SetLockPatternActivity does in a stage. The disabled modes
 * show the same text while the stage does not yet allow the step.
 */
enum FooterButtonMode {
	Continue(R.string.lockpattern_continue_button_text, true),
	ContinueDisabled(R.string.lockpattern_continue_button_text, false),
	Confirm(R.string.lockpattern_confirm_button_text, true),
	ConfirmDisabled(R.string.lockpattern_confirm_button_text, false),
	Ok(R.string.lockpattern_ok_button_text, true);

	final int textRes;
	final boolean enabled;

	FooterButtonMode(int textRes, boolean enabled) {
		this.textRes = textRes;
		this.enabled = enabled;
	}
}
