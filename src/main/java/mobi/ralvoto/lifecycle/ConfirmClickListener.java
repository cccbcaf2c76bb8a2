/*
 * Click handler that asks the manager for a manual lifecycle check, with the force-stop id as
 * arg1.
 */
package mobi.ralvoto.lifecycle;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
	final AppLifeCycleManager manager;

	ConfirmClickListener(AppLifeCycleManager manager) {
		this.manager = manager;
	}

	@Override
	public void onClick(View v) {
		manager.sendCommand(ReservedIds.MESSAGE_MANUAL_CHECK_START, ReservedIds.VALUE_FORCE_STOP_ID, 0);
	}
}
