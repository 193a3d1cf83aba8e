/*
 * Feeds device location fixes to one osmdroid consumer, choosing at construction between the
 * Google fused location API (when Play services report success) and the platform LocationManager.
 * startLocationProvider registers for updates on the chosen backend and stopLocationProvider
 * removes them. Fixes from either backend reach onLocationChanged, which filters network fixes
 * through the ignorer, caches the accepted fix and forwards it. Fused updates pass through a
 * WeakLocationListener, so the Google client holds this provider only weakly. The googleStart flag
 * is shared by start, stop and the connection callback, so updates requested after an asynchronous
 * connect happen only while started.
 */
package ru.rallerel.gelios.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.lang.ref.WeakReference;
import java.util.List;

import org.osmdroid.util.NetworkLocationIgnorer;
import org.osmdroid.views.overlay.mylocation.IMyLocationConsumer;
import org.osmdroid.views.overlay.mylocation.IMyLocationProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A {@link IMyLocationProvider} that consumes location updates either from the Google fused location API, when
 * Google Play services are available, or from the Android LocationManager otherwise.
 * <p>
 * Requires the permission: android.permission.ACCESS_FINE_LOCATION or
 * android.permission.ACCESS_COARSE_LOCATION
 * <p>
 * <p>
 * The following providers are supported:
 * <ol>
 * <li>GPS</li>
 * <li>NETWORK</li>
 * <li>FUSED (GoogleAPI service as provider)</li>
 * </ol>
 */


public class GpsLocationProvider implements IMyLocationProvider, LocationListener {
    // ===========================================================
    // Fields
    // ===========================================================
    private final Logger logger = LoggerFactory.getLogger(GpsLocationProvider.class);
    /**
     * Zero minimum time and distance ask the platform for every update it produces, with no
     * throttling.
     */
    private final long mLocationUpdateMinTime = 0;
    private final float mLocationUpdateMinDistance = 0;
    /**
     * Keeps state between fixes; it is asked with each fix's provider name and the current time
     * whether to drop that fix.
     */
    private final NetworkLocationIgnorer mIgnorer = new NetworkLocationIgnorer();
    private IMyLocationConsumer mMyLocationConsumer;
    private Location mLocation;

    /**
     * After construction exactly one of mLocationManager and mLocationProvider2 is non-null, and
     * that choice selects the branch in start and stop.
     */
    private LocationManager mLocationManager = null;
    FusedLocationProviderApi mLocationProvider2 = null;
    LocationRequest locationRequest;
    /**
     * Only set on the fused path, so the null check in stopLocationProvider tells the two paths
     * apart.
     */
    GoogleApiClient client;
    WeakLocationListener weakListener = null;
    /**
     * True between start and stop on the fused path; read by onConnected, which may run after stop
     * has been called.
     */
    boolean googleStart = false;

    private GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
        @Override
        public void onConnected(Bundle bundle) {
            // Connecting is asynchronous, so this runs later; checking googleStart skips the
            // request if the provider was stopped before the connection finished.
            if (googleStart && client.isConnected()) {
                mLocationProvider2.requestLocationUpdates(client, locationRequest, weakListener);
            }
        }

