/*
 * Checks the entered password on a verify click. A match returns RESULT_OK with the box's own
 * intent and closes the box; otherwise the field is cleared and an incorrect-password toast is
 * shown.
 */
package cn.belrotor.launcher2;

import android.app.Activity;
import android.view.View;

import mobi.ralvoto.launcher.R;

class VerifyClickListener implements View.OnClickListener {
    final ApplockVerifyBox box;

    VerifyClickListener(ApplockVerifyBox box) {
        this.box = box;
    }

    @Override
    public void onClick(View v) {
        String password;

        // With no password field, a click does nothing.
        if(box.passwordBox != null)
        {
            password = box.passwordBox.getText().toString();
            if(password != null && box.verifier.verify(password)) {
                box.setResult(Activity.RESULT_OK, box.getIntent());
                box.finish();
            }
            else {
                box.passwordBox.setText("");
                String message = box.getResources().getString(R.string.incorrect_password);
                box.toast.setText(message);
                box.toast.cancel();
                box.toast.show();
            }
        }
    }
}
