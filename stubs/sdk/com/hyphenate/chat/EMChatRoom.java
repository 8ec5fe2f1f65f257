/*
 * Stand-in for the Hyphenate IM SDK (see IMHub): a chat room known to the hub, with its members and messages.
 */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class EMChatRoom {
    private final String id;
    String name;
    String owner;
    final Set<String> members = new LinkedHashSet<>();
    final List<EMMessage> messages = new ArrayList<>();

    EMChatRoom(String id, String name, String owner) {
        this.id = id;
        this.name = name;
        this.owner = owner;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getOwner() {
        return owner;
    }

    @Override
    public String toString() {
        synchronized (IMHub.class) {
            return "chatroom{id:" + id + ", name:" + name + ", owner:" + owner + ", members:" + members + "}";
        }
    }
}
