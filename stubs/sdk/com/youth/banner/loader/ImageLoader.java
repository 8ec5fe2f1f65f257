// Stand-in for the Banner 1.4 API (not served): a small working image pager.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Puts one image (the element of the list given to Banner.setImages) into a page's ImageView.
 */
public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
