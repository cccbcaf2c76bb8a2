/*
 * Builds one lazily created configuration. The constructor picks the resource source and reads
 * optional feature values by resource name, with defaults for missing ones; configureForDevice
 * then chooses a tablet or phone layout. That choice uses a stored pad_switch preference when one
 * exists, otherwise manufacturer and model rules or an estimated diagonal above 6.5 inches.
 * initPad or initPhone then fills in the grid counts, item sizes, toolbar defaults and search
 * hint. The static padMode records the choice, and updateSearchHint reads it later.
 */
package cn.belrotor.launcher2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.belrotor.launcher2.util.DebugLog;
import mobi.ralvoto.launcher.R;

/**
 * Process-wide layout and feature settings. Values come from the cn.belrotor.launcherAux package
 * when it is available, otherwise from this app's own resources.
 */
public class LauncherConfig
{
    /**
     * Created by the first getInstance call, so that call's Context decides every value.
     */
    private static LauncherConfig instance = null;
    /**
     * Static so it can be read without the instance; configureForDevice sets it and
     * updateSearchHint reads it.
     */
    public static boolean padMode = false;

    /**
     * Replaced by this app's package name when the other package cannot be used, so every later
     * lookup by name searches whichever package supplied the resources.
     */
    private String resourcePackage = "cn.belrotor.launcherAux";

    private Resources resources;
    private Context packageContext;

    /**
     * Grid sizes set by initPad or initPhone; initItemSizes divides by columnCount and rowCount,
     * so these must be set first.
     */
    int columnCount;
    int rowCount;
    int shortcutColumns;
    int smallColumns;
    int smallRows;

    int smallShortcuts;

    /**
     * These defaults are overwritten during construction by whichever init method runs.
     */
    public int iconSize = 89;
    /** The screen's size in pixels. */
    public int width;
    public int height;

    public int iconWidth = 89;    
    public int itemWidth = 89;
    public int itemHeight = 89;
    public int itemPadding = 16;
    public int itemTextSize = 18;

    /**
     * Null when the resource source has no desktop_icon_order XML, in which case ApplicationScore
     * opens its own.
     */
    final XmlResourceParser desktopIconOrderXml;
    /**
     * Attribute ids for alias and score, in the order ApplicationScore reads them; an entry is -1
     * when the other package lacks that attr.
     */
    final int[] styleableIds = new int[2];
    
    public boolean supportsLandscape = false;
    public boolean supportsLockScreen = false;

    /**
     * Set to -1 when the integer resource is absent.
     */
    final int taskbarItemsPerPage;

    final boolean hasMusicBar;
    final boolean hasSwitchBar;
    final String[] switchNames;
    final TypedArray defaultIconMap;

    /**
     * Not final because initPad or initPhone may replace these with this app's pad or phone
     * defaults.
     */
    String[] toolbarItems;
    int toolbarIconsNumber;

    final String[] hiddenPreferences;
    final String[] defaultOffPreferences;
    final boolean hasSettingsPreference;
    public String searchHint;

    final boolean supportsApkInstaller;
    final boolean setWallpaperFirstTime;
    final String customThemePackage;
    final boolean doubleBackShowsTaskbar;
    final boolean showToolbarShadow;
    public final boolean vibrationDisabled;
    final boolean setupFolderFirst;

    // pairs of manufacturer pattern and tablet model pattern
    String[] deviceRules = new String[]{
            "google", "7|10",
            "asus", "nexus|pad",
            "htc", "jetstream|twitter",
            "samsung", "tab|8000|8010|5110|5100|6200|3108|869|6800|1000|6210|3100|3110|739|7511|7510|5100",
            "generic", "kindle",
            "lenovo", "pad|ideatab",
            "moto", "xoom",
            "acer", "a100",
            "amazon", "kindle"
    };

    private final SharedPreferences preferences;

