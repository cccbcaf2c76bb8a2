/*
 * Rebuilds ShortcutInfo objects from a Parcel through ShortcutInfo's Parcel constructor, and makes
 * arrays of them for Parcelable unpacking.
 */
package cn.belrotor.launcher2;

import android.os.Parcel;
import android.os.Parcelable;

final class ShortcutInfoCreator implements
        Parcelable.Creator {

    @Override
    public ShortcutInfo createFromParcel(Parcel parcel) {
        return new ShortcutInfo(parcel);
    }

    @Override
    public ShortcutInfo[] newArray(int size) {
        return new ShortcutInfo[size];
    }
}
