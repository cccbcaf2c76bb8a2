/*
 * Model for one launcher item: an intent, a title that a non-empty custom title overrides, an icon
 * bitmap with fallback and resource forms, icon settings, and sort and taskbar order.
 * fillContentValuesAt writes these into row values, choosing which bitmap to store from fromIntent
 * and itemType. Other methods read or update this item's rows through ContentResolver by itemId:
 * click counts for a usage rate, taskbar order, icon type and custom icon path. A weakly held
 * ShortcutListener hears about icon and order changes. The Parcelable methods write and read
 * intent, icon and icon settings in one fixed order.
 */
package cn.belrotor.launcher2;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.Time;
import android.util.Log;

import cn.belrotor.data.AppDataManager;
import cn.belrotor.launcher2.ui.ios.IconLoader;
import cn.belrotor.launcher2.util.DebugLog;
import cn.belrotor.lib.IconRule;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Represents a launchable application. An application is made of a name (or title), an intent
 * and an icon.
 */
public class ShortcutInfo extends ItemInfo implements Parcelable, IconLoadCallback, Cloneable {

	/**
	 * True after setIconCustom(true) or when the cache reports the loaded icon as its default;
	 * while true, fillContentValuesAt stores no icon for items not built from an intent.
	 */
	private boolean iconCustomFlag;

    private Bitmap icon;

    /**
     * The intent used to start the application.
     */
    private Intent intent;

    /**
     * True for items built from a bare Intent; it selects the icon branch in fillContentValuesAt.
     */
    private boolean fromIntent;

    private Bitmap fallbackIcon;

    private Intent.ShortcutIconResource iconResource;
    
    private boolean pinned;

    /**
     * -1 is the unset value that resetTaskbarOrder writes back.
     */
    protected long sortOrder2 = -1;
    protected long taskbarOrder = -1;
	
	/**
	 * Empty means no custom title; setCustomTitle never stores null or an empty value.
	 */
	private CharSequence customTitle = "";
	private String customIconPath = "";
	
	/**
	 * Weak, so holding the listener does not keep it alive; callbacks are skipped when it was
	 * never set or has been cleared.
	 */
	private WeakReference listenerRef;

	/**
	 * -1 marks the rate as not yet computed; getRatio fills it and resetUsageRate clears it.
	 */
	private double usageRate = -1;
	
	private static long idCounter = 0;
	
	/**
	 * Created at most once, by loadIconLoader, and only for hidden items.
	 */
	private PromoAppItem iconLoader;
	
	private IconSettings iconSetting;
	
	public static final Parcelable.Creator CREATOR = new ShortcutInfoCreator();
	
    /**
     * Creates the application intent based on a component name and various launch flags.
     *
     * @param componentName the component representing the intent
     * @param launchFlags the launch flags
     */
    final void setComponentIntent(ComponentName componentName, int launchFlags) {
        intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(componentName);
        // setFlags replaces any earlier flags rather than adding to them.
        intent.setFlags(launchFlags);
        itemType = 0;
    }

    ShortcutInfo() {
        itemType = 1;
		selected = true;
    }

    public ShortcutInfo(ApplicationInfo info) {

        super(info);
		this.setTitle(info.getTitle());
        // Copies the application's intent, so changes to this item's intent do not touch the
        // ApplicationInfo.
        intent = new Intent(info.getIntent());
        this.fromIntent = false;
    }

    public ShortcutInfo(Intent intent) {

        itemType = 1;
		selected = false;
        this.fromIntent = true;
        // The given intent is kept as is, not copied.
        this.intent = intent;
    }

    protected ShortcutInfo(Parcel in) {
		super(in);
    }

    public Bitmap getIcon() {
        return icon;
    }

    public Bitmap getIcon(IconCache iconCache) {
        // Asks the cache only while no icon is held; later calls return the same bitmap, and the
        // flag records whether the cache gave its default icon.
        if (icon == null) {
            setIcon(iconCache.getIcon(intent, this));
            iconCustomFlag = iconCache.isDefaultIcon(icon);
        }
        return icon;
    }

    public void setIcon(Bitmap b) {
		// The listener is told only when the reference really changes, and it is called before
		// icon is replaced, receiving the new bitmap.
		if (icon != b) {
			if (listenerRef != null) {
				ShortcutListener listener = (ShortcutListener)listenerRef.get();
				if (listener != null) {
					listener.onIconChanged(this, b);
				}
			}
			Bitmap old = icon;
			icon = b;
			if (itemType == 1) {
				if (old != null && !old.isRecycled()) {
				}
			}
		}
	}

