// Stand-in for osmbonuspack's MarkerClusterer: an osmdroid overlay holding markers; when the zoom level changed
// (or after invalidate()) it asks the subclass to group them into clusters, lets the renderer pick each cluster's
// marker, then draws those markers and passes taps to them.
package org.osmdroid.bonuspack.clustering;

import android.graphics.Canvas;
import android.view.MotionEvent;

import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;

import java.util.ArrayList;

public abstract class MarkerClusterer extends Overlay {

    protected ArrayList<Marker> mItems = new ArrayList<>();
    protected double mLastZoomLevel = -1;
    private ArrayList<StaticCluster> mClusters = new ArrayList<>();

    public MarkerClusterer() {
        super();
    }

    public void add(Marker marker) {
        mItems.add(marker);
    }

    /** Forces the markers to be clustered again on the next draw. */
    public void invalidate() {
        mLastZoomLevel = -1;
    }

    /** Groups the markers into clusters for the map's current view. */
    public abstract ArrayList<StaticCluster> clusterer(MapView mapView);

    /** Builds the marker that shows one cluster. */
    public abstract Marker buildClusterMarker(StaticCluster cluster, MapView mapView);

    /** Gives each cluster the marker that shows it. */
    public void renderer(ArrayList<StaticCluster> clusters, Canvas canvas, MapView mapView) {
        for (StaticCluster cluster : clusters) {
            cluster.setMarker(buildClusterMarker(cluster, mapView));
        }
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        if (shadow) return;
        double zoomLevel = mapView.getZoomLevelDouble();
        if (zoomLevel != mLastZoomLevel) {
            mClusters = clusterer(mapView);
            renderer(mClusters, canvas, mapView);
            mLastZoomLevel = zoomLevel;
        }
        for (StaticCluster cluster : mClusters) {
            Marker marker = cluster.getMarker();
            if (marker != null) marker.draw(canvas, mapView.getProjection());
        }
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event, MapView mapView) {
        for (int i = mClusters.size() - 1; i >= 0; i--) {
            Marker marker = mClusters.get(i).getMarker();
            if (marker != null && marker.onSingleTapConfirmed(event, mapView)) return true;
        }
        return false;
    }
}
