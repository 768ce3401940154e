// Stand-in for the Sigmob SDK's protobuf message sigdsp.pb.DeviceId (the SDK is not served): the fields the project
// reads or sets, encoded and decoded by the Wire runtime.
package com.sigmob.sdk.common.models.sigdsp.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.Syntax;
import com.squareup.wire.WireField;

import okio.ByteString;

/**
 * Defines no equals or hashCode of its own, unlike Wire-generated messages, which compare field by
 * field.
 */
public final class DeviceId extends Message<DeviceId, DeviceId.Builder> {
    public static final ProtoAdapter<DeviceId> ADAPTER = ProtoAdapter.newMessageAdapter(DeviceId.class, "type.googleapis.com/sigdsp.pb.DeviceId", Syntax.PROTO_3);

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String user_id;

    public DeviceId(String user_id, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.user_id = user_id;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.user_id = user_id;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<DeviceId, Builder> {
        public String user_id = "";

        public Builder user_id(String user_id) {
            this.user_id = user_id;
            return this;
        }

        @Override
        public DeviceId build() {
            return new DeviceId(user_id, buildUnknownFields());
        }
    }
}
