/*
 * Shows a short toast with the first string passed to execute: the background step only stores and
 * returns it, and onPostExecute displays it on the main thread. execute needs at least one String
 * argument.
 */
package mobi.ralvoto.license;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

class ToastTask extends AsyncTask {
	
	Context context;
	String lastMessage;
	
	public ToastTask(Context context) {
		this.context = context;
	}

	protected String storeMessage(String... text) {
		lastMessage = text[0];
		return lastMessage;
	}
	
	protected void showToast(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected Object doInBackground(Object... params) {
		return storeMessage((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		showToast((String) result);
	}
	
}
