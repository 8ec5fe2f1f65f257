/*
 * Stand-in for the Hyphenate IM SDK (see IMHub): listener for the state of the current voice/video call,
 * called on the main looper.
 */
package com.hyphenate.chat;

public interface EMCallStateChangeListener {

    enum CallState {
        CONNECTING, CONNECTED, ACCEPTED, DISCONNECTED, VOICE_RESUME, VIDEO_RESUME,
        NETWORK_UNSTABLE, NETWORK_NORMAL, NETWORK_DISCONNECTED
    }

    enum CallError {
        ERROR_NONE, ERROR_NO_DATA
    }

    void onCallStateChanged(CallState callState, CallError error);
}
