/*
 * Closes the verify box on a cancel click and reports RESULT_CANCELED to its caller.
 */
package cn.belrotor.launcher2;

import android.app.Activity;
import android.view.View;

class CancelClickListener implements View.OnClickListener{
    final ApplockVerifyBox box;

    CancelClickListener(ApplockVerifyBox box){
        this.box = box;
    }
    @Override
    public void onClick(View v) {
        box.setResult(Activity.RESULT_CANCELED);
        box.finish();
    }

}
