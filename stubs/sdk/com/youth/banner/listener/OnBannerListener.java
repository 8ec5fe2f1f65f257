// Stand-in for the Banner 1.4 API (not served): a small working image pager.
package com.youth.banner.listener;

/**
 * Tap on a page; position is the index into the list given to setImages.
 */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
