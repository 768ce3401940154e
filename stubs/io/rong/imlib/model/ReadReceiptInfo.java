// Stand-in for RongCloud IM SDK's io.rong.imlib.model.ReadReceiptInfo (not served here): whether a group
// read-receipt request was answered, and who has read the message (user id -> time).
package io.rong.imlib.model;

import java.util.HashMap;

public class ReadReceiptInfo {
    public boolean hasRespond;
    public HashMap<String, Long> respondUserIdList = new HashMap<>();

    public void g(boolean respond) {
        hasRespond = respond;
    }

    public HashMap<String, Long> j() {
        return respondUserIdList;
    }
}
