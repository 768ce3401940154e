/*
 * Exposes conversation, message and read-receipt operations that check their arguments on the
 * caller's thread and then run the remote call from a Runnable posted to the shared handler, using
 * the ImHandler stored in remoteClient. Each posted Runnable reads remoteClient when it runs, so a
 * null value at that point becomes an IPC_DISCONNECT error, and any exception from the remote call
 * is reported the same way. Most results reach the caller through postSuccess or postError.
 * Directional sends instead go through SendDirectionalTask and its SendCallbackAdapter, whose
 * remote results are reposted through postToMain into the Notify*Runnable classes. A
 * CallbackHolder shared by a task, its remote stub and its error paths has its callback nulled
 * after the first final result, which keeps later events from reaching the caller. setHandler must
 * be called before any method that posts, because handler is dereferenced directly.
 */
package app.channel;

import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;

import app.channel.typing.MessageReceiptManager;
import app.channel.callback.CallbackHolder;
import app.sdk.common.log.Logger;
import io.rong.imlib.IRongCoreEnum;
import io.rong.imlib.IRongCoreEnum.CoreErrorCode;
import io.rong.imlib.MessageTag;
import io.rong.imlib.ReadReceiptV2Manager;
import io.rong.imlib.RongCommonDefine;
import io.rong.imlib.RongCoreClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.ReadReceiptInfo;
import io.rong.imlib.model.RemoteModelWrap;
import io.rong.imlib.model.RongListWrap;
import io.rong.imlib.model.SendMessageOption;
import io.rong.imlib.typingmessage.TypingStatusMessage;
import io.rong.message.ReadReceiptMessage;
import io.rong.message.ReadReceiptResponseMessage;
import io.rong.message.SyncReadStatusMessage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ChannelClient {
    /**
     * Read anew by every posted task at the moment it runs rather than captured when the task is
     * posted, so setRemoteClient and clearRemoteClient affect work that is already queued.
     */
    public ImHandler remoteClient;
    /**
     * Queue for all remote work in this class; it stays null until setHandler is called, and every
     * method that posts dereferences it without a check.
     */
    public Handler handler;
    public static RemoteClientProvider remoteProvider;

    /**
     * Holder-class idiom: the JVM creates instance only when ChannelClientHolder is first
     * initialised, which happens on the first getDefault call, and class initialisation makes that
     * creation happen once.
     */
    static class ChannelClientHolder {
        private static final ChannelClient instance = new ChannelClient();

        public static ChannelClient getInstance() {
            return instance;
        }
    }

    /**
     * Private so that getDefault's shared instance is the only one, and all callers share one
     * remoteClient and one handler.
     */
    private ChannelClient() {
    }

    public static ChannelClient getDefault() {
        return ChannelClientHolder.getInstance();
    }

    /**
     * Tasks already queued on handler use the new value when they run, not the value present when
     * they were posted.
     */
    public void setRemoteClient(ImHandler remoteClient) {
        this.remoteClient = remoteClient;
    }

    /**
     * After this, every task that runs reports IPC_DISCONNECT through its callback until
     * setRemoteClient is called again.
     */
    public void clearRemoteClient() {
        this.remoteClient = null;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Returns an empty array for both null and empty input, so callers never receive null;
     * otherwise the array keeps the collection's iteration order.
     */
    private int[] toIntArray(Collection<Integer> collection) {
        if (collection == null || collection.isEmpty()) {
            return new int[0];
        } else {
            int[] array = new int[collection.size()];
            Iterator<Integer> iterator = collection.iterator();

            // The index advances together with the iterator; unboxing a null element would throw,
            // but convertTypes never adds null.
            for (int i = 0; iterator.hasNext(); ++i) {
                Integer value = iterator.next();
                array[i] = value;
            }

            return array;
        }
    }

    /**
     * Null entries are skipped, so the result can be shorter than types: for {PRIVATE, null,
     * GROUP} it returns two values. If every entry is null the result is an empty array, not an
     * error.
     */
    private int[] convertTypes(Conversation.ConversationType[] types) {
        List<Integer> typeList = new ArrayList();

        for(int conversationTypeIndex = 0; conversationTypeIndex < types.length; ++conversationTypeIndex) {
            Conversation.ConversationType type = types[conversationTypeIndex];
            if (type != null) {
                typeList.add(type.getValue());
            }
        }

        return this.toIntArray(typeList);
    }

    /**
     * Rejects a null type and a null or empty targetId, targetId longer than 64 characters, and
     * channelId longer than 20. A null or empty channelId passes. For example, a 64-character
     * targetId with a 20-character channelId is accepted, while a 65-character targetId fails with
     * a warning.
     */
    private boolean isValidConversation(Conversation.ConversationType conversationType, String targetId, String channelId) {
        if (!TextUtils.isEmpty(targetId) && conversationType != null) {
            if (targetId.length() > 64) {
                Logger.warn("ChannelClient", "targetId exceed 64 !");
                return false;
            } else if (channelId != null && channelId.length() > 20) {
                Logger.warn("ChannelClient", "channelId exceed 20 !");
                return false;
            } else {
                return true;
            }
        } else {
            Logger.warn("ChannelClient", "the parameter of targetId or ConversationType is error!");
            return false;
        }
    }

    /**
     * None of the arguments are checked here; they go straight to Message.H, and the result goes
     * with the push fields and callback to RongCoreClient.h0().K0, so the way results reach
     * callback depends on K0.
     */
    public void sendMessage(final Conversation.ConversationType conversationType, String targetId, String channelId, MessageContent
            content, String pushContent, String pushData, SendMessageCallback callback) {
        final Message message = Message.H(targetId, conversationType, channelId, content);
        RongCoreClient.h0().K0(message, pushContent, pushData, callback);
    }

    public void sendDirectionalMessage(final Conversation.ConversationType conversationType, String targetId, String channelId,
                                       MessageContent content, final String[] userIds, String pushContent, String pushData, SendMessageOption option, final
                                       SendMessageCallback callback) {
        final Message message = Message.H(targetId, conversationType, channelId, content);
        // A non-null code from X ends the send at once: callback.onError runs on the caller's
        // thread with the Message built above, and nothing is posted.
        IRongCoreEnum.CoreErrorCode errorCode = RongCoreClient.h0().X(message);
        if (errorCode != null) {
            if (callback != null) {
                callback.onError(message, errorCode);
            }

        } else {
            // The annotation is read from the runtime class of content, so a subclass without its
            // own MessageTag fails here unless MessageTag is inherited. The failure is reported as
            // PARAMETER_ERROR rather than thrown, unlike the insert methods.
            MessageTag messageTag = content.getClass().getAnnotation(MessageTag.class);
            if (messageTag == null) {
                Logger.warn("ChannelClient", "sendDirectionalMessage 自定义消息没有加注解信息。");
                if (callback != null) {
                    callback.onError(message, IRongCoreEnum.CoreErrorCode.PARAMETER_ERROR);
                }

            } else {
                // MessageReceiptManager is told about the send before the task is queued, so it is
                // notified even if the remote send later fails. Typing and read-receipt content
                // are left out.
                if (MessageReceiptManager.getInstance().isEnabled() && !(content instanceof TypingStatusMessage) && !(content instanceof ReadReceiptMessage)) {
                    MessageReceiptManager.getInstance().onMessageSent(message.d(), message.B(), message.b());
                }

                // The holder is shared by the task, its SendCallbackAdapter and
                // NotifyDisconnectRunnable, so whichever path delivers first can null the callback
                // and silence the rest.
                final CallbackHolder<SendMessageCallback> holder = new CallbackHolder(callback);
                // The remote call happens when handler runs the task, so this method returns
                // before any result is known.
                handler.post(new SendDirectionalTask(this, holder, message, pushContent, pushData, userIds));
            }
        }
    }
    /**
     * Forwards an onAttached event without clearing holder.callback, so a success or error can
     * still follow it.
     */
    public class NotifyDeliveredRunnable implements Runnable {
        final SendDirectionalTask.SendCallbackAdapter adapter;
        final Message message;

        public NotifyDeliveredRunnable(SendDirectionalTask.SendCallbackAdapter adapter, Message message) {
            this.adapter = adapter;
            this.message = message;
        }

        public void run() {
            // holder.callback is dereferenced without a null check here; the adapter only checked
            // it on the binder side before posting.
            this.adapter.task.holder.callback.onAttached(this.message);
        }
    }

    /**
     * Delivers a remote error and clears holder.callback, so any adapter event that arrives
     * afterwards sees null and posts nothing.
     */
    public class NotifyErrorRunnable implements Runnable {
        final SendDirectionalTask.SendCallbackAdapter adapter;
        final int code;
        final Message message;

        NotifyErrorRunnable(SendDirectionalTask.SendCallbackAdapter adapter, Message message, int code) {
            this.adapter = adapter;
            this.message = message;
            this.code = code;
        }

        public void run() {
            // The binder gives only an int; CoreErrorCode.valueOf maps it back to the enum before
            // the caller sees it.
            this.adapter.task.holder.callback.onError(this.message, IRongCoreEnum.CoreErrorCode.valueOf(this.code));
            // Clearing happens on the posted thread after delivery, which is what makes the
            // adapter's null check drop later results.
            this.adapter.task.holder.callback = null;
        }
    }

    /**
     * Success counterpart of NotifyErrorRunnable: it delivers once and then clears the holder so
     * that later events are ignored.
     */
    public class NotifySuccessRunnable implements Runnable {
        final SendDirectionalTask.SendCallbackAdapter adapter;
        final Message message;

        NotifySuccessRunnable(SendDirectionalTask.SendCallbackAdapter adapter, Message message) {
            this.adapter = adapter;
            this.message = message;
        }

        public void run() {
            this.adapter.task.holder.callback.onSuccess(this.message);
            this.adapter.task.holder.callback = null;
        }
    }

    /**
     * Static accessor used by the inner and anonymous Runnables; it returns the field's value at
     * the moment of the call.
     */
    static ImHandler getRemoteClient(ChannelClient client) {
        return client.remoteClient;
    }

    /**
     * Posted when the task runs while remoteClient is null or sendMessage throws. It reports
     * IPC_DISCONNECT once and then clears the holder, so it does nothing if a result was already
     * delivered.
     */
    public class NotifyDisconnectRunnable implements Runnable {

        final SendDirectionalTask task;
        NotifyDisconnectRunnable(SendDirectionalTask task) {
            this.task = task;
        }

        public void run() {
            SendDirectionalTask sendDirectionalTask = this.task;
            if (sendDirectionalTask.holder.callback != null) {
                sendDirectionalTask.holder.callback.onError(sendDirectionalTask.message, IRongCoreEnum.CoreErrorCode.IPC_DISCONNECT);
                this.task.holder.callback = null;
            }

        }

    }

    /**
     * Runnable queued by sendDirectionalMessage; it carries everything the remote sendMessage
     * needs together with the shared holder.
     */
    public class SendDirectionalTask implements Runnable {
        final ChannelClient client;
        final CallbackHolder<SendMessageCallback> holder;
        final Message message;
        final String pushContent;
        final String pushData;
        final String[] userIds;

        public SendDirectionalTask(ChannelClient client, CallbackHolder<SendMessageCallback> holder, Message message, String pushContent, String pushData, String[] userIds) {
            this.client = client;
            this.holder = holder;
            this.message = message;
            this.pushContent = pushContent;
            this.pushData = pushData;
            this.userIds = userIds;
        }

        public void run() {
            // A null remoteClient at run time is reported through postToMain rather than directly,
            // so the error reaches the caller on the same path as remote results.
            if (ChannelClient.getRemoteClient(this.client) == null) {
                ChannelClient.postToMain(this.client, new NotifyDisconnectRunnable(this));
            } else {
                try {
                    // If sendMessage throws, the callback receives IPC_DISCONNECT unless a
                    // result was already delivered.
                    ChannelClient.getRemoteClient(this.client).sendMessage(this.message, this.pushContent, this.pushData, this.userIds, new SendDirectionalTask.SendCallbackAdapter(this));
                } catch (Exception e) {
                    Logger.error("ChannelClient", "sendDirectionalMessage exception : ", e);
                    ChannelClient.postToMain(this.client, new NotifyDisconnectRunnable(this));
                }
            }
        }

        /**
         * Binder-side stub passed to sendMessage. Each result is posted to the main looper
         * through postToMain, and only while holder.callback is still set, so results arriving
         * after completion are dropped.
         */
        class SendCallbackAdapter extends RemoteSendCallback.MessageCallbackStub {
            final SendDirectionalTask task;

            SendCallbackAdapter(SendDirectionalTask task) {
                this.task = task;
            }

            @Override
            public void onSuccess(Message message) throws RemoteException {
                // This check runs on the binder side before posting, while the clearing runs later
                // in the posted Runnable; it therefore filters only events that arrive after an
                // earlier result has already run.
                if (this.task.holder.callback != null) {
                    ChannelClient.postToMain(this.task.client, new ChannelClient.NotifySuccessRunnable(this, message));
                }
            }

            @Override
            public void onAttached(Message message) throws RemoteException {
                if (this.task.holder.callback != null) {
                    ChannelClient.postToMain(this.task.client, new ChannelClient.NotifyDeliveredRunnable(this, message));
                }

            }

            @Override
            public void onError(Message message, int code) throws RemoteException {
                if (this.task.holder.callback != null) {
                    ChannelClient.postToMain(this.task.client, new ChannelClient.NotifyErrorRunnable(this, message, code));
                }

            }
        }
    }

    /**
     * Delegates entirely to MessageReceiptManager; no arguments are checked here.
     */
    public void sendTypingStatus(Conversation.ConversationType conversationType, String targetId, String channelId, String contentType) {
        MessageReceiptManager.getInstance().sendTypingStatus(conversationType, targetId, channelId, contentType);
    }

    /**
     * Checks run in order (type, then conversation fields, then timestamp), and the first failure
     * ends the call with PARAMETER_ERROR and a null Message on the caller's thread. Only PRIVATE
     * and ENCRYPTED types get past the first check; a timeStamp of 0 or below fails the third.
     */
    public void sendReadReceiptMessage(final Conversation.ConversationType conversationType, String targetId, String channelId, long timeStamp, SendMessageCallback callback) {
        if (conversationType != Conversation.ConversationType.PRIVATE && conversationType != Conversation.ConversationType.ENCRYPTED) {
            Logger.warn("ChannelClient", "sendReadReceiptMessage conversationType only support PRIVATE and ENCRYPTED");
            if (callback != null) {
                callback.onError(null, IRongCoreEnum.CoreErrorCode.PARAMETER_ERROR);
            }

        } else if (!this.isValidConversation(conversationType, targetId, channelId)) {
            if (callback != null) {
                callback.onError(null, IRongCoreEnum.CoreErrorCode.PARAMETER_ERROR);
            }

        } else if (timeStamp <= 0L) {
            Logger.warn("ChannelClient", "sendReadReceiptMessage timestamp is error");
            if (callback != null) {
                callback.onError(null, IRongCoreEnum.CoreErrorCode.PARAMETER_ERROR);
            }

        } else {
            // The read receipt is built from the timestamp alone and sent with no push content or
            // push data through sendMessage, which performs no further checks.
            MessageContent messageContent = new ReadReceiptMessage(timeStamp);
            this.sendMessage(conversationType, targetId, channelId, messageContent, null, null, callback);
        }
    }

    /**
     * Only GROUP or DISCUSSION conversations with a non-null, non-empty messages list go on; any
     * other type, including PRIVATE, ends with PARAMETER_ERROR on the caller's thread.
     */
    public void sendReadReceiptResponse(final Conversation.ConversationType conversationType, String targetId, String channelId,
                                        final List<Message> messages, final CallbackBase callback) {
        if (!this.isValidConversation(conversationType, targetId, channelId)) {
            if (callback != null) {
                callback.onError(IRongCoreEnum.CoreErrorCode.PARAMETER_ERROR);
            }
        } else if ((Conversation.ConversationType.GROUP.equals(conversationType) || Conversation.ConversationType.DISCUSSION.equals(conversationType)) && messages != null && !messages.isEmpty()) {
            // Unlike most methods here, this remoteClient check runs on the caller's thread before
            // anything is posted, so onError is called directly rather than through postError.
            if (this.remoteClient == null) {
                if (callback != null) {
                    callback.onError(IRongCoreEnum.CoreErrorCode.IPC_DISCONNECT);
                }

            } else {
                // If getGroupReadReceiptVersion throws, the version stays UNKNOWN and the response is
                // still sent. Only an explicit GROUP_READ_RECEIPT_V2 stops it.
                ReadReceiptV2Manager.GroupReadReceiptVersion groupVersion = ReadReceiptV2Manager.GroupReadReceiptVersion.UNKNOWN;

                try {
                    groupVersion = ReadReceiptV2Manager.GroupReadReceiptVersion.valueOf(this.remoteClient.getGroupReadReceiptVersion());
                } catch (RemoteException exception) {
                    Logger.error("ChannelClient", "sendReadReceiptResponse", exception);
                }

                if (groupVersion == ReadReceiptV2Manager.GroupReadReceiptVersion.GROUP_READ_RECEIPT_V2) {
                    if (callback != null) {
                        callback.onError(IRongCoreEnum.CoreErrorCode.RC_GROUP_READ_RECEIPT_VERSION_NOT_SUPPORT);
                    }

                } else {
                    ReadReceiptResponseMessage content = new ReadReceiptResponseMessage(messages);
                    // The recipient list is copied out of content.s() into a String array of
                    // matching size, which becomes the userIds of the directional send.
                    int size = content.s().size();
                    String[] array = new String[size];
                    array = content.s().toArray(array);
                    // No push content, push data or SendMessageOption is passed; the directional
                    // send path shown never reads option.
                    this.sendDirectionalMessage(conversationType, targetId, channelId, content, array, null,
                            null, null, new SendMessageCallback() {
                                @Override
                                public void onSuccess(Message message) {
                                    // remoteClient is read again when the send succeeds, because
                                    // it may have been cleared while the send was in flight.
                                    if (ChannelClient.getRemoteClient(ChannelClient.this) == null) {
                                        if (callback != null) {
                                            callback.onError(IRongCoreEnum.CoreErrorCode.IPC_DISCONNECT);
                                        }
                                    } else {
                                        // The updates of the local receipt info run on handler,
                                        // not on whichever thread delivered onSuccess.
                                        ChannelClient.getHandler(ChannelClient.this).post(new Runnable() {
                                            public void run() {
                                                try {
                                                    // Each message of the caller's list is updated in
                                                    // order; the list and its Message objects are
                                                    // changed in place.
                                                    Iterator iterator = messages.iterator();

                                                    while(iterator.hasNext()) {
                                                        Message message = (Message)iterator.next();
                                                        ReadReceiptInfo info = message.o();
                                                        // A message with no ReadReceiptInfo is given a new
                                                        // one before g(true) is applied, so every message
                                                        // ends up with one.
                                                        if (info == null) {
                                                            info = new ReadReceiptInfo();
                                                            message.U(info);
                                                        }

                                                        info.g(true);
                                                        // info.j().toString() is sent together with
                                                        // message.C() for each message, one remote call per
                                                        // message.
                                                        ChannelClient.getRemoteClient(ChannelClient.this).updateReadReceiptInfo(message.C(), info.j().toString());
                                                    }
                                                } catch (RemoteException exception) {
                                                    Logger.error("ChannelClient", "sendReadReceiptResponse", exception);
                                                    if (callback != null) {
                                                        callback.postError(IRongCoreEnum.CoreErrorCode.IPC_DISCONNECT);
                                                    }

                                                    return;
                                                }

                                                // postSuccess is reached only when the whole loop
                                                // completes without a RemoteException.
                                                if (callback != null) {
                                                    callback.postSuccess();
                                                }

                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onAttached(Message message) {
                                }

                                @Override
                                public void onError(Message message, IRongCoreEnum.CoreErrorCode code) {
                                    if (callback != null) {
                                        callback.onError(code);
                                    }

                                }
                            });
                }
            }
        } else {
            // Reached for any type other than GROUP or DISCUSSION, and for a null or empty
            // messages list with those types.
            if (callback != null) {
                callback.onError(IRongCoreEnum.CoreErrorCode.PARAMETER_ERROR);
            }
        }
    }

    /**
     * Follows the pattern used by most methods below: PARAMETER_ERROR is returned on the caller's
     * thread through onError, and the remote result or IPC_DISCONNECT arrives later through
     * postSuccess or postError.
     */
    public void removeConversation(final Conversation.ConversationType conversationType, final String targetId, final String channelId, final ResultCallback<Boolean> callback) {
        if (!this.isValidConversation(conversationType, targetId, channelId)) {
            if (callback != null) {
                callback.onError(IRongCoreEnum.CoreErrorCode.PARAMETER_ERROR);
            }

        } else {
            handler.post(new Runnable() {
                public void run() {
                    if (ChannelClient.getRemoteClient(ChannelClient.this) == null) {
                        if (callback != null) {
                            callback.postError(IRongCoreEnum.CoreErrorCode.IPC_DISCONNECT);
                        }

                    } else {
                        try {
                            // The enum is sent as its int getValue(), and the boolean returned by
                            // the service is passed through as is, false included.
                            boolean result = ChannelClient.getRemoteClient(ChannelClient.this).removeConversation(conversationType.getValue(), targetId, channelId);
                            if (callback != null) {
                                callback.postSuccess(result);
                            }
                        } catch (Exception e) {
                            Logger.error("ChannelClient", "removeConversation", e);
                            if (callback != null) {
                                callback.postError(IRongCoreEnum.CoreErrorCode.IPC_DISCONNECT);
                            }
                        }

                    }
                }
            });
        }
    }

    /**
     * isTop and syncRemote go to the service unchanged; the boolean it returns is the success
     * value, so false still arrives through postSuccess.
     */
    public void setConversationToTop(final Conversation.ConversationType conversationType, final String targetId, final String channelId, final boolean isTop, final boolean syncRemote, final ResultCallback<Boolean> callback) {
        if (!isValidConversation(conversationType, targetId, channelId)) {
            if (callback != null) {
                callback.onError(CoreErrorCode.PARAMETER_ERROR);
            }
        } else {
            handler.post(new Runnable() {
                public void run() {
                    if (getRemoteClient(ChannelClient.this) == null) {
                        if (callback != null) {
                            callback.postError(CoreErrorCode.IPC_DISCONNECT);
                        }

                    } else {
                        try {
                            boolean result = ChannelClient.getRemoteClient(ChannelClient.this).setConversationToTop(conversationType.getValue(), targetId, channelId, isTop, syncRemote);
                            if (callback != null) {
                                callback.postSuccess(result);
                            }
                        } catch (Exception e) {
                            Logger.error("ChannelClient", "setConversationToTop", e);
                            if (callback != null) {
                                callback.postError(CoreErrorCode.IPC_DISCONNECT);
                            }
                        }

                    }
                }
            });
        }
    }

    /**
     * No parameters are validated before posting. A false result from the service's
     * updateMessageReceiptStatus is reported as UNKNOWN.
     */
    public void updateMessageReceiptStatus(final Conversation.ConversationType conversationType, final String targetId, final String channelId, final long timestamp, final CallbackBase callback) {
        // The argument order here puts targetId before the type value, which differs from the
        // other remote calls in this class; it must match the ImHandler signature.
        handler.post(new Runnable() {
            public void run() {
                if (getRemoteClient(ChannelClient.this) == null) {
                    if (callback != null) {
                        callback.postError(CoreErrorCode.IPC_DISCONNECT);
                    }

                } else {
                    try {
                        if (ChannelClient.getRemoteClient(ChannelClient.this).updateMessageReceiptStatus(targetId, conversationType.getValue(), channelId, timestamp)) {
                            if (callback != null) {
                                callback.postSuccess();
                            }
                        } else if (callback != null) {
                            callback.postError(CoreErrorCode.UNKNOWN);
                        }
                    } catch (Exception e) {
                        Logger.error("ChannelClient", "updateMessageReceiptStatus", e);
                        if (callback != null) {
                            callback.postError(CoreErrorCode.IPC_DISCONNECT);
                        }
                    }

                }
            }
        });
    }

    /**
     * Unlike its neighbours, this method checks the conversation inside the posted Runnable, after
     * the remoteClient check. An invalid conversation with no remoteClient therefore reports
     * IPC_DISCONNECT, and a parameter error arrives through postError instead of onError.
     */
    public void clearMessagesUnreadStatus(final Conversation.ConversationType conversationType, final String targetId, final String channelId, final long timestamp, final CallbackBase callback) {
        handler.post(new Runnable() {
            public void run() {
                if (ChannelClient.getRemoteClient(ChannelClient.this) == null) {
                    if (callback != null) {
                        callback.postError(CoreErrorCode.IPC_DISCONNECT);
                    }

                } else if (!ChannelClient.checkConversation(ChannelClient.this, conversationType, targetId, channelId)) {
                    if (callback != null) {
                        callback.postError(CoreErrorCode.PARAMETER_ERROR);
                    }

                } else {
                    try {
                        // A false result from the service becomes an UNKNOWN error, not a success
                        // carrying false.
                        if (ChannelClient.getRemoteClient(ChannelClient.this).clearMessagesUnreadStatus(conversationType.getValue(), targetId, channelId, timestamp)) {
                            if (callback != null) {
                                callback.postSuccess();
                            }
                        } else if (callback != null) {
                            callback.postError(CoreErrorCode.UNKNOWN);
                        }
                    } catch (Exception e) {
                        Logger.error("ChannelClient", "clearMessagesUnreadStatus", e);
                        if (callback != null) {
                            callback.postError(CoreErrorCode.IPC_DISCONNECT);
                        }
                    }

                }
            }
        });
    }

    /**
     * The boolean from the service is passed to postSuccess unchanged, so false counts as success
     * here, unlike clearMessagesUnreadStatus.
     */
    public void clearConversationUnreadStatus(final Conversation.ConversationType conversationType, final String targetId, final String channelId, final ResultCallback<Boolean> callback) {
        if (!isValidConversation(conversationType, targetId, channelId)) {
            if (callback != null) {
                callback.onError(CoreErrorCode.PARAMETER_ERROR);
            }

        } else {
            handler.post(new Runnable() {
                public void run() {
                    if (getRemoteClient(ChannelClient.this) == null) {
                        if (callback != null) {
                            callback.postError(CoreErrorCode.IPC_DISCONNECT);
                        }

                    } else {
                        // The Conversation is built inside the Runnable from the three captured
                        // arguments through D, R and B, after the remoteClient check has passed.
                        final Conversation conversation = new Conversation();
                        conversation.D(conversationType);
                        conversation.R(targetId);
                        conversation.B(channelId);

                        try {
                            boolean result = ChannelClient.getRemoteClient(ChannelClient.this).clearConversationUnreadStatus(conversation);
                            if (callback != null) {
                                callback.postSuccess(result);
                            }
                        } catch (Exception e) {
                            Logger.error("ChannelClient", "clearMessagesUnreadStatus", e);
                            if (callback != null) {
                                callback.postError(CoreErrorCode.IPC_DISCONNECT);
                            }
                        }

                    }
                }
            });
        }
    }

    /**
     * This method checks nothing itself; checks and failures come from sendDirectionalMessage and
     * reach callback as onError. The only recipient is the value returned by
     * RongCoreClient.h0().b0(), the same value insertOutgoingMessage passes to message.Y.
     */
    public void sendSyncReadStatus(Conversation.ConversationType conversationType, String targetId, String channelId, long timestamp, final CallbackBase callback) {
        MessageContent content = new SyncReadStatusMessage(timestamp);
        String imToken = RongCoreClient.h0().b0();
        String[] userIds = new String[]{imToken};
        this.sendDirectionalMessage(conversationType, targetId, channelId, content, userIds, null, null, null, new SendMessageCallback() {

            @Override
            public void onSuccess(Message message) {
                if (callback != null) {
                    // onSuccess and onError are forwarded directly, with no repost, on whichever
                    // thread the directional send delivers them.
                    callback.onSuccess();
                }

            }

            @Override
            public void onAttached(Message message) {
            }

            @Override
            public void onError(Message message, IRongCoreEnum.CoreErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(errorCode);
                }

            }
        });
    }

    // Drops messages whose content flag is set and whose p() time is positive, once sent or
    // once c().c() seconds have passed since receipt; those are deleted locally and remotely.
    private List<Message> filterMessages(Conversation.ConversationType conversationType, String targetId, String channelId, List<Message> messages) {
        // A null input yields Collections.emptyList(), which is immutable, so callers must not add
        // to the result.
        if (null == messages) {
            return Collections.emptyList();
        } else {
            List<Message> validMessages = new ArrayList();
            List<Message> deleteMessages = new ArrayList();

            for (Message message : messages) {
                // Only messages whose c().l() is true and whose p() is positive are candidates;
                // all others are kept regardless of direction.
                if (message.c().l() && message.p() > 0L) {
                    boolean deleted = false;
                    if (message.k().equals(Message.MessageDirection.RECEIVE)) {
                        // Integer division floors to whole seconds: a p() 30500 ms in the past
                        // gives 30, so with c().c() equal to 30 the message is deleted, while
                        // 29999 ms gives 29 and the message is kept.
                        long time = (System.currentTimeMillis() - message.p()) / 1000L;
                        if (time >= (long)message.c().c()) {
                            deleted = true;
                        }
                    } else {
                        // Any candidate that is not RECEIVE is removed at once, without the time
                        // check.
                        deleted = true;
                    }

                    if (deleted) {
                        deleteMessages.add(message);
                        continue;
                    }
                }

                validMessages.add(message);
            }

            // Both deletions run only when something expired, and they run on the calling thread,
            // which for the history methods is handler.
            if (!deleteMessages.isEmpty()) {
                int size = deleteMessages.size();
                int[] messageIds = new int[size];

                // The ids passed to S are taken from each deleted message's l(), in the same order
                // as messageArray.
                for(int index = 0; index < size; ++index) {
                    messageIds[index] = deleteMessages.get(index).l();
                }

                Message[] messageArray = new Message[size];
                deleteMessages.toArray(messageArray);
                // deleteMessages is called with a null callback, so its failures are not seen
                // here. With more than 100 expired messages it only logs a warning, while S still
                // receives every id.
                this.deleteMessages(conversationType, targetId, channelId, messageArray, null);
                RongCoreClient.h0().S(messageIds, null);
            }

            // Kept messages stay in their input order; the list is a new ArrayList, not the
            // caller's.
            return validMessages;
        }
    }

    /**
     * Posts to RongCoreClient.v, not to this class's handler; the Notify*Runnable classes run
     * there.
     */
    private void postToMainLooper(Runnable runnable) {
        RongCoreClient.v.post(runnable);
    }

    /**
     * The Conversation returned by the service goes to postSuccess as is, including null.
     */
    public void getConversation(final Conversation.ConversationType conversationType, final String targetId, final String channelId, final ResultCallback<Conversation> callback) {
        if (!this.isValidConversation(conversationType, targetId, channelId)) {
            if (callback != null) {
                callback.onError(IRongCoreEnum.CoreErrorCode.PARAMETER_ERROR);
            }

        } else {
            this.handler.post(new Runnable() {
                public void run() {
                    if (ChannelClient.getRemoteClient(ChannelClient.this) == null) {
                        if (callback != null) {
                            callback.postError(IRongCoreEnum.CoreErrorCode.IPC_DISCONNECT);
                        }

                    } else {
                        try {
                            Conversation conversationResult = ChannelClient.getRemoteClient(ChannelClient.this).getConversation(conversationType.getValue(), targetId, channelId);
                            if (callback != null) {
                                callback.postSuccess(conversationResult);
                            }
                        } catch (Exception e) {
                            Logger.error("ChannelClient", "getConversation", e);
                            if (callback != null) {
                                callback.postError(IRongCoreEnum.CoreErrorCode.IPC_DISCONNECT);
                            }
                        }

                    }
                }
            });
        }
    }

    /**
     * Unlike other methods, every check here runs inside the posted Runnable: a null callback only
     * logs, no remoteClient gives IPC_DISCONNECT, and null or empty conversationTypes gives
     * PARAMETER_ERROR, in that order.
     */
    public void getConversationListByPage(final ResultCallback<List<Conversation>> callback, final long timestamp, final int count, final String channelId, final Conversation.ConversationType... conversationTypes) {
        this.handler.post(new Runnable() {
            public void run() {
                if (callback == null) {
                    Logger.warn("ChannelClient", "getConversationListByPage callback is null");
                } else if (ChannelClient.this.remoteClient == null) {
                    callback.postError(CoreErrorCode.IPC_DISCONNECT);
                } else if (conversationTypes != null && conversationTypes.length != 0) {
                    try {
                        // Null entries in conversationTypes are dropped during conversion; an
                        // array holding only nulls reaches the service as an empty int array.
                        int[] typeArray = ChannelClient.this.convertTypes(conversationTypes);
                        // The result arrives through ConversationListCollector, which gathers
                        // batches and delivers once on load completion; 10 is passed through
                        // unchanged.
                        ChannelClient.this.remoteClient.getConversationListByPage(typeArray, timestamp, count, channelId, 10, new ConversationListCollector(callback));
                    } catch (Exception e) {
                        Logger.error("ChannelClient", "getConversationListByPage", e);
                        callback.postError(CoreErrorCode.IPC_DISCONNECT);
                    }
                } else {
                    callback.postError(CoreErrorCode.PARAMETER_ERROR);
                }
            }
        });
    }

    /**
     * Static bridge so the anonymous Runnable in clearMessagesUnreadStatus can call the private
     * isValidConversation.
     */
    private static boolean checkConversation(ChannelClient client, Conversation.ConversationType conversationType, String targetId, String channelId) {
        return client.isValidConversation(conversationType, targetId, channelId);
    }

    /**
     * Static accessor used by the anonymous callback in sendReadReceiptResponse; it returns the
     * handler current at call time.
     */
    private static Handler getHandler(ChannelClient client) {
        return client.handler;
    }

    /**
     * The Message from the service goes to postSuccess unchanged, including null.
     */
    public void getFirstUnreadMessage(final Conversation.ConversationType conversationType, final String targetId, final String channelId, final ResultCallback<Message> callback) {
        if (!isValidConversation(conversationType, targetId, channelId)) {
            if (callback != null) {
                callback.onError(CoreErrorCode.PARAMETER_ERROR);
            }

        } else {
            handler.post(new Runnable() {
                public void run() {
                    if (getRemoteClient(ChannelClient.this) == null) {
                        if (callback != null) {
                            callback.postError(CoreErrorCode.IPC_DISCONNECT);
                        }

                    } else {
                        try {
                            Message result = ChannelClient.getRemoteClient(ChannelClient.this).getFirstUnreadMessage(conversationType.getValue(), targetId, channelId);
                            if (callback != null) {
                                callback.postSuccess(result);
                            }
                        } catch (RemoteException e) {
                            Logger.error("ChannelClient", "getTheFirstUnreadMessage", e);
                            if (callback != null) {
                                callback.postError(CoreErrorCode.IPC_DISCONNECT);
                            }
                        }

                    }
                }
            });
        }
    }
    /**
     * messageId and count go unchanged into getConversationHistory on a Conversation filled from
     * the three identifiers.
     */
    public void getHistoryMessages(final Conversation.ConversationType conversationType, final String targetId, final int messageId, final int count,
                                   final String channelId, final ResultCallback<List<Message>> callback) {
        if (!isValidConversation(conversationType, targetId, channelId)) {
            if (callback != null) {
                callback.onError(CoreErrorCode.PARAMETER_ERROR);
            }

        } else {
            handler.post(new Runnable() {
                public void run() {
                    if (getRemoteClient(ChannelClient.this) == null) {
                        if (callback != null) {
                            callback.postError(CoreErrorCode.IPC_DISCONNECT);
                        }

                    } else {
                        final Conversation conversation = new Conversation();
                        conversation.D(conversationType);
                        conversation.R(targetId);
                        conversation.B(channelId);

                        try {
                            List<Message> messageResults = getRemoteClient(ChannelClient.this).getConversationHistory(conversation, messageId, count);
                            if (callback != null) {
                                // Filtering runs on handler before posting, so expired messages
                                // are deleted, and left out of the result, as a side effect of
                                // this query.
                                callback.postSuccess(filterMessagesFor(ChannelClient.this,conversationType, targetId, channelId, messageResults));
                            }
                        } catch (Exception e) {
                            Logger.error("ChannelClient", "getHistoryMessages", e);
                            if (callback != null) {
                                callback.postError(CoreErrorCode.IPC_DISCONNECT);
                            }
                        }

                    }
                }
            });
        }
    }

    /**
     * Static bridge for the anonymous Runnables; it returns a raw List, which callers pass to
     * postSuccess as List<Message>.
     */
    private static List filterMessagesFor(ChannelClient channelClient, Conversation.ConversationType conversationType, String targetId,
                                          String channelId, List<Message> messageResults) {
        return channelClient.filterMessages(conversationType, targetId, channelId, messageResults);
    }


    /**
     * Unlike the other methods, an invalid conversation is reported through postError rather than
     * onError.
     */
    public void getUnreadMentionedMessages(final Conversation.ConversationType conversationType, final String targetId, final String channelId,
                                           final ResultCallback<List<Message>> callback) {
        if (!isValidConversation(conversationType, targetId, channelId)) {
            if (callback != null) {
                callback.postError(CoreErrorCode.PARAMETER_ERROR);
            }

        } else {
            handler.post(new Runnable() {
                public void run() {
                    if (getRemoteClient(ChannelClient.this) == null) {
                        if (callback != null) {
                            callback.postError(CoreErrorCode.IPC_DISCONNECT);
                        }

                    } else {
                        try {
                            List<Message> messages = getRemoteClient(ChannelClient.this).getUnreadMentionedMessages(conversationType.getValue(), targetId, channelId);
                            if (callback != null) {
                                callback.postSuccess(messages);
                            }
                        } catch (RemoteException e) {
                            Logger.error("ChannelClient", "getUnreadMentionedMessages", e);
                            if (callback != null) {
                                callback.postError(CoreErrorCode.IPC_DISCONNECT);
                            }
                        }

                    }
                }
            });
        }
    }
    /*远程历史消息*/
    public void getRemoteHistoryMessages(final Conversation.ConversationType conversationType, final String targetId, final String channelId, final long dateTime, final int count, final ResultCallback<List<Message>> callback) {
        if (!this.isValidConversation(conversationType, targetId, channelId)) {
            if (callback != null) {
                callback.onError(IRongCoreEnum.CoreErrorCode.PARAMETER_ERROR);
            }

        } else {
            // The holder lets exactly one of the disconnect, remote completion, remote failure or
            // exception paths reach the caller; each path nulls callback after posting.
            final CallbackHolder<ResultCallback<List<Message>>> holder = new CallbackHolder(callback);
            this.handler.post(new Runnable() {
                public void run() {
                    if (ChannelClient.this.remoteClient == null) {
                        if (holder.callback != null) {
                            holder.callback.postError(IRongCoreEnum.CoreErrorCode.IPC_DISCONNECT);
                            holder.callback = null;
                        }

                    } else {
                        Conversation conversation = new Conversation();
                        conversation.D(conversationType);
                        conversation.R(targetId);
                        conversation.B(channelId);

                        try {
                            // The service answers through this stub; onComplete and onFailure may
                            // run on a binder thread, and they share holder with the exception
                            // path below.
                            ChannelClient.this.remoteClient.getRemoteHistoryMessages(conversation, dateTime, count, new HistoryQueryCallback.RemoteHistoryCallback() {
                                @Override
                                public void onComplete(RemoteModelWrap wrap) throws RemoteException {
                                    if (holder.callback != null) {
                                        // Only a RongListWrap inside wrap.b() yields a list; a
                                        // null wrap, null contents or another type posts null as
                                        // success rather than an error.
                                        if (wrap != null && wrap.b() != null && wrap.b() instanceof RongListWrap) {
                                            RongListWrap wrapper = (RongListWrap)wrap.b();
                                            holder.callback.postSuccess(wrapper.b());
                                        } else {
                                            holder.callback.postSuccess(null);
                                        }

                                        // Clearing after delivery makes a repeated or late
                                        // onComplete or onFailure a no-op.
                                        holder.callback = null;
                                    }

                                }

                                @Override
                                public void onFailure(int code) throws RemoteException {
                                    if (holder.callback != null) {
                                        // The int code is mapped back to the enum with
                                        // CoreErrorCode.valueOf before being posted.
                                        holder.callback.postError(IRongCoreEnum.CoreErrorCode.valueOf(code));
                                        holder.callback = null;
                                    }

                                }
                            });
                        } catch (Exception e) {
                            // An exception thrown after the stub already delivered finds
                            // holder.callback null and posts nothing more.
                            Logger.error("ChannelClient", "getRemoteHistoryMessages", e);
                            if (holder.callback != null) {
                                holder.callback.postError(IRongCoreEnum.CoreErrorCode.IPC_DISCONNECT);
                                holder.callback = null;
                            }
                        }

                    }
                }
            });
        }
    }

    /**
     * After the conversation check, objectName must be non-empty, count above 0 and direction
     * non-null; count 0 or an empty objectName ends with a warning and PARAMETER_ERROR. time is an
     * int here, unlike the long time of getHistoryMessagesByTime.
     */
    public void getHistoryMessagesByObjectName(final Conversation.ConversationType conversationType, final String targetId, final String channelId, final String objectName, final int time, final int count, final RongCommonDefine.GetMessageDirection direction, final ResultCallback<List<Message>> callback) {
        if (!this.isValidConversation(conversationType, targetId, channelId)) {
            if (callback != null) {
                callback.onError(IRongCoreEnum.CoreErrorCode.PARAMETER_ERROR);
            }

        } else if (!TextUtils.isEmpty(objectName) && count > 0 && direction != null) {
            this.handler.post(new Runnable() {
                public void run() {
                    if (ChannelClient.this.remoteClient == null) {
                        if (callback != null) {
                            callback.postError(IRongCoreEnum.CoreErrorCode.IPC_DISCONNECT);
                        }

                    } else {
                        final Conversation conversation = new Conversation();
                        conversation.D(conversationType);
                        conversation.R(targetId);
                        conversation.B(channelId);

                        try {
                            // Direction is sent as a boolean: true only for FRONT, and every other
                            // GetMessageDirection value is sent as false.
                            List<Message> messages = ChannelClient.this.remoteClient.getHistoryMessagesByObjectName(conversation, objectName, time, count, direction.equals(RongCommonDefine.GetMessageDirection.FRONT));
                            if (callback != null) {
                                callback.postSuccess(filterMessagesFor(ChannelClient.this,conversationType, targetId, channelId, messages));
                            }
                        } catch (Exception e) {
                            Logger.error("ChannelClient", "getHistoryMessages", e);
                            if (callback != null) {
                                callback.postError(IRongCoreEnum.CoreErrorCode.IPC_DISCONNECT);
                            }
                        }

                    }
                }
            });
        } else {
            Logger.warn("ChannelClient", "the parameter of objectName, count or direction is error!");
            if (callback != null) {
                callback.onError(IRongCoreEnum.CoreErrorCode.PARAMETER_ERROR);
            }

        }
    }

    /**
     * time must be positive and before and after not negative, so before 0 with after 0 is
     * accepted, while time 0 is rejected with PARAMETER_ERROR and no warning log.
     */
    public void getHistoryMessagesByTime(final Conversation.ConversationType conversationType, final String targetId, final String channelId, final long time, final int before, final int after, final ResultCallback<List<Message>> callback) {
        if (!this.isValidConversation(conversationType, targetId, channelId)) {
            if (callback != null) {
                callback.onError(IRongCoreEnum.CoreErrorCode.PARAMETER_ERROR);
            }

        } else if (time > 0L && before >= 0 && after >= 0) {
            this.handler.post(new Runnable() {
                public void run() {
                    if (ChannelClient.this.remoteClient == null) {
                        if (callback != null) {
                            callback.postError(IRongCoreEnum.CoreErrorCode.IPC_DISCONNECT);
                        }

                    } else {
                        try {
                            // This remote call takes targetId and the type value as separate
                            // arguments rather than a Conversation; its results are filtered like
                            // those of the other history queries.
                            List<Message> messages = ChannelClient.this.remoteClient.getHistoryMessagesByTime(targetId, conversationType.getValue(), channelId, time, before, after);
                            if (callback != null) {
                                callback.postSuccess(filterMessagesFor(ChannelClient.this, conversationType, targetId, channelId, messages));
                            }
                        } catch (RemoteException e) {
                            Logger.error("ChannelClient", "getHistoryMessages", e);
                            if (callback != null) {
                                callback.postError(IRongCoreEnum.CoreErrorCode.IPC_DISCONNECT);
                            }
                        }

                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onError(IRongCoreEnum.CoreErrorCode.PARAMETER_ERROR);
            }

        }
    }

    /**
     * The Conversation is built before validation and captured by the Runnable; on invalid input
     * it is simply discarded.
     */
    public void getTextMessageDraft(final Conversation.ConversationType conversationType, final String targetId, final String channelId, final ResultCallback<String> callback) {
        final Conversation conversation = new Conversation();
        conversation.D(conversationType);
        conversation.R(targetId);
        conversation.B(channelId);
        if (!isValidConversation(conversationType, targetId, channelId)) {
            if (callback != null) {
                callback.onError(CoreErrorCode.PARAMETER_ERROR);
            }

        } else {
            handler.post(new Runnable() {
                public void run() {
                    if (getRemoteClient(ChannelClient.this) == null) {
                        if (callback != null) {
                            callback.postError(CoreErrorCode.IPC_DISCONNECT);
                        }

                    } else {
                        try {
                            String draftResult = ChannelClient.getRemoteClient(ChannelClient.this).getDraft(conversation);
                            if (callback != null) {
                                callback.postSuccess(draftResult);
                            }
                        } catch (Exception e) {
                            Logger.error("ChannelClient", "getTextMessageDraft", e);
                            if (callback != null) {
                                callback.postError(CoreErrorCode.IPC_DISCONNECT);
                            }
                        }

                    }
                }
            });
        }
    }

    /**
     * The draft string goes to the service unchanged, null included, and the boolean it returns is
     * posted as success even when false.
     */
    public void saveTextMessageDraft(Conversation.ConversationType conversationType, final String targetId, final String channelId, final String draft, final ResultCallback<Boolean> callback) {
        final Conversation conversation = new Conversation();
        conversation.D(conversationType);
        conversation.R(targetId);
        conversation.B(channelId);
        if (!isValidConversation(conversationType, targetId, channelId)) {
            if (callback != null) {
                callback.onError(CoreErrorCode.PARAMETER_ERROR);
            }

        } else {
            handler.post(new Runnable() {
                public void run() {
                    if (getRemoteClient(ChannelClient.this) == null) {
                        if (callback != null) {
                            callback.postError(CoreErrorCode.IPC_DISCONNECT);
                        }

                    } else {
                        try {
                            boolean result = ChannelClient.getRemoteClient(ChannelClient.this).saveTextMessageDraft(conversation, draft);
                            if (callback != null) {
                                callback.postSuccess(result);
                            }
                        } catch (Exception e) {
                            Logger.error("ChannelClient", "saveTextMessageDraft", e);
                            if (callback != null) {
                                callback.postError(CoreErrorCode.IPC_DISCONNECT);
                            }
                        }

                    }
                }
            });
        }
    }

    /**
     * CHATROOM is rejected, and the array must hold 1 to 100 messages: 101 messages or an empty
     * array give PARAMETER_ERROR. Because && checks isValidConversation first, a null
     * conversationType never reaches equals.
     */
    public void deleteMessages(Conversation.ConversationType conversationType, final String targetId, final String channelId, final Message[] messages, CallbackBase callback) {
        if (isValidConversation(conversationType, targetId, channelId) && !conversationType.equals(Conversation.ConversationType.CHATROOM)) {
            // The Message array is captured by reference, so changes the caller makes before
            // handler runs are seen by the remote call.
            if (messages != null && messages.length != 0 && messages.length <= 100) {
                final Conversation.ConversationType finalConversationType = conversationType;
                final CallbackHolder<CallbackBase> holder = new CallbackHolder(callback);
                handler.post(new Runnable() {
                    public void run() {
                        if (ChannelClient.getRemoteClient(ChannelClient.this) == null) {
                            if (holder.callback != null) {
                                holder.callback.postError(CoreErrorCode.IPC_DISCONNECT);
                                holder.callback = null;
                            }

                        } else {
                            try {
                                // DeleteCallback receives the same holder, so its results and the
                                // exception path below deliver at most once between them.
                                ChannelClient.getRemoteClient(ChannelClient.this).deleteMessages(finalConversationType.getValue(), targetId, channelId, messages, new DeleteCallback(holder));
                            } catch (Exception e) {
                                Logger.error("ChannelClient", "deleteMessages", e);
                                if (holder.callback != null) {
                                    holder.callback.postError(CoreErrorCode.IPC_DISCONNECT);
                                    holder.callback = null;
                                }
                            }

                        }
                    }
                });
            } else {
                Logger.warn("ChannelClient", "the messages size is error!");
                if (callback != null) {
                    callback.onError(CoreErrorCode.PARAMETER_ERROR);
                }

            }
        } else {
            if (callback != null) {
                callback.onError(CoreErrorCode.PARAMETER_ERROR);
            }
        }
    }

    /**
     * Static bridge used by the send-task classes to reach postToMainLooper.
     */
    static void postToMain(ChannelClient client, Runnable runnable) {
        client.postToMainLooper(runnable);
    }

    /**
     * Fields are set on the Message built by Message.H: sendTime through a0, receivedStatus
     * through W and senderId through Y, with direction RECEIVE, all inside the posted Runnable.
     */
    public void insertIncomingMessage(final Conversation.ConversationType conversationType, final String targetId, final String channelId, final String senderId,
                                      final Message.b_2 receivedStatus, final MessageContent content, final long sendTime, final ResultCallback<Message> callback) {
        if (!isValidConversation(conversationType, targetId, channelId) || content == null) {
            if (callback != null) {
                callback.onError(CoreErrorCode.PARAMETER_ERROR);
            }

        } else {
            MessageTag messageTag = content.getClass().getAnnotation(MessageTag.class);
            if (messageTag == null) {
                // A content class with no MessageTag makes this method throw on the caller's
                // thread instead of reporting through callback, unlike sendDirectionalMessage.
                throw new RuntimeException("自定义消息没有加注解信息。");
            } else if ((messageTag.flag() & MessageTag.ISPERSISTED) != MessageTag.ISPERSISTED) {
                // ISPERSISTED must be fully set in flag(); a tag whose flag lacks that bit ends
                // here with PARAMETER_ERROR and a warning.
                if (callback != null) {
                    callback.onError(CoreErrorCode.PARAMETER_ERROR);
                }

                Logger.warn("ChannelClient", "insertMessage Message is missing MessageTag.ISPERSISTED");
            } else {
                this.handler.post(new Runnable() {
                    public void run() {
                        if (ChannelClient.getRemoteClient(ChannelClient.this) == null) {
                            if (callback != null) {
                                callback.postError(CoreErrorCode.IPC_DISCONNECT);
                            }

                        } else {
                            Message message = Message.H(targetId, conversationType, channelId, content);
                            message.a0(sendTime);
                            message.W(receivedStatus);
                            message.Y(senderId);
                            message.Q(Message.MessageDirection.RECEIVE);

                            try {
                                Message msg = ChannelClient.getRemoteClient(ChannelClient.this).insertMessage(message);
                                if (callback != null) {
                                    // A negative l() on the returned Message signals failure: a
                                    // value equal to PARAMETER_ERROR's value maps to that code,
                                    // and any other negative value maps to
                                    // BIZ_ERROR_DATABASE_ERROR.
                                    if (msg.l() < 0) {
                                        if (msg.l() == CoreErrorCode.PARAMETER_ERROR.getValue()) {
                                            callback.postError(CoreErrorCode.PARAMETER_ERROR);
                                        } else {
                                            callback.postError(CoreErrorCode.BIZ_ERROR_DATABASE_ERROR);
                                        }
                                    } else {
                                        callback.postSuccess(msg);
                                    }
                                }
                            } catch (Exception e) {
                                Logger.error("ChannelClient", "insertIncomingMessage", e);
                                if (callback != null) {
                                    callback.postError(CoreErrorCode.IPC_DISCONNECT);
                                }
                            }

                        }
                    }
                });
            }
        }
    }

    /**
     * Mirrors insertIncomingMessage, but sets sentStatus through Z, direction SEND, and passes
     * RongCoreClient.h0().b0() to Y in place of a caller-supplied sender.
     */
    public void insertOutgoingMessage(final Conversation.ConversationType conversationType, final String targetId, final String channelId, final Message.SentStatus sentStatus, final MessageContent content, final long sendTime, final ResultCallback<Message> callback) {
        if (!this.isValidConversation(conversationType, targetId, channelId) || content == null) {
            if (callback != null) {
                callback.onError(IRongCoreEnum.CoreErrorCode.PARAMETER_ERROR);
            }

        } else {
            MessageTag messageTag = content.getClass().getAnnotation(MessageTag.class);
            if (messageTag == null) {
                // As in insertIncomingMessage, a missing annotation throws on the caller's thread
                // rather than reaching callback.
                throw new RuntimeException("自定义消息没有加注解信息。");
            } else if ((messageTag.flag() & MessageTag.ISPERSISTED) != MessageTag.ISPERSISTED) {
                if (callback != null) {
                    callback.onError(IRongCoreEnum.CoreErrorCode.PARAMETER_ERROR);
                }

                Logger.warn("ChannelClient", "insertMessage Message is missing MessageTag.ISPERSISTED");
            } else {
                this.handler.post(new Runnable() {
                    public void run() {
                        if (ChannelClient.getRemoteClient(ChannelClient.this) == null) {
                            if (callback != null) {
                                callback.postError(IRongCoreEnum.CoreErrorCode.IPC_DISCONNECT);
                            }

                        } else {
                            Message message = Message.H(targetId, conversationType, channelId, content);
                            message.a0(sendTime);
                            message.Z(sentStatus);
                            message.Y(RongCoreClient.h0().b0());
                            message.Q(Message.MessageDirection.SEND);

                            try {
                                Message msg = ChannelClient.getRemoteClient(ChannelClient.this).insertMessage(message);
                                if (callback != null) {
                                    // The same negative-l() mapping as insertIncomingMessage: a
                                    // PARAMETER_ERROR value stays PARAMETER_ERROR and every other
                                    // negative value becomes BIZ_ERROR_DATABASE_ERROR.
                                    if (msg.l() < 0) {
                                        if (msg.l() == IRongCoreEnum.CoreErrorCode.PARAMETER_ERROR.getValue()) {
                                            callback.postError(IRongCoreEnum.CoreErrorCode.PARAMETER_ERROR);
                                        } else {
                                            callback.postError(IRongCoreEnum.CoreErrorCode.BIZ_ERROR_DATABASE_ERROR);
                                        }
                                    } else {
                                        callback.postSuccess(msg);
                                    }
                                }
                            } catch (Exception e) {
                                Logger.error("ChannelClient", "insertOutgoingMessage", e);
                                if (callback != null) {
                                    callback.postError(IRongCoreEnum.CoreErrorCode.IPC_DISCONNECT);
                                }
                            }

                        }
                    }
                });
            }
        }
    }

    /**
     * Stub handed to getConversationListByPage: it gathers every batch the service sends and
     * delivers the combined list once.
     */
    public class ConversationListCollector extends RemoteConversationListCallback.ConversationListCallbackStub {
        private ResultCallback<List<Conversation>> callback;
        private List<Conversation> conversations = new ArrayList();

        ConversationListCollector(ResultCallback<List<Conversation>> callback) {
            this.callback = callback;
        }

        @Override
        public void onConversationsLoaded(List<Conversation> conversations) {
            // Batches are appended in arrival order; nothing is deduplicated, so a conversation
            // sent twice appears twice.
            this.conversations.addAll(conversations);
        }

        @Override
        public void onLoadComplete() {
            if (this.callback != null) {
                // An empty result is posted as null rather than an empty list, so callers must
                // handle null as "no conversations".
                if (this.conversations.isEmpty()) {
                    this.callback.postSuccess(null);
                } else {
                    this.callback.postSuccess(this.conversations);
                }

                // Nulling callback makes a second onLoadComplete a no-op; batches that arrive
                // after completion are still added to the list but never delivered.
                this.callback = null;
            }

        }
    }
}
