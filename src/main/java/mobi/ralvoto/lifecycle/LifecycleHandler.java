/*
 * Dispatches the manager's messages: notify, stop, automatic or manual check start, and the
 * store-page step, which opens a page and then posts MESSAGE_STOP to itself.
 */
package mobi.ralvoto.lifecycle;

import android.os.Handler;
import android.os.Message;

import mobi.ralvoto.license.LicenseManager;

class LifecycleHandler extends Handler {
    final AppLifeCycleManager manager;

    LifecycleHandler(AppLifeCycleManager manager) {
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case ReservedIds.MESSAGE_NOTIFY:
            manager.notifyListeners();
            break;
        case ReservedIds.MESSAGE_STOP:
            {
            	// Stop order: listeners hear onStop first, then the receiver is unregistered and
            	// the task service stopped, and only then does the task UI start.
            	manager.notifyListeners();
            	manager.unregisterReceiver();
            	LicenseManager.stopTaskService(manager.context);
            	LicenseManager.startTaskUi(manager.context);
            }
           break;
        case ReservedIds.MESSAGE_CHECK_START:
            {
            	// Both start cases set the manager's fields before runLifecycleCheck, which reads
            	// them and then resets them; arg1 becomes cancelId.
            	manager.startedByManual = false;
            	manager.cancelId        = msg.arg1;
                manager.runLifecycleCheck();
            }
            break;
        case ReservedIds.MESSAGE_MANUAL_CHECK_START:
            {
            	manager.startedByManual = true;
            	manager.cancelId        = msg.arg1;
                manager.runLifecycleCheck();
            }
            break;
        case ReservedIds.MESSAGE_MARKET:
        	{
        		String url = "http://market.example/zhcn/apps/app-info?pack_name=" + manager.context.getPackageName();
        		LicenseManager.openUrl(manager.context, url);
        		// Queued rather than handled inline, so the stop runs after this message finishes.
        		this.sendEmptyMessage(ReservedIds.MESSAGE_STOP);
        	}
        	break;
        default:
            break;
        }
    	super.handleMessage(msg);
    }
}
