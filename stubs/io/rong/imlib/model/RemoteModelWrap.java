// Stand-in for RongCloud IM SDK's io.rong.imlib.model.RemoteModelWrap (not served here): a result carried over IPC.
package io.rong.imlib.model;

/**
 * Not Parcelable here, unlike the SDK's wrapper.
 */
public class RemoteModelWrap {
    private final Object content;

    public RemoteModelWrap(Object content) {
        this.content = content;
    }

    public Object b() {
        return content;
    }
}
