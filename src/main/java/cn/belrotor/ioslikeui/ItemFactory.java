package cn.belrotor.ioslikeui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the rows of a settings list from an item list resource, once per resource id: later calls
 * for the same id return the same list (and its rows) until {@link #reset()}.
 * <p>
 * An item list is res/xml:
 * <pre>
 * &lt;list description="@string/footer"&gt;
 *     &lt;item key="k" type="0|1|4" title="@string/t" summary="..." checked="true|false"
 *           icon="@drawable/d" callback="a.b.SomeCb" target="a.b.SomeActivity" /&gt;
 * &lt;/list&gt;
 * </pre>
 * or an array whose first item names such an xml. type defaults to 1 (arrow row). The two ids that the
 * factory is created with name the row templates (entry and check rows) of the caller's lists; the
 * rows are drawn by {@link IosLikeListContainer} from item_setting_entry_layout and
 * item_setting_radio_layout.
 */
public class ItemFactory {
	private static ItemFactory instance;
	private static final Map<Integer, List> items = new HashMap<Integer, List>();
	private static final Map<Integer, String> descriptions = new HashMap<Integer, String>();

	private final Context context;

	private ItemFactory(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized ItemFactory create(Context context, int entryTemplate, int checkTemplate) {
		if (instance == null) {
			instance = new ItemFactory(context);
		}
		return instance;
	}

	public static ItemFactory getInstance(Context context, int entryTemplate, int checkTemplate) {
		return create(context, entryTemplate, checkTemplate);
	}

	/** Drops every parsed list, e.g. after a language change. */
	public static synchronized void reset() {
		instance = null;
		items.clear();
		descriptions.clear();
	}

	public List getItems(int id) {
		synchronized (ItemFactory.class) {
			List list = items.get(id);
			if (list == null) {
				list = parse(id);
				items.put(id, list);
			}
			return list;
		}
	}

	public List loadItems(int id) {
		return getItems(id);
	}

	public List parseItems(int id) {
		return getItems(id);
	}

	public List inflateItems(int id) {
		return getItems(id);
	}

	/** The footer text of the list, or null. */
	public String loadDescription(int id) {
		getItems(id);
		return descriptions.get(id);
	}

	private List parse(int id) {
		List<SettingItem> list = new ArrayList<SettingItem>();
		Resources res = context.getResources();
		int xmlId = id;
		if ("array".equals(res.getResourceTypeName(id))) {
			TypedArray a = res.obtainTypedArray(id);
			xmlId = a.getResourceId(0, 0);
			a.recycle();
		}
		XmlResourceParser parser = res.getXml(xmlId);
		try {
			int event;
			while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				if ("list".equals(parser.getName())) {
					descriptions.put(id, text(parser, "description"));
				} else if ("item".equals(parser.getName())) {
					list.add(createItem(parser));
				}
			}
		} catch (Exception e) {
			Log.e("ItemFactory", "bad item list " + res.getResourceEntryName(xmlId), e);
		} finally {
			parser.close();
		}
		return list;
	}

	private SettingItem createItem(XmlResourceParser parser) throws Exception {
		String key = parser.getAttributeValue(null, "key");
		int type = parser.getAttributeIntValue(null, "type", SettingItem.TYPE_ARROW);
		String title = text(parser, "title");
		String callbackClass = parser.getAttributeValue(null, "callback");
		ValueCallback callback = null;
		if (callbackClass != null) {
			callback = (ValueCallback) Class.forName(callbackClass).newInstance();
		}
		RadioSettingsItem item = new RadioSettingsItem(key, type, null, title, callback);
		String checked = parser.getAttributeValue(null, "checked");
		if (checked != null) {
			item.value = checked;
		}
		item.summary = text(parser, "summary");
		item.target = parser.getAttributeValue(null, "target");
		int icon = parser.getAttributeResourceValue(null, "icon", 0);
		if (icon != 0) {
			item.drawables[0] = context.getResources().getDrawable(icon);
		}
		return item;
	}

	private String text(XmlResourceParser parser, String name) {
		int res = parser.getAttributeResourceValue(null, name, 0);
		return res != 0 ? context.getString(res) : parser.getAttributeValue(null, name);
	}
}
