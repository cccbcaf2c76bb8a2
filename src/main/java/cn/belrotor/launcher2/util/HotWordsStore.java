/*
 * Lazily created singleton that holds a hot-word list and a list of HotWordsMarker listeners. It
 * opens the private "hot_words_file" preferences on first access.
 */
package cn.belrotor.launcher2.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.belrotor.launcher2.HotWordsMarker;

import java.util.ArrayList;

public class HotWordsStore {
    private static Context appContext = null;
    private static HotWordsStore instance = null;
    private static SharedPreferences prefs;
    
    private ArrayList hotWords;
    private ArrayList listeners;
    
    public HotWordsStore() {
        hotWords = new ArrayList();
        listeners = new ArrayList();
    }
    
    /**
     * The first context passed is kept for opening preferences; later ones are ignored.
     */
    public static HotWordsStore getInstance(Context context) {
        if (appContext == null) {
            appContext = context;
        }
        if (prefs == null) {
            prefs = appContext.getSharedPreferences("hot_words_file", Context.MODE_PRIVATE);
        }
        if (instance == null) {
            instance = new HotWordsStore();
        }
        return instance;
    }
    
    /**
     * Returns the live list, so callers see and share later changes.
     */
    public ArrayList getHotWords() {
        return hotWords;
    }
    
    public void addListener(HotWordsMarker listener) {
        // Duplicate listeners, judged by equals, are skipped.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
}
