/*
 * Stand-in for the Hyphenate IM SDK (see IMHub): a message. The factories make a message from the logged-in
 * account with a fresh id; EMChatManager.sendMessage stamps its time, stores it in the hub and reports the
 * result through the status callback. Extension attributes travel with the message.
 */
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class EMMessage {

    public enum Type {
        TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD
    }

    public enum ChatType {
        Chat, GroupChat, ChatRoom
    }

    public enum Direct {
        SEND, RECEIVE
    }

    public enum Status {
        CREATE, INPROGRESS, SUCCESS, FAIL
    }

    final String msgId;
    String from;
    String to;
    volatile long msgTime;
    private final Type type;
    private ChatType chatType = ChatType.Chat;
    private EMMessageBody body;
    private final Map<String, Object> attributes = new LinkedHashMap<>();
    volatile Status status = Status.CREATE;
    volatile EMCallBack statusCallback;

    private EMMessage(Type type, EMMessageBody body, String to) {
        this.type = type;
        this.body = body;
        this.to = to;
        this.from = EMClient.getInstance().getCurrentUser();
        this.msgId = IMHub.nextMsgId();
        this.msgTime = System.currentTimeMillis();
    }

    public static EMMessage createSendMessage(Type type) {
        return new EMMessage(type, null, null);
    }

    public static EMMessage createTxtSendMessage(String content, String toUser) {
        return new EMMessage(Type.TXT, new EMTextMessageBody(content), toUser);
    }

    /**
     * sendOriginal is ignored in this stub, while the SDK records it on the image body to choose
     * whether the full-size image is sent.
     */
    public static EMMessage createImageSendMessage(String imagePath, boolean sendOriginal, String toUser) {
        return new EMMessage(Type.IMAGE, new EMImageMessageBody(imagePath), toUser);
    }

    public static EMMessage createVoiceSendMessage(String filePath, int timeLength, String toUser) {
        return new EMMessage(Type.VOICE, new EMVoiceMessageBody(filePath, timeLength), toUser);
    }

    public static EMMessage createFileSendMessage(String filePath, String toUser) {
        return new EMMessage(Type.FILE, new EMFileMessageBody(filePath), toUser);
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void addBody(EMMessageBody body) {
        this.body = body;
    }

    public void setMessageStatusCallback(EMCallBack callback) {
        this.statusCallback = callback;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public Type getType() {
        return type;
    }

    public EMMessageBody getBody() {
        return body;
    }

    /** SEND when the logged-in account sent it, else RECEIVE. */
    public Direct direct() {
        // The direction is worked out from the logged-in account on every call, so it flips once
        // another account logs in; in the SDK it is fixed when the message is made or received.
        return from != null && from.equals(EMClient.getInstance().getCurrentUser()) ? Direct.SEND : Direct.RECEIVE;
    }

    public Status status() {
        return status;
    }

    public synchronized void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public synchronized void setAttribute(String key, int value) {
        attributes.put(key, value);
    }

    public synchronized void setAttribute(String key, JSONObject value) {
        attributes.put(key, value);
    }

    /** The string attribute, or defaultValue when it is missing, null or not a string. */
    public synchronized String getStringAttribute(String key, String defaultValue) {
        Object value = attributes.get(key);
        return value instanceof String ? (String) value : defaultValue;
    }

    public synchronized String getStringAttribute(String key) throws HyphenateException {
        Object value = attributes.get(key);
        if (!(value instanceof String)) throw new HyphenateException(EMError.GENERAL_ERROR, "attribute " + key + " not found");
        return (String) value;
    }

    /** The int attribute, or defaultValue when it is missing or not an int. */
    public synchronized int getIntAttribute(String key, int defaultValue) {
        Object value = attributes.get(key);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    @Override
    public synchronized String toString() {
        return "msg{from:" + from + ", to:" + to + ", chatType:" + chatType + ", type:" + type + ", id:" + msgId
                + ", time:" + msgTime + ", status:" + status + ", body:" + body + ", attributes:" + attributes + "}";
    }
}
