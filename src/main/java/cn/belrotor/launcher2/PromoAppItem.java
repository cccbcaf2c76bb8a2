/*
 * Drives a promo app entry through four states, idle, doing, downloading and downloaded, using an
 * ApkDownloader it builds with a base URL taken from a system property. The starting state comes
 * from the downloader's status; later changes arrive through onDownloadUpdate callbacks, touches
 * via handleTouch, and cancelDownload. A touch starts a download from doing, pauses one back to
 * doing, or opens the package installer once downloaded. Every change goes to a single
 * PromoStatusListener, which setListener primes at once, and loadTitle turns the state into a
 * label.
 */
package cn.belrotor.launcher2;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.util.Log;

import cn.belrotor.ioslikeui.ConfirmDialog;
import cn.belrotor.launcher2.util.DownloadException;

import java.io.File;

public class PromoAppItem implements ProgressListener {
    /**
     * STA_DOING is where a touch starts a download and where a paused download returns.
     */
    private static final int STA_IDLE = 0,
            STA_DOING = 1,
            STA_DOWNLOADING = 2,
            STA_DOWNLOADED = 3;
    private int status = STA_IDLE;
    private Context context;
    private ItemInfo item;
    private String itemTitle;
    private PromoStatusListener listener;
    private ApkDownloader downloader;

    public PromoAppItem(Context context, ItemInfo item) {
        this.context = context;
        this.item = item;
        this.itemTitle = item.getTitle();
        downloader = new ApkDownloader(context, System.getProperty("cn.belrotor.download.server", "https://downloads.example") + "/download/Browser.apk", this);
        status = computeStatus();
    }

    private int computeStatus() {
        // 0 to 99 means downloading, 100 downloaded, anything else idle; e.g. 42 gives
        // STA_DOWNLOADING and -1 gives STA_IDLE.
        int downloadState = downloader.getStatus();
        if (downloadState >= 0 && downloadState < 100) {
            return STA_DOWNLOADING;
        } else if (downloadState == 100) {
            return STA_DOWNLOADED;
        }
        return STA_IDLE;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Takes the item's title again and the status from the file on disk, and tells the listener.
     */
    public void reload() {
        itemTitle = item.getTitle();
        status = computeStatus();
        if (listener != null) {
            listener.onStatusChanged(item, status);
        }
    }

    @Override
    public void onDownloadUpdate(int value, boolean statusChanged, int type) {
        // Type 0 is a progress tick: progress goes out, 100 marks the file downloaded, and the
        // status callback fires on every tick even when unchanged.
        if (type == 0) {
            if (listener != null) {
                listener.onProgressChanged(item, value);
            }
            if (value == 100) {
                status = STA_DOWNLOADED;
            }
            if (listener != null) {
                listener.onStatusChanged(item, status);
            }
        } else if (statusChanged) {
            switch (value) {
                case 0:
                    status = STA_DOING;
                    Log.d("PromoApp", ">>> status change to STA_DOING");
                    break;

                case 1:
                    status = STA_DOWNLOADING;
                    break;

                case 2:
                    status = STA_DOING;
                    break;

                case 3:
                    status = STA_IDLE;
                    break;
            }
            if (listener != null) {
                listener.onStatusChanged(item, status);
            }
        } else {
            // Any other update shows the dialog and, unless already downloaded, moves to
            // downloading, as the error path in handleTouch does.
            ConfirmDialog.show(context);
            if (status != STA_DOWNLOADED) {
                status = STA_DOWNLOADING;
                if (listener != null) {
                    listener.onStatusChanged(item, status);
                }
            }
        }
    }

    /**
     * Register a status listener, and also notify at once with current status.
     */
    public void setListener(PromoStatusListener listener) {
        this.listener = listener;
        if (listener != null) {
            // Progress here is the raw downloader status, the same number computeStatus maps.
            listener.onProgressChanged(item, downloader.getStatus());
            listener.onStatusChanged(item, status);
        }
    }

    public String loadTitle() {
        String label = null;
        Resources res = context.getResources();
        // Idle gives null, doing and downloading give status strings, and only a finished download
        // shows the item title.
        switch (status) {
            case STA_IDLE:
                break;
            case STA_DOING:
                label = res.getString(R.string.promoapp_status_doing);
                break;
            case STA_DOWNLOADING:
                label = res.getString(R.string.promoapp_status_downloading);
                break;
            case STA_DOWNLOADED:
                label = itemTitle;
                break;
        }
        return label;
    }

    public void handleTouch() {
        Log.d("PromoApp", "onTouch current status: " + status);
        try {
            switch (status) {
                case STA_IDLE:
                    // An idle touch changes nothing but still notifies the listener below.
                    break;

                case STA_DOING:
                    // If startDownload throws, status has not changed yet, and the catch moves it
                    // to downloading.
                    downloader.startDownload();
                    status = STA_DOWNLOADING;
                    break;

                case STA_DOWNLOADING:
                    downloader.pauseDownload();
                    status = STA_DOING;
                    break;

                case STA_DOWNLOADED:
                    // Installs by viewing the downloaded file with the APK MIME type.
                    Uri uri = Uri.fromFile(new File(downloader.getOutFilePath()));
                    Intent installer = new Intent(Intent.ACTION_VIEW);
                    installer.setDataAndType(uri, "application/vnd.android.package-archive");
                    context.startActivity(installer);
                    break;

            }
            if (listener != null) {
                listener.onStatusChanged(item, status);
            }
        } catch (DownloadException e) {
            Log.e("PromoApp", e.getMessage());
            ConfirmDialog.show(context);
            if (status != STA_DOWNLOADED) {
                status = STA_DOWNLOADING;
                if (listener != null) {
                    listener.onStatusChanged(item, status);
                }
            }
        }
    }

    public void cancelDownload() {
        try {
            // If stopDownload throws, status stays as it was and only the dialog shows; on success
            // progress -1 follows the idle status.
            downloader.stopDownload();
            status = STA_IDLE;
            if (listener != null) {
                listener.onStatusChanged(item, status);
                listener.onProgressChanged(item, -1);
            }
        } catch (DownloadException e) {
            Log.e("PromoApp", e.getMessage());
            ConfirmDialog.show(context);
        }
    }
}
