/*
 * Stand-in for the Hyphenate IM SDK (see IMHub): the call manager. Calls are a device: a call placed to any
 * account connects and is answered at the other end, so the listeners hear CONNECTING, CONNECTED and ACCEPTED
 * (on the main looper), and DISCONNECTED when the call ends (endCall or logout). No audio or video flows; the
 * surfaces and transfer switches are only kept.
 */
package com.hyphenate.chat;

import com.hyphenate.EMError;
import com.hyphenate.exceptions.EMNoActiveCallException;
import com.hyphenate.exceptions.EMServiceNotReadyException;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.media.EMCallSurfaceView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMCallManager {
    private final List<EMCallStateChangeListener> listeners = new CopyOnWriteArrayList<>();
    private Call call;
    private EMCallSurfaceView localView, oppositeView;

    private static class Call {
        boolean accepted;
        boolean voicePaused;
        boolean videoPaused;
    }

    EMCallManager() {
    }

    public void makeVoiceCall(String username) throws EMServiceNotReadyException {
        startCall(username);
    }

    public void makeVideoCall(String username) throws EMServiceNotReadyException {
        startCall(username);
    }

    private void startCall(String username) throws EMServiceNotReadyException {
        String user = EMClient.getInstance().getCurrentUser();
        if (user == null) throw new EMServiceNotReadyException(EMError.USER_NOT_LOGIN, "User is not login");
        if (username == null || username.isEmpty() || username.equals(user))
            throw new EMServiceNotReadyException(EMError.INVALID_USER_NAME, "Invalid user name: " + username);
        final Call c = new Call();
        synchronized (this) {
            call = c;
        }
        report(c, EMCallStateChangeListener.CallState.CONNECTING);
        report(c, EMCallStateChangeListener.CallState.CONNECTED);
        report(c, EMCallStateChangeListener.CallState.ACCEPTED);
    }

    /**
     * Unlike the real SDK, where answerCall picks up a ringing incoming call, this stub has no
     * incoming calls, so the active call is one this device placed; report lets ACCEPTED through
     * at most once per call, so this adds nothing once startCall's ACCEPTED has gone out.
     */
    public void answerCall() throws EMNoActiveCallException {
        report(activeCall(), EMCallStateChangeListener.CallState.ACCEPTED);
    }

    public void endCall() throws EMNoActiveCallException {
        Call c;
        synchronized (this) {
            c = activeCall();
            call = null;
        }
        report(c, EMCallStateChangeListener.CallState.DISCONNECTED);
    }

    public void setSurfaceView(EMCallSurfaceView localView, EMCallSurfaceView oppositeView) {
        this.localView = localView;
        this.oppositeView = oppositeView;
    }

    public synchronized void pauseVoiceTransfer() throws HyphenateException {
        activeCall().voicePaused = true;
    }

    public synchronized void resumeVoiceTransfer() throws HyphenateException {
        activeCall().voicePaused = false;
    }

    public synchronized void resumeVideoTransfer() throws HyphenateException {
        activeCall().videoPaused = false;
    }

    public void addCallStateChangeListener(EMCallStateChangeListener listener) {
        listeners.add(listener);
    }

    public void removeCallStateChangeListener(EMCallStateChangeListener listener) {
        listeners.remove(listener);
    }

    private synchronized Call activeCall() throws EMNoActiveCallException {
        if (call == null) throw new EMNoActiveCallException("No active call");
        return call;
    }

    /** Logout ends the call. */
    void hangUp() {
        Call c;
        synchronized (this) {
            c = call;
            call = null;
        }
        if (c != null) report(c, EMCallStateChangeListener.CallState.DISCONNECTED);
    }

    synchronized void reset() {
        call = null;
        localView = null;
        oppositeView = null;
        listeners.clear();
    }

    /** Tells the listeners on the main looper, unless the call has ended by then (ACCEPTED only once). */
    private void report(final Call c, final EMCallStateChangeListener.CallState state) {
        IMHub.post(new Runnable() {
            public void run() {
                synchronized (EMCallManager.this) {
                    if (state != EMCallStateChangeListener.CallState.DISCONNECTED && c != call) return;
                    if (state == EMCallStateChangeListener.CallState.ACCEPTED) {
                        if (c.accepted) return;
                        c.accepted = true;
                    }
                }
                for (EMCallStateChangeListener listener : listeners)
                    listener.onCallStateChanged(state, EMCallStateChangeListener.CallError.ERROR_NONE);
            }
        });
    }
}
