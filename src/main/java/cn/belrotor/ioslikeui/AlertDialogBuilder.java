/*
 * The setters store the dialog's parts in fields and return the builder, so calls can be chained.
 * create hands those parts to an AlertDialogController, and show creates the dialog, records it
 * and displays it. A builder can be reused, and each create gives a new dialog.
 */
package cn.belrotor.ioslikeui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import cn.belrotor.launcher2.R;

/**
 * Builds and shows an iOS-style dialog. The dialog shown last is kept for {@link #getDialog()}.
 */
public class AlertDialogBuilder {
	/**
	 * Static, so every builder shares it. Only show sets it, and it keeps that dialog until the
	 * next show.
	 */
	private static Dialog lastDialog;

	private final Context context;
	private CharSequence title;
	private CharSequence message;
	private View view;
	private int contentWidth;
	private int contentHeight;
	/**
	 * Defaults to false, so a dialog is not cancelable unless setCancelable(true) is called.
	 */
	private boolean cancelable = false;
	private CharSequence positiveText;
	private View.OnClickListener positiveListener;
	private CharSequence negativeText;
	private View.OnClickListener negativeListener;

	public AlertDialogBuilder(Context context) {
		this.context = context;
	}

	public static Dialog getDialog() {
		return lastDialog;
	}

	public AlertDialogBuilder setTitle(int resId) {
		return setTitle(context.getString(resId));
	}

	public AlertDialogBuilder setTitle(String title) {
		this.title = title;
		return this;
	}

	public AlertDialogBuilder setMessage(int resId) {
		return setMessage(context.getString(resId));
	}

	public AlertDialogBuilder setMessage(String message) {
		this.message = message;
		return this;
	}

	public AlertDialogBuilder setView(View view) {
		this.view = view;
		return this;
	}

	/** Width of the content area in dp. */
	public AlertDialogBuilder setContentWidth(int width) {
		this.contentWidth = width;
		return this;
	}

	/** Height of the content area in dp. */
	public AlertDialogBuilder setContentHeight(int height) {
		this.contentHeight = height;
		return this;
	}

	public AlertDialogBuilder setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
		return this;
	}

	public AlertDialogBuilder setPositiveButton(int textId, View.OnClickListener listener) {
		return setPositiveButton(context.getString(textId), listener);
	}

	public AlertDialogBuilder setPositiveButton(CharSequence text, View.OnClickListener listener) {
		positiveText = text;
		positiveListener = listener;
		return this;
	}

	/**
	 * Unlike the positive button, this has no CharSequence overload, so the text is always
	 * resolved from a resource id here.
	 */
	public AlertDialogBuilder setNegativeButton(int textId, View.OnClickListener listener) {
		negativeText = context.getString(textId);
		negativeListener = listener;
		return this;
	}

	public Dialog create() {
		AlertDialogController dialog = new AlertDialogController(context);
		dialog.setTitleText(title);
		dialog.setMessageText(message);
		dialog.setContent(view, contentWidth, contentHeight);
		// A button is added only when its text was set, so a builder with no button setters gives
		// a dialog without either button.
		if (positiveText != null) {
			dialog.setButton(R.id.alert_positive, positiveText, positiveListener);
		}
		if (negativeText != null) {
			dialog.setButton(R.id.alert_negative, negativeText, negativeListener);
		}
		dialog.setCancelable(cancelable);
		return dialog;
	}

	public Dialog show() {
		Dialog dialog = create();
		// Recorded here rather than in create, so a dialog that was only created is never returned
		// by getDialog.
		lastDialog = dialog;
		dialog.show();
		return dialog;
	}
}
