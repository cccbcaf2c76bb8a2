/*
 * Records a cancel by clearing TaskUI.confirmed, which TaskUI.onDestroy reads to choose the
 * listener to run.
 */
package mobi.ralvoto.utils;

import android.view.View;

class CancelClickListener implements android.view.View.OnClickListener {
    final TaskUI ui;

    CancelClickListener(TaskUI _ui) {
        ui = _ui;
    }

    @Override
    public void onClick(View v) {
        ui.confirmed = false;
    }
}
