/*
 * Starts the stored intent as a new task when clicked and then, unless reporting is off, sends
 * lifecycle command 10004 through AppLifeCycleManager. Nothing happens when the intent or the
 * context is null.
 */
package mobi.ralvoto.utils;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import mobi.ralvoto.lifecycle.AppLifeCycleManager;

class IntentClickListener implements android.view.View.OnClickListener {

    final TaskService service;

    private Intent intent = null;
    private Context context = null;
    private boolean reportOnClick = true;

    public IntentClickListener(TaskService _service, Context context, Intent intent) {
        service = _service;
        this.context = context;
        this.intent = intent;
    }

    public IntentClickListener(TaskService _service, Context context, Intent intent, boolean reportOnClick) {
        service = _service;
        this.context = context;
        this.intent = intent;
        this.reportOnClick = false;
    }

    @Override
    public void onClick(View v) {
        if (intent != null && context != null) {
            // Start the target activity in a new task
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            // TaskService builds the date dialog's purchase link with the four-argument
            // constructor, so that click sends no report.
            if (reportOnClick) {
                AppLifeCycleManager.getInstance(context).sendCommand(10004,
                        10004, 0);
            }
        }
    }
}
