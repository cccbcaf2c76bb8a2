/*
 * Reads the default_icon_map array resource, which alternates flattened component names with
 * kinds. It returns the names, or the parsed ComponentName objects, whose kind matches the
 * request. One lazily created instance keeps the context it got first.
 */
package cn.belrotor.launcher2.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;

import java.util.ArrayList;
import cn.belrotor.launcher2.R;

public class ComponentResolver {

  private static ComponentResolver instance;
  private Context appContext;

  private ComponentResolver(Context context) {
    appContext = context;
  }

  public final static ComponentResolver getInstance(Context context) {
    if (instance == null) {
      instance = new ComponentResolver(context);
    }
    return instance;
  }

  public ArrayList getEntryNames(String kind) {
    Resources res = appContext.getResources();
    // pairs of flattened component name and kind
    TypedArray array = res.obtainTypedArray(R.array.default_icon_map);
    ArrayList records = new ArrayList();

    int mainLength = array.length();
    for (int i = 0; i < mainLength; i += 2) {
      // Steps by two, so entry i is a name and entry i + 1 is its kind. For example, [a/.A, dock,
      // b/.B, dock] with kind dock returns both names.
      if (array.getString(i + 1).equals(kind)) {
        records.add(array.getString(i));
      }
    }
    array.recycle();
    return records;
  }

  public ArrayList getComponents(String kind) {
    ArrayList records = getEntryNames(kind);
    ArrayList maps = new ArrayList();

    int recordLength = records.size();
    for (int i = 0; i < recordLength; i++) {      
      String values = (String)records.get(i);
      maps.add(ComponentName.unflattenFromString(values));
    }
    return maps;
  }

}
