package mobi.ralvoto.wallpaper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Message dialogs of the wallpaper screens: a title, a message and one OK button that runs the
 * given listener (if any) once the dialog closes.
 */
final class DialogHelper {
	static void show(Context context, int titleId, int messageId, View.OnClickListener listener) {
		new AlertDialog.Builder(context)
			.setTitle(titleId)
			.setMessage(messageId)
			.setCancelable(false)
			.setPositiveButton(android.R.string.ok, new DialogButtonListener(listener))
			.show();
	}

	static void showDialog(Context context, int titleId, int messageId, View.OnClickListener listener) {
		show(context, titleId, messageId, listener);
	}

	static final class DialogButtonListener implements DialogInterface.OnClickListener {
		final View.OnClickListener listener;

		DialogButtonListener(View.OnClickListener listener) {
			this.listener = listener;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			if (listener != null) {
				listener.onClick(null);
			}
		}
	}
}
