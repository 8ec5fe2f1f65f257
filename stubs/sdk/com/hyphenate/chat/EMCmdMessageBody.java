/*
 * Stand-in for the Hyphenate IM SDK (see IMHub): the body of a command message, which is never shown; the
 * receiver gets it through EMMessageListener.onCmdMessageReceived.
 */
package com.hyphenate.chat;

public class EMCmdMessageBody extends EMMessageBody {
    private final String action;

    public EMCmdMessageBody(String action) {
        this.action = action;
    }

    public String action() {
        return action;
    }

    @Override
    public String toString() {
        return "cmd:\"" + action + "\"";
    }
}
