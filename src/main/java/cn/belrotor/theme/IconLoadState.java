package cn.belrotor.theme;

/**
 * The theme icon path of the last icon that AppDataManager.getActivityIcon took from the theme;
 * IconCache reads and clears it around each load.
 */
public class IconLoadState {
    public static String themeIconPath;
}
