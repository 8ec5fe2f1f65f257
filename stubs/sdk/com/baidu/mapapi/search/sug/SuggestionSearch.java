// Stand-in for the Baidu search SDK (not served): keyword suggestions. There is no suggestion
// data here; the app only creates and destroys the search.
package com.baidu.mapapi.search.sug;

public class SuggestionSearch {

    private SuggestionSearch() {
    }

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void destroy() {
    }
}
