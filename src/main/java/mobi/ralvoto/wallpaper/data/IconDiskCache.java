/*
 * Caches downloaded icon bytes as files in a directory on external storage, naming each file by
 * the last path segment of its URL followed by the URL's hash code. cacheIcon stores raw bytes,
 * loadCachedBitmap decodes a cached file into a Bitmap, getCachedFile returns the File once it
 * appears complete, and clearCache empties the directory. All four first call
 * ensureCacheDirectory, which resolves the shared static cacheDir and creates the directory on
 * first use, so a URL maps to the same file in each method.
 */
package mobi.ralvoto.wallpaper.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class IconDiskCache {
	private static boolean loggingEnabled = true;
	
	private static File cacheDir;
	private static String externalRoot = "/sdcard";
	private static String cacheSubPath = "/.examplelauncher/onlineWallpaper";
    
    /**
     * Returns false when the storage state is null or the directory can't be created. On that
     * failure cacheDir is reset to null so a later call tries again; once set, cacheDir is reused
     * and only externalRoot is refreshed.
     */
    private static boolean ensureCacheDirectory() {
    	if(Environment.getExternalStorageState() == null) {
    		return false;
    	}
    	
    	externalRoot = Environment.getExternalStorageDirectory().toString();
    	
    	if(cacheDir == null) {
    		cacheDir = new File(externalRoot + cacheSubPath);
    		if(!cacheDir.exists()) {
    			boolean success = cacheDir.mkdirs();
    			if(!success) {
    				cacheDir = null;
    				return false;
    			}
    		}
    	}
    	
    	return true;
    }//end ensureCacheDirectory
    
    /**
     * Returns the text after the last '/', or null when the URL has no '/'. For example,
     * 'a/b/c.png' gives 'c.png', so the file is named 'c.png' plus the hash code, while a URL
     * without a slash gives a name starting with 'null'.
     */
    private static String lastPathSegment(String url) {
    	String[] segments = url.split("/");
    	return (segments.length-1 > 0)?segments[segments.length-1]:null;
    }
    
    /**
     * 
     * @param url
     * @return bitmap | null
     */
    public static Bitmap loadCachedBitmap(Context context, String url) {
    	Bitmap bitmap = null;
    	
    	if(ensureCacheDirectory()) {
    		String fileName = lastPathSegment(url)+url.hashCode();
    		
    		String filePathName = cacheDir+"/"+fileName;
    		File f = new File(filePathName);
    		if(f.exists()) {
    			if(loggingEnabled) {
    				Log.d("tag", "======readCacheIconFromSDCard==fileName========" + fileName);
    			}
    			
    			try{
    				bitmap = BitmapFactory.decodeFile(filePathName);
    			}catch (OutOfMemoryError e) {
					System.gc();
					e.printStackTrace();
				}
    		}
    	}
    	
    	return bitmap;
    }//end loadCachedBitmap(String)
    
    /**
     * 
     * @param url
     * @return image file | null
     */
    public static File getCachedFile(String url) {
    	File file = null;

    	if(ensureCacheDirectory() && url != null) {
    		String fileName = lastPathSegment(url)+url.hashCode();
    		
    		String filePathName = cacheDir+"/"+fileName;
    		File f = new File(filePathName);
    		if(f.exists() && f.canRead()) {
    			// The length is sampled twice, 10 ms apart; a file that is still being written
    			// grows between the samples and is reported as absent.
    			long length = f.length();
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if(length < f.length()) {
					return null; //file is still growing
				}
				
    			return f;
    		}
    	}
    	
    	return file;
    }
    
    public static void clearCache(Context context) {
    	try {
    		if(ensureCacheDirectory()) {
    			File[] files = cacheDir.listFiles();
        		if ( files != null ) {
        			for ( int i = 0; i < files.length; i++ ) {
        				files[i].delete();
        			}
        		}
    		}
    		
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    /**
     * 
     * @param url
     * @param data
     */
    public static void cacheIcon(String url, byte[] data) {
    	if(ensureCacheDirectory()) {
    		String fileName = lastPathSegment(url)+url.hashCode();
    	
    		if(loggingEnabled)
    			Log.d("tag", "======cacheIconToSDCard===fileName========" + fileName);
    	
    		File file = new File(cacheDir + "/" + fileName);
    		if (!file.exists()) {
    			try {
    				if (!file.createNewFile()){
    					return ;
    				}
    			} catch (IOException e) {
    				e.printStackTrace();
    			}
    		}

    		FileOutputStream fos = null;
    		// When a write fails, the partial file is deleted so later lookups do not find
    		// incomplete data.
    		try {
    			fos = new FileOutputStream(file);
    			fos.write(data);
    			fos.flush();
    			fos.close();
    		} catch (FileNotFoundException e) {
    			e.printStackTrace();
    		} catch (IOException e) {
    			e.printStackTrace();
    			if (fos != null) {
    				try {
    					fos.close();
    				} catch (IOException e2) {
    					e2.printStackTrace();
    				}
    			}
    			file.delete();
    		}
    	}
    }//end cacheIcon(String, byte[])
}