    @Override
    void fillContentValuesAt(ContentValues values, long container, int screen, int cellX, int cellY) {
        super.fillContentValuesAt(values, container, screen, cellX, cellY);
        // When the icon is recycled nothing is added here, so the row gets only the superclass
        // values.
        if (icon == null || !icon.isRecycled()) {
            values.put("title", getItemTitle() != null ? getItemTitle() : null);
            values.put("customTitle", getCustomTitle() != null ? getCustomTitle() : null);
            values.put("customIconPath", getCustomIconPath());
            values.put("intent", intent != null ? intent.toUri(0) : null);
            values.put("taskbarOrder", taskbarOrder);
            // Items from an intent always get iconType 1 and store fallbackIcon when itemType is
            // 1, otherwise icon.
            if (fromIntent) {
                values.put("iconType", 1);
                if (itemType == 1) {
                    putIcon(values, fallbackIcon);
                } else {
                    putIcon(values, icon);
                }
            } else {
                // Other items store their icon only when it is not flagged, get iconType 0 only
                // when not selected, and get resource names only when iconResource is set.
                if (!iconCustomFlag) {
                    putIcon(values, icon);
                }
                if (!selected) {
                    values.put("iconType", 0);
                }
                if (iconResource != null) {
                    values.put("iconPackage", iconResource.packageName);
                    values.put("iconResource", iconResource.resourceName);
                }
            }
        }
    }

    @Override
    public String toString() {
        return "ShortcutInfo(title=" + (getTitle() != null ? getTitle() : "null") + ")";
    }

    @Override
    void unbind() {
        super.unbind();
    }

	public boolean hasCustomTitle() {
		return customTitle.length() > 0;
	}
	
	public void setCustomTitle(CharSequence title) {
		// Null or empty input is ignored, so a custom title cannot be cleared through this setter.
		if (title != null && title.length() > 0) {
			customTitle = title;
		}
	}
	
    public void setCustomIconPath(String pathName) {
        if (pathName != null) {
			customIconPath = pathName;
		}
	}
	
	public void setIconCustom(boolean custom) {
		if (iconCustomFlag != custom) {
			iconCustomFlag = custom;
		}
	}

    public void loadIconLoader(Context context, PromoStatusListener psl) {
        
        // Runs only for hidden items without a loader; on later calls the listener passed in is
        // not applied.
        if (iconLoader == null && this.isHidden()) {

            iconLoader = new PromoAppItem(context, this);
            iconLoader.setListener(psl);
    
        }
    }
    
    public void setFromIntent(boolean fromCustom) {
        if (fromIntent != fromCustom) {
            fromIntent = fromCustom;
        }
    }

    public Intent.ShortcutIconResource getIconResource() {
        return iconResource;
    }

    public void setIconResource(Intent.ShortcutIconResource a) {
        iconResource = a;
    }
    
	public String getItemTitle() {
		return super.getTitle();
	}
	
	public String getCustomTitle() {
		return customTitle.toString();
	}

    @Override
    public String getTitle() {
        // A customTitle of "Mail" returns "Mail"; an empty one falls back to the stored item
        // title.
        return hasCustomTitle() ? getCustomTitle() : super.getTitle();
	}
	
    public boolean isIconCustom() {
        return iconCustomFlag;
	}
	
	public String getCustomIconPath() {
        return customIconPath;
	}

    public Bitmap getFallbackIcon() {
        return fallbackIcon;
    }

    /**
     * Counts click records for this intent since the later of one month ago and installTime, then
     * scales them to clicks per day. Example: 15 clicks over 30 days, or 2,592,000,000 ms, give 15
     * × 86,400,000 / 2,592,000,000 = 0.5. The intent is matched by its toUri(0) string, the same
     * form fillContentValuesAt stores.
     */
    public double computeClickRate(Context context) {

        ContentResolver cr = context.getContentResolver();
        Time now = new Time();
        now.setToNow();
        // In January this gives month -1; normalize rolls it over to December of the previous
        // year.
        now.month--;
        now.normalize(false);
        long moneYearAgo = now.toMillis(false);
        long since = moneYearAgo;
        if (installTime > moneYearAgo)
            since = installTime;
        Cursor cursor = cr.query(ClickRecordUris.notifyUri,
                new String[]{"clickTime"}, 
                "clickTime>=? and intent=?", 
                new String[]{String.valueOf(since), intent.toUri(0)}, null);
        int clicks = cursor.getCount();
        cursor.close();
        Time instant = new Time();
        instant.setToNow();
        double rate = (clicks * 86400L * 1000 * 1.0 / (instant.toMillis(false) - since));
        return rate;
    }

