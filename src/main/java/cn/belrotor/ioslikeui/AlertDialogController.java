/*
 * Wraps a platform Dialog around the ios_like_alert_dialog layout; the caller fills it through the
 * package-private setters after construction, and each setter finds its view by id in that layout
 * before changing it.
 */
package cn.belrotor.ioslikeui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.belrotor.launcher2.R;

/**
 * The iOS-style dialog that AlertDialogBuilder shows: title, message or content view, and up to two
 * buttons; each button runs its listener, then closes the dialog.
 */
public class AlertDialogController extends Dialog {

	AlertDialogController(Context context) {
		super(context);
		// The title feature has to be requested before setContentView, because the platform
		// rejects feature requests once content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ios_like_alert_dialog);
	}

	void setTitleText(CharSequence title) {
		setText(R.id.alert_title, title);
	}

	void setMessageText(CharSequence message) {
		setText(R.id.alert_message, message);
	}

	void setContent(View view, int width, int height) {
		FrameLayout content = (FrameLayout) findViewById(R.id.alert_content);
		if (view != null) {
			content.addView(view);
		}
		// Width and height are in dp. For example, width 270 at density 2.0 gives a minimum of 540
		// px, while zero or a negative size leaves that minimum as it was.
		float density = getContext().getResources().getDisplayMetrics().density;
		if (width > 0) {
			content.setMinimumWidth((int) (width * density));
		}
		if (height > 0) {
			content.setMinimumHeight((int) (height * density));
		}
	}

	void setButton(int id, CharSequence text, final View.OnClickListener listener) {
		Button button = (Button) findViewById(id);
		button.setText(text);
		// The button is made visible here, so a button never passed to setButton keeps the
		// visibility that the layout gives it.
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				// Dismissal follows the listener, so the listener runs while the dialog is still
				// showing; with a null listener the button only closes the dialog.
				dismiss();
			}
		});
	}

	private void setText(int id, CharSequence text) {
		TextView view = (TextView) findViewById(id);
		view.setText(text);
		// Only null hides the view; an empty string leaves an empty but visible line.
		view.setVisibility(text == null ? View.GONE : View.VISIBLE);
	}
}
