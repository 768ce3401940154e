/*
 * Holds one question entry with its numeric id, week id and two text fields, mapped from JSON keys
 * by Gson and passed between Android components as a Parcelable. Equality, hashing and the string
 * form all cover the same four fields, and the parcel is written and read in one fixed order
 * through the nested creator.
 */
package com.belranex.answer.extra;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class ExtraHomeBean implements Parcelable {

    @SerializedName("id")
    public final int questionId;

    @SerializedName("weekId")
    public final int weekId;

    @SerializedName("queDesc")
    public final String questionDesc;

    @SerializedName("queDetail")
    public final String questionDetail;

    /**
     * Both strings must be non-null; a null argument makes the Kotlin runtime check throw before
     * any field is set.
     */
    public ExtraHomeBean(int questionId, int weekId, String questionDesc, String questionDetail) {
        Intrinsics.checkNotNullParameter(questionDesc, "queDesc");
        Intrinsics.checkNotNullParameter(questionDetail, "queDetail");
        this.questionId = questionId;
        this.weekId = weekId;
        this.questionDesc = questionDesc;
        this.questionDetail = questionDetail;
    }

    public final String getQueDesc() {
        return questionDesc;
    }

    public final String getQueDetail() {
        return questionDetail;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other instanceof ExtraHomeBean) {
            ExtraHomeBean otherBean = (ExtraHomeBean)other;
            return questionId==otherBean.questionId && weekId==otherBean.weekId && Intrinsics.areEqual(questionDesc,otherBean.questionDesc)
            && Intrinsics.areEqual(questionDetail,otherBean.questionDetail);
        }
        return false;
    }

    /**
     * Uses the usual 31-multiplier pattern over the fields that equals compares, so equal beans
     * hash alike; with questionId 1 and weekId 2 the first two steps give 31*1+2 = 33.
     */
    @Override
    public final int hashCode() {
        int result = questionId;
        result = 31*result+weekId;
        result = 31*result+(questionDesc!=null? questionDesc.hashCode():0);
        result = 31*result+(questionDetail!=null? questionDetail.hashCode():0);
        return result;
    }

    @Override
    public final String toString() {
        return "ExtraHomeBean(id=" + questionId + ", weekId=" + weekId + ", queDesc=" + questionDesc + ", queDetail=" + questionDetail + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes questionId, weekId, questionDesc and questionDetail in that order, and
     * createFromParcel reads them back in the same order, so adding or reordering a field must
     * change both.
     */
    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        parcel.writeInt(this.questionId);
        parcel.writeInt(this.weekId);
        parcel.writeString(this.questionDesc);
        parcel.writeString(this.questionDetail);
    }

    public static final class ParcelCreator implements Creator<ExtraHomeBean> {
        @Override
        public final ExtraHomeBean createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "in");
            return new ExtraHomeBean(parcel.readInt(), parcel.readInt(), parcel.readString(),parcel.readString());
        }

        @Override
        public final ExtraHomeBean[] newArray(int size) {
            return new ExtraHomeBean[size];
        }
    }

    /**
     * Android finds this creator through the static field named CREATOR when unparcelling, and the
     * content bean also calls it directly to read each nested entry.
     */
    public static final Parcelable.Creator<ExtraHomeBean> CREATOR = new ParcelCreator();
}
