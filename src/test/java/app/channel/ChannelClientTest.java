/*
 * Runs the ChannelClient from getDefault against an InMemoryImService, with one test per area:
 * sending, directional and typing messages, read receipts and read sync, conversations and unread
 * counts, history queries, drafts, and inserting and deleting messages. setUp gives the client a
 * main-looper Handler and a fresh service. Requests post their work there and idle() runs it, so
 * callback results are read only after idling. Many checks read PARAMETER_ERROR without idling,
 * because those errors are reported during the call itself. Result, Op and Send keep what the
 * callbacks deliver.
 */
package app.channel;

import static io.rong.imlib.IRongCoreEnum.CoreErrorCode.IPC_DISCONNECT;
import static io.rong.imlib.IRongCoreEnum.CoreErrorCode.PARAMETER_ERROR;
import static io.rong.imlib.model.Conversation.ConversationType.CHATROOM;
import static io.rong.imlib.model.Conversation.ConversationType.GROUP;
import static io.rong.imlib.model.Conversation.ConversationType.PRIVATE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.DeadObjectException;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import io.rong.imlib.IRongCoreEnum.CoreErrorCode;
import io.rong.imlib.InMemoryImService;
import io.rong.imlib.MessageTag;
import io.rong.imlib.RongCommonDefine;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.typingmessage.TypingStatusMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChannelClientTest {
    /**
     * A 65-character string of x: all 65 chars start as '\0' and replace turns each into x. Used
     * as a target id, it gets PARAMETER_ERROR.
     */
    private static final String LONG_ID = new String(new char[65]).replace('\0', 'x');
    /**
     * setUp resets this client's handler and remote client before each test, so no test depends on
     * the previous test's service.
     */
    private final ChannelClient client = ChannelClient.getDefault();
    private InMemoryImService service;

    /**
     * Tagged content with a text field; history queries match it by the name "app:Note".
     */
    @MessageTag("app:Note")
    public static class Note extends MessageContent {
        final String text;

        Note(String text) {
            this.text = text;
        }
    }

    /**
     * Flagged NONE, so insertIncomingMessage does not store it and reports PARAMETER_ERROR.
     */
    @MessageTag(value = "app:Ping", flag = MessageTag.NONE)
    public static class Ping extends MessageContent {
    }

    /**
     * Untagged content: directional sends report PARAMETER_ERROR, and insertOutgoingMessage throws
     * a RuntimeException.
     */
    public static class Untagged extends MessageContent {
    }

    /**
     * Keeps the last success value or error code; both stay null until a callback runs. An
     * instance may be reused, as the conversation test does, and then holds the latest value.
     */
    static class Result<T> extends ResultCallback<T> {
        T value;
        CoreErrorCode error;

        @Override
        public void onSuccess(T result) {
            value = result;
        }

        @Override
        public void onError(CoreErrorCode errorCode) {
            error = errorCode;
        }
    }

    static class Op extends CallbackBase {
        boolean ok;
        CoreErrorCode error;

        @Override
        public void onSuccess() {
            ok = true;
        }

        @Override
        public void onError(CoreErrorCode errorCode) {
            error = errorCode;
        }
    }

    /**
     * Records attached and success in order; onError keeps only the code and adds no event.
     */
    static class Send implements SendMessageCallback {
        final List<String> events = new ArrayList<>();
        Message message;
        CoreErrorCode error;

        @Override
        public void onAttached(Message m) {
            events.add("attached");
        }

        @Override
        public void onSuccess(Message m) {
            events.add("success");
            message = m;
        }

        @Override
        public void onError(Message m, CoreErrorCode errorCode) {
            error = errorCode;
        }
    }

    @Before
    public void setUp() {
        // A new service per test, so stored messages, conversations and sent records start empty.
        // alice is the sender the tests expect for outgoing messages.
        service = new InMemoryImService("alice");
        // Robolectric holds main-looper tasks until idle(), so client work waits there.
        client.setHandler(new Handler(Looper.getMainLooper()));
        client.setRemoteClient(service);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Message receive(Conversation.ConversationType type, String targetId, MessageContent content, long time) {
        Result<Message> result = new Result<>();
        // Inserts content as an incoming message from bob at the given time. Idling lets the
        // insert finish, so the stored message is returned, or null on failure.
        client.insertIncomingMessage(type, targetId, null, "bob", new Message.b_2(0), content, time, result);
        idle();
        return result.value;
    }

    /**
     * Idles and then reads the value, so the request must already have been posted.
     */
    private <T> T run(Result<T> result) {
        idle();
        return result.value;
    }

    @Test
    public void clearRemoteClientMakesPostedTasksReportDisconnect() {
        Result<Conversation> result = new Result<>();
        client.getConversation(PRIVATE, "bob", null, result);
        // The request was posted while the service was set, yet it reports IPC_DISCONNECT. So the
        // client looks up its remote client when the task runs, not when it is posted.
        client.clearRemoteClient();
        idle();
        assertEquals(IPC_DISCONNECT, result.error);
    }

    @Test
    public void sentMessageIsStoredAndReadBack() {
        Send send = new Send();
        client.sendMessage(PRIVATE, "bob", null, new Note("hi"), null, null, send);
        idle();
        // attached comes before success, and the message given to success is marked SENT.
        assertEquals(Arrays.asList("attached", "success"), send.events);
        assertEquals(Message.SentStatus.SENT, send.message.sentStatus);

        Result<List<Message>> history = new Result<>();
        client.getHistoryMessages(PRIVATE, "bob", 0, 10, null, history);
        // Reading history back finds the sent text hi, with alice, the service's own user, as
        // sender.
        assertEquals("hi", ((Note) run(history).get(0).c()).text);
        assertEquals("alice", history.value.get(0).senderUserId);
    }

    @Test
    public void directionalMessageNeedsTagTargetAndServiceAndReportsADeadService() {
        Send send = new Send();
        client.sendDirectionalMessage(PRIVATE, "bob", null, new Note("x"), new String[]{"bob"}, null, null, null, send);
        idle();
        // service.sent maps each sent message to its target user ids, so the array passed in must
        // arrive unchanged.
        assertArrayEquals(new String[]{"bob"}, service.sent.get(send.message));

        Send untagged = new Send();
        client.sendDirectionalMessage(PRIVATE, "bob", null, new Untagged(), new String[]{"bob"}, null, null, null, untagged);
        // No idle before these asserts: untagged content or a 65-character target fails during the
        // call.
        assertEquals(PARAMETER_ERROR, untagged.error);
        Send tooLong = new Send();
        client.sendDirectionalMessage(PRIVATE, LONG_ID, null, new Note("x"), new String[]{"bob"}, null, null, null, tooLong);
        assertEquals(PARAMETER_ERROR, tooLong.error);
        // This service throws DeadObjectException from sendMessage. sendSyncReadStatus reaches it
        // and reports IPC_DISCONNECT, the same code as having no remote client.
        client.setRemoteClient(new InMemoryImService("alice") {
            @Override
            public void sendMessage(Message message, String pushContent, String pushData, String[] userIds,
                                    RemoteSendCallback.MessageCallbackStub callback) throws RemoteException {
                throw new DeadObjectException();
            }
        });
        Op died = new Op();
        client.sendSyncReadStatus(PRIVATE, "bob", null, 5L, died);
        idle();
        assertEquals(IPC_DISCONNECT, died.error);
        // With no remote client at all, a posted directional send also ends in IPC_DISCONNECT.
        client.clearRemoteClient();
        Send disconnected = new Send();
        client.sendDirectionalMessage(PRIVATE, "bob", null, new Note("x"), new String[]{"bob"}, null, null, null, disconnected);
        idle();
        assertEquals(IPC_DISCONNECT, disconnected.error);
    }

    /**
     * Counts the typing-status sends the service has recorded.
     */
    private int typingSent() {
        int count = 0;
        for (Message message : service.sent.keySet()) {
            count += message.c() instanceof TypingStatusMessage ? 1 : 0;
        }
        return count;
    }

    @Test
    public void typingStatusGoesOutOncePerIntervalUntilAMessageIsSent() {
        // A second PRIVATE call for carol within the interval sends nothing, and the GROUP call
        // for the same id adds none either, so only one typing status goes out.
        client.sendTypingStatus(PRIVATE, "carol", null, "app:Note");
        client.sendTypingStatus(PRIVATE, "carol", null, "app:Note");
        client.sendTypingStatus(GROUP, "carol", null, "app:Note");
        idle();
        assertEquals(1, typingSent());
        // Sending a message to carol lets the next typing status go out at once, so the count
        // reaches 2. A null callback is accepted here.
        client.sendDirectionalMessage(PRIVATE, "carol", null, new Note("x"), new String[]{"carol"}, null, null, null, null);
        client.sendTypingStatus(PRIVATE, "carol", null, "app:Note");
        idle();
        assertEquals(2, typingSent());
    }

    @Test
    public void readReceiptAndGroupReadReceiptResponse() {
        Send wrongType = new Send();
        // Read receipts are refused for GROUP conversations and for a timestamp of 0, both before
        // any idle.
        client.sendReadReceiptMessage(GROUP, "g1", null, 5L, wrongType);
        Send noTime = new Send();
        client.sendReadReceiptMessage(PRIVATE, "bob", null, 0L, noTime);
        assertEquals(PARAMETER_ERROR, wrongType.error);
        assertEquals(PARAMETER_ERROR, noTime.error);
        Send receipt = new Send();
        client.sendReadReceiptMessage(PRIVATE, "bob", null, 5L, receipt);
        idle();
        // A read receipt reports success without an attached event, unlike sendMessage.
        assertEquals(Collections.singletonList("success"), receipt.events);

        Message message = receive(GROUP, "g1", new Note("question"), 1000L);
        Op response = new Op();
        // A GROUP response succeeds, and the responded message then reports hasRespond.
        client.sendReadReceiptResponse(GROUP, "g1", null, Collections.singletonList(message), response);
        idle();
        assertTrue(response.ok);
        assertTrue(message.o().hasRespond);
        Op privateChat = new Op();
        // Responses are for GROUP only; PRIVATE fails at once.
        client.sendReadReceiptResponse(PRIVATE, "bob", null, Collections.singletonList(message), privateChat);
        assertEquals(PARAMETER_ERROR, privateChat.error);
        // With the service reporting group read receipt version 2, the client refuses the response
        // with the version-not-supported code.
        service.groupReadReceiptVersion = 2;
        Op v2 = new Op();
        client.sendReadReceiptResponse(GROUP, "g1", null, Collections.singletonList(message), v2);
        assertEquals(CoreErrorCode.RC_GROUP_READ_RECEIPT_VERSION_NOT_SUPPORT, v2.error);
    }

    @Test
    public void readSyncClearsUnreadAndReceiptStatusMarksSentRead() {
        Message received = receive(PRIVATE, "bob", new Note("a"), 1000L);
        Op sync = new Op();
        // Syncing up to the received message's sentTime marks that message read.
        client.sendSyncReadStatus(PRIVATE, "bob", null, received.sentTime, sync);
        idle();
        assertTrue(sync.ok);
        assertTrue(received.receivedStatus.isRead());

        Send send = new Send();
        client.sendMessage(PRIVATE, "bob", null, new Note("b"), null, null, send);
        idle();
        Op receiptStatus = new Op();
        // Updating the receipt status up to the sent message's time moves it from SENT to READ.
        client.updateMessageReceiptStatus(PRIVATE, "bob", null, send.message.sentTime, receiptStatus);
        idle();
        assertTrue(receiptStatus.ok);
        assertEquals(Message.SentStatus.READ, send.message.sentStatus);
    }

    @Test
    public void conversationsUnreadTopListAndRemove() {
        // Bob's private chat gets unread messages at 1000 and 2000, and group g1 gets one at 3000.
        receive(PRIVATE, "bob", new Note("a"), 1000L);
        receive(PRIVATE, "bob", new Note("b"), 2000L);
        receive(GROUP, "g1", new Note("c"), 3000L);
        Result<Conversation> conversation = new Result<>();
        client.getConversation(PRIVATE, "bob", null, conversation);
        assertEquals(2, run(conversation).unreadMessageCount);
        Op clearToTime = new Op();
        // Queued without idling; run(conversation) then runs the clear and the query in order.
        // Clearing up to 1000 leaves only the message at 2000 unread, so 2 becomes 1.
        client.clearMessagesUnreadStatus(PRIVATE, "bob", null, 1000L, clearToTime);
        client.getConversation(PRIVATE, "bob", null, conversation);
        assertEquals(1, run(conversation).unreadMessageCount);
        Result<Boolean> clear = new Result<>();
        // This clears the rest, so the count reaches 0.
        client.clearConversationUnreadStatus(PRIVATE, "bob", null, clear);
        client.getConversation(PRIVATE, "bob", null, conversation);
        assertEquals(0, run(conversation).unreadMessageCount);

        Result<Boolean> top = new Result<>();
        // Pinned bob comes first in the page even though g1 holds the newest message, at 3000.
        client.setConversationToTop(PRIVATE, "bob", null, true, false, top);
        assertTrue(run(top));
        Result<List<Conversation>> page = new Result<>();
        client.getConversationListByPage(page, 0L, 10, null, PRIVATE, GROUP);
        assertEquals(Arrays.asList("bob", "g1"), Arrays.asList(run(page).get(0).targetId, page.value.get(1).targetId));
        Result<Boolean> remove = new Result<>();
        client.removeConversation(PRIVATE, "bob", null, remove);
        assertTrue(run(remove));
        Result<List<Conversation>> empty = new Result<>();
        // No CHATROOM conversation exists; the test only requires that no non-null list is
        // delivered.
        client.getConversationListByPage(empty, 0L, 10, null, CHATROOM);
        idle();
        assertNull(empty.value);

        // Four parameter checks give PARAMETER_ERROR: an empty target id, a null type, a
        // 21-character channel id and no conversation types.
        Result<Boolean> noTarget = new Result<>();
        client.removeConversation(PRIVATE, "", null, noTarget);
        Result<Boolean> noType = new Result<>();
        client.setConversationToTop(null, "bob", null, true, false, noType);
        Result<Conversation> longChannel = new Result<>();
        client.getConversation(PRIVATE, "bob", "123456789012345678901", longChannel);
        Result<List<Conversation>> noTypes = new Result<>();
        client.getConversationListByPage(noTypes, 0L, 10, null);
        idle();
        assertEquals(Arrays.asList(PARAMETER_ERROR, PARAMETER_ERROR, PARAMETER_ERROR, PARAMETER_ERROR),
                Arrays.asList(noTarget.error, noType.error, longChannel.error, noTypes.error));
    }

    @Test
    public void historyQueriesDropExpiredBurnAfterReadMessages() {
        Message first = receive(PRIVATE, "bob", new Note("a"), 1000L);
        Note burnNote = new Note("burn");
        // Marked to destruct with destructTime 10. It is still returned until its readTime is set
        // far enough in the past further down.
        burnNote.destruct = true;
        burnNote.destructTime = 10L;
        Message burn = receive(PRIVATE, "bob", burnNote, 2000L);
        Note mentionNote = new Note("@alice");
        // Mentions alice, the current user, so it counts as an unread mention.
        mentionNote.mentionedUserIds = Collections.singletonList("alice");
        Message mention = receive(PRIVATE, "bob", mentionNote, 3000L);

        Result<Message> firstUnread = new Result<>();
        client.getFirstUnreadMessage(PRIVATE, "bob", null, firstUnread);
        // Nothing is read yet, so the first unread message is the oldest, at 1000.
        assertEquals(first, run(firstUnread));
        Result<List<Message>> mentioned = new Result<>();
        client.getUnreadMentionedMessages(PRIVATE, "bob", null, mentioned);
        assertEquals(Collections.singletonList(mention), run(mentioned));
        Result<List<Message>> byName = new Result<>();
        client.getHistoryMessagesByObjectName(PRIVATE, "bob", null, "app:Note", 0, 2, RongCommonDefine.GetMessageDirection.FRONT, byName);
        // FRONT from 0 with count 2 returns the two newest, newest first: mention at 3000, then
        // burn at 2000.
        assertEquals(Arrays.asList(mention, burn), run(byName));
        Result<List<Message>> byTime = new Result<>();
        client.getHistoryMessagesByTime(PRIVATE, "bob", null, 2000L, 1, 1, byTime);
        // Time 2000 with counts 1 and 1 yields burn and then first; mention at 3000 is left out.
        assertEquals(Arrays.asList(burn, first), run(byTime));

        // A readTime 11000 ms in the past lets destructTime 10 expire, so local and remote history
        // both leave burn out.
        burn.readTime = System.currentTimeMillis() - 11000L;
        Result<List<Message>> local = new Result<>();
        client.getHistoryMessages(PRIVATE, "bob", 0, 10, null, local);
        assertEquals(Arrays.asList(mention, first), run(local));
        Result<List<Message>> remote = new Result<>();
        client.getRemoteHistoryMessages(PRIVATE, "bob", null, 0L, 10, remote);
        assertEquals(Arrays.asList(mention, first), run(remote));

        // A count of 0, a time of 0 and a null target each give PARAMETER_ERROR.
        Result<List<Message>> noCount = new Result<>();
        client.getHistoryMessagesByObjectName(PRIVATE, "bob", null, "app:Note", 0, 0, RongCommonDefine.GetMessageDirection.FRONT, noCount);
        Result<List<Message>> noTime = new Result<>();
        client.getHistoryMessagesByTime(PRIVATE, "bob", null, 0L, 1, 1, noTime);
        Result<List<Message>> noTarget = new Result<>();
        client.getUnreadMentionedMessages(PRIVATE, null, null, noTarget);
        idle();
        assertEquals(Arrays.asList(PARAMETER_ERROR, PARAMETER_ERROR, PARAMETER_ERROR), Arrays.asList(noCount.error, noTime.error, noTarget.error));
    }

    @Test
    public void draftIsSavedAndRead() {
        Result<Boolean> save = new Result<>();
        // A draft saved for bob comes back unchanged; a 65-character target fails without idling.
        client.saveTextMessageDraft(PRIVATE, "bob", null, "half a thought", save);
        assertTrue(run(save));
        Result<String> draft = new Result<>();
        client.getTextMessageDraft(PRIVATE, "bob", null, draft);
        assertEquals("half a thought", run(draft));
        Result<String> noTarget = new Result<>();
        client.getTextMessageDraft(PRIVATE, LONG_ID, null, noTarget);
        assertEquals(PARAMETER_ERROR, noTarget.error);
    }

    @Test
    public void insertAndDeleteMessages() {
        Result<Message> outgoing = new Result<>();
        // Stored as outgoing: the test expects alice as sender and MessageDirection.SEND from
        // out.k(), while a received message gives RECEIVE.
        client.insertOutgoingMessage(PRIVATE, "bob", null, Message.SentStatus.SENT, new Note("out"), 5000L, outgoing);
        Message out = run(outgoing);
        assertEquals(Message.MessageDirection.SEND, out.k());
        assertEquals("alice", out.senderUserId);
        Message in = receive(PRIVATE, "bob", new Note("in"), 6000L);
        assertEquals(Message.MessageDirection.RECEIVE, in.k());

        Op delete = new Op();
        // Deleting the outgoing message leaves only the received one in history.
        client.deleteMessages(PRIVATE, "bob", null, new Message[]{out}, delete);
        idle();
        assertTrue(delete.ok);
        Result<List<Message>> history = new Result<>();
        client.getHistoryMessages(PRIVATE, "bob", 0, 10, null, history);
        assertEquals(Collections.singletonList(in), run(history));

        Op chatroom = new Op();
        // CHATROOM deletes are refused, and so is an array of 101 entries; both fail without
        // idling.
        client.deleteMessages(CHATROOM, "room", null, new Message[]{in}, chatroom);
        Op tooMany = new Op();
        client.deleteMessages(PRIVATE, "bob", null, new Message[101], tooMany);
        Result<Message> notStored = new Result<>();
        // Ping, flagged NONE, is not stored, so the insert fails.
        client.insertIncomingMessage(PRIVATE, "bob", null, "bob", new Message.b_2(0), new Ping(), 1L, notStored);
        assertEquals(Arrays.asList(PARAMETER_ERROR, PARAMETER_ERROR, PARAMETER_ERROR), Arrays.asList(chatroom.error, tooMany.error, notStored.error));
        // Untagged content makes insertOutgoingMessage throw instead of reporting through the
        // callback.
        assertThrows(RuntimeException.class, () -> client.insertOutgoingMessage(PRIVATE, "bob", null, Message.SentStatus.SENT, new Untagged(), 1L, outgoing));
    }
}
