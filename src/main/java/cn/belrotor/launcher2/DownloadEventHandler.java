/*
 * Turns messages from the download service into ProgressListener callbacks: arg1 is the mode,
 * where 0 means arg2 is a percentage, and arg2 is the value. Each message is logged, then passed
 * on only if a listener is set.
 */
package cn.belrotor.launcher2;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class DownloadEventHandler extends Handler {
    final ApkDownloader downloader;
    DownloadEventHandler(ApkDownloader downloader) {
        this.downloader = downloader;
    }
    @Override
    public void handleMessage(Message msg) {
        int downloadMode =  msg.arg1;
        int downloadValue =  msg.arg2;
        
        if (msg.arg1 == 0) {
            Log.d("handleMessage", "Downloaded " + msg.arg2 + "%");
        } else  {
            Log.d("handleMessage", 
                "Response " + downloadMode + " " + downloadValue);
        }
                
        if (downloader.listener != null) {
            downloader.listener.onDownloadUpdate(downloadValue, 
                msg.arg1 == 0,
                downloadMode);
        }    
    }
}
