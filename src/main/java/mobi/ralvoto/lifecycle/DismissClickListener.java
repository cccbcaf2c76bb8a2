/*
 * Click handler that posts MESSAGE_STOP, so the handler notifies listeners and stops the task
 * service.
 */
package mobi.ralvoto.lifecycle;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final AppLifeCycleManager manager;
        
    DismissClickListener(AppLifeCycleManager manager) {
        this.manager = manager;
    }

	@Override
	public void onClick(View v) {
		manager.sendCommand(ReservedIds.MESSAGE_STOP, 0 ,0);
	}
}
