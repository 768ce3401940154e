/*
 * getConversationListByPage takes this stub. onConversationsLoaded can run more than once, so a
 * receiver must collect the lists until onLoadComplete ends the query.
 */
package app.channel;

import android.os.RemoteException;

import io.rong.imlib.model.Conversation;

import java.util.List;

/**
 * The IM service hands a conversation list over in batches, then calls onLoadComplete.
 */
public interface RemoteConversationListCallback {

    abstract class ConversationListCallbackStub {
        public abstract void onConversationsLoaded(List<Conversation> conversations) throws RemoteException;

        public abstract void onLoadComplete() throws RemoteException;
    }
}
