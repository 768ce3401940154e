/*
 * Wraps a server reply for the question list: a numeric code, a message and the content bean
 * holding the entries. The whole tree parcels as one flat sequence, since the content is written
 * inline after the code and message and read back through its own creator in the same position.
 */
package com.belranex.answer.extra;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class ExtraHomeResponse implements Parcelable {
    @SerializedName("code")
    public final int code;

    @SerializedName("message")
    public final String message;

    @SerializedName("content")
    public final ExtraHomeContentBean content;

    public final int getCode() {
        return code;
    }

    public final ExtraHomeContentBean getContent() {
        return content;
    }

    public final java.lang.String getMessage() {
        return message;
    }

    /**
     * Message and content must both be non-null; the runtime check throws otherwise.
     */
    public ExtraHomeResponse(int code, java.lang.String message, ExtraHomeContentBean content) {
        Intrinsics.checkNotNullParameter(message, "message");
        Intrinsics.checkNotNullParameter(content, "content");
        this.code = code;
        this.message = message;
        this.content = content;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other instanceof ExtraHomeResponse) {
            ExtraHomeResponse otherResponse = (ExtraHomeResponse) other;
            return code == otherResponse.code && Intrinsics.areEqual(message, otherResponse.message)
                    && Intrinsics.areEqual(content, otherResponse.content);
        }
        return false;
    }

    /**
     * Combines code, message and content with the 31-multiplier pattern; for code 1 the result is
     * (31 + message hash) * 31 + content hash, and the content hash itself folds in its total and
     * list.
     */
    @Override
    public final int hashCode() {
        int codeHash = code * 31;
        java.lang.String messageValue = message;
        int partialHash = (codeHash + (messageValue != null ? messageValue.hashCode() : 0)) * 31;
        ExtraHomeContentBean contentValue = content;
        return partialHash + (contentValue != null ? contentValue.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "ExtraHomeResponse(code=" + code + ", message=" + message + ", " +
                "content=" + content + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The content is written with its own writeToParcel rather than as a tagged Parcelable, so no
     * class name goes into the parcel and createFromParcel must read it at exactly this point.
     */
    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        parcel.writeInt(this.code);
        parcel.writeString(this.message);
        this.content.writeToParcel(parcel, 0);
    }


    public static final class ParcelCreator implements Creator<ExtraHomeResponse> {
        @Override
        public final ExtraHomeResponse createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "in");
            // Argument order matches the write order: code, then message, then the nested content.
            return new ExtraHomeResponse(parcel.readInt(), parcel.readString(), ExtraHomeContentBean.CREATOR.createFromParcel(parcel));
        }

        @Override
        public final ExtraHomeResponse[] newArray(int size) {
            return new ExtraHomeResponse[size];
        }
    }

    public static final Parcelable.Creator<ExtraHomeResponse> CREATOR = new ParcelCreator();
}
