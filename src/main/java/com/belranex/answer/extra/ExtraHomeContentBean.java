/*
 * Groups a total count with a list of question entries received under the content key, and parcels
 * the list inline: the total, then the list size, then each entry's own fields. The total is
 * stored as given and is not checked against the list size.
 */
package com.belranex.answer.extra;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class ExtraHomeContentBean implements Parcelable {

    @SerializedName("total")
    public final int total;

    @SerializedName("cyList")
    public final java.util.ArrayList<ExtraHomeBean> cyList;

    public final java.util.ArrayList<ExtraHomeBean> getCyList() {
        return cyList;
    }

    public final int getTotal() {
        return total;
    }

    /**
     * The list is kept by reference, so later changes to the caller's list show through this bean;
     * a null list makes the runtime check throw.
     */
    public ExtraHomeContentBean(int total, java.util.ArrayList<ExtraHomeBean> cyList) {
        Intrinsics.checkNotNullParameter(cyList, "cyList");
        this.total = total;
        this.cyList = cyList;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other instanceof ExtraHomeContentBean) {
            ExtraHomeContentBean otherBean = (ExtraHomeContentBean) other;
            return total == otherBean.total && Intrinsics.areEqual(cyList, otherBean.cyList);
        }
        return false;
    }

    /**
     * With total 3 and an empty list, whose ArrayList hash is 1, the result is 3*31+1 = 94.
     */
    @Override
    public final int hashCode() {
        return (total * 31) + (cyList != null ? cyList.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "ExtraHomeContentBean(total=" + total + ", cyList=" + cyList + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * For total 3 and two entries the parcel holds 3, then 2, then four values per entry, eight in
     * all; entries are written without any type marker, so the reader must know they are question
     * entries.
     */
    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        parcel.writeInt(this.total);
        java.util.Collection cy = this.cyList;
        parcel.writeInt(cy.size());
        for (ExtraHomeBean extraHomeBean : (java.lang.Iterable<? extends ExtraHomeBean>) cy) {
            extraHomeBean.writeToParcel(parcel, 0);
        }
    }

    public static final class ParcelCreator implements Creator<ExtraHomeContentBean> {
        @Override
        public final ExtraHomeContentBean createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "in");
            int total = parcel.readInt();
            // The count read here sizes the list and drives the loop; a negative count makes the
            // ArrayList constructor throw.
            int len = parcel.readInt();
            java.util.ArrayList<ExtraHomeBean> cyList = new java.util.ArrayList<ExtraHomeBean>(len);
            for (int i = 0; i < len; i++) {
                cyList.add(ExtraHomeBean.CREATOR.createFromParcel(parcel));
            }
            return new ExtraHomeContentBean(total, cyList);
        }

        @Override
        public final ExtraHomeContentBean[] newArray(int size) {
            return new ExtraHomeContentBean[size];
        }
    }

    public static final Parcelable.Creator<ExtraHomeContentBean> CREATOR = new ParcelCreator();
}
