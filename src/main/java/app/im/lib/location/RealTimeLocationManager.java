package app.im.lib.location;

import io.rong.imlib.RongCoreClient;
import io.rong.imlib.location.RealTimeLocationConstant.RealTimeLocationErrorCode;
import io.rong.imlib.location.RealTimeLocationConstant.RealTimeLocationStatus;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Real-time location sessions, one per private or group conversation: who shares, and whether this user
 * still observes the locations. The current user is the one logged in to the IM service.
 */
public class RealTimeLocationManager {
    private static final RealTimeLocationManager INSTANCE = new RealTimeLocationManager();
    private final Map<String, Session> sessions = new HashMap<>();

    static class Session {
        final List<String> participants = new ArrayList<>();
        boolean observed = true;
    }

    public static RealTimeLocationManager getInstance() {
        return INSTANCE;
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type.getValue() + "|" + targetId;
    }

    private static String me() {
        return RongCoreClient.h0().b0();
    }

    public synchronized RealTimeLocationStatus getRealTimeLocationCurrentState(Conversation.ConversationType type, String targetId) {
        Session session = sessions.get(key(type, targetId));
        if (session == null) {
            return RealTimeLocationStatus.RC_REAL_TIME_LOCATION_STATUS_IDLE;
        }
        if (!session.participants.contains(me())) {
            return RealTimeLocationStatus.RC_REAL_TIME_LOCATION_STATUS_INCOMING;
        }
        return session.participants.size() > 1 ? RealTimeLocationStatus.RC_REAL_TIME_LOCATION_STATUS_CONNECTED
                : RealTimeLocationStatus.RC_REAL_TIME_LOCATION_STATUS_OUTGOING;
    }

    public synchronized List<String> getRealTimeLocationParticipants(Conversation.ConversationType type, String targetId) {
        Session session = sessions.get(key(type, targetId));
        return session == null ? new ArrayList<String>() : new ArrayList<>(session.participants);
    }

    public synchronized int startRealTimeLocation(Conversation.ConversationType type, String targetId) {
        if (type != Conversation.ConversationType.PRIVATE && type != Conversation.ConversationType.GROUP) {
            return RealTimeLocationErrorCode.RC_REAL_TIME_LOCATION_CONVERSATION_NOT_SUPPORT.getValue();
        }
        if (sessions.containsKey(key(type, targetId))) {
            return RealTimeLocationErrorCode.RC_REAL_TIME_LOCATION_IS_ON_GOING.getValue();
        }
        Session session = new Session();
        session.participants.add(me());
        sessions.put(key(type, targetId), session);
        return RealTimeLocationErrorCode.RC_REAL_TIME_LOCATION_SUCCESS.getValue();
    }

    public synchronized int joinRealTimeLocation(Conversation.ConversationType type, String targetId) {
        Session session = sessions.get(key(type, targetId));
        if (session == null) {
            return RealTimeLocationErrorCode.RC_REAL_TIME_LOCATION_NOT_INIT.getValue();
        }
        if (session.participants.contains(me())) {
            return RealTimeLocationErrorCode.RC_REAL_TIME_LOCATION_IS_ON_GOING.getValue();
        }
        session.participants.add(me());
        session.observed = true;
        return RealTimeLocationErrorCode.RC_REAL_TIME_LOCATION_SUCCESS.getValue();
    }

    /** Leaves the session; the last one to leave ends it. */
    public synchronized void quitRealTimeLocation(Conversation.ConversationType type, String targetId) {
        Session session = sessions.get(key(type, targetId));
        if (session != null && session.participants.remove(me()) && session.participants.isEmpty()) {
            sessions.remove(key(type, targetId));
        }
    }

    /** Stops observing the shared locations without leaving. */
    public synchronized void removeRealTimeLocationObserver(Conversation.ConversationType type, String targetId) {
        Session session = sessions.get(key(type, targetId));
        if (session != null) {
            session.observed = false;
        }
    }
}
