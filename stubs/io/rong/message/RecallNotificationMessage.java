// Stand-in for RongCloud IM SDK's io.rong.message.RecallNotificationMessage (not served here); used as a type only.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

/**
 * Empty here, unlike the SDK class, which carries the operator id, recall time and original
 * message type.
 */
public class RecallNotificationMessage extends MessageContent {
}
