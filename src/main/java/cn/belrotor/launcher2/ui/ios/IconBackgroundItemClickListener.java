/*
 * Hands the tapped background's position back to the caller and closes the picker.
 */
package cn.belrotor.launcher2.ui.ios;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

class IconBackgroundItemClickListener implements AdapterView.OnItemClickListener {
    final IosLikeIconBackgroundActivity activity;

    IconBackgroundItemClickListener(final IosLikeIconBackgroundActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position,
            final long id) {
        // The position is sent rather than the name, so the receiver must index a list in the same
        // order as backgroundList.
        activity.intent.putExtra("background_key", position);
        activity.setResult(Activity.RESULT_OK, activity.intent);
        activity.finish();
    }
}
