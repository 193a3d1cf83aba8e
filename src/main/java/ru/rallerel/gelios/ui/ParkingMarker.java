package ru.rallerel.gelios.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;

import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;

/**
 * Расширение {@link Marker}, чтобы получить доступ к защищённому полю {@code mIcon}
 * (используем для переключения состояний иконки в info window).
 */
public class ParkingMarker extends Marker {
    public ParkingMarker(MapView mapView) {
        super(mapView);
    }

    public ParkingMarker(MapView mapView, Context resourceProxy) {
        super(mapView, resourceProxy);
    }

    @Override
    public Drawable getIcon() {
        // Returns the protected field itself, so ParkingInfoWindow can switch the icon's selected
        // state.
        return mIcon;
    }
}