    @Override
    public double getRatio(Context context) {

        // Computed once and then reused until resetUsageRate sets it back to -1.
        if (usageRate == -1) {
            usageRate = computeClickRate(context);
        }
        return usageRate;
    }

    public ShortcutInfo copyInfo() throws CloneNotSupportedException {
        ShortcutInfo reclone = (ShortcutInfo)super.cloneItem();
		return reclone;
	}

    private void saveTaskbarOrder(Context context) {
        
        final ContentValues values = new ContentValues();
        ContentResolver cr = context.getContentResolver();
        values.put("taskbarOrder", taskbarOrder);

        // Updates only the taskbarOrder column of this item's row; zero rows updated is logged as
        // an error and nothing else happens.
        int i = cr.update(ShortcutUris.getItemUri(itemId, false), values, null, null);
        if (i == 0) {
            DebugLog.error("ShortcutInfo", "FAILED in updateTaskbarOrderInDB!");
        }
    }

    public void resetTaskbarOrder(Context context) {

        taskbarOrder = -1;
        saveTaskbarOrder(context);
    }
    
    void setOrder(Context context, long order) {

        // Changes both orders in memory only and notifies the listener; nothing is written to the
        // database here.
        sortOrder2 = taskbarOrder = order;

        if (listenerRef != null) {
            ShortcutListener listener = (ShortcutListener)listenerRef.get();
            if (listener != null) {
                listener.onOrderChanged(context, this);
            }
        }
    }

    public long getTaskbarOrder() {
        return taskbarOrder;
    }

    public void resetUsageRate() {
        usageRate = -1;
    }

