/*
 * Enumerates the apply-rule choices the icon designer stores and compares when saving.
 */
package cn.belrotor.launcher2.ui.ios;

public enum ApplyRule {
	APPLY_CURRENT, APPLY_ALL, APPLY_ALL_APP, APPLY_ALL_SHORTCUT, APPLY_CURRENT_PAGE, APPLY_ALL_SYSTEM_APP, APPLY_NON_SYSTEM_APP,
	APPLY_INVALIDATE
}
