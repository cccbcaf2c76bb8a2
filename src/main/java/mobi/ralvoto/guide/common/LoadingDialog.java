package mobi.ralvoto.guide.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.List;

import mobi.ralvoto.guide.data.GuideItem;
import mobi.ralvoto.launcher.R;

/**
 * The guide's wait dialog: a message and one button. It shows while the guide loads, and while
 * the picked items download one after another, telling its DownloadListener how each goes.
 */
public class LoadingDialog extends Dialog {
	/** Told, on the main thread, how the downloads go. */
	public interface DownloadListener {
		void onProgress(GuideItem item, int percent);

		void onDownloaded(GuideItem item, File file);

		void onFailed(GuideItem item);

		void onFinished();
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private DownloadListener downloadListener;
	volatile boolean cancelled;

	private LoadingDialog(Context context) {
		super(context);
	}

	/** Builds the dialog with its message and shows it. */
	public static LoadingDialog create(Context context, String message, boolean cancelable) {
		LoadingDialog dialog = new LoadingDialog(context);
		dialog.setContentView(R.layout.guide_loading_dialog);
		dialog.setCancelable(cancelable);
		dialog.setMessage(message);
		dialog.show();
		return dialog;
	}

	public void setMessage(String message) {
		((TextView) findViewById(R.id.guide_dialog_message)).setText(message);
	}

	public void setDownloadListener(DownloadListener listener) {
		downloadListener = listener;
	}

	/** Stops the downloads under way; the one running is dropped. */
	public void cancelDownload() {
		cancelled = true;
	}

	/** Shows the dialog and downloads the items' files one after another. */
	public void download(final List<GuideItem> items) {
		cancelled = false;
		show();
		final GuideLoader loader = new GuideLoader(getContext());
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (final GuideItem item : items) {
					if (cancelled) {
						break;
					}
					try {
						final File file = loader.download(item.getUrl(), item.getPackageName(), new GuideLoader.ProgressListener() {
							@Override
							public boolean onProgress(final int percent) {
								handler.post(new Runnable() {
									@Override
									public void run() {
										downloadListener.onProgress(item, percent);
									}
								});
								return !cancelled;
							}
						});
						handler.post(new Runnable() {
							@Override
							public void run() {
								downloadListener.onDownloaded(item, file);
							}
						});
					} catch (IOException e) {
						e.printStackTrace();
						handler.post(new Runnable() {
							@Override
							public void run() {
								downloadListener.onFailed(item);
							}
						});
					}
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						downloadListener.onFinished();
					}
				});
			}
		}).start();
	}
}
