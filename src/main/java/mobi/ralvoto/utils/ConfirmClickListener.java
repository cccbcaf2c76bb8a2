/*
 * Records a confirm by setting TaskUI.confirmed, so TaskUI.onDestroy later runs the original
 * confirm listener.
 */
package mobi.ralvoto.utils;

import android.view.View;

class ConfirmClickListener implements android.view.View.OnClickListener {
    final TaskUI ui;

    ConfirmClickListener(TaskUI _ui) {
        ui = _ui;
    }

    @Override
    public void onClick(View v) {
        ui.confirmed = true;
    }
}
