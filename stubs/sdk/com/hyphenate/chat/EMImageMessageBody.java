/*
 * Stand-in for the Hyphenate IM SDK (see IMHub): the body of an image message. The thumbnail is the image
 * itself; the width is read from the file's header.
 */
package com.hyphenate.chat;

import android.graphics.BitmapFactory;

public class EMImageMessageBody extends EMFileMessageBody {
    private final int width;

    public EMImageMessageBody(String imagePath) {
        super(imagePath);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        if (imagePath != null) BitmapFactory.decodeFile(imagePath, options);
        width = Math.max(options.outWidth, 0);
    }

    public String getThumbnailUrl() {
        return localUrl;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public String toString() {
        return "image:" + getFileName() + ",url:" + localUrl + ",width:" + width;
    }
}
