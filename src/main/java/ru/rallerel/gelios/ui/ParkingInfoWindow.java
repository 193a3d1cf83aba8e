/*
 * Opens a marker's info window after closing every other one on the map, and shows the marker's
 * icon as selected while the window is open. The opened item must be a ParkingMarker.
 */
package ru.rallerel.gelios.ui;

import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.infowindow.BasicInfoWindow;

public class ParkingInfoWindow extends BasicInfoWindow {
	protected ParkingMarker mMarkerRef;

	public ParkingInfoWindow(int layoutResId, MapView mapView) {
		super(layoutResId, mapView);
	}

	@Override
	public void onOpen(Object item) {
		closeAllInfoWindowsOn(mMapView);
		super.onOpen(item);
		mMarkerRef = (ParkingMarker) item;
		mMarkerRef.getIcon().setState(new int[]{android.R.attr.state_selected});
	}

	@Override
	public void onClose() {
		super.onClose();
		// Clears the selected state so the icon goes back to normal when the window closes.
		mMarkerRef.getIcon().setState(new int[]{});
		mMarkerRef = null;
	}
}
