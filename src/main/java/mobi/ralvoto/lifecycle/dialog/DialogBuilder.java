package mobi.ralvoto.lifecycle.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Builds a licence dialog: create() gives its TaskCallback for TaskUI to show later; setCallback
 * then create(boolean) gives the shown dialog itself.
 */
public class DialogBuilder {
	private final Context context;
	private TaskCallback callback = new TaskCallback();
	private DialogInterface.OnDismissListener dismissListener;

	public DialogBuilder(Context context) {
		this.context = context;
	}

	public DialogBuilder setTitle(String title) {
		callback.title = title;
		return this;
	}

	public DialogBuilder setCancelable(boolean cancelable) {
		callback.cancelable = cancelable;
		return this;
	}

	public DialogBuilder setContentView(View view) {
		callback.contentView = view;
		return this;
	}

	/** Height of the content in pixels. */
	public DialogBuilder setHeight(int height) {
		callback.height = height;
		return this;
	}

	public DialogBuilder setGravity(int gravity) {
		callback.gravity = gravity;
		return this;
	}

	public DialogBuilder setPositiveButton(String text, View.OnClickListener listener) {
		callback.positiveText = text;
		callback.positiveListener = listener;
		return this;
	}

	public DialogBuilder setNegativeButton(String text, View.OnClickListener listener) {
		callback.negativeText = text;
		callback.negativeListener = listener;
		return this;
	}

	public DialogBuilder setCallback(TaskCallback callback) {
		this.callback = callback;
		return this;
	}

	public DialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
		dismissListener = listener;
		return this;
	}

	public TaskCallback create() {
		return callback;
	}

	/** The dialog; with dismissOnClick its buttons close it once their listener has run. */
	public TaskDialog create(boolean dismissOnClick) {
		TaskDialog dialog = new TaskDialog(context, callback, dismissOnClick);
		dialog.setOnDismissListener(dismissListener);
		return dialog;
	}
}
