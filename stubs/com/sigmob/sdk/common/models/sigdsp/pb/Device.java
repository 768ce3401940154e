// Stand-in for the Sigmob SDK's protobuf message sigdsp.pb.Device (the SDK is not served): the fields the project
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
public final class Device extends Message<Device, Device.Builder> {
    public static final ProtoAdapter<Device> ADAPTER = ProtoAdapter.newMessageAdapter(Device.class, "type.googleapis.com/sigdsp.pb.Device", Syntax.PROTO_3);

    @WireField(tag = 1, adapter = "com.sigmob.sdk.common.models.sigdsp.pb.DeviceId#ADAPTER")
    public final DeviceId did;

    public Device(DeviceId did, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.did = did;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.did = did;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<Device, Builder> {
        public DeviceId did = null;

        public Builder did(DeviceId did) {
            this.did = did;
            return this;
        }

        @Override
        public Device build() {
            return new Device(did, buildUnknownFields());
        }
    }
}
