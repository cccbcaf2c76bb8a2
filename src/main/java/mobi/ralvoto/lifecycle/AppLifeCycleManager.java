/*
 * Holds one process-wide manager that turns license checks and dialog clicks into messages on its
 * handler, which then runs a check or stops the lifecycle. checkLifecycle and startManually post
 * start messages. The handler copies the message's arg1 into cancelId and sets startedByManual
 * before calling runLifecycleCheck, which passes both to the task service and then resets them.
 * Registered callbacks hear onStart when added and onStop when the handler notifies them.
 */
package mobi.ralvoto.lifecycle;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;

import mobi.ralvoto.license.LicenseManager;
import mobi.ralvoto.utils.TaskReceiver;

public class AppLifeCycleManager {

	/**
	 * Kept from the first getInstance call; later calls ignore their context argument.
	 */
	Context context = null;

    /**
     * Set by the handler just before runLifecycleCheck reads them, and reset to these defaults
     * after every check.
     */
    boolean startedByManual = false;
    int     cancelId        = ReservedIds.VALUE_FORCE_STOP_ID;
	
	private static AppLifeCycleManager instance = null;
	
	/**
	 * Raw list of LifecycleCallback objects, guarded by locking on the list itself.
	 */
	private ArrayList listeners = new ArrayList();
	
	private View.OnClickListener cancelListener  = new DismissClickListener(this);
    private View.OnClickListener retryListener   = new ConfirmClickListener(this);
    
    private Handler handler 	 = new LifecycleHandler(this);
	private TaskReceiver receiver= new TaskReceiver();
    
    private AppLifeCycleManager(Context context) {
		this.context = context;
		init();
    }
    
    public static synchronized AppLifeCycleManager getInstance(Context context) {
    	if(instance == null) {
    		instance = new AppLifeCycleManager(context);
    	}
    	return instance;
    }
    
    private void init() {
    	
    	//Filter and register the receiver for task service
    	registerReceiver();
    }
    
    /**
     * Copies the listeners under the lock so that onStop calls run outside it; returns null when
     * none are registered.
     */
    private Object[] snapshotListeners() {
    	Object[] listenersSnapshot = null;
        synchronized(listeners) {
           if(listeners.size() > 0) {
              listenersSnapshot = listeners.toArray();
           }
           return listenersSnapshot;
        }
    }
    
    /**
     * A licensed app posts an automatic start with the force-stop id. Otherwise the default dialog
     * appears: its positive button posts MESSAGE_STOP through cancelListener, and its close button
     * posts a manual check through retryListener.
     */
    public synchronized void checkLifecycle() {
        if (LicenseManager.isValid(context)) {
        	sendCommand(ReservedIds.MESSAGE_CHECK_START, ReservedIds.VALUE_FORCE_STOP_ID, 0);
        } else {
        	DialogHelper.showDefaultDialog(context, cancelListener, retryListener);
        }
    }
    
    public void sendCommand(int command, int par1, int par2) {
    	Message msg = handler.obtainMessage(command, par1, par2);
    	handler.sendMessage(msg);
    }

    public void addListener(LifecycleCallback callback) {
  	    synchronized(listeners) {
            listeners.add(callback);
            callback.onStart();
        }
    }

    public synchronized void startManually() {
    	sendCommand(ReservedIds.MESSAGE_MANUAL_CHECK_START, ReservedIds.VALUE_MANUAL_START_ID, 0);
    }
	
    public synchronized void runLifecycleCheck() {
    	Log.d("AppLifeCycleManager","requestLifecycleChecker StartByManual = "+startedByManual+" CancelID = "+cancelId);
    	boolean status = LicenseManager.startTaskService(context, startedByManual, cancelId);
    	startedByManual = false;
    	cancelId        = ReservedIds.VALUE_FORCE_STOP_ID;
        // A false result shows the rate dialog, whose positive button posts MESSAGE_MARKET.
        if (!status) {
        	DialogHelper.showRateDialog(context, cancelListener, new RateClickListener(this));
        }
    }
    
	void notifyListeners() {
		Object[] stoppers = snapshotListeners();
      
        if(null != stoppers) {
    	    for (int i = 0; i < stoppers.length; i++) {
    	   	    ((LifecycleCallback)stoppers[i]).onStop();
    	    }
        }
	}

	public void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("task_receiver_action");
		context.registerReceiver(receiver, filter);
	}
    
	public void unregisterReceiver() {
		context.unregisterReceiver(receiver);
	}
}
