package cn.belrotor.launcher2;

import cn.belrotor.lib.IconRule;

/**
 * The setting class that holding the setting parameters for IconRule.
 *
 */
public class IconSettings {
    public String originPath;

    public int iconBook;
    public int iconRuleType;

    public boolean hasCover;
    public boolean hasShadow;
    public boolean cutFillet;

    /**
     * Copy setting to an icon rule
     * @param setting The setting to copy data
     * @param rule The rule to which data is applied
     */
    public static void applyTo(IconSettings setting, IconRule rule) {
        rule.setIconBook(setting.iconBook);
        // The rule type is always applied with 0xff as its second argument.
        rule.setIconRule(setting.iconRuleType, 0xff);
        rule.setCutFillet(setting.cutFillet);
        rule.setHasShadow(setting.hasShadow);
        rule.setHasCover(setting.hasCover);
    }

    /**
     * Read settings from an icon rule
     * @param rule The rule from which data is read
     * @param setting The setting to write data
     */
    public static void readFrom(IconRule rule, IconSettings setting) {
        setting.iconBook = rule.getIconBook();
        setting.iconRuleType = rule.getIconRule();
        setting.hasCover = rule.hasCover();
        setting.hasShadow = rule.hasShadow();
        setting.cutFillet = rule.isCutFillet();
    }
}
