/*
 * Plain holder for one note row's columns. NoteDatabase fills it from a cursor, and the listeners
 * and dialog code read it. Several fields have only setters. id is the row's integer key as text.
 * readFlag is "0" for an unread note, which getUnreadNotes and bindItems test for, and markAsRead
 * stores "1".
 */
package cn.belrotor.launcher2.hub;

public class Note {
    private String appPackName;
    private String description;
    private String detailsUrl;
    private String iconPath;
    private String iconUrl;
    private String id;
    private String locale;
    private String readFlag;
    private String title;
    private String updateTime;
    /**
     * Compared with "POPUP" when notes are filtered by type.
     */
    private String type;

    public void setAppPackName(String str) {
        appPackName = str;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String str) {
        description = str;
    }

    public String getDetailsUrl() {
        return detailsUrl;
    }

    public void setDetailsUrl(String str) {
        detailsUrl = str;
    }

    public void setIconPath(String str) {
        iconPath = str;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String str) {
        iconUrl = str;
    }

    public String getId() {
        return id;
    }

    public void setId(String str) {
        id = str;
    }

    public void setLocale(String str) {
        locale = str;
    }

    public String getReadFlag() {
        return readFlag;
    }

    public void setReadFlag(String str) {
        readFlag = str;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String str) {
        title = str;
    }

    public void setUpdateTime(String str) {
        updateTime = str;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
