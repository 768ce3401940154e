/*
 * Walks RongLocationClient's real-time location sharing through one private conversation. The
 * local user is switched by installing a new InMemoryImService on the default ChannelClient. The
 * test then checks the codes returned for unsupported, unstarted and null arguments. The client is
 * a singleton, so sharing started under the first user is still present when the second user looks
 * at it.
 */
package location.client;

import static io.rong.imlib.location.RealTimeLocationConstant.RealTimeLocationErrorCode.RC_REAL_TIME_LOCATION_CONVERSATION_NOT_SUPPORT;
import static io.rong.imlib.location.RealTimeLocationConstant.RealTimeLocationErrorCode.RC_REAL_TIME_LOCATION_IS_ON_GOING;
import static io.rong.imlib.location.RealTimeLocationConstant.RealTimeLocationErrorCode.RC_REAL_TIME_LOCATION_NOT_INIT;
import static io.rong.imlib.location.RealTimeLocationConstant.RealTimeLocationErrorCode.RC_REAL_TIME_LOCATION_SUCCESS;
import static io.rong.imlib.location.RealTimeLocationConstant.RealTimeLocationStatus.RC_REAL_TIME_LOCATION_STATUS_CONNECTED;
import static io.rong.imlib.location.RealTimeLocationConstant.RealTimeLocationStatus.RC_REAL_TIME_LOCATION_STATUS_IDLE;
import static io.rong.imlib.location.RealTimeLocationConstant.RealTimeLocationStatus.RC_REAL_TIME_LOCATION_STATUS_INCOMING;
import static io.rong.imlib.location.RealTimeLocationConstant.RealTimeLocationStatus.RC_REAL_TIME_LOCATION_STATUS_OUTGOING;
import static io.rong.imlib.model.Conversation.ConversationType.CHATROOM;
import static io.rong.imlib.model.Conversation.ConversationType.GROUP;
import static io.rong.imlib.model.Conversation.ConversationType.PRIVATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.channel.ChannelClient;
import io.rong.imlib.InMemoryImService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RongLocationClientTest {

    @Test
    public void startJoinAndQuitSharing() {
        RongLocationClient location = RongLocationClient.getInstance();
        // The service's id is the current user, and the starter shares toward the target id passed
        // below.
        ChannelClient.getDefault().setRemoteClient(new InMemoryImService("bob"));
        assertEquals(RC_REAL_TIME_LOCATION_SUCCESS, location.startRealTimeLocation(PRIVATE, "alice"));
        assertEquals(RC_REAL_TIME_LOCATION_STATUS_OUTGOING, location.getRealTimeLocationCurrentState(PRIVATE, "alice"));
        // A second start on the same conversation reports that sharing is already going.
        assertEquals(RC_REAL_TIME_LOCATION_IS_ON_GOING, location.startRealTimeLocation(PRIVATE, "alice"));

        // The current user is now the target, so the same conversation shows as incoming.
        ChannelClient.getDefault().setRemoteClient(new InMemoryImService("alice"));
        assertEquals(RC_REAL_TIME_LOCATION_STATUS_INCOMING, location.getRealTimeLocationCurrentState(PRIVATE, "alice"));
        assertEquals(RC_REAL_TIME_LOCATION_SUCCESS, location.joinRealTimeLocation(PRIVATE, "alice"));
        assertEquals(RC_REAL_TIME_LOCATION_STATUS_CONNECTED, location.getRealTimeLocationCurrentState(PRIVATE, "alice"));
        // Participants are listed in joining order: the starter first, then the joiner.
        assertEquals(Arrays.asList("bob", "alice"), location.getRealTimeLocationParticipants(PRIVATE, "alice"));
        // The observer is removed before quitting. After the quit, only the starter remains.
        location.removeRealTimeLocationObserver(PRIVATE, "alice");
        location.quitRealTimeLocation(PRIVATE, "alice");
        assertEquals(Arrays.asList("bob"), location.getRealTimeLocationParticipants(PRIVATE, "alice"));

        // Chat rooms are rejected at start.
        assertEquals(RC_REAL_TIME_LOCATION_CONVERSATION_NOT_SUPPORT, location.startRealTimeLocation(CHATROOM, "room"));
        // Joining a conversation where no sharing was started reports not-initialised.
        assertEquals(RC_REAL_TIME_LOCATION_NOT_INIT, location.joinRealTimeLocation(GROUP, "nobody"));
        // With null arguments, the state reads as idle, while the participant list, join and start
        // all return null.
        assertEquals(RC_REAL_TIME_LOCATION_STATUS_IDLE, location.getRealTimeLocationCurrentState(null, "alice"));
        assertNull(location.getRealTimeLocationParticipants(PRIVATE, null));
        assertNull(location.joinRealTimeLocation(null, "alice"));
        assertNull(location.startRealTimeLocation(PRIVATE, null));
    }
}
