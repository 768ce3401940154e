// Stand-in for RongPush's io.rong.push.PushType (RongCloud push SDK, not served by any registry here):
// the project only names it as a type (app.push.callback.PushTypeProvider).
package io.rong.push;

/**
 * No constants here, unlike the SDK enum, which names its push channels such as RONG and HUAWEI.
 */
public enum PushType {
}
