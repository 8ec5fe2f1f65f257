// Stand-in for the Baidu search SDK (not served): the answer to a reverse geocode: the address
// of the place found, its business circle, and a description of where the position lies
// ("<place>,距<place>中心<n>米").
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
    private final String address;
    private final String businessCircle;
    private final String sematicDescription;

    ReverseGeoCodeResult(ERRORNO error, String address, String businessCircle, String sematicDescription) {
        super(error);
        this.address = address;
        this.businessCircle = businessCircle;
        this.sematicDescription = sematicDescription;
    }

    public String getAddress() {
        return address;
    }

    public String getBusinessCircle() {
        return businessCircle;
    }

    public String getSematicDescription() {
        return sematicDescription;
    }
}
