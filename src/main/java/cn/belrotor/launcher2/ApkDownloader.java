/*
 * Drives an APK download that the HttpDownloader service carries out. The constructor fixes the
 * output file path on external storage and a sibling ".meta" path. Start, pause and stop each send
 * one command code in an Intent that also carries the URL, the output path and a Messenger. The
 * service replies through that Messenger to a DownloadEventHandler, which forwards each reply to
 * the ProgressListener, while getStatus asks HttpDownloader directly using the two paths.
 */
package cn.belrotor.launcher2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Messenger;
import android.util.Log;

import cn.belrotor.launcher2.service.HttpDownloader;
import cn.belrotor.launcher2.util.DownloadException;

import java.io.File;

public class ApkDownloader {
    /**
     * Created with the field, so the handler binds to the Looper of the thread that constructs
     * this object, and replies are delivered on that thread.
     */
    private Handler handler = new DownloadEventHandler(this);
    private Messenger messenger = new Messenger(handler);
    private Context context;
    private String url;
    ProgressListener listener;
    private String outFilePath; //out file path
    private String metaPath;
    
    public ApkDownloader(Context context, String url, ProgressListener listener) {            
        this.context = context;
        this.url = url;            
        this.listener = listener;
        
        outFilePath = createOutFilePath();            
        metaPath = outFilePath + ".meta";
    }    
    
    /**
     * A null output path means storage was unavailable when the object was built, so in that case
     * every control method fails with DownloadException instead of starting the service.
     */
    private void sendCommand(int command) throws DownloadException {
        if (outFilePath == null) {
            throw new DownloadException("Can't access SD Card.");
        }

        Intent localIntent = new Intent(context, HttpDownloader.class);
        localIntent.setData(Uri.parse(url));
        localIntent.putExtra( "cn.belrotor.launcher2.service.HttpDownloader.COMMAND", command );
        localIntent.putExtra( "cn.belrotor.launcher2.service.HttpDownloader.OUT_FILE_PATH", outFilePath );
        localIntent.putExtra( "cn.belrotor.launcher2.service.HttpDownloader.NOTIFY_MESSENGER", messenger );       
        context.startService(localIntent);         
    }
    
    /**
     * Returns null when external storage is not mounted or the folder cannot be created; an
     * existing folder is reused as is.
     */
    private String createOutFilePath() {
        String outFilePath = null;
        String sdStatus = Environment.getExternalStorageState();
        if (sdStatus != null && sdStatus.equals(Environment.MEDIA_MOUNTED)) {
        	String folderPath = LauncherApplication.getUtilHelper().getStoragePath(2);
        	File folder = new File(folderPath);
        	if (!folder.exists()) {
        		try {
	    			boolean res = folder.mkdirs();
	    			if (res == false) {
	    				Log.e("getOutfilePath","create folder " + folderPath + " failed");
	        			return null;
	    			}
        		} catch(SecurityException e) {
        			Log.e("getOutfilePath","create folder " + folderPath + " failed: " + e.toString());
        			return null;
        		}
        	}
        	outFilePath = folderPath + "/RalvotoBrowser.apk";
        }
        return outFilePath;
    }
    
    public int getStatus() {
        return HttpDownloader.getStatus(metaPath, outFilePath);
    }

    public void startDownload() throws DownloadException {
        sendCommand(1);            
    }
    
    public void pauseDownload() throws DownloadException {
        sendCommand(2);
    }
    
    public void stopDownload() throws DownloadException {
        sendCommand(3);
    }
    
    public String getOutFilePath() {
        return outFilePath;
    }
}
