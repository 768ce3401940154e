// Stand-in for the Sigmob SDK's protobuf message sigdsp.pb.App (the SDK is not served): the fields the project
// reads or sets, encoded and decoded by the Wire runtime.
package com.sigmob.sdk.common.models.sigdsp.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.Syntax;

import okio.ByteString;

/**
 * Defines no equals or hashCode of its own, unlike Wire-generated messages, which compare field by
 * field.
 */
public final class App extends Message<App, App.Builder> {
    public static final ProtoAdapter<App> ADAPTER = ProtoAdapter.newMessageAdapter(App.class, "type.googleapis.com/sigdsp.pb.App", Syntax.PROTO_3);

    public App(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<App, Builder> {

        @Override
        public App build() {
            return new App(buildUnknownFields());
        }
    }
}
