// Stand-in for the Sigmob SDK's protobuf message ssp.pb.StrategyResponseV4 (the SDK is not served): the fields the project
// reads or sets, encoded and decoded by the Wire runtime.
package com.sigmob.sdk.common.models.ssp.pb;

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
public final class StrategyResponseV4 extends Message<StrategyResponseV4, StrategyResponseV4.Builder> {
    public static final ProtoAdapter<StrategyResponseV4> ADAPTER = ProtoAdapter.newMessageAdapter(StrategyResponseV4.class, "type.googleapis.com/ssp.pb.StrategyResponseV4", Syntax.PROTO_3);

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String uid;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer code;

    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String error_message;

    @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String strategy_id;

    @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#BOOL")
    public final Boolean enable_ab_test;

    @WireField(tag = 6, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer single_channel_timeout;

    @WireField(tag = 7, adapter = "com.sigmob.sdk.common.models.ssp.pb.StrategyWaterFall#ADAPTER")
    public final StrategyWaterFall strategy_waterfall;

    @WireField(tag = 8, adapter = "com.sigmob.sdk.common.models.ssp.pb.MediationElement#ADAPTER", label = WireField.Label.REPEATED)
    public final List<MediationElement> elements;

    @WireField(tag = 9, adapter = "com.sigmob.sdk.common.models.ssp.pb.MediationApp#ADAPTER", label = WireField.Label.REPEATED)
    public final List<MediationApp> apps;

    @WireField(tag = 10, adapter = "com.sigmob.sdk.common.models.ssp.pb.MediationChannel#ADAPTER", label = WireField.Label.REPEATED)
    public final List<MediationChannel> channels;

    public StrategyResponseV4(String uid, Integer code, String error_message, String strategy_id, Boolean enable_ab_test, Integer single_channel_timeout, StrategyWaterFall strategy_waterfall, List<MediationElement> elements, List<MediationApp> apps, List<MediationChannel> channels, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.uid = uid;
        this.code = code;
        this.error_message = error_message;
        this.strategy_id = strategy_id;
        this.enable_ab_test = enable_ab_test;
        this.single_channel_timeout = single_channel_timeout;
        this.strategy_waterfall = strategy_waterfall;
        this.elements = elements;
        this.apps = apps;
        // elements, apps and channels keep the builder's own lists rather than the immutable
        // copies a Wire-generated constructor makes, so later changes to those lists show in this
        // response.
        this.channels = channels;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.uid = uid;
        builder.code = code;
        builder.error_message = error_message;
        builder.strategy_id = strategy_id;
        builder.enable_ab_test = enable_ab_test;
        builder.single_channel_timeout = single_channel_timeout;
        builder.strategy_waterfall = strategy_waterfall;
        builder.elements = new ArrayList<>(elements);
        builder.apps = new ArrayList<>(apps);
        builder.channels = new ArrayList<>(channels);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<StrategyResponseV4, Builder> {
        public String uid = "";
        public Integer code = 0;
        public String error_message = "";
        public String strategy_id = "";
        public Boolean enable_ab_test = false;
        public Integer single_channel_timeout = 0;
        public StrategyWaterFall strategy_waterfall = null;
        public List<MediationElement> elements = new ArrayList<>();
        public List<MediationApp> apps = new ArrayList<>();
        public List<MediationChannel> channels = new ArrayList<>();

        public Builder uid(String uid) {
            this.uid = uid;
            return this;
        }

        public Builder code(Integer code) {
            this.code = code;
            return this;
        }

        public Builder error_message(String error_message) {
            this.error_message = error_message;
            return this;
        }

        public Builder strategy_id(String strategy_id) {
            this.strategy_id = strategy_id;
            return this;
        }

        public Builder enable_ab_test(Boolean enable_ab_test) {
            this.enable_ab_test = enable_ab_test;
            return this;
        }

        public Builder single_channel_timeout(Integer single_channel_timeout) {
            this.single_channel_timeout = single_channel_timeout;
            return this;
        }

        public Builder strategy_waterfall(StrategyWaterFall strategy_waterfall) {
            this.strategy_waterfall = strategy_waterfall;
            return this;
        }

        /**
         * Unlike Wire-generated setters, this one and the apps and channels setters do not reject
         * a list that holds null.
         */
        public Builder elements(List<MediationElement> elements) {
            this.elements = elements;
            return this;
        }

        public Builder apps(List<MediationApp> apps) {
            this.apps = apps;
            return this;
        }

        public Builder channels(List<MediationChannel> channels) {
            this.channels = channels;
            return this;
        }

        @Override
        public StrategyResponseV4 build() {
            return new StrategyResponseV4(uid, code, error_message, strategy_id, enable_ab_test, single_channel_timeout, strategy_waterfall, elements, apps, channels, buildUnknownFields());
        }
    }
}
