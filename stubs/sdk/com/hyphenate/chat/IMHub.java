/*
 * Stand-in for the Hyphenate IM service (the served hyphenate-chat SDK has no call API and needs Android-only
 * native libraries): a static in-process hub that plays the IM server. It holds every account's conversations
 * and every chat room with its messages, so a test can switch accounts by logout/login and find what was sent
 * meanwhile. The process's one client is EMClient (one logged-in account at a time); messages for that account,
 * or for a room it joined, reach its listeners on the main looper.
 * Server-side entry points for the other end of a conversation: sendAs (a message sent by another account from
 * another device), createChatRoom (a room made by the backend before anyone joins), reset (an empty server).
 */
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class IMHub {
    /** account -> (conversation id -> conversation) */
    private static final Map<String, Map<String, EMConversation>> conversations = new HashMap<>();
    private static final Map<String, EMChatRoom> rooms = new HashMap<>();
    private static long lastMsgId = System.currentTimeMillis() * 10;
    private static long lastMsgTime;

    private IMHub() {
    }

    /** Makes a chat room known with its name and owner (a room joined before that is made with the joiner as owner). */
    public static synchronized EMChatRoom createChatRoom(String id, String name, String owner) {
        EMChatRoom room = rooms.get(id);
        if (room == null) {
            room = new EMChatRoom(id, name, owner);
            rooms.put(id, room);
        } else {
            room.name = name;
            room.owner = owner;
        }
        return room;
    }

    /** Stores and delivers a message that account {@code from} sent from another device. */
    public static void sendAs(String from, EMMessage message) {
        message.from = from;
        route(message);
        message.status = EMMessage.Status.SUCCESS;
    }

    /** Forgets every account, conversation and room, and ends the client's session and listeners. */
    public static void reset() {
        synchronized (IMHub.class) {
            conversations.clear();
            rooms.clear();
        }
        EMClient.getInstance().resetSession();
    }

    static synchronized String nextMsgId() {
        return String.valueOf(++lastMsgId);
    }

    /** Stamps the message's time, stores it for sender and recipient (or in the room), and delivers it to the logged-in account when it is for it. */
    static void route(EMMessage message) {
        boolean forCurrent;
        String current = EMClient.getInstance().getCurrentUser();
        synchronized (IMHub.class) {
            lastMsgTime = Math.max(System.currentTimeMillis(), lastMsgTime + 1);
            message.msgTime = lastMsgTime;
            if (message.getChatType() == EMMessage.ChatType.Chat) {
                conversation(message.from, message.to, null).messages.add(message);
                if (!message.to.equals(message.from)) conversation(message.to, message.from, null).messages.add(message);
                forCurrent = message.to.equals(current) && !message.from.equals(current);
            } else {
                EMChatRoom room = rooms.get(message.to);
                if (room == null) room = createChatRoom(message.to, message.to, message.from);
                conversation(message.from, room.getId(), room);
                room.messages.add(message);
                forCurrent = current != null && !current.equals(message.from) && room.members.contains(current);
            }
        }
        if (forCurrent) EMClient.getInstance().chatManager().deliver(message);
    }

    /** The account's conversation with a peer or room, made on first use. */
    private static EMConversation conversation(String account, String id, EMChatRoom room) {
        Map<String, EMConversation> map = conversations.get(account);
        if (map == null) {
            map = new LinkedHashMap<>();
            conversations.put(account, map);
        }
        EMConversation conversation = map.get(id);
        if (conversation == null) {
            conversation = new EMConversation(id, room != null ? room.messages : new ArrayList<EMMessage>());
            map.put(id, conversation);
        }
        return conversation;
    }

    static synchronized EMConversation findConversation(String account, String id) {
        Map<String, EMConversation> map = conversations.get(account);
        return map == null ? null : map.get(id);
    }

    static synchronized Map<String, EMConversation> conversationsOf(String account) {
        Map<String, EMConversation> map = conversations.get(account);
        return map == null ? new LinkedHashMap<String, EMConversation>() : new LinkedHashMap<>(map);
    }

    /** A fresh login: nothing of the account's conversations is in memory yet; all is loadable from the store. */
    static synchronized void startSession(String account) {
        Map<String, EMConversation> map = conversations.get(account);
        if (map == null) return;
        for (EMConversation conversation : map.values()) conversation.loadedFrom = conversation.messages.size();
    }

    /** loadAllConversations: the latest message of each conversation comes into memory. */
    static synchronized void loadLatest(String account) {
        Map<String, EMConversation> map = conversations.get(account);
        if (map == null) return;
        for (EMConversation conversation : map.values()) {
            int size = conversation.messages.size();
            if (size > 0 && conversation.loadedFrom == size) conversation.loadedFrom = size - 1;
        }
    }

    static synchronized EMChatRoom join(String roomId, String account) {
        EMChatRoom room = rooms.get(roomId);
        if (room == null) room = createChatRoom(roomId, roomId, account);
        room.members.add(account);
        conversation(account, roomId, room);
        return room;
    }

    static synchronized EMChatRoom findRoom(String roomId) {
        return rooms.get(roomId);
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
