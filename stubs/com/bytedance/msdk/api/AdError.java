// Stand-in for the GroMore mediation SDK's AdError (com.bytedance.msdk.api): the code and message of a failed load or show.
package com.bytedance.msdk.api;

public class AdError {

    /** The stand-in's codes: no ad is loaded or left to show, and an ad request a test made fail. */
    public static final int ERROR_CODE_AD_NOT_READY = 40001;
    public static final int ERROR_CODE_NO_AD = 20001;

    public final int code;
    public final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "AdError{" + code + ", " + message + "}";
    }
}
