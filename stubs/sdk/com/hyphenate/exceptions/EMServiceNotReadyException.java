/*
 * Stand-in for the Hyphenate IM SDK (see com.hyphenate.chat.IMHub): thrown when a call cannot be placed
 * (no account logged in, invalid callee).
 */
package com.hyphenate.exceptions;

public class EMServiceNotReadyException extends HyphenateException {
    public EMServiceNotReadyException(int errorCode, String message) {
        super(errorCode, message);
    }
}
