package mobi.ralvoto.lifecycle.dialog;

import android.view.View;

/**
 * A dialog waiting to be shown by TaskUI: its title, content, size and buttons. The button
 * listeners run when their button is clicked; the dialog then closes.
 */
public class TaskCallback {
	public String title;
	public View contentView;
	public boolean cancelable = true;
	public int height;
	public int gravity;
	public String positiveText;
	public View.OnClickListener positiveListener;
	public String negativeText;
	public View.OnClickListener negativeListener;
}
