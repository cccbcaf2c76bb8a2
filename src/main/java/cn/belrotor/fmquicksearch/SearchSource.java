package cn.belrotor.fmquicksearch;

import android.content.ComponentName;

/**
 * An app that the quick search can search in: its searchable activity.
 */
public class SearchSource {
    private final ComponentName component;

    public SearchSource(ComponentName component) {
        this.component = component;
    }

    public ComponentName getComponentName() {
        return component;
    }

    public String getFlattenedComponentName() {
        return component.flattenToShortString();
    }
}
