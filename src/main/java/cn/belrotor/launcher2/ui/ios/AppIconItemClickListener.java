/*
 * Handles a tap in the app picker by handing the chosen activity's component back to the caller
 * through the host's launchIntent, then closing the picker.
 */
package cn.belrotor.launcher2.ui.ios;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.AdapterView;

class AppIconItemClickListener implements AdapterView.OnItemClickListener {

    final IosLikeIconApplicationIconActivity activity;

    AppIconItemClickListener(final IosLikeIconApplicationIconActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position,
            final long id) {
        ResolveInfo info = activity.items.get(position);
        ComponentName componentName =
                new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        // flattenToString yields the "package/class" form, which the receiver can turn back into a
        // ComponentName with unflattenFromString.
        activity.launchIntent.putExtra("application_icon_key", componentName.flattenToString());
        // The result is set before finish so that it is delivered to the activity that started the
        // picker.
        activity.setResult(Activity.RESULT_OK, activity.launchIntent);
        activity.finish();
    }
}
