package cn.belrotor.fmquicksearch;

import android.content.Context;

/**
 * Entry point of the quick search: gives the registry of the apps it searches in.
 */
public class QuickSearchHelper {
    private static QuickSearchHelper instance;
    private final SourceRegistry sourceRegistry;

    private QuickSearchHelper(Context context) {
        sourceRegistry = new SourceRegistry(context.getApplicationContext());
    }

    public static synchronized QuickSearchHelper getInstance(Context context) {
        if (instance == null) {
            instance = new QuickSearchHelper(context);
        }
        return instance;
    }

    public SourceRegistry getSourceRegistry() {
        return sourceRegistry;
    }
}
