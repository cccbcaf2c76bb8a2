package cn.belrotor.launcher2;

/**
 * One default dock entry: its intent uri and the activity that the uri resolves to.
 */
public class ToolbarItem {
    public String intentUri;
    public String packageName;
    public String className;
}
