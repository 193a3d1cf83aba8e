/*
 * Places direction arrows along a track and groups them into clusters within osmdroid's
 * MarkerClusterer framework. setPoints replaces the path; each clusterer pass converts a
 * screen-relative radius into metres at the current map scale, then walks the points and drops an
 * arrow whenever the accumulated distance reaches that radius, reusing markers from the previous
 * pass. The arrows are then grouped: each cluster collects nearby arrows whose rotations differ by
 * less than 60 degrees. renderer and buildClusterMarker use each cluster's first arrow as its
 * displayed marker.
 */
package ru.rallerel.gelios.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.osmdroid.bonuspack.clustering.MarkerClusterer;
import org.osmdroid.bonuspack.clustering.StaticCluster;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.util.PointL;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;

/**
 * Кластеризатор, рисующий по маршруту стрелки направления движения с заданным шагом
 * (analog StaticCluster and MarkerClusterer).
 */

public class DirectionMarkersClusterer extends MarkerClusterer {
	//After clustering, each {@link StaticCluster} has a "marker" to display it.
	//Built from the very first Marker added to the cluster (!= a fixed "static" icon).

	protected static final int FORCE_CLUSTERING = -1;

	/**
	 * to get access to the content of a cluster
	 */
	private ArrayList<Marker> mClonedMarkers;
	private Drawable trackBearingIcon;
	/**
	 * Recomputed as a side effect of convertRadiusToMeters at the start of every clustering pass.
	 */
	private double mRadiusInMeters;
	/**
	 * Overwritten in the constructor with one seventh of the smaller screen side, for example 1080
	 * by 1920 gives 1080 / 7 = 154 pixels.
	 */
	private int mRadiusInPixels = 100;
	/**
	 * Screen diagonal in pixels, for example sqrt(1080² + 1920²) ≈ 2203, used to turn the map's
	 * diagonal in metres into metres per pixel.
	 */
	private double diagonalInPixels = 100.;

	private ArrayList<GeoPoint> mPoints = new ArrayList<GeoPoint>();
	private ArrayList<PointL> mGeoPoint = new ArrayList<PointL>();
	/**
	 * Keeps a copy of the list last passed to setPoints.
	 */
	private ArrayList<GeoPoint> mOriginalPoints = new ArrayList<GeoPoint>();
	private int mPointsPrecomputed = 0;

	private final PointL mTempPoint1 = new PointL();
	private final PointL mTempPoint2 = new PointL();

	public DirectionMarkersClusterer(Context context) {
		super();
		// Starting at -1, which matches no real zoom level, makes the base class recluster on its
		// first draw.
		mLastZoomLevel = FORCE_CLUSTERING;
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int minDim = Math.min(metrics.widthPixels, metrics.heightPixels);
		mRadiusInPixels = minDim / 7;
		diagonalInPixels =
			Math.sqrt(metrics.widthPixels * metrics.widthPixels + metrics.heightPixels * metrics.heightPixels);
	}

	@Override
	public void invalidate() {
		mLastZoomLevel = FORCE_CLUSTERING;
	}

	public void setPoints(List<GeoPoint> geoPoints) {
		// clearPath replaces mItems with a new empty list, so the next pass has no old markers to
		// reuse and builds every arrow afresh.
		this.clearPath();
		mOriginalPoints.clear();
		mOriginalPoints.addAll(geoPoints);
		final int size = geoPoints.size();
		for (int i = 0; i < size; i++) {
			GeoPoint pt = geoPoints.get(i);
			mPoints.add(pt);
		}
	}

	protected void clearPath() {
		mPoints = new ArrayList<GeoPoint>();
		mPointsPrecomputed = 0;
		mItems = new ArrayList<Marker>();
	}

