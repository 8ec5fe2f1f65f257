package a.map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the places of a POI search result on the map: one marker per POI, a zoom that fits them
 * all, and a tap on one of its markers handed to onPoiClick with that POI's index in getAllPoi().
 * Set it as the map's marker click listener so the taps reach it.
 */
public class PoiOverlay implements BaiduMap.OnMarkerClickListener {
    private final BaiduMap baiduMap;
    private PoiResult poiResult;
    // markers.get(i) shows poiResult.getAllPoi().get(i)
    private final List<Marker> markers = new ArrayList<>();
    private final BitmapDescriptor icon = BitmapDescriptorFactory.defaultMarker();

    public PoiOverlay(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    public void setData(PoiResult poiResult) {
        this.poiResult = poiResult;
    }

    public PoiResult getPoiResult() {
        return poiResult;
    }

    //每个POI一个标注
    public void addToMap() {
        markers.clear();
        if (poiResult == null || poiResult.getAllPoi() == null)
            return;
        for (PoiInfo poi : poiResult.getAllPoi()) {
            MarkerOptions options = new MarkerOptions().position(poi.location).icon(icon).title(poi.name).zIndex(10);
            markers.add((Marker) baiduMap.addOverlay(options));
        }
    }

    //缩放地图，使所有标注都在视野内
    public void zoomToSpan() {
        if (markers.isEmpty())
            return;
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (Marker marker : markers)
            builder.include(marker.getPosition());
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        int index = markers.indexOf(marker);
        if (index < 0)
            return false;
        return onPoiClick(index);
    }

    /**
     * Called when the marker of POI index is tapped; returns true when the tap is handled. Here
     * nothing is done.
     */
    public boolean onPoiClick(int index) {
        return false;
    }
}
