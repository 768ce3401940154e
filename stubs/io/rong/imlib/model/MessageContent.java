// Stand-in for RongCloud IM SDK's io.rong.imlib.model.MessageContent (not served here): base of every message
// body. Burn-after-read messages have destruct set and vanish destructTime seconds after they are read.
package io.rong.imlib.model;

import java.util.List;

/**
 * No abstract encode() is declared here, unlike the SDK, where every content encodes itself to
 * bytes.
 */
public abstract class MessageContent {
    public boolean destruct;
    public long destructTime;
    /** Users this message mentions (@), or null. */
    public List<String> mentionedUserIds;

    /** Whether this is a burn-after-read message. */
    public boolean l() {
        return destruct;
    }

    /** Seconds a burn-after-read message lives once read. */
    public long c() {
        return destructTime;
    }
}
