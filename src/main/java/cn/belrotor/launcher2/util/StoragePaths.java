/*
 * Singleton that maps partition codes to directories under a hidden folder on external storage
 * named after the app package.
 */
package cn.belrotor.launcher2.util;

import android.content.Context;
import android.os.Environment;

public class StoragePaths {
    private static StoragePaths instance;
    
    private Context context;
    private String storageRoot;
    
    private StoragePaths(Context context) {
        this.context = context;
    }
    
    public static StoragePaths getInstance(Context context) {
        if (instance == null) {
            instance = new StoragePaths(context);
        }
        return instance;
    }
    
    /**
     * @param partition the path type
     * @return the path for the partition; the storage root for unknown types.
     */
    public String getStoragePath(int partition) {
        // Rebuilt on each call from the external storage root, then "/.", then the package name
        // with dots turned to underscores. Package a.b gives root/.a_b, and partition 1 gives
        // root/.a_b/backups.
        storageRoot = Environment.getExternalStorageDirectory().toString() + "/.";
        // Without a context the root ends at "/." with no package name.
        if (context != null) {
            String appPackage = context.getApplicationContext().getPackageName();
            storageRoot += appPackage.replace('.', '_');
        }
        
        String storage = storageRoot;
        switch (partition) {
        case 1:
            storage = storage + "/backups";
            break;
        case 2:
            storage = storage + "/download";
            break;
        case 3:
            storage = storage + "/key";
            break;
        case 4:
            storage = storage + "/iconConfig";
            break;
        // Unknown codes, including 0, return the root itself.
        default:
            break;
        }
        
        return storage;
        
    }

}