	/**
	 * Алгоритм, выделяющий точки, от которых будут рисоваться стрелки - аналогичный Polyline -
	 * 1 стрелка на маршрут в радиусе eps.
	 */
	@Override
	public ArrayList<StaticCluster> clusterer(MapView mapView) {
		// The previous pass's markers are kept for reuse; bind overwrites their position and
		// rotation, so only their count matters.
		final List<Marker> oldMarkers = new ArrayList<>(mItems);
		mItems.clear();
		ArrayList<StaticCluster> clusters = new ArrayList<StaticCluster>();
		if (mPoints.size() == 0)
			return clusters;

		// This call also sets mRadiusInMeters, which the loop below reads, so it must come first.
		// Example: a 5000 m visible diagonal over 2203 pixels gives about 2.27 m per pixel and a
		// 154-pixel radius of about 349 m.
		final double metersPerPixel = convertRadiusToMeters(mapView);
		int distanceCounter = 0;
		GeoPoint center = mPoints.get(0);
		for (int i = 1, size = mPoints.size(); i < size; i++) {
			final GeoPoint p = mPoints.get(i);
			// Distance is measured from the last arrow point, not from the previous track point,
			// and points closer to it than one pixel's worth of metres are skipped.
			final double distance = p.distanceToAsDouble(center);
			if (metersPerPixel > distance)
				continue;
			// The compound assignment drops the fractional metres by converting back to int.
			// Because each distance is taken from the same center, the sum grows quickly: points
			// 100, 200 and 300 m out give 100, 300, then 600.
			distanceCounter += distance;
			if (distanceCounter >= mRadiusInMeters) {
				center = p;
				distanceCounter = 0;
				final GeoPoint point = mPoints.get(i);
				final GeoPoint prevPoint = mPoints.get(i - 1);
				Marker marker;
				if (oldMarkers.size() > 0) {
					marker = oldMarkers.remove(0);
				} else {
					marker = buildMarker(mapView);
				}
				// The arrow sits at the midpoint of the segment from the previous point to this
				// one and is rotated to that segment's bearing.
				bind(marker, GeoPoint.fromCenterBetween(point, prevPoint), (float) prevPoint.bearingTo(point));
				add(marker);
			}
		}
		// A working copy that createCluster consumes. Each call removes at least its seed marker,
		// so the loop always ends.
		mClonedMarkers = new ArrayList<>(mItems);
		while (!mClonedMarkers.isEmpty()) {
			final StaticCluster cluster = createCluster(mClonedMarkers.get(0), mapView);
			clusters.add(cluster);
		}
		return clusters;
	}

	private StaticCluster createCluster(Marker initialMarker, MapView mapView) {
		// At or above one level below the map's maximum zoom no grouping happens, and every arrow
		// becomes its own cluster.
		final double maxClusteringZoomLevel = mapView.getMaxZoomLevel() - 1.0;
		final GeoPoint center = initialMarker.getPosition();
		final StaticCluster cluster = new StaticCluster(center);
		cluster.add(initialMarker);
		mClonedMarkers.remove(initialMarker);
		if (mapView.getZoomLevelDouble() <= maxClusteringZoomLevel) {
			Iterator<Marker> it = mClonedMarkers.iterator();
			while (it.hasNext()) {
				Marker marker = it.next();
				double distance = center.distanceToAsDouble(marker.getPosition());
				// Every candidate is compared with the seed marker's rotation, not with the
				// cluster's other members.
				float bearing = Math.abs(cluster.getItem(0).getRotation() - marker.getRotation());
				// The rotation difference is taken the short way round, into 0..180, so 350 and 10
				// differ by 20, while opposite directions differ by 180 and stay apart.
				bearing = bearing <= 180 ? bearing : 360 - bearing;
				// Example: with a 349 m radius, an arrow 200 m away and 30 degrees apart joins the
				// cluster, while one at 200 m and 90 degrees apart stays out.
				boolean isInside = bearing < 60 && distance <= mRadiusInMeters;
				if (isInside) {
					cluster.add(marker);
					it.remove();
				}
			}
		}
		return cluster;	
	}

	@Override
	public void renderer(ArrayList<StaticCluster> clusters, Canvas canvas, MapView mapView) {
		// Each cluster's seed arrow becomes its displayed marker.
		for (StaticCluster cluster : clusters)
			cluster.setMarker(cluster.getItem(0));
	}

	@Override
	public Marker buildClusterMarker(StaticCluster cluster, MapView mapView) {
		return cluster.getMarker();
	}

	private Marker bind(Marker marker, GeoPoint gp, float bearing) {
		marker.setPosition(gp);
		marker.setRotation(bearing);
		return marker;
	}

	public void setIcon(Drawable icon) {
		trackBearingIcon = icon;
	}

	private Marker buildMarker(MapView mapView) {
		// A ParkingMarker is used so that getIcon returns the icon field itself. Marker objects
		// are reused across passes, so only markers created while an icon is set get that icon.
		Marker parkingMarker = new ParkingMarker(mapView);
		parkingMarker.setIcon(trackBearingIcon);
		parkingMarker.setInfoWindow(null);
		// Centre anchoring puts the arrow's middle on the segment midpoint at any rotation.
		parkingMarker.setAnchor(ParkingMarker.ANCHOR_CENTER, ParkingMarker.ANCHOR_CENTER);
		return parkingMarker;
	}

	private double convertRadiusToMeters(MapView mapView) {
		// Metres per pixel come from the visible bounding box's diagonal in metres divided by the
		// screen diagonal in pixels.
		double result = mapView.getBoundingBox().getDiagonalLengthInMeters() / diagonalInPixels;
		mRadiusInMeters = mRadiusInPixels * result;		
		return result; 
	}
}
