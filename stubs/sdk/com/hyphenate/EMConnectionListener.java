/*
 * Stand-in for the Hyphenate IM SDK (see com.hyphenate.chat.IMHub): listener for the connection of the
 * logged-in account. onConnected comes on the main looper after each login; the in-process hub never drops
 * the connection, so onDisconnected is never called.
 */
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
