package cn.belrotor.data;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import cn.belrotor.lib.IconBuilder;
import cn.belrotor.lib.IconSize;
import cn.belrotor.theme.IconLoadState;
import cn.belrotor.theme.manager.prefs.ThemePrefs;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The icon factory of the current theme. A theme is "package/name" (the base theme is
 * mobi.ralvoto.launcher/base_theme, the launcher's own resources) or an installed theme package;
 * its resources name the pictures in these arrays:
 * ralvoto_tool_icons (the tool icons by index: 0 default icon, 3 folder, 5 icon mask, 4 cover,
 * 7 shadow, 12 shadow mask, 8/9 badges, 10 delete, 11 close, 16 tile, 17 toolbar...),
 * theme_icon_books (the icon backgrounds), ralvoto_theme (pairs of component and theme icon) and
 * ralvoto_theme_origion_icon (the theme icons offered to the icon designer).
 */
public class AppDataManager {
    public static final String BASE_THEME = "mobi.ralvoto.launcher/base_theme";

    private static final int INDEX_COVER = 4;
    private static final int INDEX_MASK = 5;
    private static final int INDEX_SHADOW = 7;
    private static final int INDEX_SHADOW_MASK = 12;

    private static AppDataManager instance;
    private static int handleIconSize;

    private final Context context;
    private final int iconSize;
    private String theme;
    private Resources themeRes;
    private String themePackage;
    private String[] toolIcons = new String[0];
    private String[] books = new String[0];
    private String[] themeIcons = new String[0];
    private final HashMap iconMap = new HashMap();
    private final HashMap bitmaps = new HashMap();
    private ArrayList apps;

    public AppDataManager(Context context, int iconSize) {
        this.context = context;
        this.iconSize = iconSize;
        instance = this;
    }

    public static AppDataManager getInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            AppDataManager manager = new AppDataManager(app, IconSize.getIconWidth());
            manager.setTheme(ThemePrefs.getCurrentTheme(app, BASE_THEME), 0);
        }
        return instance;
    }

    /**
     * The size of the handles (delete and close) drawn on icons.
     */
    public static void loadIconSize(Resources res, int dimenId) {
        handleIconSize = res.getDimensionPixelSize(dimenId);
    }

    /**
     * 2 = the theme component that marks an app as hidden in appmap_names.
     */
    public static ComponentName getSpecialComponent(int type) {
        if (type == 2) {
            return new ComponentName("mobi.ralvoto.launcher", "hidden");
        }
        return null;
    }

    /**
     * Loads the theme from its package; a missing package falls back to the base theme.
     */
    public void setTheme(String pkg, int marker) {
        if (pkg == null || pkg.length() == 0) {
            pkg = BASE_THEME;
        }
        String resPackage = pkg.indexOf('/') >= 0 ? pkg.substring(0, pkg.indexOf('/')) : pkg;
        Resources res;
        try {
            res = resPackage.equals(context.getPackageName()) ? context.getResources()
                    : context.createPackageContext(resPackage, 0).getResources();
        } catch (PackageManager.NameNotFoundException e) {
            pkg = BASE_THEME;
            resPackage = context.getPackageName();
            res = context.getResources();
        }
        theme = pkg;
        themePackage = resPackage;
        themeRes = res;
        bitmaps.clear();
        iconMap.clear();
        toolIcons = loadArray("ralvoto_tool_icons");
        books = loadArray("theme_icon_books");
        themeIcons = loadArray("ralvoto_theme_origion_icon");
        String[] pairs = loadArray("ralvoto_theme");
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            ComponentName cn = ComponentName.unflattenFromString(pairs[i]);
            if (cn != null) {
                iconMap.put(cn, pairs[i + 1]);
            }
        }
        ArrayList layers = new ArrayList();
        loadBooks(layers);
        IconBuilder.getInstance().setLayers(layers, null, null, getIconByIndex(INDEX_COVER),
                getIconByIndex(INDEX_SHADOW), getIconByIndex(INDEX_MASK));
        IconBuilder.getInstance().backdrop = getIconByIndex(INDEX_SHADOW_MASK);
    }

    public String getTheme() {
        return theme;
    }

    public String getThemeId() {
        return theme;
    }

    public String getCurrentTheme() {
        return theme;
    }

    private String[] loadArray(String name) {
        int id = themeRes.getIdentifier(name, "array", themePackage);
        if (id == 0) {
            return new String[0];
        }
        return themeRes.getStringArray(id);
    }

    /**
     * A picture of the theme by resource name, scaled to the icon size when size > 0; cached.
     */
    private Bitmap loadThemeBitmap(String name, int size) {
        if (name == null) {
            return null;
        }
        String key = name + "@" + size;
        Bitmap bitmap = (Bitmap) bitmaps.get(key);
        if (bitmap == null || bitmap.isRecycled()) {
            int id = themeRes.getIdentifier(name, "drawable", themePackage);
            if (id == 0) {
                return null;
            }
            bitmap = BitmapFactory.decodeResource(themeRes, id);
            if (bitmap != null && size > 0) {
                bitmap = scaleTo(bitmap, size);
            }
            bitmaps.put(key, bitmap);
        }
        return bitmap;
    }

    private Bitmap scaleTo(Bitmap bitmap, int size) {
        if (bitmap.getWidth() == size && bitmap.getHeight() == size) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, size, size, true);
    }

    public boolean hasIcon(ComponentName component) {
        return component != null && iconMap.containsKey(component);
    }

    public boolean containsComponent(ComponentName component) {
        return hasIcon(component);
    }

    /**
     * The theme's icon for the activity (its path is left in IconLoadState.themeIconPath), else
     * the activity's own icon made into a launcher icon; null when the activity is unknown.
     */
    public Bitmap getActivityIcon(ComponentName component) {
        String name = (String) iconMap.get(component);
        if (name != null) {
            Bitmap bitmap = loadThemeBitmap(name, iconSize);
            if (bitmap != null) {
                IconLoadState.themeIconPath = name;
                return bitmap;
            }
        }
        return getAppIcon(component);
    }

    public Bitmap getAppIcon(ComponentName component) {
        if (component == null) {
            return null;
        }
        try {
            Drawable d = context.getPackageManager().getActivityIcon(component);
            return drawableToBitmap(d, component.hashCode(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Under the base theme the icon is only scaled (the model composes it by its rule); another
     * theme composes it on a background chosen by key (simple when mode is 1).
     */
    public Bitmap scaleBitmap(Bitmap icon, int key, int mode) {
        if (icon == null) {
            return null;
        }
        Bitmap result = null;
        if (!BASE_THEME.equals(theme)) {
            result = IconBuilder.getInstance().compose(icon, key, mode == 1);
        }
        return result != null ? result : scaleTo(icon, iconSize);
    }

    public Bitmap createIconBitmap(Bitmap icon, int key, int mode) {
        return scaleBitmap(icon, key, mode);
    }

    public Bitmap drawableToBitmap(Drawable icon, int key, int mode) {
        if (icon == null) {
            return null;
        }
        Bitmap bitmap;
        if (icon instanceof BitmapDrawable && ((BitmapDrawable) icon).getBitmap() != null) {
            bitmap = ((BitmapDrawable) icon).getBitmap();
        } else {
            int w = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : iconSize;
            int h = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : iconSize;
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            icon.setBounds(0, 0, w, h);
            icon.draw(canvas);
        }
        return scaleBitmap(bitmap, key, mode);
    }

    /**
     * The tool icons (default icon, folder, mask, badges, delete and close handles...). The
     * default icon stands for an app's icon and takes the icon size.
     */
    public Bitmap getIconByIndex(int index) {
        if (index < 0 || index >= toolIcons.length) {
            return null;
        }
        int size = (index == 10 || index == 11) ? handleIconSize : index == 0 ? iconSize : 0;
        return loadThemeBitmap(toolIcons[index], size);
    }

    public Bitmap getBitmap(int index) {
        return getIconByIndex(index);
    }

    /**
     * The theme icons in the order loadThemeIcons lists them.
     */
    public Bitmap getIconById(int id) {
        if (id < 0 || id >= themeIcons.length) {
            return null;
        }
        return getThemeIcon(themeIcons[id]);
    }

    public Bitmap getIconByResource(int resId) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        return bitmap == null ? null : scaleTo(bitmap, iconSize);
    }

    public Bitmap getThemeIcon(String uri) {
        return loadThemeBitmap(uri, iconSize);
    }

    public Bitmap getIcon(String uri) {
        return getThemeIcon(uri);
    }

    /**
     * A background (book) by the name that loadBackgrounds lists.
     */
    public Bitmap getBitmap(String key) {
        return loadThemeBitmap(key, iconSize);
    }

    public Bitmap loadBitmap(String key) {
        return getBitmap(key);
    }

    public void loadBackgrounds(ArrayList list) {
        for (int i = 0; i < books.length; i++) {
            list.add(books[i]);
        }
    }

    public void loadBooks(ArrayList list) {
        for (int i = 0; i < books.length; i++) {
            Bitmap bitmap = getBitmap(books[i]);
            if (bitmap != null) {
                list.add(bitmap);
            }
        }
    }

    public void getIconBooks(ArrayList list) {
        loadBooks(list);
    }

    public void loadThemeIcons(ArrayList list) {
        for (int i = 0; i < themeIcons.length; i++) {
            list.add(themeIcons[i]);
        }
    }

    public void setApps(ArrayList list) {
        apps = list;
    }

    public boolean isToolbarMode() {
        return false;
    }

    public int getShadowColor() {
        return 0xff000000;
    }

    public float getShadowDx() {
        return 0f;
    }

    public float getShadowDy() {
        return 1f;
    }

    public float getShadowRadius() {
        return 2f;
    }

    public int getEmblemColor() {
        return 0xffff0000;
    }
}
