/*
 * Exposes real-time location sharing through a single shared client that forwards each call to the
 * RealTimeLocationManager singleton. Every public operation first checks that the conversation
 * type and target id are non-null; if either is null it logs an error and returns a fallback
 * instead of calling the manager. Join and start turn the manager's integer result into an
 * error-code enum. The client instance is built by a nested holder class the first time
 * getInstance reads it.
 */
package location.client;

import app.sdk.common.log.Logger;
import app.im.lib.location.RealTimeLocationManager;

import io.rong.imlib.location.RealTimeLocationConstant;
import io.rong.imlib.model.Conversation;

import java.util.List;

public class RongLocationClient {

    /**
     * The holder's static field is initialized only when the class is first accessed, so
     * construction waits until the first getInstance call and relies on JVM class-initialization
     * locking.
     */
    public static class InstanceHolder {
        public static RongLocationClient instance = new RongLocationClient(null);
    }

    public RongLocationClient() {}

    /**
     * The marker argument is ignored and this simply runs the no-argument constructor; the holder
     * passes null here.
     */
    public RongLocationClient(ConstructorMarker constructorMarker) {
        this();
    }

    public static RongLocationClient getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 获取当前实时地理位置共享状态
     *
     * @param conversationType 会话类型
     * @param targetId 目标 Id
     * @return 状态
     */
    public RealTimeLocationConstant.RealTimeLocationStatus getRealTimeLocationCurrentState(Conversation.ConversationType conversationType, String targetId) {
        // Missing arguments yield the idle status rather than null, so this method's callers
        // always receive a status value.
        if (conversationType == null || targetId == null) {
            Logger.error(RongLocationClient.class.getSimpleName(), "getRealTimeLocationCurrentState Type or id is null!");
            return RealTimeLocationConstant.RealTimeLocationStatus.RC_REAL_TIME_LOCATION_STATUS_IDLE;
        }
        return RealTimeLocationManager.getInstance().getRealTimeLocationCurrentState(conversationType,targetId);
    }

    /**
     * 获取当前实时位置共享成员列表
     *
     * @param conversationType 会话类型
     * @param targetId 目标 Id
     * @return 成员列表
     */
    public List<String> getRealTimeLocationParticipants(Conversation.ConversationType conversationType, String targetId) {
        // Unlike the other methods, this also checks that the manager singleton exists, and it
        // returns null on failure, so callers must null-check the list.
        if (conversationType == null || targetId == null || null == RealTimeLocationManager.getInstance()) {
            Logger.error(RongLocationClient.class.getSimpleName(), "getRealTimeLocationParticipants Type or id is null!");
            return null;
        }
        return RealTimeLocationManager.getInstance().getRealTimeLocationParticipants(conversationType,targetId);
    }

    /**
     * 加入实时位置共享
     *
     * @param conversationType 会话类型
     * @param targetId 目标 Id
     * @return 错误码
     */
    public RealTimeLocationConstant.RealTimeLocationErrorCode joinRealTimeLocation(Conversation.ConversationType conversationType, String targetId) {
        if (conversationType == null || targetId == null) {
            Logger.error(RongLocationClient.class.getSimpleName(), "joinRealTimeLocation Type or id is null!");
            // Returns null instead of an error code, so callers must handle null separately from
            // real codes.
            return null;
        }
        int errorCode = RealTimeLocationManager.getInstance().joinRealTimeLocation(conversationType, targetId);
        // The raw integer is mapped through the enum's valueOf; what an unrecognized value yields
        // depends on that enum.
        return RealTimeLocationConstant.RealTimeLocationErrorCode.valueOf(errorCode);
    }

    /**
     * 退出实时位置共享
     *
     * @param conversationType 会话类型
     * @param targetId 目标 Id
     */
    public void quitRealTimeLocation(Conversation.ConversationType conversationType, String targetId) {
        if (conversationType == null || targetId == null) {
            Logger.error(RongLocationClient.class.getSimpleName(), "quitRealTimeLocation Type or id is null!");
            // Nothing reaches the manager, so a null argument only produces the log entry.
            return;
        }
        RealTimeLocationManager.getInstance().quitRealTimeLocation(conversationType, targetId);
    }

    /**
     * 移除获取地理位置信息通知
     *
     * @param conversationType 会话类型
     * @param targetId 目标 Id
     */
    public void removeRealTimeLocationObserver(Conversation.ConversationType conversationType, String targetId) {
        if (conversationType == null || targetId == null) {
            Logger.error(RongLocationClient.class.getSimpleName(), "removeRealTimeLocationObserver Type or id is null!");
            return;
        }
        RealTimeLocationManager.getInstance().removeRealTimeLocationObserver(conversationType, targetId);
    }

    /**
     * 发起实时位置共享
     *
     * @param conversationType 会话类型
     * @param targetId 目标 Id
     * @return 错误码
     */
    public RealTimeLocationConstant.RealTimeLocationErrorCode startRealTimeLocation(Conversation.ConversationType conversationType, String targetId) {
        if (conversationType == null || targetId == null) {
            Logger.error(RongLocationClient.class.getSimpleName(), "startRealTimeLocation Type or id is null!");
            return null;
        }
        int errorCode = RealTimeLocationManager.getInstance().startRealTimeLocation(conversationType, targetId);
        // Same integer-to-enum conversion as joinRealTimeLocation.
        return RealTimeLocationConstant.RealTimeLocationErrorCode.valueOf(errorCode);
    }
}
