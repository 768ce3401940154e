/*
 * Every call can throw RemoteException because it crosses into the IM service. Most calls return
 * their result directly, while sendMessage, getConversationListByPage, getRemoteHistoryMessages
 * and deleteMessages hand it to a callback object instead. Conversations are named either by a
 * Conversation or by a type, targetId and channelId triple. The order of that triple differs:
 * updateMessageReceiptStatus and getHistoryMessagesByTime take targetId before type.
 */
package app.channel;

import android.os.RemoteException;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.List;

/**
 * The IM service's IPC interface: ChannelClient's calls of the same name go through it.
 */
public interface ImHandler {

    /** Sends a message to the given users (all members when userIds is null). */
    void sendMessage(Message message, String pushContent, String pushData, String[] userIds,
                     RemoteSendCallback.MessageCallbackStub callback) throws RemoteException;

    /** The group read-receipt version. */
    int getGroupReadReceiptVersion() throws RemoteException;

    /** Stores the read-receipt info (json) of the message with this uid. */
    void updateReadReceiptInfo(String uid, String json) throws RemoteException;

    /** Removes a conversation. */
    boolean removeConversation(int type, String targetId, String channelId) throws RemoteException;

    /** Sets a conversation on top or not. */
    boolean setConversationToTop(int type, String targetId, String channelId, boolean isTop, boolean syncRemote) throws RemoteException;

    /** Marks the messages sent up to timestamp as read by the other side. */
    boolean updateMessageReceiptStatus(String targetId, int type, String channelId, long timestamp) throws RemoteException;

    /** Marks the messages received up to timestamp as read. */
    boolean clearMessagesUnreadStatus(int type, String targetId, String channelId, long timestamp) throws RemoteException;

    /** Marks all messages of a conversation as read. */
    boolean clearConversationUnreadStatus(Conversation conversation) throws RemoteException;

    /**
     * Returns a Conversation, the same type that clearConversationUnreadStatus,
     * getConversationHistory, getDraft and saveTextMessageDraft take, so a caller can look one up
     * here and pass it on.
     */
    Conversation getConversation(int type, String targetId, String channelId) throws RemoteException;

    /** Lists conversations of the given types older than timestamp (0: newest), count at most, in batches. */
    void getConversationListByPage(int[] types, long timestamp, int count, String channelId, int batchSize,
                                   RemoteConversationListCallback.ConversationListCallbackStub callback) throws RemoteException;

    /** The oldest unread received message. */
    Message getFirstUnreadMessage(int type, String targetId, String channelId) throws RemoteException;

    /** Local messages older than messageId (0 or less: newest), newest first. */
    List<Message> getConversationHistory(Conversation conversation, int messageId, int count) throws RemoteException;

    /** Unread messages that mention the current user. */
    List<Message> getUnreadMentionedMessages(int type, String targetId, String channelId) throws RemoteException;

    /** Server-side history older than dateTime (0: newest), newest first. */
    void getRemoteHistoryMessages(Conversation conversation, long dateTime, int count,
                                  HistoryQueryCallback.RemoteHistoryCallback callback) throws RemoteException;

    /** Messages of one object name older (front) or newer than time. */
    List<Message> getHistoryMessagesByObjectName(Conversation conversation, String objectName, int time, int count, boolean front) throws RemoteException;

    /** before messages older than time and after messages from time on, newest first. */
    List<Message> getHistoryMessagesByTime(String targetId, int type, String channelId, long time, int before, int after) throws RemoteException;

    /**
     * Like saveTextMessageDraft, this names the conversation by a Conversation object rather than
     * by the type, targetId and channelId triple.
     */
    String getDraft(Conversation conversation) throws RemoteException;

    /** Saves a draft. */
    boolean saveTextMessageDraft(Conversation conversation, String draft) throws RemoteException;

    /** Deletes messages. */
    void deleteMessages(int type, String targetId, String channelId, Message[] messages, DeleteCallback callback) throws RemoteException;

    /** Stores a message as it is and returns it with its id (negative on failure). */
    Message insertMessage(Message message) throws RemoteException;
}
