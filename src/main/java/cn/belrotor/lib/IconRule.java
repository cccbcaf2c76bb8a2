package cn.belrotor.lib;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * IconRule: how one icon is composed by IconBuilder.
 * type holds the compose type (0..4, the scaling rule), value packs the background (book) index
 * in its low byte, the flags above it and the step in the third byte.
 */
public class IconRule implements Parcelable {

    public static final Parcelable.Creator CREATOR = new IconRuleCreator();

    private static final int INDEX_MASK = 0xff;
    private static final int ROUND_CORNER = 0x100;
    private static final int MASK = 0x200;
    private static final int COVER = 0x400;
    private static final int STEP_SHIFT = 16;

    private static IconRule current = null;

    public int type;
    public int value;

    public IconRule() {
        type = 3;
        value = 0;
    }

    /**
     * The rule of an icon with no stored setting: the whole icon centred on the first background.
     */
    public static IconRule getDefault() {
        return new IconRule();
    }

    public static IconRule getCurrent() {
        return current;
    }

    /**
     * Set by IconBuilder from the trimmed icon size: a full icon is cropped over the whole
     * background, a small one is centred in the inset box, the rest is cropped into it.
     */
    public static void setCurrent(int iconIndex, int step, boolean preferCentre,
            boolean preferFull, boolean roundCorner) {
        IconRule rule = new IconRule();
        rule.setIconBook(iconIndex);
        rule.setIconRule(preferFull ? 1 : (preferCentre ? 4 : 2), step);
        rule.setCutFillet(roundCorner);
        current = rule;
    }

    private void setFlag(int flag, boolean on) {
        if (on) {
            value |= flag;
        } else {
            value &= ~flag;
        }
    }

    public void setIconBook(int book) {
        value = (value & ~INDEX_MASK) | (book & INDEX_MASK);
    }

    public int getIconBook() {
        return value & INDEX_MASK;
    }

    public int getIconIndex() {
        return getIconBook();
    }

    public void setBackground(int background) {
        setIconBook(background);
    }

    public void setIconRule(int rule, int step) {
        type = rule;
        value = (value & ~(INDEX_MASK << STEP_SHIFT)) | ((step & INDEX_MASK) << STEP_SHIFT);
    }

    public void setScalingRule(int rule, int step) {
        setIconRule(rule, step);
    }

    public int getIconRule() {
        return type;
    }

    public int getComposeType() {
        return type;
    }

    public void setCutFillet(boolean cut) {
        setFlag(ROUND_CORNER, cut);
    }

    public void setRoundedCorners(boolean rounded) {
        setCutFillet(rounded);
    }

    public boolean isCutFillet() {
        return (value & ROUND_CORNER) != 0;
    }

    public boolean isRoundCorner() {
        return isCutFillet();
    }

    public void setHasShadow(boolean shadow) {
        setFlag(MASK, shadow);
    }

    public void set3dEnhancement(boolean enhance) {
        setHasShadow(enhance);
    }

    public boolean hasShadow() {
        return (value & MASK) != 0;
    }

    public boolean useMask() {
        return hasShadow();
    }

    public void setHasCover(boolean cover) {
        setFlag(COVER, cover);
    }

    public void setCrystalMask(boolean mask) {
        setHasCover(mask);
    }

    public boolean hasCover() {
        return (value & COVER) != 0;
    }

    public boolean useCover() {
        return hasCover();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(value);
    }
}
