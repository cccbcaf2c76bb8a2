/*
 * Runnable that deletes the rows the URI addresses through the resolver, with no selection; run
 * reads only the resolver and the URI, not the model.
 */
package cn.belrotor.launcher2;

import android.content.ContentResolver;
import android.net.Uri;

class DeleteUriTask2 implements Runnable {
	final LauncherModel model;
	final ContentResolver resolver;
	final Uri uri;
	
	DeleteUriTask2(LauncherModel model, ContentResolver resolver, Uri uri) {
		this.model = model;
		this.resolver = resolver;
		this.uri = uri;
	}
	
	@Override
	public void run() {
        resolver.delete(uri, null, null);
	}
}
