/*
 * Resources built on the caller's assets, display metrics and configuration that answer text,
 * quantity text and string-array lookups from a language package when it has an entry of the same
 * name and type, and from the base resources otherwise.
 */
package mobi.ralvoto.language;

import android.content.res.Resources;

public class ResourcesWrapper extends Resources{
	
	public ResourcesWrapper(Resources source, Resources languageResources, String packageName){
		super(source.getAssets(), source.getDisplayMetrics(), source.getConfiguration());
		this.languageResources = languageResources;
		this.packageName = packageName;
	}
	
	private final Resources languageResources;
	private final String packageName;
	
	/**
	 * Maps a base id to the language package by entry name and type, so a string named title maps
	 * to that package's string named title; getIdentifier returns 0 when no such entry exists, and
	 * 0 makes each override call super instead.
	 */
	private int mapResourceId(int id){
		if(id <= 0 || languageResources == null)return 0;
		final String resName = getResourceEntryName(id);
    	final String resType = getResourceTypeName(id);
    	final int resId = languageResources.getIdentifier(resName, resType, packageName);
    	return resId;
	}
	
	@Override
	public CharSequence getQuantityText(int id, int quantity){
		final int resId = mapResourceId(id);
		return resId != 0 ? languageResources.getQuantityText(resId, quantity) : super.getQuantityText(id, quantity);
	}
	
	@Override
	public String[] getStringArray(int id){
		final int resId = mapResourceId(id);
		return resId != 0 ? languageResources.getStringArray(resId) : super.getStringArray(id);
	}
	
	@Override
    public CharSequence getText(int id){
		final int resId = mapResourceId(id);
		return resId != 0 ? languageResources.getText(resId) : super.getText(id);
	}
	
	@Override
    public CharSequence getText(int id, CharSequence def){
		final int resId = mapResourceId(id);
		return resId != 0 ? languageResources.getText(resId, def) : super.getText(id, def);
	}
	
}
