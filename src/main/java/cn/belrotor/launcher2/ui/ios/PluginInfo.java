/*
 * Data holder for one row of the plugin settings list. It keeps the plugin's identity (key and
 * package), display data (label, icon, detail, summary), a state string and two flags, all through
 * plain setters and getters without checks. state starts as "no" and unreadEnabled as false, while
 * enabled starts null.
 */
package cn.belrotor.launcher2.ui.ios;

import android.graphics.drawable.Drawable;

/**
 * 每一个Item对应的信息放在这里
 */
public class PluginInfo {
    private String key;
    private String label;
    private Drawable icon;
    private String detail ;
    private String summary;
    public String getState() {
        return state;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setUnreadEnabled(Boolean unreadEnabled) {
        this.unreadEnabled = unreadEnabled;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * PluginToggleListener and PluginStateUpdater compare this with "yes". Only "yes" rows get
     * broadcasts and resync, and any other value, including the default, takes the other path.
     */
    private String state = "no";
    private String packageName ;
    /**
     * Boxed, so getEnabled returns null until setEnabled is called, and unboxing that null would
     * throw.
     */
    private Boolean enabled ;
    private Boolean unreadEnabled = false;



    public String getSummary() {
        return summary;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Drawable getIcon() {
        return icon;
    }

}
