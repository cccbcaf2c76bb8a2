package cn.belrotor.theme.manager.prefs;

import cn.belrotor.base.util.ClientIdUtils;

/**
 * The theme screens read the client id under this name; it is ClientIdUtils.
 */
public class ThemeUtils extends ClientIdUtils {
}
