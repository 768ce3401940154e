/*
 * Wraps a server reply for the middle entries: a numeric code, a message and the content holding
 * the list. Parceling writes the code, the message and then the content's fields inline, and the
 * creator reads them back in that same sequence.
 */
package com.belranex.answer.extra;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class ExtraMiddleResponse implements Parcelable{

    @SerializedName("code")
    public final int code;

    @SerializedName("message")
    public final String message;

    @SerializedName("content")
    public final ExtraMiddleContentBean content;

    public final int getCode() {
        return code;
    }

    public final ExtraMiddleContentBean getContent() {
        return content;
    }

    public final String getMessage() {
        return message;
    }

    /**
     * Message and content must both be non-null or the runtime check throws before any field is
     * assigned.
     */
    public ExtraMiddleResponse(int code, String message, ExtraMiddleContentBean content) {
        Intrinsics.checkNotNullParameter(message, "message");
        Intrinsics.checkNotNullParameter(content, "content");
        this.code = code;
        this.message = message;
        this.content = content;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other instanceof ExtraMiddleResponse) {
            ExtraMiddleResponse otherRes = (ExtraMiddleResponse) other;
            return code == otherRes.code && Intrinsics.areEqual(message, otherRes.message) && Intrinsics.areEqual(content,otherRes.content);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // For code 1 the result is (31 + message hash) * 31 + content hash, covering the three
        // fields that equals compares.
        int codeHash = code * 31;
        String messageValue = message;
        int partialHash = (codeHash + (messageValue != null ? messageValue.hashCode() : 0)) * 31;
        ExtraMiddleContentBean contentValue = content;
        return partialHash + (contentValue != null ? contentValue.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "ExtraMiddleResponse(code=" + code + ", message=" + message + ", " +
                "content=" + content + ")";
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The content is written without a class tag, so the read side must call the middle content
     * creator at the same position rather than use a generic Parcelable read.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        parcel.writeInt(this.code);
        parcel.writeString(this.message);
        this.content.writeToParcel(parcel, 0);
    }

    public static final class ParcelCreator implements Creator<ExtraMiddleResponse> {

        @Override
        public ExtraMiddleResponse createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "in");
            // Reads the code, then the message, then the inline content, matching writeToParcel;
            // changing one side alone shifts every later value.
            return new ExtraMiddleResponse(parcel.readInt(), parcel.readString(), ExtraMiddleContentBean.CREATOR.createFromParcel(parcel));
        }
        @Override
        public ExtraMiddleResponse[] newArray(int size) {
            return new ExtraMiddleResponse[size];
        }
    }

    public static final Parcelable.Creator<ExtraMiddleResponse> CREATOR = new ParcelCreator();
}
