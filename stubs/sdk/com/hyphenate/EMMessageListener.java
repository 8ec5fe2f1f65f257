/*
 * Stand-in for the Hyphenate IM SDK (see com.hyphenate.chat.IMHub): listener for messages that reach the
 * logged-in account. The hub calls onMessageReceived / onCmdMessageReceived on the main looper; it has no
 * read or delivery receipts, recalls or message changes, so the other four are never called.
 */
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface EMMessageListener {
    void onMessageReceived(List<EMMessage> messages);

    void onCmdMessageReceived(List<EMMessage> messages);

    void onMessageRead(List<EMMessage> messages);

    void onMessageDelivered(List<EMMessage> messages);

    void onMessageRecalled(List<EMMessage> messages);

    void onMessageChanged(EMMessage message, Object change);
}
