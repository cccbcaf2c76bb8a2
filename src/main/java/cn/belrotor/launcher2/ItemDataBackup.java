/*
 * Saves the launcher's home-screen items and a fixed set of "home_settings" preferences to an XML
 * file, and reads that file back. saveItemData builds the XML with buildBackupXml and writes it
 * into the directory from getStoragePath(1); hasBackupFile, getBackupFileTime and
 * copyBackupToStorage work on files in that same directory. The XML holds one theme element, one
 * item element per top-level item with any folder's children written as flat sibling elements
 * right after it, and one desktop element per setting. restoreItemData parses the file with DOM
 * and reuses items from the list it is given where findMatchingShortcut finds an equal intent.
 * Other entries are rebuilt as new shortcut, folder or widget objects. It then normalizes item
 * types with fixItemContainers and writes the saved settings back to preferences.
 */
package cn.belrotor.launcher2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.FileUtils;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.net.URISyntaxException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

import cn.belrotor.data.AppDataManager;
import cn.belrotor.launcher2.util.DebugLog;
import cn.belrotor.launcher2.util.IconUtils;
import cn.belrotor.lib.BitmapUtils;

/**
 * Static helpers only; every method takes what it needs as parameters or reads it from the
 * application, so calls can come in any order.
 */
public class ItemDataBackup {
	
	private static ArrayList items = new ArrayList();
	
	/**
	 * Linear scan that returns the first ShortcutInfo whose intent IconUtils.intentsEqual reports
	 * equal to the given one. Only item types 0 and 1 are searched, so folder (2) and widget (4)
	 * entries always get null here and are rebuilt from the file.
	 */
	private static ItemInfo findMatchingShortcut(ArrayList items, int itemType, Intent intent) {
        if (itemType == 0 || itemType == 1) {
            for (ItemInfo item : (ArrayList<ItemInfo>) items) {
                if (item instanceof ShortcutInfo) {
                    final ShortcutInfo shortcut = (ShortcutInfo) item;
                    if (IconUtils.intentsEqual(shortcut.getIntent(), intent)) {
                        return shortcut;
                    }
                }
            }
        }
        return null;
    }
	
