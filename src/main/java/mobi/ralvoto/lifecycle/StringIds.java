/*
 * Gives each licence dialog's title, message and button text a name of its own, pointing at the
 * launcher's string resources.
 */
package mobi.ralvoto.lifecycle;

import mobi.ralvoto.launcher.R;

/**
 * Texts of the licence dialogs. Messages take the app label (%1$s); the date message also the
 * date (%2$s), the expiry tip the days left (%2$d).
 */
public final class StringIds {
	/**
	 * Seven titles against eleven messages: updateMessage, noticeMessage, customMessage and
	 * expiring_soon_tip have no title of the same name.
	 */
	public static final int statusTitle = R.string.license_status_title;
	public static final int dateTitle = R.string.license_date_title;
	public static final int defaultTitle = R.string.license_default_title;
	public static final int rateTitle = R.string.license_rate_title;
	public static final int exitTitle = R.string.license_exit_title;
	public static final int helpTitle = R.string.license_help_title;
	public static final int promptTitle = R.string.license_prompt_title;

	/**
	 * Messages are format strings. For example, getString(expiring_soon_tip, label, 3) puts 3 in
	 * the days-left slot, while a String there makes the formatter throw
	 * IllegalFormatConversionException.
	 */
	public static final int statusMessage = R.string.license_status_message;
	public static final int dateMessage = R.string.license_date_message;
	public static final int defaultMessage = R.string.license_default_message;
	public static final int rateMessage = R.string.license_rate_message;
	public static final int updateMessage = R.string.license_update_message;
	public static final int exitMessage = R.string.license_exit_message;
	public static final int helpMessage = R.string.license_help_message;
	public static final int promptMessage = R.string.license_prompt_message;
	public static final int noticeMessage = R.string.license_notice_message;
	public static final int customMessage = R.string.license_custom_message;
	public static final int expiring_soon_tip = R.string.license_expiring_soon_tip;

	/**
	 * Button labels; buttonRateNegative and buttonCustomNegative are separate from the shared
	 * buttonNegative and buttonCancel.
	 */
	public static final int buttonClose = R.string.license_button_close;
	public static final int buttonPositive = R.string.license_button_positive;
	public static final int buttonNegative = R.string.license_button_negative;
	public static final int buttonCancel = R.string.license_button_cancel;
	public static final int buttonRateNegative = R.string.license_button_rate_negative;
	public static final int buttonCustomNegative = R.string.license_button_custom_negative;
}
