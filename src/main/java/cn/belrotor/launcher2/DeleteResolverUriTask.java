/*
 * Runnable that deletes the rows the given URI addresses through the given ContentResolver, with
 * no selection, when it is run.
 */
package cn.belrotor.launcher2;

import android.content.ContentResolver;
import android.net.Uri;

final class DeleteResolverUriTask implements Runnable
{
	final ContentResolver resolver;
	final Uri uri;

	DeleteResolverUriTask(ContentResolver resolver, Uri uri)
	{
		this.resolver = resolver;
		this.uri = uri;
	}

	public void run()
	{
		resolver.delete(uri, null, null);
	}
}
