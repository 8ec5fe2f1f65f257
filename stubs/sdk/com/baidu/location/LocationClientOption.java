// Stand-in for the Baidu location SDK (not served): how a LocationClient locates.
package com.baidu.location;

public class LocationClientOption {
    boolean openGps;
    String coorType;
    /** Milliseconds between fixes; below 1000 the client reports once per start(). */
    int scanSpan;
    boolean isNeedAddress;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }
}
