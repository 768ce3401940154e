// Stand-in for the RongCloud IM service behind app.channel.ImHandler (the SDK's IPC service and the IM servers
// behind it; not served here): a working in-memory IM store for one logged-in user. It keeps conversations,
// messages, read state, drafts and top flags and answers each call from them; what a send hands on to the
// server is kept in `sent` with its recipients (null: all members).
package io.rong.imlib;

import android.text.TextUtils;

import app.channel.DeleteCallback;
import app.channel.HistoryQueryCallback;
import app.channel.ImHandler;
import app.channel.RemoteConversationListCallback;
import app.channel.RemoteSendCallback;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.ReadReceiptInfo;
import io.rong.imlib.model.RemoteModelWrap;
import io.rong.imlib.model.RongListWrap;
import io.rong.message.SyncReadStatusMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InMemoryImService implements ImHandler {
    public final String currentUserId;
    /** The group read-receipt version the server reports. */
    public int groupReadReceiptVersion = ReadReceiptV2Manager.GroupReadReceiptVersion.GROUP_READ_RECEIPT_V1.getValue();
    public final LinkedHashMap<Message, String[]> sent = new LinkedHashMap<>();
    private final Map<String, Conversation> conversations = new LinkedHashMap<>();
    private final List<Message> messages = new ArrayList<>();
    private int nextId = 1;
    private long lastTime;

    public InMemoryImService(String currentUserId) {
        this.currentUserId = currentUserId;
    }

    private static String key(int type, String targetId, String channelId) {
        return type + "|" + targetId + "|" + (channelId == null ? "" : channelId);
    }

    private static String key(Conversation conversation) {
        return key(conversation.conversationType.getValue(), conversation.targetId, conversation.channelId);
    }

    private static String key(Message message) {
        return key(message.conversationType.getValue(), message.targetId, message.channelId);
    }

    /** Current time, strictly increasing so that messages keep their order. */
    private long now() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    private static MessageTag tag(Message message) {
        return message.content.getClass().getAnnotation(MessageTag.class);
    }

    private static boolean hasFlag(Message message, int flag) {
        MessageTag tag = tag(message);
        return tag != null && (tag.flag() & flag) == flag;
    }

    private static boolean isUnread(Message message) {
        return message.direction == Message.MessageDirection.RECEIVE && hasFlag(message, MessageTag.ISCOUNTED)
                && (message.receivedStatus == null || !message.receivedStatus.isRead());
    }

    private Conversation conversation(int type, String targetId, String channelId, boolean create) {
        Conversation conversation = conversations.get(key(type, targetId, channelId));
        if (conversation == null && create) {
            conversation = new Conversation();
            conversation.D(Conversation.ConversationType.valueOf(type));
            conversation.R(targetId);
            conversation.B(channelId);
            conversations.put(key(conversation), conversation);
        }
        return conversation;
    }

    private List<Message> messagesOf(String key) {
        List<Message> list = new ArrayList<>();
        for (Message message : messages) {
            if (key(message).equals(key)) {
                list.add(message);
            }
        }
        list.sort(Comparator.comparingLong(message -> message.sentTime));
        return list;
    }

    private static List<Message> newestFirst(List<Message> list, int count) {
        Collections.reverse(list);
        return new ArrayList<>(list.subList(0, Math.max(0, Math.min(count, list.size()))));
    }

    private Conversation copy(Conversation conversation) {
        Conversation copy = new Conversation();
        copy.D(conversation.conversationType);
        copy.R(conversation.targetId);
        copy.B(conversation.channelId);
        copy.top = conversation.top;
        copy.draft = conversation.draft;
        List<Message> list = messagesOf(key(conversation));
        for (Message message : list) {
            if (isUnread(message)) {
                copy.unreadMessageCount++;
            }
        }
        copy.latestMessage = list.isEmpty() ? null : list.get(list.size() - 1);
        copy.sentTime = copy.latestMessage == null ? conversation.sentTime : copy.latestMessage.sentTime;
        return copy;
    }

    private Message store(Message message) {
        message.messageId = nextId++;
        message.uid = currentUserId + "-" + message.messageId;
        if (message.sentTime == 0) {
            message.sentTime = now();
        }
        messages.add(message);
        Conversation conversation = conversation(message.conversationType.getValue(), message.targetId, message.channelId, true);
        conversation.sentTime = Math.max(conversation.sentTime, message.sentTime);
        return message;
    }

    /** Marks the received messages up to time as read; a burn-after-read message's clock starts now. */
    private void readUpTo(String key, long time) {
        for (Message message : messagesOf(key)) {
            if (message.direction == Message.MessageDirection.RECEIVE && message.sentTime <= time) {
                if (message.receivedStatus == null) {
                    message.receivedStatus = new Message.b_2(1);
                } else {
                    message.receivedStatus.flag |= 1;
                }
                if (message.readTime == 0) {
                    message.readTime = System.currentTimeMillis();
                }
            }
        }
    }

    @Override
    public synchronized void sendMessage(Message message, String pushContent, String pushData, String[] userIds,
                                         RemoteSendCallback.MessageCallbackStub callback) throws android.os.RemoteException {
        // No network is involved, so a send never fails for connection reasons and onSuccess comes
        // before sendMessage returns; pushContent and pushData, which the SDK passes to its server
        // for push notifications, are not used.
        if (message.content == null || tag(message) == null) {
            callback.onError(message, IRongCoreEnum.CoreErrorCode.PARAMETER_ERROR.getValue());
            return;
        }
        message.senderUserId = currentUserId;
        message.direction = Message.MessageDirection.SEND;
        message.sentStatus = Message.SentStatus.SENDING;
        if (hasFlag(message, MessageTag.ISPERSISTED)) {
            store(message);
            callback.onAttached(message);
        } else {
            message.sentTime = now();
        }
        message.sentStatus = Message.SentStatus.SENT;
        sent.put(message, userIds);
        if (message.content instanceof SyncReadStatusMessage) {
            readUpTo(key(message), ((SyncReadStatusMessage) message.content).lastMessageSendTime);
        }
        callback.onSuccess(message);
    }

    @Override
    public synchronized int getGroupReadReceiptVersion() {
        return groupReadReceiptVersion;
    }

    @Override
    public synchronized void updateReadReceiptInfo(String uid, String json) {
        for (Message message : messages) {
            if (uid != null && uid.equals(message.uid)) {
                if (message.readReceiptInfo == null) {
                    message.readReceiptInfo = new ReadReceiptInfo();
                }
                message.readReceiptInfo.g(true);
            }
        }
    }

    @Override
    public synchronized boolean removeConversation(int type, String targetId, String channelId) {
        return conversations.remove(key(type, targetId, channelId)) != null;
    }

    @Override
    public synchronized boolean setConversationToTop(int type, String targetId, String channelId, boolean isTop, boolean syncRemote) {
        Conversation conversation = conversation(type, targetId, channelId, false);
        if (conversation != null) {
            conversation.top = isTop;
        }
        return conversation != null;
    }

    @Override
    public synchronized boolean updateMessageReceiptStatus(String targetId, int type, String channelId, long timestamp) {
        for (Message message : messagesOf(key(type, targetId, channelId))) {
            if (message.direction == Message.MessageDirection.SEND && message.sentTime <= timestamp) {
                message.sentStatus = Message.SentStatus.READ;
                if (message.readTime == 0) {
                    message.readTime = System.currentTimeMillis();
                }
            }
        }
        return conversation(type, targetId, channelId, false) != null;
    }

    @Override
    public synchronized boolean clearMessagesUnreadStatus(int type, String targetId, String channelId, long timestamp) {
        readUpTo(key(type, targetId, channelId), timestamp);
        return conversation(type, targetId, channelId, false) != null;
    }

    @Override
    public synchronized boolean clearConversationUnreadStatus(Conversation conversation) {
        readUpTo(key(conversation), Long.MAX_VALUE);
        return conversations.containsKey(key(conversation));
    }

    @Override
    public synchronized Conversation getConversation(int type, String targetId, String channelId) {
        Conversation conversation = conversation(type, targetId, channelId, false);
        return conversation == null ? null : copy(conversation);
    }

    @Override
    public synchronized void getConversationListByPage(int[] types, long timestamp, int count, String channelId, int batchSize,
                                                       RemoteConversationListCallback.ConversationListCallbackStub callback) throws android.os.RemoteException {
        Set<Integer> typeSet = new HashSet<>();
        for (int type : types) {
            typeSet.add(type);
        }
        List<Conversation> list = new ArrayList<>();
        for (Conversation conversation : conversations.values()) {
            Conversation copy = copy(conversation);
            if (typeSet.contains(conversation.conversationType.getValue()) && (channelId == null || channelId.equals(conversation.channelId))
                    && (timestamp <= 0 || copy.sentTime < timestamp)) {
                list.add(copy);
            }
        }
        list.sort((a, b) -> a.top != b.top ? (a.top ? -1 : 1) : Long.compare(b.sentTime, a.sentTime));
        list = list.subList(0, count > 0 ? Math.min(count, list.size()) : list.size());
        for (int from = 0; from < list.size(); from += Math.max(1, batchSize)) {
            callback.onConversationsLoaded(new ArrayList<>(list.subList(from, Math.min(from + Math.max(1, batchSize), list.size()))));
        }
        callback.onLoadComplete();
    }

    @Override
    public synchronized Message getFirstUnreadMessage(int type, String targetId, String channelId) {
        for (Message message : messagesOf(key(type, targetId, channelId))) {
            if (isUnread(message)) {
                return message;
            }
        }
        return null;
    }

    @Override
    public synchronized List<Message> getConversationHistory(Conversation conversation, int messageId, int count) {
        List<Message> list = messagesOf(key(conversation));
        if (messageId > 0) {
            list.removeIf(message -> message.messageId >= messageId);
        }
        return newestFirst(list, count);
    }

    @Override
    public synchronized List<Message> getUnreadMentionedMessages(int type, String targetId, String channelId) {
        List<Message> list = messagesOf(key(type, targetId, channelId));
        list.removeIf(message -> !isUnread(message) || message.content.mentionedUserIds == null
                || !message.content.mentionedUserIds.contains(currentUserId));
        return list;
    }

    @Override
    public synchronized void getRemoteHistoryMessages(Conversation conversation, long dateTime, int count,
                                                      HistoryQueryCallback.RemoteHistoryCallback callback) throws android.os.RemoteException {
        if (count <= 0 || count > 100) {
            callback.onFailure(IRongCoreEnum.CoreErrorCode.PARAMETER_ERROR.getValue());
            return;
        }
        // Answered from the local store, where the SDK asks its server, so only messages that were
        // sent or inserted here can come back.
        List<Message> list = messagesOf(key(conversation));
        if (dateTime > 0) {
            list.removeIf(message -> message.sentTime >= dateTime);
        }
        callback.onComplete(new RemoteModelWrap(new RongListWrap(newestFirst(list, count))));
    }

    @Override
    public synchronized List<Message> getHistoryMessagesByObjectName(Conversation conversation, String objectName, int time, int count, boolean front) {
        List<Message> list = messagesOf(key(conversation));
        list.removeIf(message -> tag(message) == null || !objectName.equals(tag(message).value())
                || (front ? time > 0 && message.sentTime >= time : message.sentTime <= time));
        if (front) {
            return newestFirst(list, count);
        }
        return new ArrayList<>(list.subList(0, Math.min(count, list.size())));
    }

    @Override
    public synchronized List<Message> getHistoryMessagesByTime(String targetId, int type, String channelId, long time, int before, int after) {
        List<Message> older = messagesOf(key(type, targetId, channelId));
        List<Message> newer = new ArrayList<>(older);
        older.removeIf(message -> message.sentTime >= time);
        newer.removeIf(message -> message.sentTime < time);
        List<Message> list = new ArrayList<>(newer.subList(0, Math.min(after, newer.size())));
        Collections.reverse(list);
        list.addAll(newestFirst(older, before));
        return list;
    }

    @Override
    public synchronized String getDraft(Conversation conversation) {
        Conversation stored = conversations.get(key(conversation));
        return stored == null ? null : stored.draft;
    }

    @Override
    public synchronized boolean saveTextMessageDraft(Conversation conversation, String draft) {
        Conversation stored = conversation(conversation.conversationType.getValue(), conversation.targetId, conversation.channelId, true);
        stored.draft = TextUtils.isEmpty(draft) ? null : draft;
        return true;
    }

    @Override
    public void deleteMessages(int type, String targetId, String channelId, Message[] batch, DeleteCallback callback) {
        int[] ids = new int[batch.length];
        for (int i = 0; i < batch.length; i++) {
            ids[i] = batch[i].messageId;
        }
        deleteMessages(ids);
        callback.onComplete();
    }

    /** Deletes the stored messages with these ids; true when any was found. */
    public synchronized boolean deleteMessages(int[] ids) {
        boolean deleted = false;
        for (Iterator<Message> iterator = messages.iterator(); iterator.hasNext(); ) {
            int id = iterator.next().messageId;
            for (int wanted : ids) {
                if (id == wanted) {
                    iterator.remove();
                    deleted = true;
                    break;
                }
            }
        }
        return deleted;
    }

    @Override
    public synchronized Message insertMessage(Message message) {
        return store(message);
    }
}