        @Override
        public void onConnectionSuspended(int i) {
        }
    };

    // ===========================================================
    // Constructors
    // ===========================================================
    public GpsLocationProvider(Context ctx) {

        // Any result other than SUCCESS, such as missing or outdated Play services, falls back to
        // LocationManager.
        int googleResult = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(ctx);
        logger.debug("GoogleApiAvailability: " + googleResult);

        if (googleResult == ConnectionResult.SUCCESS) {
            
            this.mLocationProvider2 = LocationServices.FusedLocationApi;
            mLocationManager = null;

            client = new GoogleApiClient.Builder(ctx.getApplicationContext()).addApi(LocationServices.API).build();
            // High accuracy with zero interval and zero displacement asks for fixes as often as
            // the fused provider will give them.
            locationRequest = new LocationRequest()
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                    .setInterval(0)
                    .setSmallestDisplacement(0);
        } else {
            mLocationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
            mLocationProvider2 = null;
        }

        // Built on both paths but only passed to the fused API.
        weakListener = new WeakLocationListener(this);
    }

    @Override
    public void destroy() {
        stopLocationProvider();
    }

    @Override
    public boolean startLocationProvider(final IMyLocationConsumer myLocationConsumer) {
        // Set before registering, so a fix delivered right after registration already has a
        // consumer.
        mMyLocationConsumer = myLocationConsumer;

        boolean result = false;

        if (mLocationManager != null) {
            // Only enabled providers are returned; other names such as the passive provider are
            // skipped by the check below, and the result stays false when neither GPS nor network
            // is enabled.
            List<String> providers = mLocationManager.getProviders(true);

            for (final String provider : providers) {
                if (LocationManager.GPS_PROVIDER.equals(provider) || LocationManager.NETWORK_PROVIDER.equals(provider)) {
                    mLocationManager.requestLocationUpdates(provider, mLocationUpdateMinTime, mLocationUpdateMinDistance, this);

                    result = true;
                }
            }
        } else {
            //Если это первый запуск то корректно запускаем
            googleStart = true;
            // Paired with the unregister in stopLocationProvider, so each start and stop cycle
            // adds and removes the callbacks once.
            client.registerConnectionCallbacks(connectionCallbacks);
            client.connect();
            // Covers a client that is already connected at this point; otherwise the request is
            // made from onConnected.
            if (client.isConnected()) {
                mLocationProvider2.requestLocationUpdates(client, locationRequest, weakListener);
            }
            // The fused path reports success without waiting for the connection outcome.
            result = true;
        }

        return result;
    }

    @Override
    public void stopLocationProvider() {
        // Cleared first, so a fix that arrives during shutdown is cached but not forwarded.
        mMyLocationConsumer = null;
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(this);
        }
        if (client != null) {
            // Cleared even when not yet connected, so a pending onConnected will not request
            // updates.
            googleStart = false;
            if (client.isConnected()) {
                mLocationProvider2.removeLocationUpdates(client, weakListener);
                client.disconnect();
            }
            client.unregisterConnectionCallbacks(connectionCallbacks);
        }
    }

    @Override
    public Location getLastKnownLocation() {
        // The last fix that passed the ignorer; null until the first one arrives.
        return this.mLocation;
    }

    // ===========================================================
    // Methods from SuperClass/Interfaces
    // ===========================================================
    @Override
    public void onLocationChanged(final Location pLocation) {
        // Ignore updates from the NetworkLocationProvider if the GPS_PROvIDER is enabled
        if (mIgnorer.shouldIgnore(pLocation.getProvider(), System.currentTimeMillis())) {
            return;
        }
        // Cached before forwarding so getLastKnownLocation matches what the consumer last
        // received.
        mLocation = pLocation;
        if (mMyLocationConsumer != null) {
            mMyLocationConsumer.onLocationChanged(mLocation, this);
        }
    }

    @Override
    public void onProviderDisabled(final String provider) {
    }

    @Override
    public void onProviderEnabled(final String provider) {
    }

    @Override
    public void onStatusChanged(final String provider, final int status, final Bundle extras) {
    }

    // ===========================================================
    // Inner and Anonymous Classes
    // ===========================================================
    
    public class WeakLocationListener implements com.google.android.gms.location.LocationListener {
        /**
         * Weak, so the registration held by the Google client does not keep the provider alive.
         */
        private final WeakReference<LocationListener> locationListenerRef;

        public WeakLocationListener(LocationListener locationListener) {
            locationListenerRef = new WeakReference<>(locationListener);
        }

        @Override
        public void onLocationChanged(Location location) {
            // Once the provider has been collected, fixes are silently dropped.
            if (locationListenerRef.get() == null) {
                return;
            }
            locationListenerRef.get().onLocationChanged(location);
        }
    }
}
