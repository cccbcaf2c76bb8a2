package cn.belrotor.launcher2.ui.ios;

import android.view.View;

/**
 * "Later" of the update dialog: the update is not downloaded; the dialog closes itself.
 */
class InfoDialogCancelListener implements View.OnClickListener {
    final AboutUsActivity activity;

    InfoDialogCancelListener(AboutUsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
    }
}