	/**
	 * Returns the whole document as a string. saveItemData passes "dataBackup" and "item", and
	 * restoreItemData looks up elements named "item", "theme" and "desktop", so these names must
	 * stay in step with the reader. Any serializer failure is rethrown as a RuntimeException.
	 */
	private static String buildBackupXml(Context context, String topElement, String linkElement, ArrayList items){
		// Items whose container field is 0 are left out of the backup
		ArrayList compactItems = new ArrayList(items);
		// Filters a copy, so the caller's list is left as it was. The i-- after a removal
		// re-checks the slot the next element shifted into: with containers [0, 0, 5], the first
		// removal at i=0 sets i to -1, the loop brings it back to 0, and the second item is
		// removed too.
		for (int i=0; i<compactItems.size(); i++){
			ItemInfo item = (ItemInfo) compactItems.get(i);
			if (item.container == 0L)
			{
				compactItems.remove(i);
				i--;
			}
		}
		
		XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        
        // Taken after filtering, so the loop below only sees kept items.
        int count = compactItems.size();
        
        try
        {
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);
            serializer.startTag("", topElement);
            // Written with a fixed value; restoreItemData never reads this attribute.
            serializer.attribute("", "DATE", "reserve");
            
            AppDataManager appData = AppDataManager.getInstance(context);
            
            // Saved so that restore can compare it with the theme in use then; saved custom icon
            // paths are applied only when the two names are equal.
            String theme = appData.getCurrentTheme();
            serializer.startTag("", "theme");
            serializer.attribute("", "CurrentTheme", theme);
            serializer.endTag("", "theme");
          
            for(int i=0; i<count; i++)
            {
            	ItemInfo item = (ItemInfo) compactItems.get(i);
            	
            	// Stays 0 for everything but folders, and that decides two things below: whether
            	// children are written and whether LockState is written on the item itself.
            	int childCount = 0;
            	boolean appsChanged = false;
            	if (item instanceof FolderInfo)
            	{
            		childCount = ((FolderInfo)item).getCount();
            		// When this returns true, children whose selected flag is false are left out
            		// of the file in the child loop.
            		appsChanged = SystemShortcutManager.getInstance().handleHubFolder((FolderInfo)item, context);
            	}
            	
            	
            	serializer.startTag("", linkElement);
            	
            	// Shortcuts get Title and Intent, folders only Title, and widgets neither, so a
            	// restored widget gets an empty title.
            	if (item instanceof ShortcutInfo)
            	{
            		 serializer.attribute("", "Title", ((ShortcutInfo) item).getTitle());
            		 serializer.attribute("", "Intent", ((ShortcutInfo) item).getIntent().toUri(0));
            	}
            	else if (item instanceof FolderInfo)
            		serializer.attribute("", "Title", ((FolderInfo)item).getTitle());
            	
            	// Placement attributes written for every item; restore treats ItemType, Container,
            	// Screen, CellX and CellY as required and fails the whole restore if one is
            	// missing.
            	serializer.attribute("", "ItemType", String.valueOf(item.getItemType()));
            	serializer.attribute("", "Container", String.valueOf(item.getContainer()));
            	serializer.attribute("", "Screen", String.valueOf(item.getScreen()));
            	serializer.attribute("", "CellX", String.valueOf(item.getCellX()));
            	serializer.attribute("", "CellY", String.valueOf(item.getCellY()));
            	
            	String mCustomIconPath = "";
            	// For folders and widgets this cast throws ClassCastException, which is caught, so
            	// the attribute is still written, with an empty value.
            	try{
            		ShortcutInfo shortcutInfo = (ShortcutInfo) item;
            		if (shortcutInfo != null)
            			mCustomIconPath = shortcutInfo.getCustomIconPath();
            	} catch(Exception e) {
            	}
            	 serializer.attribute("", "CustomIconPath", String.valueOf(mCustomIconPath));
            	
            	// A type-1 shortcut icon is saved in one of two ways: as a package and resource
            	// name pair when it comes from a resource, or otherwise as raw bitmap bytes in the
            	// Icon attribute.
            	if (item.getItemType() == 1){
            		ShortCutIcon: ;
            		ShortcutInfo shortCut = (ShortcutInfo)item;
            		if (!shortCut.isFromIntent() && shortCut.getIconResource() != null)
            		{
            			
            			serializer.attribute("", "PackageName", String.valueOf(shortCut.getIconResource().packageName));
            			serializer.attribute("", "ClassName", String.valueOf(shortCut.getIconResource().resourceName));
            		}
            		else
            		{
            			// The fallback icon is preferred, and the current icon is used only when
            			// there is none.
            			Bitmap b = shortCut.getFallbackIcon();
            			if (b == null)
            				b = shortCut.getIcon();
            			byte[] bitmap = ItemInfo.bitmapToBytes(b);
            			
            			StringBuilder sb = new StringBuilder();
            			int length = bitmap.length;
            			// Each byte is written as a signed decimal number followed by a comma, for
            			// example {-1, 12} becomes "-1,12,". On restore, String.split(",") drops
            			// the trailing empty piece, so the same two values come back.
            			for (int j = 0; j < length; j++)
            			{
            				sb.append(bitmap[j]);
            				sb.append(",");
            			}
            			serializer.attribute("", "Icon", String.valueOf(sb));
            		}
            	}
            	else if (item.getItemType() == 4){
            		LauncherAppWidgetInfo launcherAppWidgetInfo = (LauncherAppWidgetInfo)item;
            		
            		serializer.attribute("", "WidgetId", String.valueOf(launcherAppWidgetInfo.appWidgetId ));
            		serializer.attribute("", "SpanX", String.valueOf(launcherAppWidgetInfo.getSpanX()));
            		serializer.attribute("", "SpanY", String.valueOf(launcherAppWidgetInfo.getSpanY()));
            	}
            	
            	serializer.attribute("", "InstallTime", String.valueOf(item.getInstallTime()));
            	// An item with no children, including an empty folder, gets LockState from
            	// getRank; a folder with children does not, and restore then uses 0.
            	if (childCount == 0)
            		serializer.attribute("", "LockState", String.valueOf(item.getRank()));
            	serializer.endTag("", linkElement);
            	
            	// Children are not nested in the folder element. Because getElementsByTagName
            	// returns elements in document order, restore meets them right after their folder
            	// as ordinary item entries.
            	for(int j=0; j<childCount; j++){
            		
            		ItemInfo subitem = (ItemInfo)((FolderInfo)item).getItems().get(j);
            		if (appsChanged && !subitem.selected)
            			continue;
            		serializer.startTag("", linkElement);
            		
                	// Each child is cast to ShortcutInfo with no check, so a folder is expected to
                	// hold only shortcuts.
                	serializer.attribute("", "Intent", ((ShortcutInfo) subitem).getIntent().toUri(0));
                	serializer.attribute("", "Title", ((ShortcutInfo) subitem).getTitle());
                	serializer.attribute("", "ItemType", String.valueOf(subitem.getItemType()));
                	serializer.attribute("", "Container", String.valueOf(subitem.getContainer()));
                	serializer.attribute("", "Screen", String.valueOf(subitem.getScreen()));
                	serializer.attribute("", "CellX", String.valueOf(subitem.getCellX()));
                	serializer.attribute("", "CellY", String.valueOf(subitem.getCellY()));
                	
                	// Same icon encoding as for top-level shortcuts above, so restore handles both
                	// with one code path.
                	if (subitem.getItemType() == 1){
                		ShortcutInfo shortCut = (ShortcutInfo)subitem;
                		if (!shortCut.isFromIntent() && shortCut.getIconResource() != null)
                		{
                			
                			serializer.attribute("", "PackageName", String.valueOf(shortCut.getIconResource().packageName));
                			serializer.attribute("", "ClassName", String.valueOf(shortCut.getIconResource().resourceName));
                		}
                		else
                		{
                			Bitmap b = shortCut.getFallbackIcon();
                			if (b == null)
                				b = shortCut.getIcon();
                			byte[] bitmap = ItemInfo.bitmapToBytes(b);
                			
                			StringBuilder sb = new StringBuilder();
                			int length = bitmap.length;
                			for (int k = 0; k < length; k++)
                			{
                				sb.append(bitmap[k]);
                				sb.append(",");
                			}
                			 serializer.attribute("", "Icon", String.valueOf(sb));
                		}
                	}
                	
                	serializer.attribute("", "InstallTime", String.valueOf(subitem.getInstallTime()));
                	// Children always carry LockState, unlike folders that hold children.
                	serializer.attribute("", "LockState", String.valueOf(subitem.getRank()));
            		
            		serializer.endTag("", linkElement);
            	}
            }
            
            // The defaults used here should match those at the start of the settings part of
            // restoreItemData. There, a setting missing from the file keeps the value read with
            // those defaults.
            SharedPreferences sharedPreferences = context.getSharedPreferences("home_settings",Context.MODE_PRIVATE);
        	
        	String iconString = sharedPreferences.getString("icon_sort", "0");
        	boolean isLock = sharedPreferences.getBoolean("applock_switch", true);
        	boolean gardenSwitch = sharedPreferences.getBoolean("garden_switch", false);
        	boolean effectsToolbarShadowSwitch = sharedPreferences.getBoolean("effects_toolbar_shadow_switch", true);
        	boolean effectsTransShadowSwitch = sharedPreferences.getBoolean("effects_trans_shadow_switch", true);
        	boolean effectsAniSwitch = sharedPreferences.getBoolean("effects_ani_switch", true);
        	boolean effects = sharedPreferences.getBoolean("effect_priority", true);
        	boolean sensor = sharedPreferences.getBoolean("sensor_switch", false);
        	boolean statusBarSwitch = sharedPreferences.getBoolean("statusbar_switch", false);
        	boolean searchingPageSwitch = sharedPreferences.getBoolean("searching_page_enable", true);
        	boolean widgetPageSwitch = sharedPreferences.getBoolean("widget_page_enable", false); 
        	boolean statusBar24hSwitch = sharedPreferences.getBoolean("statusbar_24h_switch", false); 
        	
        	// Each setting is a separate desktop element. SettingItem holds the preference key,
        	// and the value sits in a second attribute whose name varies. FullEffectsSwitch is
        	// shared by two settings and Spring by three, so only SettingItem tells them apart.
        	// The restore loop must read the same attribute name for each key.
        	serializer.startTag("", "desktop");
        	serializer.attribute("", "SettingItem", "effect_priority");
        	serializer.attribute("", "Effect", String.valueOf(effects));
        	serializer.endTag("", "desktop");
        	
        	serializer.startTag("", "desktop");
        	serializer.attribute("", "SettingItem", "sensor_switch");
        	serializer.attribute("", "Sensor", String.valueOf(sensor));
        	serializer.endTag("", "desktop");
        	
        	serializer.startTag("", "desktop");
        	serializer.attribute("", "SettingItem", "applock_switch");
        	serializer.attribute("", "LockSwitch", String.valueOf(isLock));
        	serializer.endTag("", "desktop");
        	
        	serializer.startTag("", "desktop");
        	serializer.attribute("", "SettingItem", "garden_switch");
        	serializer.attribute("", "GardenSwitch", String.valueOf(gardenSwitch));
        	serializer.endTag("", "desktop");
        	
        	serializer.startTag("", "desktop");
        	serializer.attribute("", "SettingItem", "effects_toolbar_shadow_switch");
        	serializer.attribute("", "ShadowSwitch", String.valueOf(effectsToolbarShadowSwitch));
        	serializer.endTag("", "desktop");
        	
        	serializer.startTag("", "desktop");
        	serializer.attribute("", "SettingItem", "effects_trans_shadow_switch");
        	serializer.attribute("", "FullEffectsSwitch", String.valueOf(effectsTransShadowSwitch));
        	serializer.endTag("", "desktop");
        	
        	serializer.startTag("", "desktop");
        	serializer.attribute("", "SettingItem", "effects_ani_switch");
        	serializer.attribute("", "FullEffectsSwitch", String.valueOf(effectsAniSwitch));
        	serializer.endTag("", "desktop");
        	
        	serializer.startTag("", "desktop");
        	serializer.attribute("", "SettingItem", "statusbar_switch");
        	serializer.attribute("", "Spring", String.valueOf(statusBarSwitch));
        	serializer.endTag("", "desktop");
        	
        	serializer.startTag("", "desktop");
        	serializer.attribute("", "SettingItem", "searching_page_enable");
        	serializer.attribute("", "Spring", String.valueOf(searchingPageSwitch));
        	serializer.endTag("", "desktop");
        	
        	serializer.startTag("", "desktop");
        	serializer.attribute("", "SettingItem", "widget_page_enable");
        	serializer.attribute("", "Spring", String.valueOf(widgetPageSwitch));
        	serializer.endTag("", "desktop");
        	
        	serializer.startTag("", "desktop");
        	serializer.attribute("", "SettingItem", "icon_sort");
        	serializer.attribute("", "IconSort", iconString);
        	serializer.endTag("", "desktop");
        	
        	serializer.startTag("", "desktop");
        	serializer.attribute("", "SettingItem", "statusbar_24h_switch");
        	serializer.attribute("", "status_bar24h", String.valueOf(statusBar24hSwitch));
        	serializer.endTag("", "desktop");
            

            serializer.endTag("", topElement);
            serializer.endDocument();
        }
	    catch(Exception e)
	    {
	    	throw new RuntimeException(e);
	    }
	    
