// Stand-in for RongCloud IMLib's io.rong.imlib.model.MessageContent (not served by any registry here).
package io.rong.imlib.model;

public abstract class MessageContent {
}
