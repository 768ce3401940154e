// Stand-in for the Sigmob SDK's protobuf message ssp.pb.MediationApp (the SDK is not served): the fields the project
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
public final class MediationApp extends Message<MediationApp, MediationApp.Builder> {
    public static final ProtoAdapter<MediationApp> ADAPTER = ProtoAdapter.newMessageAdapter(MediationApp.class, "type.googleapis.com/ssp.pb.MediationApp", Syntax.PROTO_3);

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer app_id;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer mediation_channel_id;

    @WireField(tag = 3, keyAdapter = "com.squareup.wire.ProtoAdapter#STRING", adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final Map<String, String> options;

    public MediationApp(Integer app_id, Integer mediation_channel_id, Map<String, String> options, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.app_id = app_id;
        this.mediation_channel_id = mediation_channel_id;
        // The builder's map is kept as given, not copied immutably as a Wire-generated constructor
        // does, so later changes to it show here.
        this.options = options;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.app_id = app_id;
        builder.mediation_channel_id = mediation_channel_id;
        builder.options = new HashMap<>(options);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<MediationApp, Builder> {
        public Integer app_id = 0;
        public Integer mediation_channel_id = 0;
        public Map<String, String> options = new HashMap<>();

        public Builder app_id(Integer app_id) {
            this.app_id = app_id;
            return this;
        }

        public Builder mediation_channel_id(Integer mediation_channel_id) {
            this.mediation_channel_id = mediation_channel_id;
            return this;
        }

        public Builder options(Map<String, String> options) {
            this.options = options;
            return this;
        }

        @Override
        public MediationApp build() {
            return new MediationApp(app_id, mediation_channel_id, options, buildUnknownFields());
        }
    }
}
