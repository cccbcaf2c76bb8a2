/*
 * On click, sends a lifecycle command with messageId first and the service's cancelMessageId
 * second. The service field is read at click time, not at construction, so later changes to it in
 * TaskService apply.
 */
package mobi.ralvoto.utils;

import android.content.Context;
import android.view.View;

import mobi.ralvoto.lifecycle.AppLifeCycleManager;

class ErrorCodeClickListener implements android.view.View.OnClickListener {
    final TaskService service;

    private int messageId = 0;
    private Context context = null;

    public ErrorCodeClickListener(TaskService _service, Context context, int messageId) {
        service = _service;
        this.context = context;
        this.messageId = messageId;
    }

    @Override
    public void onClick(View v) {
        AppLifeCycleManager.getInstance(context).sendCommand(
                messageId, service.cancelMessageId, 0);
    }
}
