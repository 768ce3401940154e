// Stand-in for RongCloud IM SDK's io.rong.imlib.model.SendMessageOption (not served here); used as a type only.
package io.rong.imlib.model;

public class SendMessageOption {
}
