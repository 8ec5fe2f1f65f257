/*
 * Stand-in for the Hyphenate IM SDK (see IMHub): the body of a voice clip; the length is the value the
 * sender gave (the app passes milliseconds).
 */
package com.hyphenate.chat;

public class EMVoiceMessageBody extends EMFileMessageBody {
    private final int length;

    public EMVoiceMessageBody(String voicePath, int length) {
        super(voicePath);
        this.length = length;
    }

    public int getLength() {
        return length;
    }

    @Override
    public String toString() {
        return "voice:" + getFileName() + ",url:" + localUrl + ",length:" + length;
    }
}
