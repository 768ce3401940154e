/*
 * Passes the IM service's delete result to the CallbackBase in a shared CallbackHolder. Whichever
 * callback runs first nulls the field, so later calls, or a holder created with null, do nothing.
 */
package app.channel;

import app.channel.callback.CallbackHolder;
import io.rong.imlib.IRongCoreEnum;

/**
 * The IM service reports a delete through this. The first result is posted and clears the holder.
 */
public class DeleteCallback {
    private final CallbackHolder<CallbackBase> holder;

    public DeleteCallback(CallbackHolder<CallbackBase> holder) {
        this.holder = holder;
    }

    public void onComplete() {
        if (holder.callback != null) {
            holder.callback.postSuccess();
            holder.callback = null;
        }
    }

    public void onFailure(int code) {
        if (holder.callback != null) {
            holder.callback.postError(IRongCoreEnum.CoreErrorCode.valueOf(code));
            holder.callback = null;
        }
    }
}
