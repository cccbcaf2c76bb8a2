package cn.belrotor.ioslikeui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import cn.belrotor.launcher2.R;

/**
 * Confirmation dialogs with OK and Cancel buttons, and a one-button notice.
 */
public class ConfirmDialog {

	public static void show(Context context, String title, String message, View.OnClickListener ok,
			View.OnClickListener cancel) {
		new AlertDialogBuilder(context).setTitle(title).setMessage(message)
				.setPositiveButton(R.string.button_ok, ok)
				.setNegativeButton(R.string.button_cancel, cancel).show();
	}

	/**
	 * Asks to confirm the change of a switch to checked. Closing the dialog with the back key also
	 * turns the switch back.
	 */
	public static void show(Context context, String title, String message, View.OnClickListener ok,
			View.OnClickListener cancel, final IosLikeToggleButton toggle, final boolean checked) {
		new AlertDialogBuilder(context).setTitle(title).setMessage(message).setCancelable(true)
				.setPositiveButton(R.string.button_ok, ok)
				.setNegativeButton(R.string.button_cancel, cancel).show()
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						toggle.setChecked(!checked);
					}
				});
	}

	/** Tells that the action is not available now. */
	public static void show(Context context) {
		new AlertDialogBuilder(context).setTitle(R.string.confirm_dialog_notice_title)
				.setMessage(R.string.confirm_dialog_notice).setPositiveButton(R.string.button_ok, null).show();
	}
}
