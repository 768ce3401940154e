// Stand-in for the Sigmob SDK's protobuf message ssp.pb.StrategyWaterFall (the SDK is not served): the fields the project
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
 * Unlike Wire-generated messages, equals and hashCode are not overridden, so two messages with
 * equal fields are not equal.
 */
public final class StrategyWaterFall extends Message<StrategyWaterFall, StrategyWaterFall.Builder> {
    public static final ProtoAdapter<StrategyWaterFall> ADAPTER = ProtoAdapter.newMessageAdapter(StrategyWaterFall.class, "type.googleapis.com/ssp.pb.StrategyWaterFall", Syntax.PROTO_3);

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32", label = WireField.Label.REPEATED)
    public final List<Integer> element_ids;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer concurrent_count;

    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer ab_flag;

    public StrategyWaterFall(List<Integer> element_ids, Integer concurrent_count, Integer ab_flag, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        // Kept as given; Wire-generated code makes an immutable copy and rejects null, and here a
        // null list makes newBuilder throw.
        this.element_ids = element_ids;
        this.concurrent_count = concurrent_count;
        this.ab_flag = ab_flag;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.element_ids = new ArrayList<>(element_ids);
        builder.concurrent_count = concurrent_count;
        builder.ab_flag = ab_flag;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<StrategyWaterFall, Builder> {
        public List<Integer> element_ids = new ArrayList<>();
        public Integer concurrent_count = 0;
        public Integer ab_flag = 0;

        public Builder element_ids(List<Integer> element_ids) {
            this.element_ids = element_ids;
            return this;
        }

        public Builder concurrent_count(Integer concurrent_count) {
            this.concurrent_count = concurrent_count;
            return this;
        }

        public Builder ab_flag(Integer ab_flag) {
            this.ab_flag = ab_flag;
            return this;
        }

        @Override
        public StrategyWaterFall build() {
            return new StrategyWaterFall(element_ids, concurrent_count, ab_flag, buildUnknownFields());
        }
    }
}
