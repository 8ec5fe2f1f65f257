/*
 * Stand-in for the Hyphenate IM SDK (see IMHub): the process's IM client, one logged-in account at a time.
 * Sign-in is a plain stand-in: any non-empty name and password log in. Callbacks come on the main looper.
 */
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {
    private static final EMClient instance = new EMClient();

    private final EMChatManager chatManager = new EMChatManager();
    private final EMCallManager callManager = new EMCallManager();
    private final EMChatRoomManager chatroomManager = new EMChatRoomManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private volatile String currentUser;

    private EMClient() {
    }

    public static EMClient getInstance() {
        return instance;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMCallManager callManager() {
        return callManager;
    }

    public EMChatRoomManager chatroomManager() {
        return chatroomManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    /**
     * Logs the account in; onError with INVALID_USER_NAME / INVALID_PASSWORD for an empty name or password,
     * USER_ALREADY_LOGIN while an account is logged in.
     */
    public void login(String username, String password, final EMCallBack callback) {
        final int code;
        final String error;
        synchronized (this) {
            if (username == null || username.trim().isEmpty()) {
                code = EMError.INVALID_USER_NAME;
                error = "Invalid user name";
            } else if (password == null || password.isEmpty()) {
                code = EMError.INVALID_PASSWORD;
                error = "Invalid password";
            } else if (currentUser != null) {
                code = EMError.USER_ALREADY_LOGIN;
                error = "User is already login";
            } else {
                code = 0;
                error = null;
                currentUser = username;
                IMHub.startSession(username);
            }
        }
        IMHub.post(new Runnable() {
            public void run() {
                if (code != 0) {
                    callback.onError(code, error);
                    return;
                }
                callback.onSuccess();
                for (EMConnectionListener listener : connectionListeners) listener.onConnected();
            }
        });
    }

    /** Ends the session (and any call); always succeeds. */
    public void logout(boolean unbindToken, final EMCallBack callback) {
        synchronized (this) {
            currentUser = null;
        }
        callManager.hangUp();
        IMHub.post(new Runnable() {
            public void run() {
                if (callback != null) callback.onSuccess();
            }
        });
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    /** IMHub.reset: no account, no call, no listeners. */
    void resetSession() {
        synchronized (this) {
            currentUser = null;
        }
        callManager.reset();
        chatManager.reset();
        connectionListeners.clear();
    }
}