    public boolean isFromIntent() {
        return fromIntent;
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setPinned(boolean flag) {
        if (pinned != flag) {
            pinned = flag;
        }
    }

    public Intent getIntent() {
        return intent;
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The write order must match readFromParcel: superclass fields, intent, icon, origin path,
        // icon book, rule type, then cover, shadow and fillet flags.
        super.writeToParcel(dest, flags);
        
        intent.writeToParcel(dest, flags);
        icon.writeToParcel(dest, flags);

        // A default IconSettings is created when missing, so a parcel always carries these fields
        // and this item keeps the new object.
        if (iconSetting == null)
            iconSetting = new IconSettings();
        
        dest.writeString(iconSetting.originPath);
        dest.writeInt(iconSetting.iconBook);
        dest.writeInt(iconSetting.iconRuleType);
        
        dest.writeBooleanArray(new boolean[]{iconSetting.hasCover, iconSetting.hasShadow,
            iconSetting.cutFillet});
    }

    @Override
    public void readFromParcel(Parcel dest) {

        super.readFromParcel(dest);
        
        intent = Intent.CREATOR.createFromParcel(dest);
        icon = Bitmap.CREATOR.createFromParcel(dest);
        
        
        if (iconSetting == null)
            iconSetting = new IconSettings();

        iconSetting.originPath = dest.readString();
        iconSetting.iconBook = dest.readInt();
        iconSetting.iconRuleType = dest.readInt();
        
        // The array length must equal the three written flags; readBooleanArray throws when the
        // lengths differ.
        boolean returnArray[] = new boolean[3];

        dest.readBooleanArray(returnArray);
        iconSetting.hasCover = returnArray[0];
        iconSetting.hasShadow = returnArray[1];
        iconSetting.cutFillet = returnArray[2];
        
    }

    /**
     * 更新指定收藏夹中应用的类型
     *
     * @param context
     * @param type      图标类型
     */
    public void updateIconType(Context context, int type, Boolean isDiyCustom) {
        // isDiyCustom is unboxed, so it must not be null. When true, this item's icon-rule row,
        // matched by the same _id, is reset to an empty origin path and zero values. The empty
        // customIconPath is sent in the same shortcut update as iconType, which is stored as a
        // string.
        ContentResolver cr = context.getContentResolver();
        String where = "_id=?";
        String[] whereValues = new String[]{String.valueOf(itemId)};

        ContentValues values = new ContentValues();
        if (isDiyCustom) {
            ContentValues contentValues = new ContentValues();
            values.put("customIconPath", "");
            contentValues.put("origin_path", "");
            contentValues.put("icbk_name", 0);
            contentValues.put("icon_rule", 0);
            contentValues.put("has_cover", 0);
            contentValues.put("has_shadow", 0);
            contentValues.put("cut_fillet", 0);
            //清空自定义
            cr.update(IconRuleUris.notifyUri, contentValues,
                    "_id=?", whereValues);
        }
        values.put("iconType", String.valueOf(type));
        cr.update(ShortcutUris.notifyUri, values, where, whereValues);
    }
    
    @Override
    public Object clone() throws CloneNotSupportedException {
        // copyInfo calls ItemInfo's cloneItem, not this class's override, so clone, cloneItem and
        // copyInfo all end there without recursion.
        return copyInfo();
    }

    public PromoAppItem getIconLoader() {
        return iconLoader;
    }

    public void setFallbackIcon(Bitmap fb) {
        fallbackIcon = fb;
    }

    public void setIconResourceNames(String pkg, String resource) {
        // Builds a new resource object each call instead of changing a shared one.
        this.iconResource = new Intent.ShortcutIconResource();
        this.iconResource.packageName = pkg;
        this.iconResource.resourceName = resource;
    }

    public void setIntent(Intent applicationIntent) {
        intent = applicationIntent;
    }

    @Override
    public ItemInfo cloneItem() throws CloneNotSupportedException {
        return copyInfo();
    }

    public String loadCustomIconPath(Context context) {
        ContentResolver cr = context.getContentResolver();
        String where = "_id=?";
        String[] selectionArgs = new String[]{String.valueOf(itemId)};
        Cursor cursor = cr.query(ShortcutUris.notifyUri, null, where, selectionArgs, null);
        String customIconPath = null;
        // Returns null when no row matches itemId; the cursor is closed on both paths.
        if (cursor.moveToFirst()) {
            customIconPath = cursor.getString(cursor.getColumnIndexOrThrow("customIconPath"));
            cursor.close();
        } else {
            cursor.close();
        }
        Log.i("xx", "获取-->" + customIconPath + "---->" + itemId);
        return customIconPath;
    }

    @Override
    public void onIconLoaded(LauncherApplication app, IconRule rule, String originalFile) {
        // Starts from the stored settings or a new object; a new one is passed on but not kept on
        // this item.
        IconSettings setting = iconSetting;
        if (setting == null)
            setting = new IconSettings();
        
        boolean hasRule = true;
        if (rule == null)
            hasRule = false;
        else
            IconSettings.readFrom(rule, setting);
        
        setting.originPath = originalFile;
        // An original file or a missing rule switches to rule type 3 and clears cover, fillet and
        // shadow. The last icon book index is chosen when any exist: 4 books give index 3, and
        // none leaves iconBook unchanged.
        if ((originalFile != null) || !hasRule) {
        	setting.iconRuleType = 3;
        	AppDataManager appdata = AppDataManager.getInstance(app);
        	ArrayList books = new ArrayList();
        	appdata.getIconBooks(books);
        	if (books.size() > 0) {
        		setting.iconBook = books.size() - 1;
        	}
        	setting.hasCover = false;
        	setting.cutFillet = false;
        	setting.hasShadow = false;
        }
        
        app.getExtraManager().addIconConfig(this, setting, false);
    }

    /** Stored screen 0 of the desktop is the dock. */
    public boolean isInToolbar() {
        return container == -100L && screen == 0;
    }

    public IconSettings getIconSetting() {
        return iconSetting;
    }

    public void setIconSetting(IconSettings data) {
        iconSetting = data;
    }

    public void setListener(ShortcutListener item) {
        // Replaces any earlier listener.
        listenerRef = new WeakReference(item);
    }

    /**
     * Tries three sources in order. First, an original path from the icon settings, read through
     * IconLoader. Second, for itemType other than 0 or 1, the icon blob in this item's row. Third,
     * the activity icon of the intent's component. It returns null when the row is missing,
     * decoding fails, there is no component or the package is not found.
     */
    public Bitmap loadIconBitmap(Context context) {
        Bitmap bitmap = null;

        if (iconSetting != null && iconSetting.originPath != null) {
            bitmap = IconLoader.loadIcon(context, iconSetting.originPath);
        } else if (this.itemType != 0 && this.itemType != 1) {
            ContentResolver cr = context.getContentResolver();
            String where = "_id=?";
            String[] selectionArgs = new String[]{String.valueOf(itemId)};
            Cursor cursor = cr.query(ShortcutUris.notifyUri, null, where, selectionArgs, null);

            if (cursor.moveToFirst()) {

                byte[] data = cursor.getBlob(cursor.getColumnIndexOrThrow("icon"));
                try {
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                } catch (Exception e) {
                }

                cursor.close();
            } else {
                cursor.close();
            }
        } else {
            try {

                final PackageManager manager = context.getPackageManager();
                ComponentName cn = intent.getComponent();
                if (cn != null) {

                    bitmap = AppDataManager.getInstance(context).drawableToBitmap(
                            manager.getActivityIcon(cn), cn.hashCode(), 0);
                }
            } catch (PackageManager.NameNotFoundException e) {

            }
        }
        return bitmap;
    }
}
