/*
 * EditText with helper calls that show or hide the soft keyboard through InputMethodManager. Each
 * call does nothing if the service lookup returns null.
 */
package cn.belrotor.launcher2.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class SingleEdit extends EditText {

  public SingleEdit(Context context) {
    super(context);
  }

  public SingleEdit(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public SingleEdit(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  private InputMethodManager getInputMethodManager() {
    return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
  }

  public void showKeyboard() {
    InputMethodManager mgr = getInputMethodManager();
    if (mgr != null) {
      mgr.showSoftInput(this, 0);
    }
  }

  /**
   * Hides the keyboard tied to this view's window, which is identified by its window token.
   */
  public void hideKeyboard() {
    InputMethodManager mgr = getInputMethodManager();
    if (mgr != null) {
      mgr.hideSoftInputFromWindow(getWindowToken(), 0);
    }
  }
}
