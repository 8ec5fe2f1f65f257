/*
 * Stand-in for the Hyphenate IM SDK (see IMHub): one account's conversation with a peer or a chat room, kept
 * by the hub. Messages of the current session are "in memory" (getAllMessages); older ones, and those that
 * arrived while the account was logged out, come from the store page by page (loadMoreMsgFromDB).
 */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    private final String id;
    /** all messages, oldest first (a room's conversations share the room's list) */
    final List<EMMessage> messages;
    /** index of the first message in memory */
    int loadedFrom;

    EMConversation(String id, List<EMMessage> messages) {
        this.id = id;
        this.messages = messages;
        this.loadedFrom = messages.size();
    }

    /** The messages in memory, oldest first. */
    public List<EMMessage> getAllMessages() {
        synchronized (IMHub.class) {
            return new ArrayList<>(messages.subList(loadedFrom, messages.size()));
        }
    }

    /**
     * Up to pageSize stored messages older than startMsgId (the latest ones when startMsgId is empty or
     * unknown), oldest first; they are in memory afterwards.
     */
    public List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        synchronized (IMHub.class) {
            int end = messages.size();
            for (int i = 0; i < messages.size(); i++) {
                if (messages.get(i).getMsgId().equals(startMsgId)) {
                    end = i;
                    break;
                }
            }
            int start = Math.max(0, end - pageSize);
            loadedFrom = Math.min(loadedFrom, start);
            return new ArrayList<>(messages.subList(start, end));
        }
    }

    @Override
    public String toString() {
        synchronized (IMHub.class) {
            return "conversation{id:" + id + ", messages:" + messages.size() + "}";
        }
    }
}
