/*
 * Click handler for the rate dialog's positive button; posts MESSAGE_MARKET so the handler opens
 * the store page.
 */
package mobi.ralvoto.lifecycle;

import android.view.View;

class RateClickListener implements View.OnClickListener {
    final AppLifeCycleManager manager;
        
    RateClickListener(AppLifeCycleManager manager) {
        this.manager = manager;
    }

	@Override
	public void onClick(View v) {
		manager.sendCommand(ReservedIds.MESSAGE_MARKET, 0 ,0);
	}
}
