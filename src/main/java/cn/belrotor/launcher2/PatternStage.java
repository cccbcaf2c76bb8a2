package cn.belrotor.launcher2;

/**
 * The steps of choosing a pattern: draw it, confirm it by drawing it again, then save. Each stage
 * gives the header, the description (-1 for none), both footer buttons and whether drawing is
 * allowed.
 */
enum PatternStage {
	Introduction(R.string.lockpattern_recording_intro_header, R.string.lockpattern_recording_intro_footer,
			FooterMode.Cancel, FooterButtonMode.ContinueDisabled, true),
	HelpScreen(R.string.lockpattern_settings_help_how_to_record, -1,
			FooterMode.Gone, FooterButtonMode.Ok, false),
	ChoiceTooShort(R.string.lockpattern_recording_incorrect_too_short, -1,
			FooterMode.Retry, FooterButtonMode.ContinueDisabled, true),
	FirstChoiceValid(R.string.lockpattern_pattern_entered_header, -1,
			FooterMode.Retry, FooterButtonMode.Continue, false),
	NeedToConfirm(R.string.lockpattern_need_to_confirm, -1,
			FooterMode.Cancel, FooterButtonMode.ConfirmDisabled, true),
	ConfirmWrong(R.string.lockpattern_need_to_unlock_wrong, -1,
			FooterMode.Cancel, FooterButtonMode.ConfirmDisabled, true),
	ChoiceConfirmed(R.string.lockpattern_pattern_confirmed_header, -1,
			FooterMode.Cancel, FooterButtonMode.Confirm, false);

	final int headerMessage;
	final int footerMessage;
	final FooterMode leftFooterMode;
	final FooterButtonMode rightFooterMode;
	final boolean patternEnabled;

	PatternStage(int headerMessage, int footerMessage, FooterMode leftFooterMode,
			FooterButtonMode rightFooterMode, boolean patternEnabled) {
		this.headerMessage = headerMessage;
		this.footerMessage = footerMessage;
		this.leftFooterMode = leftFooterMode;
		this.rightFooterMode = rightFooterMode;
		this.patternEnabled = patternEnabled;
	}
}
