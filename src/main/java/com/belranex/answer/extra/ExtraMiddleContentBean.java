/*
 * Wraps the list of middle entries found under the xhyList key and parcels it as a count followed
 * by each entry's fields, which the nested creator reads back in the same order.
 */
package com.belranex.answer.extra;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class ExtraMiddleContentBean implements Parcelable {

    @SerializedName("xhyList")
    public final java.util.ArrayList<ExtraMiddleBean> xhyList;

    public final java.util.ArrayList<ExtraMiddleBean> getXhyList() {
        return this.xhyList;
    }

    /**
     * The list is stored by reference and must not be null, or the runtime check throws.
     */
    public ExtraMiddleContentBean(java.util.ArrayList<ExtraMiddleBean> xhyList) {
        Intrinsics.checkNotNullParameter(xhyList, "xhyList");
        this.xhyList = xhyList;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other instanceof ExtraMiddleContentBean) {
            return Intrinsics.areEqual(xhyList,((ExtraMiddleContentBean)other).xhyList);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The hash is just the list's hash, so an empty list gives 1 and two beans with equal
        // lists hash the same.
        return xhyList != null ? xhyList.hashCode() : 0;
    }

    @Override
    public final String toString() {
        return "ExtraMiddleContentBean(xhyList=" + xhyList + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * With two entries the parcel holds 2 followed by three values per entry; entries carry no
     * type marker and are read back only through the middle bean creator.
     */
    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        java.util.Collection xhyList = this.xhyList;
        parcel.writeInt(xhyList.size());
        for (ExtraMiddleBean extraMiddleBean : (java.lang.Iterable<? extends ExtraMiddleBean>) xhyList) {
            extraMiddleBean.writeToParcel(parcel, 0);
        }
    }

    public static final class ParcelCreator implements Creator<ExtraMiddleContentBean> {
        @Override
        public final ExtraMiddleContentBean createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "in");
            // The count sizes the new list and bounds the loop; a negative value makes the
            // ArrayList constructor throw.
            int len = parcel.readInt();
            java.util.ArrayList<ExtraMiddleBean> xhyList = new java.util.ArrayList<ExtraMiddleBean>(len);
            for (int i = 0; i < len; i++) {
                xhyList.add(ExtraMiddleBean.CREATOR.createFromParcel(parcel));
            }
            return new ExtraMiddleContentBean(xhyList);
        }

        @Override
        public final ExtraMiddleContentBean[] newArray(int size) {
            return new ExtraMiddleContentBean[size];
        }
    }

    public static final Parcelable.Creator<ExtraMiddleContentBean> CREATOR = new ParcelCreator();
}
