package mobi.ralvoto.guide.data;

import java.util.ArrayList;

/**
 * What the guide offers: the launcher's update (or null) and the recommended apps and games, as
 * the guide server gave them (empty until then).
 */
public class AppRepository {
	private final GuideItem versionItem;
	private final ArrayList apps;
	private final ArrayList games;

	public AppRepository() {
		this(null, new ArrayList(), new ArrayList());
	}

	public AppRepository(GuideItem versionItem, ArrayList apps, ArrayList games) {
		this.versionItem = versionItem;
		this.apps = apps;
		this.games = games;
	}

	public GuideItem getVersionItem() {
		return versionItem;
	}

	public ArrayList getAppItems() {
		return apps;
	}

	public ArrayList getGameItems() {
		return games;
	}
}
