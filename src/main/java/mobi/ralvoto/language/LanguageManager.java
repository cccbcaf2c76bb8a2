/*
 * Loads a per-locale language package, installed as a separate application, and wraps its
 * resources so that lookups fall back to the caller's own resources. One shared instance is used,
 * and the loaded wrapper and locale string live in static fields, so a later call for the same
 * locale after a successful load returns the cached wrapper without asking the package manager
 * again.
 */
package mobi.ralvoto.language;

import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class LanguageManager {
	/**
	 * Locale keys, written as <language>_<country>, for which no language
	 * package is loaded.
	 */
	
	private final static Set excludedLocales = new HashSet(Arrays.asList("",""));

	private LanguageManager(){
		languageResources = null;
		currentLocale = null;
	}
	private static Resources languageResources;
	private static String currentLocale;

	/**
	 * The key is language, underscore, country, so a locale without a country gives a key ending
	 * in an underscore; the package name is that key appended to a fixed prefix.
	 */
	private static String getLanguagePackage(Locale locale) {
		String s = locale.getLanguage()+"_"+locale.getCountry();
		
		if (excludedLocales.contains(s)) {
			return null;
		} else {
			return "mobi.ralvoto.launcher.language."+s;
		}
	}

	private static LanguageManager instance = null;

	public static LanguageManager getInstance() {
		if (null == instance) {
			instance = new LanguageManager();
		}
		return instance;
	}
	
	/**
	 * Returns null for a null locale, an excluded locale or a package that cannot be found;
	 * LicenseManager.getLanguageResources then uses the context's own resources.
	 */
	public Resources getResources(Locale locale, PackageManager pm, Resources res){
		
		Resources r = null;
		
		if (null != locale) {
			String packageName = getLanguagePackage(locale);
			if (packageName == null) {
				languageResources = null;
				return languageResources;
			}

			// The cache is reused only when the locale string matches and a wrapper exists; a
			// changed locale is recorded before loading, so a failed load leaves the new locale
			// stored with no wrapper.
			if (null == currentLocale) {
				currentLocale = locale.toString();
			} else {
				String s = locale.toString();
				if (s.equals(currentLocale) && null!=languageResources) {
					return languageResources;
				}
				currentLocale = s;
			}
			try {
				Resources tmp = pm.getResourcesForApplication(packageName);
				if (null != tmp) {
					languageResources = new ResourcesWrapper(res, tmp, packageName);
				}
			} catch (PackageManager.NameNotFoundException e) {
				languageResources = null;
				Log.d("multi-language", "load language package failure: "+packageName+", default language is English");
			}
			
			r = languageResources;
		}

		return r;
	}
	
	static private LayoutInflater.Factory factory = new LanguageViewFactory();
}
