// Stand-in for the Baidu search SDK (not served): POI search. There is no POI data here, so
// every search answers RESULT_NOT_FOUND, on the main looper.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;
    private boolean destroyed;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /**
     * The option is ignored here, as in the two searches below, whereas the Baidu SDK sends the
     * keyword, city and page to its search service.
     */
    public boolean searchInCity(PoiCitySearchOption option) {
        return answerNotFound(false);
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        return answerNotFound(false);
    }

    public boolean searchPoiDetail(PoiDetailSearchOption option) {
        return answerNotFound(true);
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    private boolean answerNotFound(final boolean detail) {
        if (destroyed)
            return false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null)
                    return;
                if (detail)
                    listener.onGetPoiDetailResult(new PoiDetailResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null, null, null));
                else
                    listener.onGetPoiResult(new PoiResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null));
            }
        });
        return true;
    }
}
