// Stand-in for the Sigmob SDK's protobuf message sigdsp.pb.BidRequest (the SDK is not served): the fields the project
// reads or sets, encoded and decoded by the Wire runtime.
package com.sigmob.sdk.common.models.sigdsp.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.Syntax;
import com.squareup.wire.WireField;

import java.util.ArrayList;
import java.util.List;
import java.util.HashMap;
import java.util.Map;

import okio.ByteString;

/**
 * Defines no equals or hashCode of its own, unlike Wire-generated messages, which compare field by
 * field.
 */
public final class BidRequest extends Message<BidRequest, BidRequest.Builder> {
    public static final ProtoAdapter<BidRequest> ADAPTER = ProtoAdapter.newMessageAdapter(BidRequest.class, "type.googleapis.com/sigdsp.pb.BidRequest", Syntax.PROTO_3);

    @WireField(tag = 1, adapter = "com.sigmob.sdk.common.models.sigdsp.pb.App#ADAPTER")
    public final App app;

    @WireField(tag = 2, adapter = "com.sigmob.sdk.common.models.sigdsp.pb.AdSlot#ADAPTER", label = WireField.Label.REPEATED)
    public final List<AdSlot> slots;

    @WireField(tag = 3, adapter = "com.sigmob.sdk.common.models.sigdsp.pb.Device#ADAPTER")
    public final Device device;

    @WireField(tag = 4, adapter = "com.sigmob.sdk.common.models.sigdsp.pb.Network#ADAPTER")
    public final Network network;

    @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#BOOL")
    public final Boolean disable_mediation;

    @WireField(tag = 6, keyAdapter = "com.squareup.wire.ProtoAdapter#STRING", adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final Map<String, String> options;

    public BidRequest(App app, List<AdSlot> slots, Device device, Network network, Boolean disable_mediation, Map<String, String> options, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.app = app;
        this.slots = slots;
        this.device = device;
        this.network = network;
        this.disable_mediation = disable_mediation;
        // slots and options keep the builder's own collections rather than the immutable copies a
        // Wire-generated constructor makes, so later changes to them show in this message.
        this.options = options;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.app = app;
        builder.slots = new ArrayList<>(slots);
        builder.device = device;
        builder.network = network;
        builder.disable_mediation = disable_mediation;
        builder.options = new HashMap<>(options);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<BidRequest, Builder> {
        public App app = null;
        public List<AdSlot> slots = new ArrayList<>();
        public Device device = null;
        public Network network = null;
        public Boolean disable_mediation = false;
        public Map<String, String> options = new HashMap<>();

        public Builder app(App app) {
            this.app = app;
            return this;
        }

        /**
         * Unlike a Wire-generated setter, this one does not reject a list that holds null.
         */
        public Builder slots(List<AdSlot> slots) {
            this.slots = slots;
            return this;
        }

        public Builder device(Device device) {
            this.device = device;
            return this;
        }

        public Builder network(Network network) {
            this.network = network;
            return this;
        }

        public Builder disable_mediation(Boolean disable_mediation) {
            this.disable_mediation = disable_mediation;
            return this;
        }

        public Builder options(Map<String, String> options) {
            this.options = options;
            return this;
        }

        @Override
        public BidRequest build() {
            return new BidRequest(app, slots, device, network, disable_mediation, options, buildUnknownFields());
        }
    }
}
