// Stand-in for RongPush's io.rong.push.PushErrorCode (RongCloud push SDK, not served by any registry here):
// only the code that the push client reports.
package io.rong.push;

public enum PushErrorCode {
    IO_EXCEPTION
}
