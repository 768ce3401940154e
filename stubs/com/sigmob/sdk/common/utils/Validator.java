// Stand-in for the Sigmob SDK's Validator (a Kotlin object, so it is reached through INSTANCE).
package com.sigmob.sdk.common.utils;

public final class Validator {
    public static final Validator INSTANCE = new Validator();

    private Validator() {
    }

    public <T> T checkNotNull(T reference) {
        if (reference == null) throw new NullPointerException();
        return reference;
    }
}
