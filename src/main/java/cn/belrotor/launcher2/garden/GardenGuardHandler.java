/*
 * Handles password unlock attempts. A message with what 100 carries the entered string, which is
 * checked against the guard view's lock pattern holder. A match calls the dismiss callback when
 * one is set; a mismatch resets the password field and shows the wrong-password toast again.
 */
package cn.belrotor.launcher2.garden;

import android.os.Handler;
import android.os.Message;

import cn.belrotor.launcher2.R;

class GardenGuardHandler extends Handler {
    final GardenGuardView guardView;

    GardenGuardHandler(GardenGuardView gardenGuardView1) {
        super();
        guardView = gardenGuardView1;
    }

    @Override
    public void handleMessage(Message message) {
        if(message.what == 100)
        {
            String s = (String)message.obj;
            if(guardView.lockPatternHolder.checkPassword(s))
            {
                if(guardView.lister != null)
                    guardView.lister.onDismiss();
            } else
            {
                guardView.passwordView.reset();
                // The shared toast is cancelled before its text is set, so repeated failures
                // restart its display.
                guardView.wrongToast.cancel();
                guardView.wrongToast.setText(R.string.password_wrong_tip);
                guardView.wrongToast.show();
            }
        }
    }
}
