/*
 * Plain holder for one recommended app, with twelve string fields that mirror the columns of the
 * recommend table. RecommendDbHelper.loadItems fills one per row through the setters. No value is
 * checked or converted.
 */
package cn.belrotor.launcher2.apphub;

/**
 * 推荐软件的信息
 */
public class RecommendItem {
    /**
     * Holds the same text as the app_update_type column; saveItems handles the value "upgrade" as
     * update-or-insert.
     */
    private String appUpdateType;
    /**
     * Matches the unique pack_name column, so it identifies the row this item was read from.
     */
    private String packageName;
    private String title;
    private String shortDesc;
    private String author;
    private String iconUrl;
    private String eaiInfo;
    private String versionName;
    /**
     * Like validPeriod below, this is kept as the raw text from the table; nothing here parses it
     * as a number.
     */
    private String updatedRate;
    private String validPeriod;
    private String versionChange;
    private String apkUrl;
    
    public String getAppUpdateType() {
		return appUpdateType;
	}
	public void setAppUpdateType(String appUpdateType) {
		this.appUpdateType = appUpdateType;
	}
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getShortDesc() {
		return shortDesc;
	}
	public void setShortDesc(String shortDesc) {
		this.shortDesc = shortDesc;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getIconUrl() {
		return iconUrl;
	}
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getEaiInfo() {
		return eaiInfo;
	}
	public void setEaiInfo(String eaiInfo) {
		this.eaiInfo = eaiInfo;
	}
	public String getVersionName() {
		return versionName;
	}
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
	public String getVersionChange() {
		return versionChange;
	}
	public void setVersionChange(String versionChange) {
		this.versionChange = versionChange;
	}
	public String getUpdatedRate() {
		return updatedRate;
	}
	public void setUpdatedRate(String updatedRate) {
		this.updatedRate = updatedRate;
	}
	public String getApkUrl() {
		return apkUrl;
	}
	public void setValidPeriod(String validPeriod) {
		this.validPeriod = validPeriod;
	}
	
	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}	
}
