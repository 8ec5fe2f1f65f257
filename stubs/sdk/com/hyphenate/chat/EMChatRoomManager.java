/*
 * Stand-in for the Hyphenate IM SDK (see IMHub): the chat-room manager. Rooms are known by id; joining an
 * unknown room makes it, with the joiner as owner.
 */
package com.hyphenate.chat;

import com.hyphenate.EMError;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.exceptions.HyphenateException;

public class EMChatRoomManager {
    EMChatRoomManager() {
    }

    public void joinChatRoom(final String roomId, final EMValueCallBack<EMChatRoom> callback) {
        String user = EMClient.getInstance().getCurrentUser();
        final EMChatRoom room = user != null && roomId != null && !roomId.isEmpty() ? IMHub.join(roomId, user) : null;
        final int code = user == null ? EMError.USER_NOT_LOGIN : EMError.GENERAL_ERROR;
        IMHub.post(new Runnable() {
            public void run() {
                if (room != null) callback.onSuccess(room);
                else if (code == EMError.USER_NOT_LOGIN) callback.onError(code, "User is not login");
                else callback.onError(code, "Invalid chat room id");
            }
        });
    }

    public EMChatRoom fetchChatRoomFromServer(String roomId) throws HyphenateException {
        EMChatRoom room = IMHub.findRoom(roomId);
        if (room == null) throw new HyphenateException(EMError.GENERAL_ERROR, "Chat room not found: " + roomId);
        return room;
    }
}
