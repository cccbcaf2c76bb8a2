/*
 * Lazily creates one process-wide holder for the private home_settings preferences, which every
 * switch callback in this package reads and writes through getInstance.
 */
package cn.belrotor.launcher2.ui.ios.cb;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

public class SettingsHelper {
  private Resources resources;
  private SharedPreferences preferences;

  private static SettingsHelper instance = null;
  private Context appContext;

  private SettingsHelper(Context context) {
    appContext = context.getApplicationContext();
    resources = appContext.getResources();

    if (preferences == null) {
      preferences = context.getSharedPreferences("home_settings", Context.MODE_PRIVATE);
    }
  }

  /**
   * The context from the first call creates the instance. Contexts passed in later calls are
   * ignored.
   */
  public static SettingsHelper getInstance(Context context) {
    if (instance == null) {
      instance = new SettingsHelper(context);
    }
    return instance;
  }

  public SharedPreferences getPreferences() {
    return preferences;
  }
 
}
