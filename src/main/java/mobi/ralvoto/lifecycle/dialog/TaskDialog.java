/*
 * Builds a Dialog from a TaskCallback's fields at construction time. The title goes into the
 * layout's title view, the callback's content view is moved into the content frame, and each
 * button is either shown with its text or hidden when it has none. A click runs that button's
 * listener, then closes the dialog only when dismissOnClick was set. show(boolean) can first move
 * the window by the callback's gravity.
 */
package mobi.ralvoto.lifecycle.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import mobi.ralvoto.launcher.R;

/**
 * A licence dialog as its TaskCallback describes it (layout iphone_dlg): title, content and up to
 * two buttons.
 */
public class TaskDialog extends Dialog {
	final TaskCallback callback;
	final boolean dismissOnClick;

	TaskDialog(Context context, TaskCallback callback, boolean dismissOnClick) {
		super(context);
		this.callback = callback;
		this.dismissOnClick = dismissOnClick;
		// This must run before setContentView, because Android refuses window features once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.iphone_dlg);
		setCancelable(callback.cancelable);
		((TextView) findViewById(R.id.iphone_dlg_title)).setText(callback.title);
		FrameLayout content = (FrameLayout) findViewById(R.id.iphone_dlg_content);
		if (callback.contentView != null) {
			// A view can have only one parent. Detaching it first lets the same TaskCallback be
			// shown again in a new dialog after an earlier dialog held its view.
			if (callback.contentView.getParent() != null) {
				((ViewGroup) callback.contentView.getParent()).removeView(callback.contentView);
			}
			// Width fills the frame. Height is the callback's pixels when positive, otherwise the
			// content wraps; the default height of 0 wraps.
			content.addView(callback.contentView, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, callback.height > 0 ? callback.height : ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		bindButton((Button) findViewById(R.id.iphone_dlg_positive), callback.positiveText, true);
		bindButton((Button) findViewById(R.id.iphone_dlg_negative), callback.negativeText, false);
	}

	private void bindButton(Button button, String text, boolean positive) {
		// No text means no button: GONE frees its space as well, and no listener is attached.
		if (text == null) {
			button.setVisibility(View.GONE);
		} else {
			button.setText(text);
			button.setOnClickListener(new ButtonClickListener(this, positive));
		}
	}

	/** Shows the dialog; with gravityApplied it sits where the callback's gravity says. */
	public void show(boolean gravityApplied) {
		// A gravity of 0 is the field's default and counts as unset, so the window keeps its own
		// placement.
		if (gravityApplied && callback.gravity != 0) {
			getWindow().setGravity(callback.gravity);
		}
		show();
	}

	static final class ButtonClickListener implements View.OnClickListener {
		final TaskDialog dialog;
		final boolean positive;

		ButtonClickListener(TaskDialog dialog, boolean positive) {
			this.dialog = dialog;
			this.positive = positive;
		}

		@Override
		public void onClick(View v) {
			// Listeners are read from the callback at click time, so changes made to it after the
			// dialog was built still take effect.
			View.OnClickListener listener = positive ? dialog.callback.positiveListener : dialog.callback.negativeListener;
			if (listener != null) {
				listener.onClick(v);
			}
			if (dialog.dismissOnClick) {
				dialog.dismiss();
			}
		}
	}
}
