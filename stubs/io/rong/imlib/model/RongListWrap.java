// Stand-in for RongCloud IM SDK's io.rong.imlib.model.RongListWrap (not served here): a list carried over IPC.
package io.rong.imlib.model;

import java.util.List;

/**
 * Not Parcelable here, unlike the SDK's wrapper.
 */
public class RongListWrap {
    private final List<Message> list;

    public RongListWrap(List<Message> list) {
        this.list = list;
    }

    public List<Message> b() {
        return list;
    }
}
