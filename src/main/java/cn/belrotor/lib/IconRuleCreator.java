/*
 * Rebuilds IconRule objects from a Parcel as two ints, type then value; the untyped Creator
 * methods delegate to the typed ones.
 */
package cn.belrotor.lib;

import android.os.Parcel;
import android.os.Parcelable;

final class IconRuleCreator implements Parcelable.Creator {

   public IconRule readRule(Parcel parcel) {
      IconRule rule = new IconRule();
      // The reads must follow the order in which the ints were written.
      rule.type = parcel.readInt();
      rule.value = parcel.readInt();
      return rule;
   }

   public IconRule[] newRuleArray(int size) {
      return new IconRule[size];
   }

   @Override
   public Object createFromParcel(Parcel parcel) {
      return this.readRule(parcel);
   }

   @Override
   public Object[] newArray(int size) {
      return this.newRuleArray(size);
   }
}
