/*
 * Inflater factory that builds framework views whose text attribute is a resource reference and
 * sets that text through reflection from the context's strings. Views without such a reference get
 * null, so the inflater creates them in its usual way.
 */
package mobi.ralvoto.language;

import android.content.Context;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

final class LanguageViewFactory implements LayoutInflater.Factory {
	final String[] prefixes = {"android.widget.", "android.view."};

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		
		 LayoutInflater inflater = null;
		 View v = null;

		 int textResId = 0;
		 
		 // only the first "text" attribute is looked at
		 for(int i=0;i<attrs.getAttributeCount();i++) {
			 String n = attrs.getAttributeName(i);
			 if ("text".equals(n)) {
				 String t = attrs.getAttributeValue(i);
				 if (t.startsWith("@")) {
					 // The compiled form of a reference is an at-sign followed by the decimal id,
					 // for example "@123" gives 123.
					 textResId = Integer.parseInt(t.substring(1));
				 }
				 break;
			 }
		 }
		 
		 if (textResId == 0) {
			 return null;
		 }

		 inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	 
		 // Unqualified tag names are tried under each framework package in turn; a class not found
		 // there moves on to the next prefix, and when every prefix fails the method returns null.
		 for(String s:prefixes) {
			try {
				 v = inflater.createView(name, s, attrs);
				 if (null == v) {
					 continue;
				 }

				try {
					Method m = v.getClass().getMethod("setText", CharSequence.class);
					if (m == null) {
						return v;
					}
					try {
						m.invoke(v, context.getString(textResId));
					} catch (IllegalArgumentException | IllegalAccessException
							| InvocationTargetException e) {
						return v;
					}
				} catch (SecurityException | NoSuchMethodException e1) {
					return v;
				}
				 return v;
			} catch (InflateException | ClassNotFoundException e) {
				// try the next prefix
			}
		 }

		return v;
	}
}
