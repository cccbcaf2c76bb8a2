package cn.belrotor.launcher2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import mobi.ralvoto.launchercommon.plugin.PluginManager;

/**
 * Keeps the values shown on shortcuts up to date with the values reported by
 * the observed providers.
 * 
 */
public class ShortcutUpdater implements ChangeListener {

	private HashMap itemsByOwner = null;
	private Context context;
	private Launcher launcher;
	private NotesObserver notes;

	private ShortcutUpdater(Context ctx) {
		itemsByOwner = new HashMap();
		context = ctx;
		launcher = ((LauncherApplication) context.getApplicationContext()).getLauncher();
	}

	private static ShortcutUpdater instance;

	public static ShortcutUpdater getInstance(Context context) {
		if (instance == null) {
			instance = new ShortcutUpdater(context);
		}
		return instance;
	}

	private void postItemUpdate(ItemInfo info) {
		Handler handler = launcher.getUiHandler();
		handler.sendMessage(handler.obtainMessage(
				3, info));
	}

	private void clearMap() {
		if (itemsByOwner != null) {
			Set set = itemsByOwner.entrySet();
			if (set != null) {
				for (Iterator it = set.iterator(); it.hasNext();) {
					Map.Entry entry = (Map.Entry) it.next();
					((ObservableConverter) entry.getKey()).removeListener(this);
					ArrayList<ItemInfo> items = (ArrayList<ItemInfo>) entry
							.getValue();
					if (items != null) {
						items.clear();
					}
				}
				itemsByOwner.clear();
				itemsByOwner = null;
			}
		}
	}

	public void destroy() {
		clearMap();
		instance = null;
	}

	public void removeOwner(ObservableConverter provider) {
		if (itemsByOwner != null && provider != null) {
			provider.removeListener(this);
			if (itemsByOwner.containsKey(provider)) {
				ArrayList<ItemInfo> items = (ArrayList<ItemInfo>) itemsByOwner
						.get(provider);
				for (Iterator<ItemInfo> it = items.iterator(); it.hasNext();) {
					ItemInfo item = it.next();
					item.setSortKey(0);
					postItemUpdate(item);
				}
				itemsByOwner.remove(provider);
				provider.removeListener(this);
			}
		}
	}

	public void addItemForOwner(ObservableConverter provider,
			ShortcutInfo itemInfo) {
		if (itemsByOwner == null) {
			return;
		}
		if (itemsByOwner.containsKey(provider)) {
			ArrayList items = (ArrayList) itemsByOwner.get(provider);
			if (!items.contains(itemInfo)) {
				items.add(itemInfo);
			}
		} else {
			ArrayList<ItemInfo> items = new ArrayList<ItemInfo>();
			items.add(itemInfo);
			itemsByOwner.put(provider, items);
			provider.addListener(this);
		}
	}

	/**
	 * Puts each shortcut under the provider whose count it shows: the dialer (the app that
	 * answers a dial, or a dial shortcut) under the missed calls of the call log, which starts
	 * observing with the first one; the mail app under the unread mail of the plugin; the Hub's
	 * shortcut under the unread notes, which start observing with it.
	 */
	public void addItems(Collection items) {
		ResolveInfo dialer = context.getPackageManager().resolveActivity(
				new Intent(Intent.ACTION_DIAL), 0);
		String dialerPackage = dialer == null || dialer.activityInfo == null ? null
				: dialer.activityInfo.packageName;
		CallLogObserver callLog = CallLogObserver.getInstance();
		String mailPackage = GmailUnreadNotifier.getMailPackage(context);
		GmailUnreadNotifier mail = GmailUnreadNotifier.getInstance(PluginManager.getInstance(context));
		for (Object item : new ArrayList(items)) {
			if (!(item instanceof ShortcutInfo)
					|| ((ShortcutInfo) item).getIntent() == null) {
				continue;
			}
			Intent intent = ((ShortcutInfo) item).getIntent();
			if (Intent.ACTION_DIAL.equals(intent.getAction())
					|| (intent.getComponent() != null && intent.getComponent()
							.getPackageName().equals(dialerPackage))) {
				if (itemsByOwner != null && !itemsByOwner.containsKey(callLog)) {
					callLog.registerObserver(context);
				}
				addItemForOwner(callLog, (ShortcutInfo) item);
			} else if (intent.getComponent() != null
					&& intent.getComponent().getPackageName().equals(mailPackage)) {
				addItemForOwner(mail, (ShortcutInfo) item);
			} else if (LauncherUrls.hubIntentAction != null
					&& LauncherUrls.hubIntentAction.equals(intent.getAction())) {
				if (notes == null) {
					notes = new NotesObserver(context, launcher.getUiHandler());
					notes.registerObserver();
				}
				addItemForOwner(notes, (ShortcutInfo) item);
			}
		}
	}

	@Override
	public void onChanged(Object owner, Object value) {
		if (itemsByOwner == null || value == null) {
			return;
		}
		launcher.getUiHandler();
		if (itemsByOwner.containsKey(owner)) {
			ArrayList items = (ArrayList) itemsByOwner.get(owner);
			if (owner instanceof GmailUnreadNotifier) {
				if (value instanceof ComponentBadge) {
					ComponentBadge badge = (ComponentBadge) value;
					for (Iterator<ItemInfo> it = items.iterator(); it.hasNext();) {
						ItemInfo info = it.next();
						if (info instanceof ShortcutInfo) {
							ShortcutInfo shortcut = (ShortcutInfo) info;
							ComponentName component = shortcut.getIntent()
									.getComponent();
							String packageName = badge.component
									.getPackageName();
							if (component.getPackageName().equals(packageName)) {
								if (info.getSortKey() != badge.count
										|| badge.count != 0) {
									info.setSortKey(badge.count);
									postItemUpdate(info);
								}
							}
						}
					}
				}
			} else {
				int i = Integer.parseInt(value.toString());
				for (Iterator<ItemInfo> it = items.iterator(); it.hasNext();) {
					ItemInfo info = it.next();
					if (info.getSortKey() == i && i == 0) {
						continue;
					}
					info.setSortKey(i);
					postItemUpdate(info);
				}
			}
		}
	}

	public void refreshAll() {
		if (itemsByOwner == null) {
			return;
		}
		Set entrySet = itemsByOwner.entrySet();

		for (Iterator it = entrySet.iterator(); it.hasNext();) {
			Map.Entry mapEntry = (Map.Entry) it.next();
			ObservableConverter key = (ObservableConverter) mapEntry.getKey();
			if (key instanceof GmailUnreadNotifier) {
				ArrayList value = (ArrayList) mapEntry.getValue();
				for (Iterator itValue = value.iterator(); itValue.hasNext();) {
					ItemInfo itItemInfo = (ItemInfo) itValue.next();
					if (itItemInfo instanceof ShortcutInfo) {
						ShortcutInfo shortcut = (ShortcutInfo) itItemInfo;
						key.convert(shortcut.getIntent().getComponent());
					}
				}
			} else {
				onChanged(key, key.convert((Object) null));
			}
		}
	}
}
