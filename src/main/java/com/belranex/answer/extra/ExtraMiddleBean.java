/*
 * Holds one entry with an id, a photo address and a question text, filled by Gson from the keys
 * shown and carried between components as a Parcelable. Equality and hashing use all three fields,
 * and the parcel stores them in one fixed order that the nested creator repeats.
 */
package com.belranex.answer.extra;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class ExtraMiddleBean implements Parcelable {

    @SerializedName("id")
    public final int id;

    @SerializedName("photoUrl")
    public final String photoUrl;

    @SerializedName("queDesc")
    public final String queDesc;

    /**
     * Both strings must be non-null or the runtime check throws; the id has no range check.
     */
    public ExtraMiddleBean(int id, String photoUrl, String queDesc) {
        Intrinsics.checkNotNullParameter(photoUrl, "photoUrl");
        Intrinsics.checkNotNullParameter(queDesc, "queDesc");
        this.id = id;
        this.photoUrl = photoUrl;
        this.queDesc = queDesc;
    }

    public final String getPhotoUrl() {
        return photoUrl;
    }

    public final String getQueDesc() {
        return queDesc;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other instanceof ExtraMiddleBean) {
            ExtraMiddleBean otherBean = (ExtraMiddleBean) other;
            return id == otherBean.id && Intrinsics.areEqual(photoUrl,otherBean.photoUrl) &&
                    Intrinsics.areEqual(queDesc,otherBean.queDesc);
        }
        return false;
    }

    /**
     * For id 2 the result is (62 + photoUrl hash) * 31 + queDesc hash, covering the same fields
     * that equals compares.
     */
    @Override
    public final int hashCode() {
        int idHash = id * 31;
        String photoUrlValue = photoUrl;
        int partialHash = (idHash + (photoUrlValue != null ? photoUrlValue.hashCode() : 0)) * 31;
        String queDescValue = queDesc;
        return partialHash + (queDescValue != null ? queDescValue.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "ExtraMiddleBean(id=" + id + ", photoUrl=" + photoUrl + ", queDesc=" + queDesc + ")";
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Order is id, photoUrl, queDesc; createFromParcel reads in the same order, and the middle
     * content bean relies on this fixed layout when it reads entries back to back.
     */
    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        parcel.writeInt(this.id);
        parcel.writeString(this.photoUrl);
        parcel.writeString(this.queDesc);
    }

    public static final class ParcelCreator implements Creator<ExtraMiddleBean> {
        @Override
        public final ExtraMiddleBean createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "in");
            return new ExtraMiddleBean(parcel.readInt(), parcel.readString(), parcel.readString());
        }

        @Override
        public final ExtraMiddleBean[] newArray(int size) {
            return new ExtraMiddleBean[size];
        }
    }

    /**
     * Looked up by Android under the name CREATOR and called directly by the middle content bean
     * for each list entry.
     */
    public static final Parcelable.Creator<ExtraMiddleBean> CREATOR = new ParcelCreator();
}
