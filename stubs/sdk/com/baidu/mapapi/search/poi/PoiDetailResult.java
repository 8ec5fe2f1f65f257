// Stand-in for the Baidu search SDK (not served): one POI's details.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
    private final String name;
    private final String address;
    private final String telephone;

    PoiDetailResult(ERRORNO error, String name, String address, String telephone) {
        super(error);
        this.name = name;
        this.address = address;
        this.telephone = telephone;
    }

    /**
     * Always null here; the Baidu SDK fills it for found POIs.
     */
    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getTelephone() {
        return telephone;
    }
}