	    // Document is complete only if no exception was thrown above.
	    return writer.toString();
	}
	
	//If no item has item type 0, every item of type 1 is turned into type 0.
	private static void fixItemContainers(ArrayList items){
		// After this loop, i is below size only when some item has type 0, and in that case the
		// list is left unchanged.
		int i = 0;
		for (; i < items.size(); i++)
		{
			ItemInfo item = (ItemInfo)items.get(i);
			if (item.getItemType() == 0)
			{
				break;
			}
		}
		
		if (i < items.size()) return;
		
		// Example: types [1, 2, 1] contain no 0 and become [0, 2, 0], while [0, 1] stays as it is.
		for(i = 0; i < items.size(); i++){
			if (((ItemInfo)items.get(i)).getItemType() == 1)
				((ItemInfo)items.get(i)).setItemType(0);
		}
	}
	
	//copy the backup file from external storage into the backup directory
	public static boolean copyBackupToStorage(){
		boolean flag = true;
		
		if (Environment.getExternalStorageState() != null){
			//build fileName
			String fileName = ".ralvoto_launcher_backup";
			
			// hasBackupFile checks the destination directory, so an existing backup there stops
			// the copy before any file is touched.
			if(hasBackupFile(fileName))
				return false;
			
			String filePath = Environment.getExternalStorageDirectory().toString()+"/.espierlauncher/backups/" + fileName;
			
			File sFile = new File(filePath);
			
			if (sFile.exists())
			{
				String path = LauncherApplication.getUtilHelper().getStoragePath(1);
				File destDir = new File(path);
				
				// The mkdirs result is not checked here; a directory that cannot be created shows
				// up as a failed copyFile.
				if (!destDir.exists()){
					destDir.mkdirs();
				}
				
				String destPath = path + "/" + fileName;
				File dFile = new File(destPath);
				
				boolean copy = FileUtils.copyFile(sFile, dFile);
				if (!copy)
					flag = false;
				
			}
			else
				flag = false;
		}
		else
			flag = false;
		
		return flag;
	}

	//backup item data
	public static boolean saveItemData(Context context, String fileName, ArrayList items){
		try
		{
			if (Environment.getExternalStorageState() != null)
			{
				File destDir = null;
				String path = LauncherApplication.getUtilHelper().getStoragePath(1);
				
				destDir = new File(path);
				// Fails early when the directory neither exists nor can be created.
				if (!destDir.exists() && !destDir.mkdirs())
				{
					return false;
				}
				
				File destFile = new File(path + "/" + fileName);
				// createNewFile is only tried when the file is missing; an existing file goes
				// straight on to be overwritten.
				if(!destFile.exists() && !destFile.createNewFile())
					return false;
				
				// The XML is built before the output stream is opened, so a failure here leaves
				// the content of an existing backup as it was.
				String backupFileContent = buildBackupXml(context,"dataBackup", "item", items);
				
				FileOutputStream fOutputStream = new FileOutputStream(destFile);
				OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fOutputStream);
				// Closing the writer in finally flushes its buffered characters before the
				// underlying stream is closed.
				try {
					outputStreamWriter.write(backupFileContent);
				} finally {
					outputStreamWriter.close();
					fOutputStream.close();
				}
				DebugLog.d("luancher.ItemDataBackup", "===================backup success!!");
				
				return true;
			}
		} 
		catch (FileNotFoundException e)
		{

		}
		catch (IOException e)
		{
		}
		
		return false;
	}
	
	/**
	 * True only when the file exists and can be opened for reading; any exception is logged and
	 * gives false.
	 */
	public static boolean hasBackupFile(String filename)
	{
		if (Environment.getExternalStorageState() != null)
		{
			try
			{
				String path = LauncherApplication.getUtilHelper().getStoragePath(1);
				String filePath = path + "/" + filename;
				
				File file = new File(filePath);
				if (!file.exists())
					return false;
				new FileInputStream(file).close();
				return true;
			} 
			catch (Exception e)
			{
				DebugLog.d("luancher.ItemDataBackup", "================checkBackupFileExist=====" + e);
			}
		}
		return false;
	}
	
	/**
	 * Returns the file's last-modified time formatted as "yyyy-MM-dd HH:mm:ss" in the default time
	 * zone, or null when the file or storage state is missing.
	 */
	public static String getBackupFileTime(String filename)
	{
		if (Environment.getExternalStorageState()!=null)
		{
			String path = LauncherApplication.getUtilHelper().getStoragePath(1);
			String filePath = path + "/" + filename;
			
			File file = new File(filePath);
			boolean iffile = file.exists();
			if(iffile==true)
			{
				// java.sql.Date extends java.util.Date, so SimpleDateFormat formats the full time,
				// not just the day.
				Date d=new Date(file.lastModified());
				SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String backupDate=sdf.format(d);
				return backupDate;
			}
		}
		return null;
	}
	
	//restore data
	public static boolean restoreItemData(Context context, String fileName, ArrayList outItems){
		// The clone must come before clear(); it is the pool that findMatchingShortcut searches
		// and that matched items are taken out of.
		ArrayList appsItems = (ArrayList)outItems.clone();
		outItems.clear();
		ArrayList folderList = new ArrayList();
		
		try{
			if (Environment.getExternalStorageState() == null)
	        {
	        	return false;
	        }
			
			String path = LauncherApplication.getUtilHelper().getStoragePath(1);
	        path = path + "/" + fileName;
	        
	        File file = new File(path);
	        FileInputStream fis = new FileInputStream(file);
	        if (fis == null)
	        	return false;
	        
	        Document document;
	        try {
	        	DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
	        	document = builder.parse(fis);
	        } finally {
	        	fis.close();
	        }
            // Everything after this point reads from the parsed tree; the file is already closed.
            Element rootElement = document.getDocumentElement();
            
            
            boolean sameName = false;
            // A missing theme element or attribute throws NullPointerException, which is caught so
            // that only the custom icons are skipped and not the restore.
            try{
            	String backUpTheme = rootElement.getElementsByTagName("theme").item(0).getAttributes().getNamedItem("CurrentTheme")
  				.getNodeValue();
            	AppDataManager appData = AppDataManager.getInstance(context);
            	String theme = appData.getCurrentTheme();
            	if (backUpTheme.equals(theme))
            		sameName = true;
            } catch (Exception e){
            	sameName = false;
            }
            
            // Matches item elements at any depth in document order, which puts folder children
            // right after their folder.
            NodeList nodelist = rootElement.getElementsByTagName("item");
            int size = nodelist.getLength();
            for (int i=0; i<size; i++){
            	Node child = nodelist.item(i);
            	
            	// Optional attributes fall back to an empty string or 0 when absent; the five
            	// parseInt/parseLong calls below have no such guard.
            	String className = "";
            	if (child.getAttributes().getNamedItem("ClassName") != null)
            		className = child.getAttributes().getNamedItem("ClassName")
                    .getNodeValue();
            	
            	String packageName = "";
            	if (child.getAttributes().getNamedItem("PackageName") != null)
            		packageName = child.getAttributes().getNamedItem("PackageName")
                    .getNodeValue();
            	
            	String title = "";
            	if (child.getAttributes().getNamedItem("Title") != null)
            		title = child.getAttributes().getNamedItem("Title")
                    .getNodeValue();
            	
            	// A missing attribute here makes getNamedItem return null, and the resulting
            	// exception aborts the whole restore.
            	int itemType = Integer.parseInt(child.getAttributes().getNamedItem("ItemType")
                        .getNodeValue());
            	
            	long container = Long.parseLong(child.getAttributes().getNamedItem("Container")
                        .getNodeValue());
            	
            	int screen = Integer.parseInt(child.getAttributes().getNamedItem("Screen")
                        .getNodeValue());
            	
            	int cellX = Integer.parseInt(child.getAttributes().getNamedItem("CellX")
                        .getNodeValue());
            	int cellY = Integer.parseInt(child.getAttributes().getNamedItem("CellY")
                        .getNodeValue());
            	
            	long installTime = 0;
            	if (child.getAttributes().getNamedItem("InstallTime") != null)
            		installTime = Long.parseLong(child.getAttributes().getNamedItem("InstallTime")
            									.getNodeValue());
            	
            	int lockState = 0;
            	if (child.getAttributes().getNamedItem("LockState") != null)
            		lockState = Integer.parseInt(child.getAttributes().getNamedItem("LockState")
            									.getNodeValue());
            	
            	// An Intent that cannot be parsed skips just this entry; entries without an Intent
            	// attribute go on with a null intent.
            	Intent intent = null;
            	if (child.getAttributes().getNamedItem("Intent") != null)
            	{
	            	try
	            	{
	            		intent = Intent.parseUri(child.getAttributes().getNamedItem("Intent")
                        .getNodeValue(), 0);
	            	}
	            	catch(URISyntaxException ex)
	            	{
	            		continue;
	            	}
            	}
            	
            	ItemInfo unbindItem = null;
            	Bitmap b = null;
            	// Reuses a live shortcut only when its intent equals the saved one; it then takes
            	// the saved title and placement, not the values it had before.
            	unbindItem = findMatchingShortcut(appsItems, itemType, intent);
            	if (unbindItem != null)
            	{
            		unbindItem.setTitle(title);
                	unbindItem.setItemFields(itemType, container, screen, cellX, cellY, lockState, installTime);
                	// Custom icons are restored only under the same theme. The path must be
                	// non-empty and decode to a bitmap that is not recycled; otherwise the reused
                	// item keeps its current icon.
                	if (sameName)
                	{
                		ShortcutInfo shortcutInfo = null;
                		String mCustomIconPath = null;
                		
                		// A missing CustomIconPath attribute throws here, and that clears
                		// shortcutInfo so the icon step below is skipped.
                		try{
                			shortcutInfo = (ShortcutInfo)unbindItem;
                			mCustomIconPath = child.getAttributes().getNamedItem("CustomIconPath").getNodeValue();
    		        	} catch(Exception e) {
    		        		shortcutInfo = null;
    		        	}
                		 
                		if (shortcutInfo != null && mCustomIconPath != null && !mCustomIconPath.equals(""))
                    	{
                			b = BitmapUtils.decodeFile(new File(mCustomIconPath), 0, 0);
            	        	if (b != null && !b.isRecycled())
            	        	{
            	        		shortcutInfo.setIcon(b);
        	        			shortcutInfo.setCustomIconPath(mCustomIconPath);
            	        	}
                    	}
                	}
                	outItems.add(unbindItem);
                	// Taken once: a second entry of the same app gets another item.
                	appsItems.remove(unbindItem);
            	}
            	else
            	{
	            	// Only type-1 entries carry Icon bytes; these are rebuilt before the switch so
	            	// they can serve as the fallback icon below.
	            	if (itemType == 1 
	            			&& child.getAttributes().getNamedItem("Icon") != null 
	            			&& child.getAttributes().getNamedItem("Icon").getNodeValue() != null)
	            	{
	            		// Reverses the saved encoding: each token goes through Integer.parseInt
	            		// and a byte cast, so "-1,12," gives {-1, 12}. Bytes that do not decode
	            		// leave b null.
	            		String[] byteStr = child.getAttributes().getNamedItem("Icon").getNodeValue().split(",");
	            		byte[] bitmap = new byte[byteStr.length];
	            		for (int j = 0; j < byteStr.length; j++)
	            			bitmap[j] = (byte) Integer.parseInt(byteStr[j]);
	            		b = BitmapFactory.decodeByteArray(bitmap, 0, bitmap.length);
	            	}
	            	
	            	ShortcutInfo info = null;
	            	switch (itemType)
	            	{
	            	case 0:
	            	case 1:
		            	info = new ShortcutInfo();
		            	if (info != null)
		            	{
		            		// Without a saved Intent, a launch intent is built from PackageName
		            		// and ClassName with ACTION_MAIN.
		            		if(intent != null)
		                	{
		                		info.setIntent(intent);
		                	}
		                	else
		                	{
		                		info.setIntent(new Intent());
		                    	ComponentName cn = new ComponentName(packageName, className);
		                    	info.getIntent().setComponent(cn);
		                    	info.getIntent().setAction(Intent.ACTION_MAIN);
		                	}
		            		
		            		if (itemType == 1)
		            		{
		            			// The resource pair wins whenever both names are non-empty; the
		            			// decoded bitmap is used only when they are not. The icon is
		            			// scaled through the application with the hash of the intent's URI
		            			// string as a key.
		            			if (packageName.length() > 0 && className.length() > 0)
		                    	{
		                    		info.setFromIntent(false);
		                            info.setIconResourceNames(packageName, className);
		                    	}
		                    	else if (b != null)
		                    	{
		                    		info.setFallbackIcon(b);
		                    		info.setIcon(((LauncherApplication)context.getApplicationContext()).getScaledBitmap(b, intent.toUri(0).hashCode(), 0));
		                    		info.setFromIntent(true);
		                    	}
		            		}
		            		
		            		// Same rule as in the reuse branch above: under the same theme, a
		            		// decodable custom icon replaces the icon set just before.
		            		if (sameName && child.getAttributes().getNamedItem("CustomIconPath") != null)
		            		{
		            			String mCustomIconPath = child.getAttributes().getNamedItem("CustomIconPath")
	            									.getNodeValue();
		            			if (mCustomIconPath != null && !mCustomIconPath.equals(""))
		            			{
		            				Bitmap customIcon = BitmapUtils.decodeFile(new File(mCustomIconPath), 0, 0);
		            	        	if (customIcon != null && !customIcon.isRecycled())
		            	        	{
		            	        		info.setIcon(customIcon);
			        	        		info.setCustomIconPath(mCustomIconPath);
		            	        	}
		            			}
		            		}
		            		
		            		info.setTitle((CharSequence) title);
		                	// Placement and lock state are set after the icon, so the saved values
		                	// decide the result.
		                	info.setItemFields(itemType, container, screen, cellX, cellY, lockState, installTime);
		                	info.setCellY(cellY);
		            		outItems.add(info);
		            	}
		            	break;
	            	// A widget is rebuilt around its saved id; title is empty because widgets are
	            	// saved without one.
	            	case 4:
	            		int appWidgetId = Integer.parseInt(child.getAttributes().getNamedItem("WidgetId")
	            			.getNodeValue());
	            		int spanX = Integer.parseInt(child.getAttributes().getNamedItem("SpanX")
	        				.getNodeValue());
	            		int spanY = Integer.parseInt(child.getAttributes().getNamedItem("SpanY")
	        				.getNodeValue());
	            		
	            		LauncherAppWidgetInfo launcherAppWidgetInfo = new LauncherAppWidgetInfo(appWidgetId);
	            		launcherAppWidgetInfo.setTitle(title);
	            		launcherAppWidgetInfo.setItemFields(itemType, container, screen, cellX, cellY, lockState, installTime);
	                	outItems.add(launcherAppWidgetInfo);
	            		break;
	            	// The folder is created empty; its saved children follow in the list as
	            	// separate entries of their own.
	            	case 2:
	            		FolderInfo folderInfo = new FolderInfo(context);
	            		folderInfo.setTitle(title);
	            		folderInfo.setItemFields(itemType, container, screen, cellX, cellY, lockState, installTime);
	            		outItems.add(folderInfo);
	            		break;
	            	}
            	}
            }
            // Runs once over the finished list, so the check for a type-0 item sees every restored
            // entry.
            fixItemContainers(outItems);
            NodeList subList = rootElement.getElementsByTagName("desktop");
            size = subList.getLength();
            
            SharedPreferences sharedPreferences = context.getSharedPreferences("home_settings",Context.MODE_PRIVATE);
        	
        	// Current preference values serve as defaults, so a setting missing from the file
        	// keeps its present value.
        	String iconString = sharedPreferences.getString("icon_sort", "0");
        	boolean isLock = sharedPreferences.getBoolean("applock_switch", true);
        	boolean gardenSwitch = sharedPreferences.getBoolean("garden_switch", false);
        	boolean effectsToolbarShadowSwitch = sharedPreferences.getBoolean("effects_toolbar_shadow_switch", true);
        	boolean effectsTransShadowSwitch = sharedPreferences.getBoolean("effects_trans_shadow_switch", true);
        	boolean effectsAniSwitch = sharedPreferences.getBoolean("effects_ani_switch", true);
        	boolean effects = sharedPreferences.getBoolean("effect_priority", true);
        	boolean sensor = sharedPreferences.getBoolean("sensor_switch", false);
        	boolean statusBarSwitch = sharedPreferences.getBoolean("statusbar_switch", false);
        	boolean searchingPageSwitch = sharedPreferences.getBoolean("searching_page_enable", true);
        	boolean widgetPageSwitch = sharedPreferences.getBoolean("widget_page_enable", false);
        	boolean statusBar24hSwitch = sharedPreferences.getBoolean("statusbar_24h_switch", false); 
        	
        	
        	// SettingItem values not listed below are ignored. A desktop element without a
        	// SettingItem or without the expected value attribute throws, and the restore returns
        	// false before any preference is written.
        	for (int i = 0; i < size; i++)
        	{
        		Node n = subList.item(i);
        		String itemName = n.getAttributes().getNamedItem("SettingItem").getNodeValue();
        		
        		if (itemName.equals("icon_sort"))
        		{
        			iconString = n.getAttributes().getNamedItem("IconSort").getNodeValue();
        		}
        		else if (itemName.equals("applock_switch"))
        		{
        			// Only the exact string "true" gives true; any other value, including "TRUE",
        			// gives false.
        			isLock = n.getAttributes().getNamedItem("LockSwitch").getNodeValue().equals("true");
        		}
        		else if (itemName.equals("garden_switch"))
        		{
        			gardenSwitch = n.getAttributes().getNamedItem("GardenSwitch").getNodeValue().equals("true");
        		}
        		else if (itemName.equals("effects_toolbar_shadow_switch"))
        		{
        			effectsToolbarShadowSwitch = n.getAttributes().getNamedItem("ShadowSwitch").getNodeValue().equals("true");
        		}
        		else if (itemName.equals("effects_trans_shadow_switch"))
        		{
        			effectsTransShadowSwitch = n.getAttributes().getNamedItem("FullEffectsSwitch").getNodeValue().equals("true");
        		}
        		else if (itemName.equals("effects_ani_switch"))
        		{
        			effectsAniSwitch = n.getAttributes().getNamedItem("FullEffectsSwitch").getNodeValue().equals("true");
        		}
        		else if (itemName.equals("effect_priority"))
        		{
        			effects = n.getAttributes().getNamedItem("Effect").getNodeValue().equals("true");
        		}
        		else if (itemName.equals("sensor_switch"))
        		{
        			sensor = n.getAttributes().getNamedItem("Sensor").getNodeValue().equals("true");
        		}
        		else if (itemName.equals("statusbar_switch"))
        		{
        			statusBarSwitch = n.getAttributes().getNamedItem("Spring").getNodeValue().equals("true");
        		}
        		else if (itemName.equals("searching_page_enable"))
        		{
        			searchingPageSwitch = n.getAttributes().getNamedItem("Spring").getNodeValue().equals("true");
        		}
        		else if (itemName.equals("widget_page_enable"))
        		{
        			widgetPageSwitch = n.getAttributes().getNamedItem("Spring").getNodeValue().equals("true");
        		}
        		else if (itemName.equals("statusbar_24h_switch"))
        		{
        			statusBar24hSwitch = n.getAttributes().getNamedItem("status_bar24h").getNodeValue().equals("true");
        		}
        	}
        	
        	// All twelve keys are put in one editor and written together by commit, which blocks
        	// until the write is done.
        	SharedPreferences.Editor editor = sharedPreferences.edit();
        	editor.putString("icon_sort", iconString);
        	editor.putBoolean("applock_switch", isLock);
        	editor.putBoolean("garden_switch", gardenSwitch);
        	editor.putBoolean("effects_toolbar_shadow_switch", effectsToolbarShadowSwitch);
        	editor.putBoolean("effects_trans_shadow_switch", effectsTransShadowSwitch);
        	editor.putBoolean("effects_ani_switch", effectsAniSwitch);
        	editor.putBoolean("effect_priority", effects);
        	editor.putBoolean("sensor_switch", sensor);
        	editor.putBoolean("statusbar_switch", statusBarSwitch);
        	editor.putBoolean("searching_page_enable", searchingPageSwitch);
        	editor.putBoolean("widget_page_enable", widgetPageSwitch);
        	editor.putBoolean("statusbar_24h_switch", statusBar24hSwitch);
        	editor.commit();
        }
		catch(Exception e)
        {
			DebugLog.d("luancher.ItemDataBackup", "================getdata=====" + e);
			e.printStackTrace();
			return false;
        }
		
		return true;
	}
}
