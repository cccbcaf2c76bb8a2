package cn.belrotor.launcher2;

import android.content.ContentValues;
import android.content.Intent;

/**
 * Holder with icon book, setting and Intent.
 *
 */
public class IconShortcut {
    /** The Intent of the shortcut */
    Intent intent;
    /** The rule of the shortcut */
    IconSettings rule;

    /** The row id of the icon, -1 by default */
    long rowId = -1;

    /**
     * Default constructor
     */
    public IconShortcut() {}

    /**
     * Create a shortcut with an intent and icon settings.
     */
    public IconShortcut(Intent intent, IconSettings setting) {
        this.intent = intent;
        this.rule = setting;
    }

    /**
     * Get the Intent of the shortcut.
     * @return The Intent
     */
    public Intent getIntent() {
        return intent;
    }

    /**
     * Convert a shortcut to the content values which can
     * be save to the database.
     * @param values The values to write into database.
     */
    void toContentValues(ContentValues values) {
        // The intent is stored as a URI string from toUri(0), or null when unset.
        values.put("intent", intent != null ? intent.toUri(0) : null);
        // Without a rule only the intent column is written; other keys already in values stay as
        // they are.
        if (rule != null) {
            values.put("origin_path", rule.originPath);
            values.put("icbk_name", rule.iconBook);
            values.put("icon_rule", rule.iconRuleType);
            // Booleans are stored as 1 or 0.
            values.put("has_cover", rule.hasCover ? 1 : 0);
            values.put("has_shadow", rule.hasShadow ? 1 : 0);
            values.put("cut_fillet", rule.cutFillet ? 1 : 0);
        }
    }

    /**
     * Set the intent of the shortcut
     * @param intent The intent to set
     */
    public void setIntent(Intent intent) {
        this.intent = intent;
    }
}
