/*
 * Parcelable creator that rebuilds an ItemInfo through its Parcel constructor and allocates
 * ItemInfo arrays of the requested size.
 */
package cn.belrotor.launcher2;

import android.os.Parcel;
import android.os.Parcelable;

final class ItemInfoCreator implements
        Parcelable.Creator {

    @Override
    public ItemInfo createFromParcel(Parcel parcel) {
        return new ItemInfo(parcel);
    }

    @Override
    public ItemInfo[] newArray(int size) {
        return new ItemInfo[size];
    }
}
