/*
 * Stand-in for the Hyphenate IM SDK (see IMHub): the body of a video message (the app only reads them).
 */
package com.hyphenate.chat;

public class EMVideoMessageBody extends EMFileMessageBody {
    private final String thumbnailPath;
    private final int duration;
    private final long fileLength;

    public EMVideoMessageBody(String videoPath, String thumbnailPath, int duration, long fileLength) {
        super(videoPath);
        this.thumbnailPath = thumbnailPath;
        this.duration = duration;
        this.fileLength = fileLength;
    }

    public long getVideoFileLength() {
        return fileLength;
    }

    public int getDuration() {
        return duration;
    }

    public String getThumbnailUrl() {
        return thumbnailPath;
    }

    @Override
    public String toString() {
        return "video:" + getFileName() + ",url:" + localUrl + ",duration:" + duration;
    }
}
