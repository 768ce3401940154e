// Stand-in for the Sigmob SDK's protobuf message sigdsp.pb.AdSlot (the SDK is not served): the fields the project
// reads or sets, encoded and decoded by the Wire runtime.
package com.sigmob.sdk.common.models.sigdsp.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.Syntax;
import com.squareup.wire.WireField;

import java.util.ArrayList;
import java.util.List;

import okio.ByteString;

/**
 * Defines no equals or hashCode of its own, unlike Wire-generated messages, which compare field by
 * field.
 */
public final class AdSlot extends Message<AdSlot, AdSlot.Builder> {
    public static final ProtoAdapter<AdSlot> ADAPTER = ProtoAdapter.newMessageAdapter(AdSlot.class, "type.googleapis.com/sigdsp.pb.AdSlot", Syntax.PROTO_3);

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String adslot_id;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT32", label = WireField.Label.REPEATED)
    public final List<Integer> adslot_type;

    public AdSlot(String adslot_id, List<Integer> adslot_type, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.adslot_id = adslot_id;
        // Wire-generated messages keep an immutable copy of a repeated field; this stub keeps the
        // builder's list itself, so later changes to that list show in the built AdSlot.
        this.adslot_type = adslot_type;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.adslot_id = adslot_id;
        builder.adslot_type = new ArrayList<>(adslot_type);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<AdSlot, Builder> {
        public String adslot_id = "";
        public List<Integer> adslot_type = new ArrayList<>();

        public Builder adslot_id(String adslot_id) {
            this.adslot_id = adslot_id;
            return this;
        }

        public Builder adslot_type(List<Integer> adslot_type) {
            this.adslot_type = adslot_type;
            return this;
        }

        @Override
        public AdSlot build() {
            return new AdSlot(adslot_id, adslot_type, buildUnknownFields());
        }
    }
}
