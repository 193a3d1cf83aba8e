// Stand-in for osmbonuspack's StaticCluster: a group of markers around a centre, and the marker that shows the group on the map.
package org.osmdroid.bonuspack.clustering;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.Marker;

import java.util.ArrayList;
import java.util.List;

public class StaticCluster {

    private final GeoPoint mCenter;
    private final List<Marker> mItems = new ArrayList<>();
    private Marker mMarker;

    public StaticCluster(GeoPoint center) {
        mCenter = center;
    }

    public GeoPoint getPosition() {
        return mCenter;
    }

    public boolean add(Marker marker) {
        return mItems.add(marker);
    }

    public Marker getItem(int index) {
        return mItems.get(index);
    }

    public void setMarker(Marker marker) {
        mMarker = marker;
    }

    public Marker getMarker() {
        return mMarker;
    }
}
