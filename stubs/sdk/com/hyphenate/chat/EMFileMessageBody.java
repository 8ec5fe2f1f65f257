/*
 * Stand-in for the Hyphenate IM SDK (see IMHub): the body of a message that carries a file. The in-process
 * hub uploads nothing, so the "remote" URL is the sender's file path itself.
 */
package com.hyphenate.chat;

import java.io.File;

public class EMFileMessageBody extends EMMessageBody {
    final String localUrl;

    public EMFileMessageBody(String localPath) {
        this.localUrl = localPath;
    }

    public String getFileName() {
        return localUrl == null ? null : new File(localUrl).getName();
    }

    public String getRemoteUrl() {
        return localUrl;
    }

    @Override
    public String toString() {
        return "file:" + getFileName() + ",url:" + localUrl;
    }
}
