/*
 * Stand-in for the Hyphenate IM SDK (see IMHub): the chat manager of the logged-in account. sendMessage hands
 * the message to the hub and reports through the message's status callback on the main looper, so a callback
 * set right after sendMessage still fires; received messages reach the listeners on the main looper.
 */
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();

    EMChatManager() {
    }

    /** Brings the latest message of each of the account's conversations into memory. */
    public void loadAllConversations() {
        String user = EMClient.getInstance().getCurrentUser();
        if (user != null) IMHub.loadLatest(user);
    }

    public void sendMessage(final EMMessage message) {
        String user = EMClient.getInstance().getCurrentUser();
        final int code;
        if (user == null) {
            code = EMError.USER_NOT_LOGIN;
        } else if (message.to == null || message.to.isEmpty()) {
            code = EMError.INVALID_USER_NAME;
        } else {
            code = 0;
            message.from = user;
            message.status = EMMessage.Status.INPROGRESS;
            IMHub.route(message);
        }
        if (code != 0) message.status = EMMessage.Status.FAIL;
        IMHub.post(new Runnable() {
            public void run() {
                if (code == 0) message.status = EMMessage.Status.SUCCESS;
                EMCallBack callback = message.statusCallback;
                if (callback == null) return;
                if (code == 0) callback.onSuccess();
                else if (code == EMError.USER_NOT_LOGIN) callback.onError(code, "User is not login");
                else callback.onError(code, "Invalid recipient");
            }
        });
    }

    public void addMessageListener(EMMessageListener listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /** The logged-in account's conversation with this peer or room, or null when there is none. */
    public EMConversation getConversation(String username) {
        String user = EMClient.getInstance().getCurrentUser();
        return user == null ? null : IMHub.findConversation(user, username);
    }

    public Map<String, EMConversation> getAllConversations() {
        String user = EMClient.getInstance().getCurrentUser();
        return user == null ? Collections.<String, EMConversation>emptyMap() : IMHub.conversationsOf(user);
    }

    /** From the hub: a message for the logged-in account. */
    void deliver(final EMMessage message) {
        IMHub.post(new Runnable() {
            public void run() {
                List<EMMessage> messages = Collections.singletonList(message);
                for (EMMessageListener listener : listeners) {
                    if (message.getType() == EMMessage.Type.CMD) listener.onCmdMessageReceived(messages);
                    else listener.onMessageReceived(messages);
                }
            }
        });
    }

    void reset() {
        listeners.clear();
    }
}
