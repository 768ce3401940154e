/*
 * Declares a lookup of push types for a context and configuration; its body throws a
 * NullPointerException on every call.
 */
package app.push.callback;

import android.content.Context;

import io.rong.push.PushType;

import java.util.List;

public class PushTypeProvider {

    public List<PushType> getPushTypes(Context context, PushConfig pushConfig) {
        throw null;
    }

}