    private LauncherConfig(Context context){
        preferences = context.getSharedPreferences("home_settings", Context.MODE_PRIVATE);
        // Null when the other package is not installed.
        resources = loadResources(context);

        if(resources != null)
        {
            try {
                // A package context is needed as well; if it cannot be created, the check below
                // falls back to local resources even though loading them worked.
                packageContext = context.createPackageContext(resourcePackage, Context.CONTEXT_IGNORE_SECURITY);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        // The resources and the package context must come from one source, so if either fails, all
        // three fields are reset to this app.
        if(resources == null || packageContext == null)
        {
            resources = context.getResources();
            resourcePackage = context.getPackageName();
            packageContext = context;
        }

        desktopIconOrderXml = getXml("desktop_icon_order");

        // This identity check tells whether the local fallback was taken: local builds use
        // compiled attr ids, and the other package's ids are looked up by name.
        if(packageContext == context) {
            styleableIds[0] = R.attr.alias;
            styleableIds[1] = R.attr.score;
        }
        else {
            styleableIds[0] = getAttrId("alias");
            styleableIds[1] = getAttrId("score");
        }
        taskbarItemsPerPage = getInteger("taskbar_items_per_page");
        hasMusicBar = getBooleanOrFalse("has_musicbar");
        hasSwitchBar = getBooleanOrFalse("has_switchbar");
        switchNames = getStringArray("switches_array");
        defaultIconMap = getTypedArray("default_icon_map");

        toolbarItems = getStringArray("default_toolbar");
        toolbarIconsNumber = getInteger("toolbar_icons_number");
        hiddenPreferences = getStringArray("settings_preference_hidden_array");
        defaultOffPreferences = getStringArray("settings_preference_defaultoff_array");

        hasSettingsPreference = getBooleanOrFalse("has_settings_preference");

        // Local builds leave searchHint null here so that initPad or initPhone fills it in.
        if(packageContext != context) {
            searchHint = getString("search_hint");
        }

        supportsApkInstaller = getBoolean("support_apk_installer", false);
        setWallpaperFirstTime = getBooleanOrFalse("set_wallpaper_in_first_time");

        customThemePackage = getString("custom_default_theme_package");

        doubleBackShowsTaskbar = getBooleanOrFalse("double_back_to_show_taskbar");
        showToolbarShadow = getBooleanOrFalse("show_shadow_of_toolbar");

        vibrationDisabled = getBoolean("disable_vibration", false);

        supportsLockScreen = getBoolean("support_lock_screen", false);

        setupFolderFirst = getBoolean("setup_folder_first", false);
        // Must run last, because initPad and initPhone read toolbarItems and searchHint as set
        // above.
        configureForDevice(context);
    }

    private int getInteger(String resName)
    {
        return getIntegerOrDefault(resName, -1);
    }

    private int getIntegerOrDefault(String resName, int def)
    {
        // getIdentifier returns 0 when no resource of that name and type exists in
        // resourcePackage, and each lookup helper here tests for that.
        int id = resources.getIdentifier(resName, "integer", resourcePackage);
        if(id != 0)
            return resources.getInteger(id);
        return def;
    }

    /**
     * Later calls ignore their Context argument and return the first instance.
     */
    public static LauncherConfig getInstance(Context context) {

        if(instance == null) {
            instance = new LauncherConfig(context);
        }

        return instance;
    }


    /**
     * True when some rule's first pattern is found in the manufacturer or the model and its second
     * pattern is found in the model. Patterns are case-insensitive substring searches, so a model
     * string alone can satisfy both halves of a rule. All rules are checked, even after a match.
     */
    private boolean matchesDevice(String manufacturer, String device) {
        boolean result = false;
        Log.d("tag", "match ?: " + manufacturer + " " + device);
        // Steps by two because deviceRules holds pattern pairs, so its length must be even.
        for(int i = 0; i < deviceRules.length; i+=2) {
            Pattern pattern = Pattern.compile(deviceRules[i], Pattern.CASE_INSENSITIVE);
            Matcher model = pattern.matcher(device);
            Matcher camera = pattern.matcher(manufacturer);
            if(model.find() || camera.find()) {
                Log.d("tag", "match : " + manufacturer + " " + device + " index " + i + " man name " + deviceRules[i]);
                pattern = Pattern.compile(deviceRules[i+1], Pattern.CASE_INSENSITIVE);
                model = pattern.matcher(device);
                if(model.find()) {
                    Log.d("tag", "match : " + device + " index " + i + " device name " + deviceRules[i+1]);
                    result = true;
                }
            }
        }

        return result;
    }

    private boolean hasResource(String resName, String type) {
        return resources.getIdentifier(resName, type, resourcePackage) != 0;
    }

    private boolean getBoolean(String resName, boolean def)
    {
        boolean result = def;
        int id = resources.getIdentifier(resName, "bool", resourcePackage);
        if(id != 0)
            result = resources.getBoolean(id);
        return result;
    }

    private boolean getBooleanOrFalse(String resName)
    {
        return getBoolean(resName, false);
    }

    private String getString(String resName)
    {
        int id = resources.getIdentifier(resName, "string", resourcePackage);
        if(id != 0)
            return resources.getString(id);
        return null;
    }

    private int getAttrId(String resName)
    {
        int id = resources.getIdentifier(resName, "attr", resourcePackage);
        return id != 0 ? id : -1;
    }

    private String[] getStringArray(String resName)
    {
        int id = resources.getIdentifier(resName, "array", resourcePackage);
        if(id != 0)
            return resources.getStringArray(id);
        return null;
    }

    private TypedArray getTypedArray(String resName)
    {
        int id = resources.getIdentifier(resName, "array", resourcePackage);
        if(id != 0)
            return resources.obtainTypedArray(id);
        return null;
    }

    private XmlResourceParser getXml(String resName)
    {
        int id = resources.getIdentifier(resName, "xml", resourcePackage);
        if(id != 0)
            return resources.getXml(id);
        return null;
    }

    /**
     * Returns null when the other package is not installed; the exception is swallowed so
     * construction goes on with local resources.
     */
    private Resources loadResources(Context context)
    {
        Resources result = null;
        PackageManager pm = context.getPackageManager();

        try {
            result = pm.getResourcesForApplication(resourcePackage);
        } catch (PackageManager.NameNotFoundException e) {  
        
        }
        
        return result;
    }

    /**
     * Tablet layout with a fixed 4x5 grid and 5 small columns and rows. Item sizes come from
     * initItemSizes, and LayoutConfig.configureLegacy then supplies the final icon size.
     */
    private void initPad(Context context, int screenWidth, int screenHeight, float scaledDensity)
    {
        DebugLog.log("tag","====================================== init for pad");
        // A missing landscape flag allows landscape; a present flag is used as it stands.
        if(hasResource("support_landscape_and_portrait", "bool"))
            supportsLandscape = getBooleanOrFalse("support_landscape_and_portrait");
        else
            supportsLandscape = true;

        // Local builds always take the pad toolbar defaults; the other package gets them only when
        // it supplied no default_toolbar.
        if(!("cn.belrotor.launcherAux".equals(resourcePackage)) || ("cn.belrotor.launcherAux".equals(resourcePackage) && toolbarItems == null)) {
            toolbarItems = context.getResources().getStringArray(R.array.default_toolbar_pad);
            toolbarIconsNumber = context.getResources().getInteger(R.integer.toolbar_items_number_perpage_pad);
        }

        columnCount = 4;
        rowCount = 5;

        shortcutColumns = 4;
        smallColumns = 5;
        smallRows = smallColumns;

        smallShortcuts = shortcutColumns;

        if(searchHint == null) {
            searchHint = context.getResources().getString(R.string.search_hint_pad);
        }

        initItemSizes(context, screenWidth, screenHeight, scaledDensity);

        LayoutConfig.configureLegacy(context);

        iconSize = LayoutConfig.iconSize;
        iconWidth = iconSize;
    }

    /**
     * Phone layout with 4 columns and 4 or 5 rows. Item sizes come from this app's dimension
     * resources and are rescaled from the screen on large, non-mid-size screens;
     * LayoutConfig.configure sets the final icon size.
     */
    private void initPhone(Context context, int screenWidth, int screenHeight, float scaledDensity)
    {
        DebugLog.log("tag","====================================== init for phone");
        int screenSmall = screenWidth < screenHeight ? screenWidth : screenHeight;
        int screenLarge = screenWidth < screenHeight ? screenHeight : screenWidth;

        if(!("cn.belrotor.launcherAux".equals(resourcePackage)) || ("cn.belrotor.launcherAux".equals(resourcePackage) && toolbarItems == null)) {
            toolbarItems = context.getResources().getStringArray(R.array.default_toolbar_phone);
            toolbarIconsNumber = context.getResources().getInteger(R.integer.toolbar_items_number_perpage_phone);
        }
        columnCount = 4;
        rowCount = 4;
        // Tall screens get a fifth row: 1080x1920 passes, with 1920 > 900, 1080 > 500 and a ratio
        // of 1.78 >= 1.7, while 480x800 fails the 900 test.
        if(screenLarge > 900 && screenSmall > 500 && (float)screenLarge / screenSmall >= 1.7f) {
            rowCount = 5;
        }
        shortcutColumns = 4;
        smallColumns = 3;
        smallRows = 4;
        smallShortcuts = 3;

        if(searchHint == null) {
            searchHint = context.getResources().getString(R.string.search_hint);
        }

        // For example, a 720-pixel short side gives 720*89/480 = 133, and integer division
        // truncates.
        iconWidth = (screenSmall * 89) / 480;
        iconSize = iconWidth;
        itemWidth = context.getResources().getDimensionPixelSize(R.dimen.app_cell_width);
        itemHeight = context.getResources().getDimensionPixelSize(R.dimen.app_cell_height);
        itemPadding = context.getResources().getDimensionPixelSize(R.dimen.app_cell_content_padding_left_right);
        itemTextSize = context.getResources().getDimensionPixelSize(R.dimen.app_item_text_size);
        // Converts pixels to scaled units by dividing by scaledDensity, truncating.
        itemTextSize = (int)(itemTextSize / scaledDensity);
        // Applies to screens whose long side is at least 900 or short side at least 580, outside
        // the mid-size band. For 1080x1920, itemWidth is 270 - 16 = 254, iconWidth 185 and
        // itemHeight 185 + 92 = 277.
        if (!isMidSizeScreen(screenWidth, screenHeight) && isLargeScreen(screenWidth, screenHeight)) {
            itemWidth = (screenSmall / columnCount) - ((screenSmall / columnCount) >> 4);
            iconWidth = (int) (itemWidth * 0.73f);
            iconSize = iconWidth;
            itemHeight = iconWidth + (iconSize >> 1);
            int textSize = (int) ((iconSize >> 2) / scaledDensity);
            // Keeps the smaller of the dimension-based and icon-based text sizes.
            itemTextSize = textSize >= itemTextSize ? itemTextSize : textSize;
        }
        DebugLog.log("tag","============itemTextSize=========" + itemTextSize);
        LayoutConfig.configure(context);
        // Icon sizes computed above are replaced by LayoutConfig's value, while the item sizes
        // stay.
        iconWidth = LayoutConfig.iconSize;
        iconSize = iconWidth;
    }

    /**
     * Inclusive band of a long side of 900 to 960 and a short side of 580 to 640, so 600x960 is
     * mid-size and 1080x1920 is not.
     */
    private boolean isMidSizeScreen(int screenWidth, int screenHeight)
    {
        int screenSmall = screenWidth < screenHeight ? screenWidth : screenHeight;
        int screenLarge = screenWidth < screenHeight ? screenHeight : screenWidth;

        return screenLarge >= 900 && screenLarge <= 960 && screenSmall <= 640 && screenSmall >= 580;
    }

    /**
     * Either side alone is enough, so 600x800 counts through its short side.
     */
    private boolean isLargeScreen(int screenWidth, int screenHeight)
    {
        int screenSmall = screenWidth < screenHeight ? screenWidth : screenHeight;
        int screenLarge = screenWidth < screenHeight ? screenHeight : screenWidth;

        return screenLarge >= 900 || screenSmall >= 580;
    }

    /**
     * Fits columnCount items plus columnCount+1 half-item gaps into the short side. With 4 columns
     * the divisor is 6.5, so a 1200-pixel side gives itemWidth 184, iconWidth 134, itemHeight 201
     * and text 33 before scaling.
     */
    private void initItemSizes(Context context, int screenWidth, int screenHeight, float scaledDensity)
    {
        int screenSmall = screenWidth < screenHeight ? screenWidth : screenHeight;

        int cell_width = screenWidth / columnCount;
        int cell_height = screenHeight / rowCount;
        int colItems = columnCount + 1;
        int rowItems = rowCount + 1;

        itemPadding = 0;

        itemWidth = (int)(screenSmall / (colItems / 2.0f + columnCount));

        iconWidth = (int) (itemWidth * 0.73f);
        iconSize = iconWidth;
        itemHeight = iconWidth + (iconSize >> 1);
        itemTextSize = iconSize >> 2;
        itemTextSize = (int) (itemTextSize / scaledDensity);

        DebugLog.log("tag", "===========itemWidth=====" + itemWidth + "=itemHeight=" + itemHeight
                + "=iconWidth==" + iconSize + "=itemTextSize=" + itemTextSize);
    }

    private void configureForDevice(Context context)
    {
        DisplayMetrics dm = new DisplayMetrics();
        dm = context.getResources().getDisplayMetrics();

        float density = dm.density;
        float scaledDensity = dm.scaledDensity;
        int densityDPI = dm.densityDpi;
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        width = screenWidth;
        height = screenHeight;

        float x, y;
        double size1;
        // Takes the larger of the reported axis dpi and the density bucket, so this first estimate
        // never exceeds one made from raw dpi.
        if(dm.xdpi > densityDPI)
            x = dm.xdpi; //pixels per inch
        else
            x = densityDPI;

        if(dm.ydpi > densityDPI)
            y = dm.ydpi; //pixels per inch
        else
            y = densityDPI;

        // screen diagonal in inches
        size1 = Math.sqrt(Math.pow(dm.widthPixels / x, 2) + Math.pow(dm.heightPixels / y, 2));

        DebugLog.log("tag", "=================dm.xdpi=" + dm.xdpi + "==dm.ydpi=" + dm.ydpi + "==densityDPI==" + densityDPI
                        + "====" + dm.scaledDensity + "===size1==" + size1);
        // Between 4.6 and 6.5 inches the estimate is redone from raw xdpi and ydpi. For example,
        // 1080x1920 with densityDpi 400 first gives 5.51 inches; with xdpi and ydpi of 300 it
        // becomes 7.34, which selects pad mode.
        if(size1 >= 4.6f && size1 <= 6.5f) {
            size1 = Math.sqrt(Math.pow(dm.widthPixels / dm.xdpi, 2) + Math.pow(dm.heightPixels / dm.ydpi, 2));
        }
        DebugLog.log("tag", "===screenWidth==" + screenWidth + "==screenHeight==" + screenHeight + "==density==" + density+ "=actualSize=" + size1);

        // A stored pad_switch choice, true or false, takes precedence over detection.
        if(preferences.contains("pad_switch")) {
            if(preferences.getBoolean("pad_switch", false)) {
                padMode = true;

                initPad(context, screenWidth, screenHeight, scaledDensity);
                DebugLog.log("devlog", "set to pad by SharedPreferences");
            }
            else {
                padMode = false;

                initPhone(context, screenWidth, screenHeight, scaledDensity);
                DebugLog.log("devlog", "set to phone by SharedPreferences");
            }
        }
        else {
            if(matchesDevice(Build.MANUFACTURER, Build.MODEL) || (size1 > 6.5f)) {
                padMode = true;

                initPad(context, screenWidth, screenHeight, scaledDensity);
                DebugLog.log("devlog", "set to pad by calc");
            }
            else {
                padMode = false;

                initPhone(context, screenWidth, screenHeight, scaledDensity);
                DebugLog.log("devlog", "set to phone by calc");
            }
        }
    }

    /**
     * Both ids are null when the resource source lacks that string.
     */
    public String getVendorId() {
        return getString("vendor_id");
    }

    public String getProductId() {
        return getString("product_id");
    }

    /**
     * Only the other package's search_hint is tried; when it is missing, the pad or phone hint is
     * chosen by padMode, so configureForDevice must have run first.
     */
    public void updateSearchHint(Context context) {
        searchHint = null;
        if("cn.belrotor.launcherAux".equals(resourcePackage)) {
            searchHint = getString("search_hint");
        }
        if(searchHint == null) {
            if(padMode) {
                searchHint = context.getResources().getString(R.string.search_hint_pad);
            }
            else {
                searchHint = context.getResources().getString(R.string.search_hint);
            }
        }
    }
}
