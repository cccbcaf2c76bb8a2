/*
 * Finishes TaskUI when its dialog is dismissed, which leads to onDestroy forwarding the recorded
 * choice to the original listener.
 */
package mobi.ralvoto.utils;

import android.content.DialogInterface;

class DismissFinishListener implements DialogInterface.OnDismissListener  {
    final TaskUI ui;

    DismissFinishListener(TaskUI _ui) {
        ui = _ui;
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        ui.finish();
    }
}
