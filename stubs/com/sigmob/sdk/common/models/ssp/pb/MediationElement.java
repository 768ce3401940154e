// Stand-in for the Sigmob SDK's protobuf message ssp.pb.MediationElement (the SDK is not served): the fields the project
// reads or sets, encoded and decoded by the Wire runtime.
package com.sigmob.sdk.common.models.ssp.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.Syntax;
import com.squareup.wire.WireField;

import java.util.HashMap;
import java.util.Map;

import okio.ByteString;

/**
 * Defines no equals or hashCode of its own, unlike Wire-generated messages, which compare field by
 * field.
 */
public final class MediationElement extends Message<MediationElement, MediationElement.Builder> {
    public static final ProtoAdapter<MediationElement> ADAPTER = ProtoAdapter.newMessageAdapter(MediationElement.class, "type.googleapis.com/ssp.pb.MediationElement", Syntax.PROTO_3);

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer element_id;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer mediation_app_id;

    @WireField(tag = 3, keyAdapter = "com.squareup.wire.ProtoAdapter#STRING", adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final Map<String, String> options;

    public MediationElement(Integer element_id, Integer mediation_app_id, Map<String, String> options, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.element_id = element_id;
        this.mediation_app_id = mediation_app_id;
        // The builder's map is kept as given, not copied immutably as a Wire-generated constructor
        // does, so later changes to it show here.
        this.options = options;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.element_id = element_id;
        builder.mediation_app_id = mediation_app_id;
        builder.options = new HashMap<>(options);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<MediationElement, Builder> {
        public Integer element_id = 0;
        public Integer mediation_app_id = 0;
        public Map<String, String> options = new HashMap<>();

        public Builder element_id(Integer element_id) {
            this.element_id = element_id;
            return this;
        }

        public Builder mediation_app_id(Integer mediation_app_id) {
            this.mediation_app_id = mediation_app_id;
            return this;
        }

        public Builder options(Map<String, String> options) {
            this.options = options;
            return this;
        }

        @Override
        public MediationElement build() {
            return new MediationElement(element_id, mediation_app_id, options, buildUnknownFields());
        }
    }
}
