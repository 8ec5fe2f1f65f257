/*
 * Stand-in for the Hyphenate IM SDK (see IMHub): the content of a message; each message type has its own
 * subclass.
 */
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
