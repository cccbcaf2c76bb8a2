/*
 * Counts call-log rows that are missed calls still flagged new, and reports changes to a single
 * listener. registerObserver must run first with a non-null context, because countNewCalls and
 * unregisterObserver use the stored context; it takes an initial count and subscribes to the
 * call-log URI. Each provider change makes onChange requery and pass this observer and the fresh
 * count to the listener. CallLogObserverHolder keeps the shared instance, and the static Handler
 * binds to the looper of the thread that first loads this class.
 */
package cn.belrotor.launcher2;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.provider.CallLog;
import android.widget.Toast;

public class CallLogObserver extends ContentObserver implements ObservableConverter {
	private static final String[] PROJECTION = new String[] {CallLog.Calls.TYPE, CallLog.Calls.NEW};
	private Context context;

	private int newCallCount;
	private static Handler handler = new Handler();
	CallLogObserver(){
		 super(handler);
	}
	private ChangeListener listener;
	public static CallLogObserver getInstance(){
		return CallLogObserverHolder.instance;
	}
	@Override
	public Object convert(Object object) {
		return countNewCalls();
	}

	public void registerObserver(Context context) {
		if(context != null){
			this.context = context;
			newCallCount = countNewCalls();
			this.context.getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, false,
				CallLogObserver.this);
		}
	}

	@Override
	public void addListener(ChangeListener listener) {
		// Only the first listener is kept; later ones are ignored until removeListener clears the
		// slot.
		if(this.listener == null)
		this.listener = listener;
	}

	public void notifyListener(Object oldValue, Object newValue) {
		if(listener != null)
		listener.onChanged(oldValue, newValue);
	}

	public void unregisterObserver() {
		context.getContentResolver().unregisterContentObserver(CallLogObserver.this);
	}

	@Override
	public void removeListener(ChangeListener listener) {
		// Clears the slot whatever listener is passed in.
		this.listener = null;
	}

	@Override
	public void onChange(boolean selfChange) {
		if(listener != null){
			this.notifyListener(this, countNewCalls());
		}
	}
	private int countNewCalls() {
		int count = 0;
		Cursor cursor = null;
		try {
			// If the query throws, a toast is shown and cursor stays null, so the count is 0; type
			// 3 is CallLog.Calls.MISSED_TYPE.
			cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
				PROJECTION, "type=3 and new=1", null, null);
		} catch (Exception e) {
			Toast.makeText(context, R.string.security_exception, Toast.LENGTH_SHORT).show();
		}

		if (cursor != null) {
			count = cursor.getCount();
			cursor.close();
		}
		return count;
	}
}
