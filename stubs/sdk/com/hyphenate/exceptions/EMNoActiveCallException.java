/*
 * Stand-in for the Hyphenate IM SDK (see com.hyphenate.chat.IMHub): thrown by the call manager when there
 * is no call to answer, end, pause or resume.
 */
package com.hyphenate.exceptions;

public class EMNoActiveCallException extends HyphenateException {
    public EMNoActiveCallException(String message) {
        super(message);
    }
}
