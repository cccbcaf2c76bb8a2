/*
 * Callback that is handed a view together with an integer index.
 */
package cn.belrotor.launcher2.garden;

import android.view.View;

public interface ViewIndexCallback {
  public void onViewIndex(View view, int index);
}
