// Stand-in for the Xiaomi push SDK (not served): the message type and the receiver base class.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A push message: title, content (the payload text) and extra (string pairs such as "__m_ts",
 * the send time in ms).
 */
public class MiPushMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    private String content;
    private HashMap<String, String> extra = new HashMap<String, String>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    public void setExtra(Map<String, String> extra) {
        this.extra = extra == null ? new HashMap<String, String>() : new HashMap<String, String>(extra);
    }
}
